/*
 * Runs on the IntentService worker thread. It logs the intent's action, stores it under
 * "ExtraData" in preferences, and then decides which activity to open. When an access check is
 * required and access is not granted, the action is forwarded to LaunchActivity. Otherwise the
 * action name selects the screen, and "Daily" also copies a stored verse into extras. The chosen
 * intent is started as a new task.
 */
package catholic.bible.free.offline.components;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import catholic.bible.free.offline.MathaHolocau;
import catholic.bible.free.offline.verse.VerseActivity;
import catholic.bible.free.offline.activities.NotesActivity;
import catholic.bible.free.offline.saved.FavoritesActivity;
import catholic.bible.free.offline.LaunchActivity;
import catholic.bible.free.offline.settings.SettingsActivity;

import java.util.ArrayList;

import catholic.bible.free.offline.AppHelper;
import catholic.bible.free.offline.Analytics;

/**
 * Handles toolbar taps below API 31 on a worker thread and opens the activity that matches the
 * intent action.
 */
public class ToolbarActionService extends IntentService {

    private final Analytics tracker = Analytics.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;

    public ToolbarActionService() {
        // The name given here labels the worker thread that runs onHandleIntent.
        super("notificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context ctx = getApplicationContext();
        Intent activityIntent = null;
        String action = null;

        if (intent != null) {
            action = intent.getAction();
            tracker.logEvent(ctx, "Toolbar", "Action", action);
        }
        // This write happens before the null check, so a null intent or action still writes a null
        // "ExtraData" value.
        appHelper.getPreferences(ctx).edit().putString("ExtraData", action).apply();

        if (action != null) {
            // Without access, the action travels to LaunchActivity so it can be carried out
            // after the check.
            if (!appHelper.isAccessGranted(ctx) && appHelper.isAccessCheckRequired(ctx)) {
                activityIntent = new Intent(ctx, LaunchActivity.class);
                activityIntent.putExtra("Action", action);
            } else {
                // An action name not listed here leaves activityIntent null, so nothing is opened.
                switch (action) {
                    case "Bible":
                        activityIntent = new Intent(ctx, MathaHolocau.class);
                        break;
                    case "Notes":
                        activityIntent = new Intent(ctx, NotesActivity.class);
                        break;
                    case "Favorites":
                        activityIntent = new Intent(ctx, FavoritesActivity.class);
                        break;
                    case "Random":
                        activityIntent = new Intent(ctx, VerseActivity.class);
                        break;
                    case "Remember":
                        // The home opens the chapter last read from the stored ExtraData.
                        activityIntent = new Intent(ctx, MathaHolocau.class);
                        break;
                    case "Settings":
                        activityIntent = new Intent(ctx, SettingsActivity.class);
                        break;
                    case "Daily":
                        activityIntent = new Intent(ctx, VerseActivity.class);
                        // The stored list is read by position: 0 chapter count, 1 verse text, 2
                        // book id, 3 book name, 4 verse number, 5 chapter number and 7 background
                        // image, while index 6 is skipped. A non-empty list therefore needs at
                        // least eight entries, with numbers at the parsed positions.
                        ArrayList<String> dailyVerse = appHelper.getStringList(ctx, "dailyVerse");
                        // With an empty list, VerseActivity still opens, but without any verse
                        // extras.
                        if (dailyVerse.size() > 0) {
                            int chapQuant = Integer.parseInt(dailyVerse.get(0));
                            String verseText = dailyVerse.get(1);
                            int bookId = Integer.parseInt(dailyVerse.get(2));
                            String bookName = dailyVerse.get(3);
                            int verseNumber = Integer.parseInt(dailyVerse.get(4));
                            int chapterNumber = Integer.parseInt(dailyVerse.get(5));
                            int imgBg = Integer.parseInt(dailyVerse.get(7));
                            activityIntent.putExtra("ChapQuant", chapQuant);
                            activityIntent.putExtra("v_text", verseText);
                            activityIntent.putExtra("b_name", bookName);
                            activityIntent.putExtra("v_number", verseNumber);
                            activityIntent.putExtra("c_number", chapterNumber);
                            activityIntent.putExtra("b_id", bookId);
                            activityIntent.putExtra("imgBg", imgBg);
                            // The "Daily" tag is stored under this key as it stands, so
                            // VerseActivity can tell this launch apart from the "Random" one.
                            activityIntent.putExtra("xwidowhWtif", "Daily");
                       }
                        break;
                }
            }

            if (activityIntent != null) {
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
                // CLEAR_TOP reuses an existing instance of the target and drops the activities
                // above it.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(activityIntent);
            }
        }
    }
}
