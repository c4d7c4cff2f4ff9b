/*
 * Builds book-grid cells through SimpleCursorAdapter; each newly inflated cell gets a ViewHolder
 * with its book-name view as its tag, so later code can reach that view without searching the cell
 * again.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import catholic.bible.free.offline.R;

/**
 * Adapter of the book grids. Each cell's tag is a ViewHolder holding its book-name view
 * (R.id.igovernoStandet).
 */
public class BookCursorAdapter extends SimpleCursorAdapter {

    /**
     * Declares nothing of its own; clicks arrive through onItemClick.
     */
    public interface ItemListener extends AdapterView.OnItemClickListener {
    }

    public static class ViewHolder {
        public TextView textView;
    }

    public BookCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        // Stays null when the layout given to the constructor lacks this id.
        holder.textView = view.findViewById(R.id.igovernoStandet);
        view.setTag(holder);
        return view;
    }
}
