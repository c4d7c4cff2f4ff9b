package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import catholic.bible.free.offline.R;

/**
 * Adapter of the verse lists. Each row's tag is a VerseRowHolder, which is also a VerseViewHolder,
 * holding the row's views by id:
 * text/verseText R.id.ccoloursMaste, number R.id.dfaithThese, verseNumber/numberText R.id.fexecraLaver,
 * chapterText R.id.zalwaysWithin, bookText R.id.ver_book, title R.id.ver_title,
 * commentary/commentText R.id.ver_comment, note/noteText R.id.hcondemnAnswe,
 * menuButton R.id.ver_menu, shareButton R.id.ver_share. A view a layout lacks stays null.
 */
public class VerseCursorAdapter extends SimpleCursorAdapter {

    public static class VerseViewHolder {
        public TextView text;
        public TextView number;
        public TextView title;
        public TextView commentary;
        public TextView note;
        public ImageView menuButton;
        public ImageView shareButton;
    }

    public static class VerseRowHolder extends VerseViewHolder {
        public TextView verseText;
        public TextView verseNumber;
        public TextView numberText;
        public TextView chapterText;
        public TextView bookText;
        public TextView commentText;
        public TextView noteText;
    }

    public VerseCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    /** The last argument is taken for the callers that pass it; rows bind the same way. */
    public VerseCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, int mode) {
        this(context, layout, c, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        VerseRowHolder holder = new VerseRowHolder();
        holder.text = holder.verseText = view.findViewById(R.id.ccoloursMaste);
        holder.number = view.findViewById(R.id.dfaithThese);
        holder.verseNumber = holder.numberText = view.findViewById(R.id.fexecraLaver);
        holder.chapterText = view.findViewById(R.id.zalwaysWithin);
        holder.bookText = view.findViewById(R.id.ver_book);
        holder.title = view.findViewById(R.id.ver_title);
        holder.commentary = holder.commentText = view.findViewById(R.id.ver_comment);
        holder.note = holder.noteText = view.findViewById(R.id.hcondemnAnswe);
        holder.menuButton = view.findViewById(R.id.ver_menu);
        holder.shareButton = view.findViewById(R.id.ver_share);
        view.setTag(holder);
        return view;
    }
}
