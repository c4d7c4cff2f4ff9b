package catholic.bible.free.offline.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import catholic.bible.free.offline.AppHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The Bible database: books (libros), verses (versiculos, with their mark, italic and favourite
 * flags), the reader's notes (notas), verse titles (titulos) and commentary (comentarios).
 * It is built on first use from the script assets/bible.sql. Every method opens the database when
 * it is closed, and every cursor comes back already filled, so it stays readable after close().
 */
public class BibleRepository {

    private static final String DATABASE_NAME = "bible.db";
    private static final int DATABASE_VERSION = 1;
    private static final String SCRIPT = "bible.sql";
    private static final String VERSE_COLUMNS = "v._id, v.libro, v.capitulo, v.numero, v.texto, v.mark, v.bis";

    private static BibleRepository instance;
    private final Context context;
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public BibleRepository(Context context) {
        this.context = context.getApplicationContext();
        helper = new SQLiteOpenHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                runScript(BibleRepository.this.context, db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The repository of the running application. */
    public static synchronized BibleRepository getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BibleRepository(context);
        }
        return instance;
    }

    // Runs the script one statement at a time; a statement ends with a line that ends in ";".
    private static void runScript(Context context, SQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCRIPT), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("--")) continue;
                statement.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            throw new SQLException("Cannot read " + SCRIPT, e);
        }
    }

    public synchronized void open() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
    }

    public void openDatabase() {
        open();
    }

    public synchronized boolean isOpen() {
        return database != null && database.isOpen();
    }

    public synchronized void close() {
        helper.close();
        database = null;
    }

    private synchronized SQLiteDatabase db() {
        open();
        return database;
    }

    private Cursor query(String sql, Object... args) {
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = String.valueOf(args[i]);
        }
        Cursor cursor = db().rawQuery(sql, params);
        cursor.getCount();
        return cursor;
    }

    private String queryString(String sql, Object... args) {
        try (Cursor cursor = query(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private int queryInt(String sql, Object... args) {
        try (Cursor cursor = query(sql, args)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    // Books: _id is the book number.

    /** Books numbered from..to, both included: _id, nombre. */
    public Cursor getBooks(int from, int to) {
        return query("SELECT _id, nombre FROM libros WHERE _id BETWEEN ? AND ? ORDER BY _id", from, to);
    }

    public String getBookName(int book) {
        return queryString("SELECT nombre FROM libros WHERE _id = ?", book);
    }

    public String getBookShortName(int book) {
        return queryString("SELECT abrev FROM libros WHERE _id = ?", book);
    }

    /** The index that keys the book's notes, titles and commentary. */
    public int getBookIndex(int book) {
        return queryInt("SELECT indice FROM libros WHERE _id = ?", book);
    }

    public int getBookNumber(int book) {
        return getBookIndex(book);
    }

    /** The number of the last book: the number of books, as they are numbered from 1. */
    public int getBookTotal() {
        return queryInt("SELECT MAX(_id) FROM libros");
    }

    public int getChapterCount(int book) {
        return queryInt("SELECT MAX(capitulo) FROM versiculos WHERE libro = ?", book);
    }

    public int getBookCode(int book) {
        return getChapterCount(book);
    }

    public int getBookInfo(int book) {
        return getChapterCount(book);
    }

    public int getBookDetails(int book) {
        return getChapterCount(book);
    }

    public int getLastChapter(int book) {
        return getChapterCount(book);
    }

    /** Chapters of a book: _id and capitulo, both the chapter number. */
    public Cursor getChapters(int book) {
        return query("SELECT DISTINCT capitulo AS _id, capitulo FROM versiculos WHERE libro = ? ORDER BY capitulo", book);
    }

    public Cursor getChapterCursor(int book) {
        return getChapters(book);
    }

    // Verses: _id is the verse id used by marks, favourites and the note editor.

    public Cursor getVerses(int book, int chapter) {
        return query("SELECT " + VERSE_COLUMNS + " FROM versiculos v WHERE v.libro = ? AND v.capitulo = ? ORDER BY v.numero", book, chapter);
    }

    /** Verses of the chapter whose text contains the given words. */
    public Cursor searchVerses(int book, int chapter, String text) {
        return query("SELECT " + VERSE_COLUMNS + " FROM versiculos v WHERE v.libro = ? AND v.capitulo = ? AND v.texto LIKE ? ORDER BY v.numero",
                book, chapter, "%" + text + "%");
    }

    /** One verse, positioned on its row. */
    public Cursor getVerse(int id) {
        Cursor cursor = query("SELECT " + VERSE_COLUMNS + " FROM versiculos v WHERE v._id = ?", id);
        cursor.moveToFirst();
        return cursor;
    }

    /** A verse picked at random: verse number, book number, chapter, book name, text. */
    public ArrayList<String> getRandomVerse() {
        ArrayList<String> verse = new ArrayList<>();
        try (Cursor cursor = query("SELECT v.numero, v.libro, v.capitulo, b.nombre, v.texto FROM versiculos v"
                + " JOIN libros b ON b._id = v.libro ORDER BY RANDOM() LIMIT 1")) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    verse.add(cursor.getString(i));
                }
            }
        }
        return verse;
    }

    public ArrayList<String> getDailyVerse() {
        return getRandomVerse();
    }

    // Marks and favourites. mark 0 is unmarked; 1-10 is the code of the mark colour (AppHelper).

    /** The old screens pass the colour itself (opaque, so below 0): it is stored as its code. */
    public boolean setMark(String id, int mark) {
        if (mark < 0) mark = AppHelper.INSTANCE.getColorCode(context, mark);
        ContentValues values = new ContentValues();
        values.put("mark", mark);
        return db().update("versiculos", values, "_id = ?", new String[]{id}) > 0;
    }

    public boolean setVerseMark(String id, int mark) {
        return setMark(id, mark);
    }

    public boolean updateVerseColor(String id, int mark) {
        return setMark(id, mark);
    }

    public Cursor getHighlights() {
        return query("SELECT " + VERSE_COLUMNS + " FROM versiculos v WHERE v.mark <> 0 ORDER BY v.libro, v.capitulo, v.numero");
    }

    public boolean isFavorite(String id) {
        return queryInt("SELECT fav FROM versiculos WHERE _id = ?", id) == 1;
    }

    /** Adds the verse to the favourites, or removes it; true when it is now a favourite. */
    public boolean toggleFavorite(String id) {
        boolean favorite = !isFavorite(id);
        ContentValues values = new ContentValues();
        values.put("fav", favorite ? 1 : 0);
        db().update("versiculos", values, "_id = ?", new String[]{id});
        return favorite;
    }

    public boolean addFavorite(String id) {
        return toggleFavorite(id);
    }

    public Cursor getFavorites() {
        return query("SELECT " + VERSE_COLUMNS + " FROM versiculos v WHERE v.fav = 1 ORDER BY v.libro, v.capitulo, v.numero");
    }

    // Notes, keyed by book index, chapter and verse.

    /** Splits a note from getNote at its last two "|" only, as the text may hold "|" itself. */
    public static final String NOTE_FIELDS = "\\|(?=[^|]*(\\|[^|]*)?$)";

    /** The note as "text|date|noteId", or null; NOTE_FIELDS splits it. */
    public String getNote(int bookIndex, int chapter, int verse) {
        return queryString("SELECT notas || '|' || date || '|' || _id FROM notas WHERE libro = ? AND capitulo = ? AND numero = ?",
                bookIndex, chapter, verse);
    }

    public String getUserNote(int bookIndex, int chapter, int verse) {
        return getNote(bookIndex, chapter, verse);
    }

    /** Saves the verse's note, replacing its earlier text; the date is "yyyy-MM-dd HH:mm:ss". */
    public void saveNote(int bookIndex, int chapter, int verse, String text) {
        ContentValues values = new ContentValues();
        values.put("notas", text);
        values.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        String[] key = {String.valueOf(bookIndex), String.valueOf(chapter), String.valueOf(verse)};
        if (db().update("notas", values, "libro = ? AND capitulo = ? AND numero = ?", key) == 0) {
            values.put("libro", bookIndex);
            values.put("capitulo", chapter);
            values.put("numero", verse);
            db().insert("notas", null, values);
        }
    }

    public void deleteNote(int noteId) {
        db().delete("notas", "_id = ?", new String[]{String.valueOf(noteId)});
    }

    /** Verses that have a note, with the note text (notas) and its date. */
    public Cursor getNotes() {
        return query("SELECT " + VERSE_COLUMNS + ", n.notas, n.date FROM notas n"
                + " JOIN libros b ON b.indice = n.libro"
                + " JOIN versiculos v ON v.libro = b._id AND v.capitulo = n.capitulo AND v.numero = n.numero"
                + " ORDER BY v.libro, v.capitulo, v.numero");
    }

    // Titles and commentary, keyed by book index, chapter and verse; null when there is none.

    public String getVerseTitle(int bookIndex, int chapter, int verse) {
        return queryString("SELECT texto FROM titulos WHERE libro = ? AND capitulo = ? AND numero = ?", bookIndex, chapter, verse);
    }

    public String getCommentary(int bookIndex, int chapter, int verse) {
        return queryString("SELECT texto FROM comentarios WHERE libro = ? AND capitulo = ? AND numero = ?", bookIndex, chapter, verse);
    }
}
