/*
 * Shows the user's favorite verses in a list fed by a CursorLoader on AgainstAnother.favsUri, with
 * loader id 0x70 restarted after each change so the list re-queries. onCreate builds the action
 * bar, a white loading overlay, a header and a cursor adapter whose getView turns each row's book
 * number into a name, formats the verse as HTML and paints the row by its mark. A per-row context
 * menu toggles the favorite, marks or unmarks, shares, copies or opens a note. Marking takes two
 * steps: saveMarkAndShowSheet stores the verse id and list position in preferences, and
 * pappointedBelieve reads them back once a color is picked. The BibleRepository opened in onCreate
 * serves lookups and writes until onDestroy closes it.
 */
package catholic.bible.free.offline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import adapters.VerseCursorAdapter;
import app.dialog.NoteEditorDialog;
import catholic.bible.free.offline.util.BibleRepository;

public class BattleBodies extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    public Context context;
    private AppCompatActivity owner;
    private SharedPreferences prefs;
    private int fontSize;
    private ListView verseList;
    private VerseCursorAdapter adapter;
    private int whiteColor;
    private int markColor;
    private TextView textId;
    private TextView textVerse;
    private TextView textMark;
    private TextView textChapter;
    private TextView textBook;
    private TextView textBookId;
    private TextView textNumber;
    private TextView toolbarTitle;
    /**
     * Read once in onCreate and passed to formatText for every row's book name and verse text.
     */
    private String translation;
    private RelativeLayout loadingView;
    private float verseTextSize;
    private float bookTextSize;
    private final NoteEditorDialog noteDialog = NoteEditorDialog.INSTANCE;
    /**
     * Holds the most recent sheet shown by saveMarkAndShowSheet so pappointedBelieve can dismiss
     * it; it is null until the first mark is started.
     */
    private BottomSheetDialog markSheet;

    private BibleRepository favoriteStore;
    private final Analytics analytics = Analytics.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;

    // Campos para la consulta
    String[] columnNames = {
            "_id",
            "texto",
            "numero",
            "capitulo",
            "libro",
            "mark"
    };

    // Campos de la vista a asignar
    int[] viewIds = {
            R.id.ver_id,
            R.id.ver_texto,
            R.id.ver_num,
            R.id.ver_chap,
            R.id.ver_book,
            R.id.ver_mark,
    };

    /**
     * Sets the slide animations for leaving this screen, then lets super finish the activity.
     */
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Acts on the row the menu was opened for and reads every value from that row's TextViews
     * rather than from the cursor, so it sees what getView already rewrote: the book name, the
     * chapter with its trailing colon and the HTML-rendered verse. Each branch that changes stored
     * data restarts loader 0x70 so the list re-reads.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int listPosition = info.position;
        RelativeLayout row = (RelativeLayout) info.targetView;

        TextView id = row.findViewById(R.id.ver_id);
        TextView num = row.findViewById(R.id.ver_num);
        TextView texto = row.findViewById(R.id.ver_texto);
        TextView chapter = row.findViewById(R.id.ver_chap);
        TextView book = row.findViewById(R.id.ver_book);
        TextView mark = row.findViewById(R.id.ver_mark);

        String verse_id = String.valueOf(id.getText());
        String verse_number = String.valueOf(num.getText());
        String verse_chapter = String.valueOf(chapter.getText());
        String verse_text = String.valueOf(texto.getText());
        String verse_book = String.valueOf(book.getText());
        String verse_mark = String.valueOf(mark.getText());

        // Worked example: with book "John", chapter "3:" (getView added the colon) and number
        // "16", the heading is "✝ John 3:16". The quoted text, the app title string and a store
        // link built from the package name follow it.
        String verse = "✝ " + verse_book + " " + verse_chapter + verse_number + "\n\n" +
                "\"" + verse_text + "\"" + "\n\n" +
                getResources().getString(R.string.title) +  "\n\n" +
                "https://play.google.com/store/apps/details?id=" + getPackageName();

        switch (item.getItemId()) {

            case R.id.fav:

                // The boolean from toggleFavorite picks the message: true shows fav_ok, false
                // shows fav_ok_del.
                if (favoriteStore.toggleFavorite(verse_id)) {
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok)), "SHORT");
                } else {
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok_del)), "SHORT");
                }

                LoaderManager.getInstance(owner).restartLoader(0x70, null, this);
                return true;

            case R.id.mark:

                // The cast holds because getView paints each row with setBackgroundColor, which
                // gives it a ColorDrawable; the current color is where the fade back to white
                // starts.
                ColorDrawable background = (ColorDrawable) row.getBackground();
                int color = background.getColor();

                // The mark text is the stored value as bound from the cursor, with "0" meaning
                // unmarked. Marking waits for the color sheet, while unmarking stores 0 and fades
                // the row to white at once.
                if (verse_mark.equals("0")) {

                    saveMarkAndShowSheet(verse_id, listPosition);

                } else {

                    favoriteStore.setMark(verse_id, 0);
                    appHelper.animateBackground(context, row, color, whiteColor, 300, 0);
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok_del)), "SHORT");
                }

                LoaderManager.getInstance(owner).restartLoader(0x70, null, this);
                return true;

            case R.id.whats:

                Intent whats = new Intent();
                whats.setAction(Intent.ACTION_SEND);
                // setPackage sends only to WhatsApp; onCreateContextMenu shows this item only when
                // isWhatsAppInstalled is true.
                whats.setPackage("com.whatsapp");
                whats.putExtra(Intent.EXTRA_TEXT, verse);
                whats.setType("text/plain");
                startActivity(whats);

                return true;

            case R.id.copy:

                // This is the android.text ClipboardManager with setText; if the service is null
                // nothing is copied and no message shows.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setText(verse);
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.copy_ok)), "SHORT");
                }

                return true;

            case R.id.share:

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));
                shareIntent.putExtra(Intent.EXTRA_TEXT, verse);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));

                return true;

            case R.id.note:

                // parseInt throws a NumberFormatException if the id text is not a plain integer.
                noteDialog.showNoteDialog(context, Integer.parseInt(verse_id), 1);
                return true;

        }

        // Item ids not handled above go to the framework's default handling.
        return super.onContextItemSelected(item);

    }

    /**
     * Sets up the screen in order: window style, custom action bar title, analytics, font scale,
     * loader, colors, repository, loading overlay, header and adapter. toolbarTitle is only found
     * when an action bar exists, so the setText below depends on one being present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.destruction_mardochai);
        context = this;
        owner = this;

        appHelper.applyWindowStyle(BattleBodies.this, getWindow());

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);

            LayoutInflater layoutInflater = LayoutInflater.from(BattleBodies.this);
            View customView = layoutInflater.inflate(R.layout.companions_chanaanites, null);

            toolbarTitle = customView.findViewById(R.id.toolbar_title);

            actionbar.setCustomView(customView);
            actionbar.setDisplayShowCustomEnabled(true);

        }

        if (analytics != null) {
            analytics.logScreen(this, "Favorites");
        }

        toolbarTitle.setText(getResources().getString(R.string.favorites));

        prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        translation = appHelper.getTranslation(context);
        // The stored value is the font-size dialog's step, applied as the text scale the other
        // lists use; fontSize stays 0, so the sp sizes in getView are not set.
        appHelper.applyFontScale(this, getResources().getConfiguration(), appHelper.fontScale(prefs.getInt("fontSize", 0)));

        // initLoader runs before the adapter and loadingView exist. This works because
        // LoaderManager delivers results only once the activity is started, so onLoadFinished
        // always comes after onCreate returns.
        LoaderManager.getInstance(this).initLoader(0x70, null, this);

        whiteColor = getResources().getColor(R.color.colorWhite);
        markColor = getResources().getColor(R.color.colorMark);

        // Opened here and closed in onDestroy; getView, both menu callbacks and pappointedBelieve
        // call it in between.
        favoriteStore = new BibleRepository(this);
        favoriteStore.open();

        verseList = findViewById(R.id.versiculosList);

        // Loading view
        loadingView = new RelativeLayout(this);
        // The overlay is a white layer added over the whole content root with the spinner
        // centered; onLoadFinished makes it invisible. The same ProgressBar is also set as the
        // list's empty view.
        loadingView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progress.setIndeterminate(true);
        verseList.setEmptyView(progress);

        // 200 / 2 evaluates to 100 raw pixels per side, not dp.
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(200 / 2, 200 / 2);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingView.addView(progress, loadingParams);

        ViewGroup root = findViewById(android.R.id.content);
        root.addView(loadingView);

        // Category Title
        TextView header = new TextView(this);
        header.setText(getResources().getString(R.string.favorites));
        header.setTextSize(34);
        header.setTextColor(getResources().getColor(R.color.colorPrimary));
        header.setPadding(appHelper.dpToPx(context, 15), appHelper.dpToPx(context, 15), 0, appHelper.dpToPx(context, 15));
        header.setGravity(Gravity.START);
        // A newly created TextView has no layout params yet, so the else branch normally supplies
        // them; a list header needs AbsListView params.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
        if (params != null) {
            params.width = AbsListView.LayoutParams.MATCH_PARENT;
            params.height = AbsListView.LayoutParams.WRAP_CONTENT;
        } else {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        header.setLayoutParams(params);

        // The header is added as non-selectable and takes list position 0, so each verse row's
        // list position is one more than its cursor position.
        verseList.addHeaderView(header, null, false);

        // getView lets the parent bind the row, then rewrites the bound views. columnNames and
        // viewIds are paired by index (_id to ver_id, texto to ver_texto, and so on), so the
        // cursor must carry those columns.
        adapter = new VerseCursorAdapter(this, R.layout.shall_commanded, null, columnNames, viewIds, 0) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);

                // Data
                textId = v.findViewById(R.id.ver_id);
                textVerse = v.findViewById(R.id.ver_texto);
                textNumber = v.findViewById(R.id.ver_num);
                textMark = v.findViewById(R.id.ver_mark);
                textChapter = v.findViewById(R.id.ver_chap);
                textBook = v.findViewById(R.id.ver_book);
                textBookId = v.findViewById(R.id.book_id);

                ImageView menu = v.findViewById(R.id.ver_menu);

                // ver_book holds the numeric book position from the cursor at this point; parseInt
                // throws if it is not a number.
                int book_position = Integer.parseInt(textBook.getText().toString());
                String bookName = favoriteStore.getBookName(book_position);
                String chapter = textChapter.getText().toString();
                String book = appHelper.formatText(bookName, translation);
                String verse = appHelper.formatText(textVerse.getText().toString(), translation);
                String mark = String.valueOf(textMark.getText());
                // Copying the number into book_id before textBook is overwritten with the name
                // keeps it for the row click, which parses book_id. Swapping these two steps would
                // leave a name there and make that parse fail.
                textBookId.setText(textBook.getText().toString());
                textVerse.setText(Html.fromHtml(verse));
                textBook.setText(book);
                // This colon is why the share text reads "3:16" and why the click handler strips
                // it before parsing.
                textChapter.setText(chapter + ":");

                // A mark of 0 paints the row white; any other value is the code of the mark color,
                // the code setMark stores for the color pappointedBelieve passes.
                int markInt = appHelper.getColorByName(context, appHelper.getColorName(Integer.parseInt(mark)));
                // A lookup result of 1 falls back to the default markColor; a mark of "0" still
                // paints white on the next line whatever markInt holds.
                if (markInt == 1) {
                    markInt = markColor;
                }
                v.setBackgroundColor(mark.equals("0") ? whiteColor : markInt);

                // Each row overwrites these fields with its rendered sizes in sp, the pixel size
                // divided by scaledDensity; for example, 48 px at a scaledDensity of 3 gives 16.
                verseTextSize = ((textVerse.getTextSize()) / (BattleBodies.this.getResources().getDisplayMetrics().scaledDensity));
                bookTextSize = ((textBook.getTextSize()) / (BattleBodies.this.getResources().getDisplayMetrics().scaledDensity));

                if (fontSize > 0) {

                    // Book, chapter and number get 2 sp more than the verse text; a fontSize of 18
                    // gives them 20.
                    textBook.setTextSize(fontSize + 2);
                    textChapter.setTextSize(fontSize + 2);
                    textNumber.setTextSize(fontSize + 2);
                    textVerse.setTextSize(fontSize);

                }

                // Row click opens the verse
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        TextView num = view.findViewById(R.id.ver_num);
                        TextView book = view.findViewById(R.id.ver_book);
                        TextView chapter = view.findViewById(R.id.ver_chap);
                        TextView bookId = view.findViewById(R.id.book_id);

                        String bookName = book.getText().toString();
                        // stripColon undoes the colon added above, so "3:" parses as 3. bookName
                        // is the display name, while bookPos from book_id is the number passed to
                        // getBookDetails.
                        int chapterNum = Integer.parseInt(appHelper.stripColon(chapter.getText().toString()));
                        int bookPos = Integer.parseInt(bookId.getText().toString());
                        int verseNum = Integer.parseInt(num.getText().toString());

                        appHelper.openVerse(context, bookName, chapterNum, bookPos, verseNum, favoriteStore.getBookDetails(bookPos), 0);

                    }
                });

                // Tapping the row's menu icon opens the same context menu as a long press.
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContextMenu(v);
                    }
                });

                return v;
            }
        };

        verseList.setAdapter(adapter);
        registerForContextMenu(verseList);
        // A list item click marks the view as selected and restarts the loader; opening the verse
        // belongs to the row's own click listener.
        verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                RelativeLayout row = view.findViewById(R.id.ver_holder);
                TextView verseId = row.findViewById(R.id.ver_id);
                view.setSelected(true);

                LoaderManager.getInstance(owner).restartLoader(0x70, null, BattleBodies.this);

            }
        });

    }

    /**
     * Builds the menu for the pressed row. listen is always hidden, WhatsApp shows only when
     * installed, and the favorite title becomes fav_del when the verse is already a favorite;
     * otherwise the inflated title stays. The mark title is chosen from the row's painted color.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.eventide_people, menu);

        MenuItem fav = menu.findItem(R.id.fav);
        MenuItem mark = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem listen = menu.findItem(R.id.listen);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        RelativeLayout row = (RelativeLayout) info.targetView;
        TextView verseId = row.findViewById(R.id.ver_id);
        String verse_id = String.valueOf(verseId.getText());

        // Whatsapp
        listen.setVisible(false);
        if (appHelper.isWhatsAppInstalled(context)) {
            whats.setVisible(true);
        } else {
            whats.setVisible(false);
        }

        // Favorites
        boolean isfav = favoriteStore.isFavorite(verse_id);
        if (isfav) {
            fav.setTitle(getResources().getText(R.string.fav_del));
        }

        ColorDrawable background = (ColorDrawable) row.getBackground();
        int color = background.getColor();
        CharSequence marked;
        // The choice follows the painted background rather than the stored mark, so a white row
        // offers mark and any other color offers mark_del.
        if (color == whiteColor) {
            marked = getResources().getText(R.string.mark);
        } else {
            marked = getResources().getText(R.string.mark_del);
        }

        mark.setTitle(marked);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the repository opened in onCreate, after super has run.
        favoriteStore.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Respond to a click on the "Up" arrow button in the app bar
            case android.R.id.home:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns to the front, the "ExtraData" preference is reset to an
        // empty string.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Applies the chosen mark color to the verse saved by saveMarkAndShowSheet
    public void pappointedBelieve(View view) {

        // The defaults "1" and 0 apply only if saveMarkAndShowSheet has never stored these keys.
        String verseId = prefs.getString("ver_id_color", "1");
        int versePosition = prefs.getInt("ver_position_color", 0);
        // holder is the row view found from the stored list position, which includes the header
        // offset; it is the view the fades below animate.
        View holder = appHelper.getViewByPosition(versePosition, verseList);

        int verseGray = getResources().getColor(R.color.pcomethFathers);
        int verseBlue = getResources().getColor(R.color.erulersThereof);
        int verseGreen = getResources().getColor(R.color.jeunuchsFoundations);
        int verseLightblue = getResources().getColor(R.color.tescapeIsrael);
        int verseMarineblue = getResources().getColor(R.color.vgalileeChildren);
        int verseViolet = getResources().getColor(R.color.mbuiltThese);
        int verseOrange = getResources().getColor(R.color.asupposingCovenant);
        int verseYellow = getResources().getColor(R.color.cdismissedDwelleth);
        int verseBrown = getResources().getColor(R.color.ftakingNever);
        int versePink = getResources().getColor(R.color.bmotherPassed);

        int viewId = view.getId();

        // Each case stores the chosen color value as the verse's mark. When setMark returns true,
        // the row fades from white to that color and mark_ok is shown; when it returns false, the
        // row fades from the color back to white with no message. An id not listed changes nothing
        // here, but the loader still restarts and the sheet still closes.
        switch (viewId) {

            case R.id.violet:

                if (favoriteStore.setMark(verseId, verseViolet)) {
                    appHelper.animateBackground(context, holder, whiteColor, verseViolet, 300, 0);
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appHelper.animateBackground(context, holder, verseViolet, whiteColor, 300, 0);
                }

                break;

            case R.id.pink:

                if (favoriteStore.setMark(verseId, versePink)) {
                    appHelper.animateBackground(context, holder, whiteColor, versePink, 300, 0);
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appHelper.animateBackground(context, holder, versePink, whiteColor, 300, 0);
                }

                break;

            case R.id.skyblue:

                if (favoriteStore.setMark(verseId, verseLightblue)) {
                    appHelper.animateBackground(context, holder, whiteColor, verseLightblue, 300, 0);
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appHelper.animateBackground(context, holder, verseLightblue, whiteColor, 300, 0);
                }

                break;

            case R.id.marineblue:

                if (favoriteStore.setMark(verseId, verseMarineblue)) {
                    appHelper.animateBackground(context, holder, whiteColor, verseMarineblue, 300, 0);
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appHelper.animateBackground(context, holder, verseMarineblue, whiteColor, 300, 0);
                }

                break;

            case R.id.yellow:

                if (favoriteStore.setMark(verseId, verseYellow)) {
                    appHelper.animateBackground(context, holder, whiteColor, verseYellow, 300, 0);
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appHelper.animateBackground(context, holder, verseYellow, whiteColor, 300, 0);
                }

                break;

            case R.id.brown:

                if (favoriteStore.setMark(verseId, verseBrown)) {
                    appHelper.animateBackground(context, holder, whiteColor, verseBrown, 300, 0);
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appHelper.animateBackground(context, holder, verseBrown, whiteColor, 300, 0);
                }

                break;

            case R.id.blue:

                if (favoriteStore.setMark(verseId, verseBlue)) {
                    appHelper.animateBackground(context, holder, whiteColor, verseBlue, 300, 0);
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appHelper.animateBackground(context, holder, verseBlue, whiteColor, 300, 0);
                }

                break;

            case R.id.gray:

                if (favoriteStore.setMark(verseId, verseGray)) {
                    appHelper.animateBackground(context, holder, whiteColor, verseGray, 300, 0);
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appHelper.animateBackground(context, holder, verseGray, whiteColor, 300, 0);
                }

                break;

            case R.id.orange:

                if (favoriteStore.setMark(verseId, verseOrange)) {
                    appHelper.animateBackground(context, holder, whiteColor, verseOrange, 300, 0);
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appHelper.animateBackground(context, holder, verseOrange, whiteColor, 300, 0);
                }

                break;

            case R.id.green:

                if (favoriteStore.setMark(verseId, verseGreen)) {
                    appHelper.animateBackground(context, holder, whiteColor, verseGreen, 300, 0);
                    appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appHelper.animateBackground(context, holder, verseGreen, whiteColor, 300, 0);
                }

                break;

        }

        // After any choice the loader restarts so getView repaints rows from the stored marks; the
        // sheet is dismissed if one was shown.
        view.setSelected(true);
        LoaderManager.getInstance(owner).restartLoader(0x70, null, this);

        if (markSheet != null) {
            markSheet.dismiss();
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 0x70 is used in this class, so id and args are ignored. The null projection,
        // selection and sort ask the provider for all columns and rows in its default order.
        Uri favoritesUri = AgainstAnother.favsUri;
        return new CursorLoader(this, favoritesUri, null, null, null, null);
    }

    /**
     * Stores the target first because pappointedBelieve gets only the tapped color view. apply
     * updates the in-memory preferences at once, so the later reads see these values. Each call
     * builds a new sheet and replaces markSheet.
     */
    public void saveMarkAndShowSheet(String verseId, int position) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ver_id_color", verseId);
        editor.putInt("ver_position_color", position);
        editor.apply();

        View view = getLayoutInflater().inflate(R.layout.whilst_scandalize, null);
        markSheet = new BottomSheetDialog(BattleBodies.this);
        markSheet.setContentView(view);
        markSheet.show();

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The overlay is hidden before the cursor is swapped in. swapCursor leaves the old cursor
        // open, which fits here because the CursorLoader owns and closes the cursors it delivers.
        loadingView.setVisibility(View.INVISIBLE);
        adapter.swapCursor(data);

        // An empty result shows favorites_empty on every delivery, including right after the last
        // favorite is removed and the loader restarts.
        if (data.getCount() == 0) {
            appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.favorites_empty)), "LONG");
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter stops using it before the loader closes it.
        adapter.swapCursor(null);
    }

}
