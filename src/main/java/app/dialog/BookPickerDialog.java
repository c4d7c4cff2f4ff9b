/*
 * Shows a modal grid of the books read from the shared repository and marks the current book. On a
 * tap it stores that book's id as "lastBook" in the app preferences and starts the reader activity
 * with the book id and name. The single enum instance holds the dialog, cursor and adapter of the
 * latest call, so close() and the dismiss listener release whatever showBookDialog opened last.
 * The cursor is loaded first but reaches the adapter only after the grid and its click listener
 * are wired.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import catholic.bible.free.offline.R;
import catholic.bible.free.offline.BaseActivity;
import catholic.bible.free.offline.jrcnhwf.ExcelleRiches;

import catholic.bible.free.offline.util.BibleRepository;

import adapters.BookCursorAdapter;

public enum BookPickerDialog {
    INSTANCE;

    private Dialog dialog;
    private Cursor cursor;
    private BookCursorAdapter adapter;

    /**
     * Detaches the cursor from the adapter before closing it, so the grid never reads a closed
     * cursor. It then dismisses and forgets the dialog; fields that are already null are skipped,
     * so calling it again does nothing more.
     */
    public void close() {
        if(adapter != null) {
            adapter.swapCursor(null);
        }
        if (cursor!=null) cursor.close();
        if (dialog != null ) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    public void showBookDialog(final Context context, final int currentBook) {
        // The cast requires the context to be an AppCompatActivity; any other context throws
        // ClassCastException here.
        final Activity activity = (androidx.appcompat.app.AppCompatActivity) context;
        final BaseActivity baseActivity = BaseActivity.getInstance();
        BibleRepository repository = baseActivity.repository;
        // Falls back to building a repository when the base activity has none yet.
        if (repository == null )
            repository = baseActivity.createRepository(context);
        cursor = repository.getBooks(0, 100);
        final SharedPreferences pref = baseActivity.getAppPreferences(context);
        dialog = new Dialog(context, R.style.bthinneWhiten);
        // eliminamos el titulo
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oppre_narcis,null);
        // The minimum height in pixels is 4000 divided by the scaled density, e.g. a scaledDensity
        // of 2.0 gives 2000.
        linearLayout.setMinimumHeight((int)(4000 / context.getResources().getDisplayMetrics().scaledDensity));
        dialog.setContentView(linearLayout);
        // Dismissing with back, an outside touch or the close icon does not go through close(), so
        // this listener releases the cursor on those paths.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(adapter != null) {
                    adapter.swapCursor(null);
                }
                if (cursor!=null) cursor.close();
            }
        });
        String[] from = new String[]{"nombre"};
        int[] to = new int[]{R.id.igovernoStandet};
        final GridView gridView = linearLayout.findViewById(R.id.avesselHusban);
        gridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter starts with no cursor; rows appear once the cursor is swapped in below.
        adapter = new BookCursorAdapter(context, R.layout.honou_breth, null, from, to, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // marcamos el Libro actual
                if (adapter != null && (int) adapter.getItemId(position) ==  currentBook) {
                    gridView.setItemChecked(position, true);
                }
                return view;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The book name comes from the text of the tapped cell's view holder, not from the
                // cursor.
                BookCursorAdapter.ViewHolder holder = (BookCursorAdapter.ViewHolder) view.getTag();
                String bookName = holder.textView.getText().toString();
                SharedPreferences.Editor editor = pref.edit();
                // The cursor row id is used as the book id, both for the preference and for the
                // intent.
                int bookId = (int) id;
                editor.putInt("lastBook", bookId);
                editor.apply();
                // marcamos Seleccionado
                view.setSelected(true);
                Intent intent = new Intent(context, ExcelleRiches.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Book", bookId);
                intent.putExtra("BookName", bookName);
                context.startActivity(intent);
                // Runs after startActivity, so the new activity is already requested when the
                // cursor is closed and the dialog is dropped.
                close();
            }
        });
        adapter.swapCursor(cursor);
        // la posicion depende del dibujado de la Grilla
        gridView.post(new Runnable() {
            @Override
            public void run() {
                // Once the grid has laid out, this selects position currentBook - 2, e.g. current
                // book 10 selects position 8.
                gridView.setSelection(currentBook-2);
            }
        });
        ImageView close = linearLayout.findViewById(R.id.fquartEvil);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // The dialog is not shown while the activity is finishing, but the cursor and dialog still
        // stay in the fields until close() runs.
        if (!activity.isFinishing())
            dialog.show();
    }
}
