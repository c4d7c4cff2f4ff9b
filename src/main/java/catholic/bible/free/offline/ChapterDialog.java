/*
 * Shows a dialog with a grid of chapter numbers for one book, read from the Bible database. It
 * highlights the chapter last opened for that book and scrolls to it. A tap saves the chosen
 * chapter and opens ChapterActivity. The remembered chapter lives in shared preferences under
 * "last" plus the book name, so each book name has its own entry. The cursor goes to the adapter
 * and is closed when the dialog is dismissed.
 */
package catholic.bible.free.offline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import adapters.ChapterCursorAdapter;
import catholic.bible.free.offline.activities.ChapterActivity;
import catholic.bible.free.offline.util.BibleRepository;

public class ChapterDialog {

    private final AppHelper helper = AppHelper.INSTANCE;
    private GridView gridView;
    private SharedPreferences prefs;
    private String lastChapter;
    private Context context;
    private TextView selectedView;

    public ChapterDialog(Context context) {
        this.context = context;
    }

    public void showChapters(final int bookNumber, final int chapterCount, final String bookName) {
        BibleRepository database = new BibleRepository(context);
        database.open();
        Cursor cursor = database.getChapterCursor(bookNumber);
        prefs = helper.getPrefs(context);
        // Null when this book has never been opened from here; then no cell is highlighted and no
        // scroll is posted.
        lastChapter = prefs.getString("last" + bookName, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Choosing a chapter and cancelling both dismiss the dialog, which releases the cursor.
        dialog.setOnDismissListener(d -> cursor.close());
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.therefore_garment, null);
        // The minimum height is 4000 divided by scaledDensity, so it shrinks as density or font
        // scale grows; for example, scaledDensity 2.0 gives 2000 px.
        int height = (int) (4000.0F / context.getResources().getDisplayMetrics().scaledDensity);
        layout.setMinimumHeight(height);
        dialog.setContentView(layout);
        // Binds the cursor column "capitulo" to the capitulo_name text view in each cell.
        String[] from = new String[]{"capitulo"};
        int[] to = new int[]{R.id.capitulo_name};

        TextView header = layout.findViewById(R.id.gridHeader);
        header.setText(context.getResources().getString(R.string.chap_list));
        header.setTextSize(32.0F);
        header.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        header.setGravity(Gravity.START);
        header.setBackgroundResource(R.drawable.border_bottom);
        header.setPadding(helper.dpToPx(context, 15.0F), helper.dpToPx(context, 15.0F), 0, helper.dpToPx(context, 15.0F));

        gridView = layout.findViewById(R.id.hchariotsTogetherListing);
        // The adapter starts with a null cursor; the real cursor is swapped in only after the
        // click listener is set.
        SimpleCursorAdapter adapter = new ChapterCursorAdapter(context, R.layout.therefore_naked, null, from, to, 0) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = v.findViewById(R.id.capitulo_name);
                String term = (String) tv.getText();
                // The cell text is compared with the stored string, both plain chapter numbers
                // such as "5". The else branch must reset the style because cells are recycled,
                // and a reused cell would otherwise keep the dark highlight.
                if (term.equals(lastChapter)) {
                    tv.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_text_dark));
                    tv.setTextColor(context.getResources().getColor(android.R.color.white));
                } else {
                    tv.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_text));
                    tv.setTextColor(context.getResources().getColor(R.color.colorBlack));
                }
                return v;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                selectedView = view.findViewById(R.id.capitulo_name);
                // The chapter number is parsed from the cell text, not from the grid position; a
                // label that is not a number would throw NumberFormatException.
                Integer chapNumber = Integer.valueOf(selectedView.getText().toString());
                view.setSelected(true);
                SharedPreferences.Editor editor = prefs.edit();
                // Saved before the activity starts, so reopening this book's dialog highlights
                // this chapter.
                editor.putString("last" + bookName, String.valueOf(chapNumber));
                editor.apply();
                dialog.dismiss();
                Intent intent = new Intent(context, ChapterActivity.class);
                // NEW_TASK is needed because the context held here may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Book", bookNumber);
                intent.putExtra("Chap", chapNumber);
                intent.putExtra("ChapQuant", chapterCount);
                intent.putExtra("BookName", bookName);
                context.startActivity(intent);
            }
        });
        adapter.swapCursor(cursor);
        database.close();
        if (lastChapter != null) {
            // Posted so the selection runs after the grid has laid out the swapped-in cursor; a
            // stored "5" selects position 4.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    // Chapters count from 1, grid positions from 0.
                    gridView.setSelection(Integer.parseInt(lastChapter) - 1);
                }
            });
        }
        dialog.show();

    }
}
