/*
 * Shows a dialog with a slider of text-size levels and a sample text that previews each level.
 * Moving the slider queues the level as "fontSize" and its pixel size as "fontSizeModal" in a
 * single preferences editor, and OK applies both. After OK, unless daily is 7, the context's own
 * activity class is started again with the reading position passed in, so it can use the new size.
 * Cancel and the close icon leave the editor unapplied.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import catholic.bible.free.offline.R;

import catholic.bible.free.offline.AppHelper;

public enum FontSizeDialog {
    INSTANCE;

    /**
     * Set on each show and read by the slider listener, so the preview and the stored sizes use
     * the same factor.
     */
    private float scale;
    private Dialog dialog;

    public void dismiss() {
        if (dialog != null ) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    public void show(Context context, int ver, int book, int chapter, int chapQuant, String bookName, int daily) {
        showFontSizeDialog(context, ver, book, chapter, chapQuant, bookName, daily);
    }

    public void showFontSizeDialog(final Context context, final int ver, final int book, final int chapter, final int chapQuant,
                                   final String bookName, final int daily) {
        final Activity activity = (androidx.appcompat.app.AppCompatActivity) context;
        final AppHelper appHelper = AppHelper.INSTANCE;
        final SharedPreferences pref = appHelper.getPreferences(context);
        // One editor collects every slider change of this dialog; nothing is written until apply()
        // runs on OK.
        final SharedPreferences.Editor editor = pref.edit();
        int fontSize, fontSizeModal;
        dialog = new Dialog(context, R.style.bthinneWhiten);
        // eliminamos el titulo
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.christ_anathot,null);
        layout.setMinimumHeight((int)(2000 / context.getResources().getDisplayMetrics().scaledDensity));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        final SeekBar seekBar = layout.findViewById(R.id.nytkerPlanted);
        // Verificamos Datos de Tamaño de Fuente
        fontSizeModal = pref.getInt("fontSizeModal", (int) context.getResources().getDimension(R.dimen.yadtcmDespise));
        // Both values default to the same dimension, which getDimension returns in pixels.
        fontSize = pref.getInt("fontSize", (int) context.getResources().getDimension(R.dimen.yadtcmDespise));
        scale = appHelper.getScaleFactor(context);
        // Factors above 1.0 are halved, e.g. 3.0 becomes 1.5, while 0.8 is kept as is.
        if (scale > 1.0) scale = scale/2;
        // A stored modal size equal to the default dimension counts as unset. The preview then
        // starts at level 0, which is 40 times the scale, e.g. (int)(40 * 1.5) = 60 px, and the
        // slider starts at 0.
        if (fontSizeModal == (int) context.getResources().getDimension(R.dimen.yadtcmDespise)) {
            fontSizeModal = (int) (40 * scale);
            seekBar.setProgress(0);
        }
        else
            seekBar.setProgress(fontSize);

        final TextView example = layout.findViewById(R.id.cimpediRufc);
        // The unit is pixels because the stored sizes are pixel values, not sp.
        example.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeModal);

        TextView ok = layout.findViewById(R.id.ok);
        TextView cancel = layout.findViewById(R.id.cancel);
        ImageView close = layout.findViewById(R.id.fquartEvil);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        // The dialog is skipped while the activity is finishing; the listeners below are still
        // attached to its views.
        if (!activity.isFinishing())
            dialog.show();
        // The listener is added after the initial setProgress, so restoring the saved level queues
        // no preference change.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int valueSize = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each level is a base size times scale, truncated, e.g. level 4 at scale 1.5
                // gives (int)(70 * 1.5) = 105 px; a level outside 0 to 10 gives 0.
                switch (progress) {
                    case 0:
                        valueSize = (int) (40 * scale);
                        break;
                    case 1:
                        valueSize = (int) (45 * scale);
                        break;
                    case 2:
                        valueSize = (int) (52 * scale);
                        break;
                    case 3:
                        valueSize = (int) (62 * scale);
                        break;
                    case 4:
                        valueSize = (int) (70 * scale);
                        break;
                    case 5:
                        valueSize = (int) (75 * scale);
                        break;
                    case 6:
                        valueSize = (int) (85 * scale);
                        break;
                    case 7:
                        valueSize = (int) (95 * scale);
                        break;
                    case 8:
                        valueSize = (int) (105 * scale);
                        break;
                    case 9:
                        valueSize = (int) (115 * scale);
                        break;
                    case 10:
                        valueSize = (int) (125 * scale);
                        break;
                    default:
                        valueSize = 0;
                        break;
                }
                // These are only queued in the editor; each move overwrites the pair queued by the
                // move before.
                editor.putInt("fontSize", progress);
                editor.putInt("fontSizeModal", valueSize);
                example.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.apply();
                // With daily equal to 7 the sizes are still applied, but no activity is started.
                if (daily != 7) {
                    // Reabrimos la Actividad actual con el nuevo tamaño
                    Intent intent = new Intent(context, context.getClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Ver", ver);
                    intent.putExtra("Book", book);
                    intent.putExtra("Chap", chapter);
                    intent.putExtra("ChapQuant", chapQuant);
                    intent.putExtra("BookName", bookName);
                    intent.putExtra("Daily", daily);
                    context.startActivity(intent);
                    // Sets the enter and exit animations for the activity started just above.
                    activity.overridePendingTransition(R.anim.enclo_almight, R.anim.church_ministr);
                }
                // salimos de Dialogo de Niveles de Tamaños
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; apply() is never called, so the slider changes from this call
                // are not saved.
                dismiss();
            }
        });
    }
}
