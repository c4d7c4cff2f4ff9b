/*
 * Shows a verse and its note in an editable dialog with save, delete and cancel. Saving or
 * deleting changes the note through the repository and then starts an activity chosen by mode,
 * passing the verse's position. Verse fields come from the cursor for verseId; the existing note
 * is looked up by book index, chapter and verse. One intent is built before the buttons are wired,
 * so save and delete share it. The repository and the id of the loaded note stay in the enum
 * between calls.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import catholic.bible.free.offline.R;
import catholic.bible.free.offline.AppState;
import catholic.bible.free.offline.BaseActivity;
import catholic.bible.free.offline.activities.NotesActivity;
import catholic.bible.free.offline.saved.FavoritesActivity;
import catholic.bible.free.offline.activities.ChapterActivity;
import catholic.bible.free.offline.OfferDaughters;

import catholic.bible.free.offline.util.BibleRepository;

/**
 * The single instance holds the dialog and cursor of the latest call; a new call closes the old
 * ones before it replaces them.
 */
public enum NoteEditorDialog {
    INSTANCE;
    private Dialog dialog;
    private Cursor cursor;
    /**
     * Changes only when a note is found; delete, its only reader, is enabled only in that case.
     */
    private int noteId = 0;
    /**
     * Kept as a field so the click handlers use the repository resolved in this call.
     */
    private BibleRepository repository;

    public void dismiss() { close(); }

    public void show(Context context, int verseId, int mode) { showNoteDialog(context, verseId, mode); }

    public void close() {
        if (cursor!=null) cursor.close();
        if (dialog != null ) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    public void showNoteDialog(final Context context, final int verseId, final int mode) {
        final Activity activity = (androidx.appcompat.app.AppCompatActivity) context;
        final BaseActivity baseActivity = BaseActivity.getInstance();
        repository = baseActivity.repository;
        if (repository == null)
            repository = baseActivity.createRepository(context);
        close();
        cursor = repository.getVerse(verseId);
        dialog = new Dialog(context, R.style.bthinneWhiten);
        // eliminamos el titulo
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Back, an outside touch and the close icon dismiss without close(), so this listener
        // closes the cursor on those paths.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cursor!=null) cursor.close();
            }
        });
        FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.increas_speak,null);
        layout.setMinimumHeight((int)(3000 / context.getResources().getDisplayMetrics().scaledDensity));
        // Columns are looked up by name; getColumnIndexOrThrow throws IllegalArgumentException if
        // a column is missing.
        String strVersi = cursor.getString(cursor.getColumnIndexOrThrow("numero"));
        String strLibro = cursor.getString(cursor.getColumnIndexOrThrow("libro"));
        // This book number drives the book name, the book index, the chapter count and the intent
        // extras.
        final int book = Integer.parseInt(strLibro);
        String strCapit = cursor.getString(cursor.getColumnIndexOrThrow("capitulo"));
        String strBookName = repository.getBookName(book);
        // Notes are read and saved by this book index, not by the book number.
        int bookIndex = repository.getBookIndex(book);
        // The verse text is formatted with the current font name from AppState.
        String strVerset = baseActivity.appHelper.formatVerse(cursor.getString(cursor.getColumnIndexOrThrow("texto")), AppState.fontName);
        String strNote = repository.getNote(bookIndex, Integer.parseInt(strCapit), Integer.parseInt(strVersi));
        final TextView txtverset = layout.findViewById(R.id.ccoloursMaste);
        final TextView txtVersi = layout.findViewById(R.id.fexecraLaver);
        final TextView txtCapit = layout.findViewById(R.id.zalwaysWithin);
        final TextView txtLibro = layout.findViewById(R.id.ldoingDirect);
        final EditText editNote = layout.findViewById(R.id.hcondemnAnswe);
        final TextView txtNote = layout.findViewById(R.id.xjebneelSayest);
        final Button save = layout.findViewById(R.id.ok);
        Button cancel = layout.findViewById(R.id.cancel);
        ImageView close = layout.findViewById(R.id.fquartEvil);
        Button del = layout.findViewById(R.id.delete);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        editNote.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Sets plain text as the keyboard input type while keeping the view's own layout; together
        // with IME_ACTION_DONE the keyboard offers a Done key.
        editNote.setRawInputType(InputType.TYPE_CLASS_TEXT);
        txtLibro.setText(strBookName);
        // A trailing colon joins chapter and verse, e.g. chapter "3" and verse "16" read as "3:"
        // "16".
        txtCapit.setText(String.format("%s:", strCapit));
        txtVersi.setText(strVersi);
        txtverset.setText(strVerset);
        if (strNote != null) {
            // formato de la nota: texto|fecha|id; the text may hold "|" too, so only the last two
            // "|" split the fields.
            String[] arrNote = strNote.split(BibleRepository.NOTE_FIELDS);
            // Field 0 fills the editor, field 1 is shown as a formatted date in parentheses, and
            // field 2 is kept as the note id for delete.
            editNote.setText(arrNote[0]);
            strNote = "(" + baseActivity.appHelper.formatNoteDate(arrNote[1]) + ")";
            noteId = Integer.parseInt(arrNote[2]);
            txtNote.setText(strNote);
        } else {
            // With no saved note, the date label is hidden and delete is disabled and greyed.
            txtNote.setVisibility(View.GONE);
            del.setEnabled(false);
            del.setTextColor(context.getResources().getColor(R.color.hignoraAccust));
        }
        dialog.setContentView(layout);
        // While the activity is finishing, the dialog is not shown and its cursor is closed at
        // once; the verse fields were already read above.
        if (!activity.isFinishing())
            dialog.show();
        else
            close();
        // Actividad destino segun el modo recibido
        final Intent intent;
        // Modes 1, 2 and 3 open favourites, notes and highlights; any other value opens the chapter reader.
        switch (mode) {
            case 1:
                intent = new Intent(context, FavoritesActivity.class);
                break;
            case 2:
                intent = new Intent(context, NotesActivity.class);
                break;
            case 3:
                intent = new Intent(context, OfferDaughters.class);
                break;
            default:
                intent = new Intent(context, ChapterActivity.class);
                break;
        }
        // The extras locate the verse for whichever activity the mode chose.
        intent.putExtra("Book", book);
        intent.putExtra("Chap", Integer.parseInt(strCapit));
        // salvamos ChapQuant y BookName desde DataBase
        intent.putExtra("ChapQuant", repository.getChapterCount(book));
        intent.putExtra("BookName", strBookName);
        intent.putExtra("Ver", Integer.parseInt(strVersi));
        // marcamos el origen de la llamada
        intent.putExtra("xwidowhWtif", "ModalNotes" );
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nota = editNote.getText().toString().trim();
                // Text that is empty after trimming saves nothing and opens no activity; the
                // dialog still closes.
                if (!nota.equals("")) {
                    repository.saveNote(bookIndex, Integer.parseInt(strCapit), Integer.parseInt(strVersi), nota);
                    // Replaces the "ModalNotes" string under the same key with the integer 1;
                    // delete puts 2 there instead.
                    intent.putExtra("xwidowhWtif", 1);
                    // setFlags replaces all flags with REORDER_TO_FRONT, which brings an existing
                    // instance of the target activity forward instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }
                editNote.setCursorVisible(false);
                close();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by the id parsed from the loaded note.
                repository.deleteNote(noteId);
                intent.putExtra("xwidowhWtif", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                editNote.setCursorVisible(false);
                close();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNote.setCursorVisible(false);
                // Cancel only hides the cursor and closes; no note is changed and no activity is
                // started.
                close();
            }
        });
    }
}
