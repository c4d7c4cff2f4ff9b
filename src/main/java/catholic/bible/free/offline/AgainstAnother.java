/*
 * A read-only content provider that serves Bible data through eight fixed content URIs. Each query
 * matches the URI to a code, reads a split number from a string resource and opens the repository.
 * It then hands the call to one repository getter and returns that getter's cursor. The insert,
 * update, delete and getType calls change nothing.
 */
package catholic.bible.free.offline;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import catholic.bible.free.offline.util.BibleRepository;

public class AgainstAnother extends ContentProvider {
    // URI constants
    public static final Uri booksUri = Uri.parse("content://catholic.bible.free.offline/books");
    public static final Uri chapsUri = Uri.parse("content://catholic.bible.free.offline/chaps");
    public static final Uri versesUri = Uri.parse("content://catholic.bible.free.offline/vers");
    public static final Uri favsUri = Uri.parse("content://catholic.bible.free.offline/favs");
    public static final Uri notesUri = Uri.parse("content://catholic.bible.free.offline/nots");
    public static final Uri highlightsUri = Uri.parse("content://catholic.bible.free.offline/high");
    public static final Uri booksOldUri = Uri.parse("content://catholic.bible.free.offline/books_old");
    public static final Uri booksNewUri = Uri.parse("content://catholic.bible.free.offline/books_new");
    /**
     * Static, so it is shared by every instance; it is overwritten at the start of each query.
     */
    public static int lastBookNumber;
    // URI match codes
    private static final int BOOKS_ALL = 1;
    private static final int CHAPS_ALL = 2;
    private static final int VERS_ALL = 3;
    private static final int FAVS_ALL = 4;
    private static final int NOTS_ALL = 5;
    /**
     * Match codes only need to be distinct, so 8 following 7 in value does not matter.
     */
    private static final int HIGH_ALL = 8;
    private static final int BOOKS_OLD = 6;
    private static final int BOOKS_NEW = 7;

    /**
     * A URI not registered below matches as NO_MATCH, which reaches the default branch of query.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("catholic.bible.free.offline", "books", BOOKS_ALL);
        uriMatcher.addURI("catholic.bible.free.offline", "chaps", CHAPS_ALL);
        uriMatcher.addURI("catholic.bible.free.offline", "vers", VERS_ALL);
        uriMatcher.addURI("catholic.bible.free.offline", "favs", FAVS_ALL);
        uriMatcher.addURI("catholic.bible.free.offline", "nots", NOTS_ALL);
        uriMatcher.addURI("catholic.bible.free.offline", "high", HIGH_ALL);
        uriMatcher.addURI("catholic.bible.free.offline", "books_old", BOOKS_OLD);
        uriMatcher.addURI("catholic.bible.free.offline", "books_new", BOOKS_NEW);
    }

    BibleRepository database;

    @Override
    public boolean onCreate() {
        // The repository is only constructed here; query opens it on every call.
        database = new BibleRepository(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always reports zero rows affected; update below behaves the same way.
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int uriType = uriMatcher.match(uri);
        // Last book index of the New Testament boundary, used to split old/new book lists
        lastBookNumber = Integer.parseInt(TogetherRemembrance.getInstance().getString(R.string.last_nt_book));
        database.openDatabase();
        switch (uriType) {
            case BOOKS_ALL:
                return database.getBooks(0, 100);
            case VERS_ALL:
                // The two numbers arrive in sortOrder and selection rather than as SQL; for
                // example, sortOrder "43" with selection "3" calls getVerses(43, 3), and a null or
                // non-numeric value throws NumberFormatException.
                return database.getVerses(Integer.valueOf(sortOrder), Integer.valueOf(selection));
            case CHAPS_ALL:
                return database.getChapters(Integer.valueOf(sortOrder));
            case FAVS_ALL:
                return database.getFavorites();
            case NOTS_ALL:
                return database.getNotes();
            case HIGH_ALL:
                return database.getHighlights();
            case BOOKS_OLD:
                return database.getBooks(0, lastBookNumber);
            case BOOKS_NEW:
                // The lower bound starts one past the old-books upper bound; with lastBookNumber
                // 46 the calls are getBooks(0, 46) and getBooks(47, 100).
                return database.getBooks(lastBookNumber + 1, 100);
            default:
                return null;
        }
    }
}
