package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import catholic.bible.free.offline.R;

/**
 * Adapter of the chapter grids. Each cell's tag is a ViewHolder whose label (also named textView)
 * is the chapter-number view R.id.jpcqkChastis.
 */
public class ChapterCursorAdapter extends SimpleCursorAdapter {

    public static class ViewHolder {
        public TextView label;
        public TextView textView;
    }

    public ChapterCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        holder.label = view.findViewById(R.id.jpcqkChastis);
        holder.textView = holder.label;
        view.setTag(holder);
        return view;
    }
}
