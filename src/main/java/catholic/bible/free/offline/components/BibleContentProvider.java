/*
 * A read-only content provider that answers queries under the "catholic.bible.free.offline"
 * authority by matching the URI path to a numeric code and passing the call to BibleRepository.
 * onCreate fetches the repository. Each query first refreshes the shared bookLimit from a string
 * resource, then opens the repository if it is closed, and only then picks the cursor to return.
 * Insert, update, delete and getType are inert, so the provider cannot be used to write data.
 */
package catholic.bible.free.offline.components;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import catholic.bible.free.offline.R;
import catholic.bible.free.offline.TogetherRemembrance;

import catholic.bible.free.offline.util.BibleRepository;

/**
 * Each public Uri field below is built from baseUri and carries the same path that the constructor
 * registers, so clients can pass these fields straight to query.
 */
public class BibleContentProvider extends ContentProvider {

    public final String authority = "catholic.bible.free.offline";
    public final String baseUri = "content://" + authority;

    public final Uri booksUri = Uri.parse(baseUri + "/books");
    public final Uri chapsUri = Uri.parse(baseUri + "/chaps");
    public final Uri versUri = Uri.parse(baseUri + "/vers");
    public final Uri favsUri = Uri.parse(baseUri + "/favs");
    public final Uri notsUri = Uri.parse(baseUri + "/nots");
    public final Uri highUri = Uri.parse(baseUri + "/high");

    /**
     * These two paths split one book list at bookLimit: "books_old" covers 0 up to the limit and
     * "books_new" covers limit + 1 up to 100.
     */
    public final Uri booksOldUri = Uri.parse(baseUri + "/books_old");
    public final Uri booksNewUri = Uri.parse(baseUri + "/books_new");

    private static BibleContentProvider instance;
    /**
     * This is static and overwritten on every query, so all instances and callers see the value
     * read most recently.
     */
    public static int bookLimit;
    private final UriMatcher uriMatcher;
    BibleRepository repository;

    /**
     * The codes registered here are the case labels in query. Code 8 is added out of order, and
     * any path not listed matches NO_MATCH, which no case handles.
     */
    public BibleContentProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "books", 1);
        uriMatcher.addURI(authority, "chaps", 2);
        uriMatcher.addURI(authority, "vers", 3);
        uriMatcher.addURI(authority, "favs", 4);
        uriMatcher.addURI(authority, "nots", 5);
        uriMatcher.addURI(authority, "high", 8);

        uriMatcher.addURI(authority, "books_old", 6);
        uriMatcher.addURI(authority, "books_new", 7);
    }


    @Override
    public boolean onCreate() {
        // Returning true tells the system the provider loaded. The repository is only fetched
        // here, not opened; query opens it on demand.
        repository = BibleRepository.getInstance(getContext());
        return true;
    }

    public static synchronized BibleContentProvider getInstance(){
        if(instance == null){
            instance = new BibleContentProvider();
        }
        return instance;
    }


    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int uriType = uriMatcher.match(uri);

        // This is parsed on every query, so a resource value that is not an integer throws
        // NumberFormatException before any lookup.
        bookLimit = Integer.parseInt(TogetherRemembrance.getInstance().getString(R.string.lresurrGrieve));

        // The repository is opened lazily on the first query, or again after something has closed
        // it.
        if(repository != null){
            if(!repository.isOpen()){
                repository.open();
            }
        }

            if(repository !=null){
                switch (uriType) {

                    case 1:return repository.getBooks(0, 100);
                    // The number is taken from sortOrder rather than from the selection arguments,
                    // for example sortOrder "5" calls getChapters(5). A null or non-numeric
                    // sortOrder throws.
                    case 2: return repository.getChapters(Integer.parseInt(sortOrder));
                    // Two numbers travel in the text parameters, with sortOrder first and
                    // selection second. Query(uri, null, "3", null, "5") calls getVerses(5, 3).
                    case 3:return repository.getVerses(Integer.parseInt(sortOrder),Integer.parseInt(selection));
                    case 4:return repository.getFavorites();
                    case 5:return repository.getNotes();

                    case 8:return repository.getHighlights();
                    case 6:
                        return repository.getBooks(0, bookLimit);
                    case 7:
                        // With bookLimit 46 this calls getBooks(47, 100), while case 6 calls
                        // getBooks(0, 46).
                        return repository.getBooks(bookLimit + 1, 100);

                }
            }
        // An unmatched URI or a null repository yields a null cursor instead of an exception.
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        // Writes are not supported. Insert returns no Uri, and delete and update below report 0
        // affected rows.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
