/*
 * A Preference subclass that adds no behaviour; its three constructors only forward context, XML
 * attributes and default style to Preference.
 */
package catholic.bible.free.offline.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class CustomPreference extends Preference {
    public CustomPreference(Context context) {
        super(context);

    }
    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
}
