package catholic.bible.free.offline;

/**
 * The state the screens share while the app runs: ad switches, counters, how the current screen
 * was opened and the verse-text mode read from the "fwantinPorter" preference.
 */
public class AppState {

    public static boolean admobEnabled = true;
    public static boolean facebookEnabled = true;
    public static int bannerType;

    public static boolean openedFromDaily;
    public static boolean openedFromReminder;
    public static boolean inForeground;
    public static int backPressCount;
    public static int screenCount;
    public static int orientation;
    public static int counter;
    public static int pageIndex;
    public static int navigationIndex;

    // The verse-text mode, under the names each screen reads it by.
    public static String fontName = "DEFAULT";
    public static String currentSetting = "DEFAULT";

    /** The application that holds this state. */
    public static TogetherRemembrance getInstance() {
        return TogetherRemembrance.getInstance();
    }
}
