/*
 * Shows a modal grid of one book's chapters, highlights the chapter last opened for that book, and
 * on a tap remembers the chosen chapter and opens the chapter reader. The last chapter is saved as
 * a string under "last" plus the book name, so the key depends on the name passed in, not on the
 * book id. The enum instance keeps the dialog and cursor of the latest call; close() and the
 * dismiss listener release them. dismiss() and show() only forward to close() and
 * showChapterDialog().
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import catholic.bible.free.offline.R;
import catholic.bible.free.offline.BaseActivity;
import catholic.bible.free.offline.activities.ChapterActivity;

import catholic.bible.free.offline.util.BibleRepository;

import adapters.ChapterCursorAdapter;

public enum ChapterPickerDialog {
    INSTANCE;
    private Dialog dialog;
    private Cursor cursor;

    public void dismiss() { close(); }

    public void show(Context context, int newBook, int chapQty, String bookName) { showChapterDialog(context, newBook, chapQty, bookName); }

    /**
     * Closes the cursor, then dismisses and forgets the dialog; null fields are skipped, so a
     * repeated call does nothing more.
     */
    public void close() {
        if (cursor!=null) cursor.close();
        if (dialog != null ) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    public void showChapterDialog(final Context context, final int newBook, final int chapQty, final String bookName) {
        // The cast requires an AppCompatActivity context; any other context throws
        // ClassCastException.
        final Activity activity = (androidx.appcompat.app.AppCompatActivity) context;
        final BaseActivity baseActivity = BaseActivity.getInstance();
        BibleRepository repository = baseActivity.repository;
        if (repository == null)
            repository = baseActivity.createRepository(context);
        cursor = repository.getChapters(newBook);
        // Verificamos la Preference de este Libro
        final SharedPreferences pref = baseActivity.getAppPreferences(context);
        // This is null when no chapter of this book has been picked yet, which turns off both the
        // highlight and the initial scroll.
        final String lastChapter = pref.getString("last" + bookName, null);
        dialog = new Dialog(context, R.style.bthinneWhiten);
        // eliminamos el titulo
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.coven_cilici,null);
        // The minimum height is 4000 pixels divided by the scaled density, e.g. 2000 at a
        // scaledDensity of 2.0.
        linearLayout.setMinimumHeight((int)(4000 / context.getResources().getDisplayMetrics().scaledDensity));
        dialog.setContentView(linearLayout);
        TextView textView = linearLayout.findViewById(R.id.rhirelinService);
        textView.setText(bookName);
        // Back, an outside touch and the close icon dismiss without calling close(), so this
        // listener closes the cursor for those paths.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cursor!=null) cursor.close();
            }
        });
        String[] from = new String[]{"capitulo"};
        int[] to = new int[]{R.id.jpcqkChastis};
        final GridView gridView = linearLayout.findViewById(R.id.njhciqTurne);
        gridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter is created without a cursor; cells are filled once the chapters cursor is
        // swapped in below.
        CursorAdapter adapter = new ChapterCursorAdapter(context, R.layout.noble_believ, null, from, to, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ChapterCursorAdapter.ViewHolder holder = (ChapterCursorAdapter.ViewHolder) view.getTag();
                // cambiamos de Color el ultimo Capitulo leido
                String numCap = holder.textView.getText().toString();
                // Compares the cell's text with the stored string, e.g. a stored "12" highlights
                // only the cell showing "12". Both branches set the background and the text
                // colour, so a recycled cell never keeps an old highlight.
                if (numCap.equals(lastChapter)) {
                    holder.textView.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.jebusi_neighb));
                    holder.textView.setTextColor(context.getResources().getColor( android.R.color.white));
                } else {
                    holder.textView.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.confis_madian));
                    holder.textView.setTextColor(context.getResources().getColor(R.color.svbwDinner));
                }
                return view;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ChapterCursorAdapter.ViewHolder holder = (ChapterCursorAdapter.ViewHolder) view.getTag();
                // The chapter number is parsed from the cell text; text that is not a number would
                // throw NumberFormatException.
                Integer capNum = Integer.valueOf(holder.textView.getText().toString());
                // salvamos la seleccion
                view.setSelected(true);
                SharedPreferences.Editor editor = pref.edit();
                // Saved as a string so getView can compare it directly with the cell text the next
                // time the dialog opens.
                editor.putString( "last" + bookName, String.valueOf(capNum));
                editor.apply();
                Intent intent = new Intent(context, ChapterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Book", newBook);
                intent.putExtra("Chap", capNum);
                intent.putExtra("ChapQuant", chapQty);
                intent.putExtra("BookName", bookName);
                // marcamos el origen de la llamada
                intent.putExtra("xwidowhWtif", "ModalChap");
                context.startActivity(intent);
                // Called after startActivity, so the cursor and dialog are released once the
                // reader has been requested.
                close();
            }
        });
        adapter.swapCursor(cursor);
        // al dibujar la Grilla, posicionamos en el ultimo Capitulo
        if (lastChapter != null) {
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    // The stored chapter number counts from 1 and the grid position from 0, e.g.
                    // "12" selects position 11. Posting defers this until the grid has laid out.
                    gridView.setSelection(Integer.parseInt(lastChapter) - 1);
                }
            });
        }
        ImageView close = linearLayout.findViewById(R.id.fquartEvil);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The dialog is not shown while the activity is finishing; the fields keep the dialog and
        // cursor until close().
        if (!activity.isFinishing())
            dialog.show();
    }
}
