package catholic.bible.free.offline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** For the tests: whether a screen shows a text (a snackbar message, say) anywhere in its views. */
final class ScreenText {

    private ScreenText() {
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static boolean shows(Activity activity, int string) {
        return shows(activity.getWindow().getDecorView(), activity.getString(string));
    }
}
