/*
 * Queries the registered Bible provider through the application's ContentResolver, putting the
 * arguments in the slots the screens' loaders use. The tests cover the book list, its split into
 * two lists at a resource number, the chapters and verses of book 47, and the null answer for an
 * unknown path. The BibleContentProvider instance supplies only the uri fields; every query goes
 * through the resolver.
 */
package catholic.bible.free.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import catholic.bible.free.offline.components.BibleContentProvider;

/** The registered provider, queried the way the screens' loaders query it. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    private final BibleContentProvider uris = BibleContentProvider.getInstance();
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    // Values of one column, row by row; the cursor is closed.
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a
        // missing column.
        try (Cursor c = cursor) {
            while (c.moveToNext()) values.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        return values;
    }

    @Test
    public void booksOfTheWholeListAndOfEachPartSplitAtTheResourceNumber() {
        // The id of the first list's last book is read from a string resource and parsed as an
        // int.
        int split = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.lresurrGrieve));
        // Home screen: CursorLoader(activity, tabUri, null, null, null, null).
        List<String> names = column(resolver.query(uris.booksUri, null, null, null, null), "nombre");
        assertEquals(73, names.size());
        assertEquals(Arrays.asList("Genesis", "Apocalypse"), Arrays.asList(names.get(0), names.get(72)));
        List<String> all = column(resolver.query(uris.booksUri, null, null, null, null), "_id");
        List<String> first = column(resolver.query(uris.booksOldUri, null, null, null, null), "_id");
        List<String> second = column(resolver.query(uris.booksNewUri, null, null, null, null), "_id");
        // The first list must equal all ids up to and including the split id, and the second list
        // the rest, so together they cover every book once, in order.
        assertEquals(all.subList(0, all.indexOf(String.valueOf(split)) + 1), first);
        assertEquals(all.subList(first.size(), all.size()), second);
        assertEquals(Arrays.asList("47", "48"), second.subList(0, 2));
        // 27 rows out of 73, starting at book 47, leave 46 books in the first list.
        assertEquals(27, second.size());
    }

    @Test
    public void chaptersOfABook() {
        // Chapters screen: the book travels in the sort argument.
        assertEquals(Arrays.asList("1", "2"), column(resolver.query(uris.chapsUri, null, null, null, "47"), "capitulo"));
    }

    @Test
    public void versesOfAChapterInOrder() {
        // Reader: the chapter in the selection, the book in the sort argument.
        Cursor cursor = resolver.query(uris.versUri, null, "2", null, "47");
        List<String> texts = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        try (Cursor c = cursor) {
            while (c.moveToNext()) {
                assertEquals(47, c.getInt(c.getColumnIndexOrThrow("libro")));
                assertEquals(2, c.getInt(c.getColumnIndexOrThrow("capitulo")));
                numbers.add(c.getString(c.getColumnIndexOrThrow("numero")));
                texts.add(c.getString(c.getColumnIndexOrThrow("texto")));
            }
        }
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), numbers);
        // The text itself is the failure message, so a mismatch shows the actual first verse.
        assertTrue(texts.get(0), texts.get(0).startsWith("When Jesus therefore was born in Bethlehem"));
    }

    @Test
    public void unknownUriGivesNull() {
        // A path the provider does not match gives null rather than an empty cursor.
        assertNull(resolver.query(Uri.parse("content://catholic.bible.free.offline/psalms"), null, null, null, null));
    }
}
