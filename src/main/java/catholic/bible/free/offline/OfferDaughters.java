/*
 * Shows the verses the user has highlighted, and lets each one be opened, shared, copied,
 * favourited, re-coloured or annotated. The rows come from a CursorLoader on
 * AgainstAnother.highlightsUri under loader id 112. An anonymous VerseCursorAdapter rewrites each
 * bound row: the book id becomes a name, the text is transliterated, and a glyph is tinted in the
 * highlight colour. Marking is split into two steps: showColorPicker saves the verse id and list
 * position to preferences, then pappointedBelieve reads them back when a colour is tapped. Most
 * actions restart loader 112 so the list re-queries. The BibleRepository opened in onCreate is
 * closed in onDestroy.
 */
package catholic.bible.free.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import adapters.VerseCursorAdapter;
import app.dialog.NoteEditorDialog;
import catholic.bible.free.offline.util.BibleRepository;

/**
 * Implements the cursor loader callbacks so the highlights query runs through LoaderManager, and
 * onLoadFinished feeds the adapter.
 */
public class OfferDaughters extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Shared note dialog used by the note menu option; a saved or deleted note comes back to this
     * screen through onNewIntent.
     */
    private final NoteEditorDialog noteDialog = NoteEditorDialog.INSTANCE;
    private String version;
    private float verseTextSp;
    private float bookTextSp;
    /**
     * Set to this activity in onCreate and passed to the helper calls, the note dialog and the
     * inner listeners.
     */
    public Context context;
    private final Analytics analytics = Analytics.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;

    /**
     * Also set to this activity in onCreate, so the inner classes and callbacks can reach the same
     * LoaderManager to restart loader 112.
     */
    private AppCompatActivity loaderOwner;
    /**
     * Parallel to viewIds, index for index: column i is shown in view i, so both arrays must keep
     * the same length and order. "_id" is the row id column a cursor adapter needs.
     */
    String[] columns = new String[]{"_id", "texto", "numero", "capitulo", "libro", "mark"};
    int[] viewIds = new int[]{R.id.ver_id, R.id.ver_texto, R.id.ver_num, R.id.ver_chap, R.id.ver_book, R.id.ver_mark};

    /**
     * Reassigned on every getView call, so these fields only ever point at the views of the row
     * bound last.
     */
    private TextView verseIdView;
    private TextView verseText;
    private TextView markView;
    private TextView verseNumView;
    private TextView bookIdView;
    private TextView chapterView;
    private TextView bookView;
    private BibleRepository store;
    private ListView versesList;
    /**
     * Created by showColorPicker and dismissed by pappointedBelieve once a colour is chosen.
     */
    private BottomSheetDialog colorDialog;

    private SharedPreferences prefs;
    /**
     * Background of an unmarked row; onCreateContextMenu compares a row's background against it to
     * decide whether the row counts as marked.
     */
    private int darkGrayColor;
    /**
     * Fallback tint for the highlight glyph, used when the colour lookup for a mark code returns
     * 1.
     */
    private int markColor;
    private int fontSize;
    /**
     * White overlay holding the progress spinner; it covers the content until the first cursor
     * arrives.
     */
    private RelativeLayout loadingLayout;
    private TextView titleView;
    private VerseCursorAdapter adapter;

    @Override
    public void onBackPressed() {
        // Requests the slide animation before the back handling that closes this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    // Ao escolher uma opção do context menu
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Obtém o ID do versiculo
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Adapter position from the long-pressed row; it counts the non-selectable header added in
        // onCreate, and it is later handed to getViewAtPosition through preferences.
        int listPosition = info.position;
        RelativeLayout verseRow = (RelativeLayout) (info.targetView);
        TextView verId = verseRow.findViewById(R.id.ver_id);
        TextView verseNum = verseRow.findViewById(R.id.ver_num);
        TextView verseTextView = verseRow.findViewById(R.id.ver_texto);
        TextView verseChapter = verseRow.findViewById(R.id.ver_chap);
        TextView verseBook = verseRow.findViewById(R.id.ver_book);
        TextView verseMark = verseRow.findViewById(R.id.ver_mark);
        // Values are read from the row's on-screen TextViews, not from the cursor, so book and
        // chapter hold the text getView wrote there.
        String verseId = (String.valueOf(verId.getText()));
        String verseNumber = (String.valueOf(verseNum.getText()));
        String chapter = (String.valueOf(verseChapter.getText()));
        String verseText = String.valueOf(verseTextView.getText());
        String bookName = (String.valueOf(verseBook.getText()));
        String mark = (String.valueOf(verseMark.getText()));

        final String appName = getResources().getString(R.string.title);
        // Worked example: a book field of "█ John", a chapter of "3:" (getView adds the colon) and
        // a verse of "16" give "✝ John 3:16". The highlight block becomes a cross, and the verse,
        // app title and store link follow.
        final String text = bookName.replace("█", "\u271D") + " " + chapter + verseNumber + "\n\n" + "\"" + verseText + "\"" + "\n\n" + appName + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();

        // Only the mark option uses this, as the start colour of the background fade.
        int currentColor;

        switch (item.getItemId()) {

            case R.id.fav:

                // The boolean returned by addFavorite chooses which snackbar text is shown.
                if (store.addFavorite(verseId)) {
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok)), "SHORT");
                } else {
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok_del)), "SHORT");

                }

                // Reinicia o loader
                LoaderManager.getInstance(loaderOwner).restartLoader(112, null, OfferDaughters.this);
                return true;


            // Sends the shared text through the system chooser, with a subject line.
            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
                return true;

            case R.id.copy:
                // Uses the legacy text ClipboardManager; the confirmation snackbar appears only
                // when the service is available.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setText(text);
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.copy_ok)), "SHORT");
                }
                return true;

            case R.id.whats:

                sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Targets the WhatsApp package directly; onCreateContextMenu hides this item when
                // hasWhatsApp is false, so it is normally only reachable when that app is present.
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return true;

            case R.id.mark:

                // Obtém a cor de fundo atual
                ColorDrawable viewColor = (ColorDrawable) verseRow.getBackground();
                // The cast requires every row background to be a plain ColorDrawable.
                currentColor = viewColor.getColor();

                // A mark of "0" means not highlighted, so the picker opens and the colour is
                // stored later in pappointedBelieve. Otherwise the mark is cleared to 0 and the
                // row fades back to dark gray.
                if (mark.equals("0")) {
                    // Cor de fundo
                    this.showColorPicker(verseId, listPosition);
                } else {
                    store.setMark(verseId, 0);
                    appHelper.animateBackground(context, verseRow, currentColor, darkGrayColor, 300, 0);
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok_del)), "SHORT");
                }

                // Runs right away, even when only the picker was opened; pappointedBelieve
                // restarts the loader again once a colour is stored.
                LoaderManager.getInstance(loaderOwner).restartLoader(112, null, OfferDaughters.this);
                return true;

            // Nota
            case R.id.note:
                // The id text comes from the "_id" column, so it must parse as an integer here.
                int verseNoteId = Integer.parseInt(verseId);
                // The outcome of the note dialog arrives later as an extra handled in onNewIntent.
                noteDialog.showNoteDialog(context, verseNoteId, 3);
                return true;


            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yielding_creeping);

        this.context = this;
        loaderOwner = this;
        // Window setup is left to the shared helper.
        appHelper.setupWindow(this, getWindow());
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent because it becomes the action bar's custom view, which
            // holds the toolbar title.
            @SuppressLint("InflateParams") View customView = inflater.inflate(R.layout.companions_chanaanites, null);
            titleView = customView.findViewById(R.id.toolbar_title);
            actionBar.setCustomView(customView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // Screen views are logged under the name "Highlighted".
        if (analytics != null) {
            analytics.logScreen(this, "Highlighted");
        }

        titleView.setText(getResources().getString(R.string.highlighted));

        // Private preference file holding the font step, "ExtraData" and the verse id and position
        // handed to the colour picker.
        prefs = this.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        // Passed to transliterate for every row in getView.
        version = appHelper.loadVersion(context);

        // Medidor de fonte
        // The stored value is the font-size dialog's step, applied as the text scale the other
        // lists use; fontSize stays 0, so the sp sizes below are not set.
        appHelper.applyFontScale(this, getResources().getConfiguration(), appHelper.fontScale(prefs.getInt("fontSize", 0)));

        // Results arrive through onLoadFinished, which uses adapter and loadingLayout; both are
        // assigned further down, so they must be set before any cursor can be delivered.
        LoaderManager.getInstance(this).initLoader(112, null, this);

        darkGrayColor = getResources().getColor(R.color.colorDarkGray);
        markColor = getResources().getColor(R.color.colorMark);

        // Abre o banco de dados
        store = new BibleRepository(this);
        // Opened here and closed in onDestroy; getView, the menus and the colour handler all query
        // it in between.
        store.open();

        versesList = findViewById(R.id.versiculosList);

        // Loading layout
        loadingLayout = new RelativeLayout(this);
        // Overlay setup: the spinner fills the white layout and also becomes the list's empty
        // view; the whole overlay is added on top of the content root.
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        ProgressBar progressView = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressView.setIndeterminate(true);
        versesList.setEmptyView(progressView);

        // Size in pixels; these params replace the match-parent ones set above when the spinner is
        // added to the overlay.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(progressView, params);
        ViewGroup rootView = findViewById(android.R.id.content);
        rootView.addView(loadingLayout);

        // Cria o cabeçalho
        TextView header = new TextView(this);
        header.setText(getResources().getString(R.string.highlighted));
        header.setTextSize(34);
        header.setTextColor(getResources().getColor(R.color.colorPrimary));
        header.setPadding(appHelper.dpToPx(context, 15), appHelper.dpToPx(context, 15), 0, appHelper.dpToPx(context, 15));
        header.setGravity(Gravity.START);

        // A freshly created TextView has no layout params yet, so the else branch builds list-type
        // params for the header.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) header.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        header.setLayoutParams(layoutParams);

        // Adiciona o cabeçalho
        versesList.addHeaderView(header, null, false);
        // Created with no cursor; onLoadFinished swaps the real one in and onLoaderReset takes it
        // out again.
        adapter = new VerseCursorAdapter(this, R.layout.shall_commanded, null, columns, viewIds, 0) {

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The code below relies on super.getView having put the raw column values into the
                // row: a numeric book id in ver_book and the stored colour code in ver_mark, since
                // both are parsed as integers.
                View row = super.getView(position, convertView, parent);

                verseIdView = row.findViewById(R.id.ver_id);
                verseText = row.findViewById(R.id.ver_texto);
                verseNumView = row.findViewById(R.id.ver_num);
                markView = row.findViewById(R.id.ver_mark);
                chapterView = row.findViewById(R.id.ver_chap);
                bookView = row.findViewById(R.id.ver_book);
                bookIdView = row.findViewById(R.id.book_id);
                ImageView menuView = row.findViewById(R.id.ver_menu);

                int bookId = Integer.parseInt(bookView.getText().toString());
                String bookName = store.getBookName(bookId);
                String chapter = chapterView.getText().toString();
                bookName = appHelper.transliterate(bookName, version);
                String verseTextValue = appHelper.transliterate(verseText.getText().toString(), version);

                String mark = String.valueOf(markView.getText());

                // Copies the numeric book id into book_id before ver_book is overwritten with the
                // name; the row click reads the id back from there.
                bookIdView.setText(bookView.getText().toString());
                // Verse text is rendered as HTML after transliteration, so markup inside it is
                // formatted rather than shown.
                verseText.setText(Html.fromHtml(verseTextValue));

                // A nonzero mark is the code of the highlight colour: setMark stores the colour that
                // pappointedBelieve passes as its code.
                int newMarkColor = appHelper.getColorByName(context, appHelper.getColorName(Integer.parseInt(mark)));
                if (newMarkColor == 1) {
                    newMarkColor = OfferDaughters.this.markColor;
                }

                // Resets the typeface because views can come back recycled from another row.
                bookView.setTypeface(Typeface.DEFAULT);

                // Cor de fundo do destaque (ícone)
                if (!mark.equals("0")) {
                    // Prefixes a block glyph tinted with the highlight colour; the click handler
                    // strips "█ " and the share text turns "█" into a cross.
                    bookView.setText(appHelper.highlight("█ " + bookName, "█", newMarkColor));
                } else {
                    bookView.setText(bookName);
                }

                // The colon is for display; the click handler runs chapterNumber on this text
                // before parsing it.
                chapterView.setText(chapter + ":");

                // Tamanho padrão da fonte
                verseTextSp = verseText.getTextSize();
                // Converts pixels to sp: for example, 32 px at a scaled density of 2.0 gives 16
                // sp.
                verseTextSp = verseTextSp / getResources().getDisplayMetrics().scaledDensity;
                bookTextSp = bookView.getTextSize();
                bookTextSp = bookTextSp / getResources().getDisplayMetrics().scaledDensity;

                // Redefine o tamanho da fonte
                if (fontSize > 0) {
                    // Headings are set 2 sp above the verse text, so a size of 16 gives 18 sp for
                    // the book, chapter and number.
                    bookView.setTextSize(fontSize + 2);
                    chapterView.setTextSize(fontSize + 2);
                    verseNumView.setTextSize(fontSize + 2);
                    verseText.setTextSize(fontSize);
                }

                // Opens the full chapter at this verse, using the name without its glyph, the id
                // from book_id and the book's last chapter from the store.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TextView verseNumView = v.findViewById(R.id.ver_num);
                        TextView bookView = v.findViewById(R.id.ver_book);
                        TextView chapterView = v.findViewById(R.id.ver_chap);
                        TextView bookIdView = v.findViewById(R.id.book_id);

                        String book = bookView.getText().toString();
                        int chapter = Integer.parseInt(appHelper.chapterNumber(chapterView.getText().toString()));
                        int bookId = Integer.parseInt(bookIdView.getText().toString());
                        int verse = Integer.parseInt(verseNumView.getText().toString());

                        appHelper.openVerse(OfferDaughters.this.context, book.replace("█ ", ""), chapter, bookId, verse, store.getLastChapter(bookId), 0);
                    }
                });

                // Context menu ("três pontos")
                // Abre o menu de opções
                menuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContextMenu(v);
                    }
                });
                return row;
            }

        };
        // Registering the list makes a long press on a row build AdapterContextMenuInfo, which
        // both menu callbacks cast and read.
        versesList.setAdapter(adapter);

        registerForContextMenu(versesList);

        // Ao selecionar um versículo da lista
        versesList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView parent, View view, int position, long id) {

                // ID do versículo
                RelativeLayout verseView = view.findViewById(R.id.ver_holder);
                TextView verseId = verseView.findViewById(R.id.ver_id);

                // Marks the tapped row selected, then re-queries the list.
                view.setSelected(true);
                // Reinicia o loader
                LoaderManager.getInstance(loaderOwner).restartLoader(112, null, OfferDaughters.this);
            }

        });

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // Builds the row menu: audio is hidden, WhatsApp follows installation, and the favourite
        // and mark titles are flipped to their remove versions when they apply.
        inflater.inflate(R.menu.eventide_people, menu);

        MenuItem fav = menu.findItem(R.id.fav);
        MenuItem mark = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem listen = menu.findItem(R.id.listen);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        RelativeLayout verseRow = (RelativeLayout) (info.targetView);
        TextView verId = verseRow.findViewById(R.id.ver_id);
        // The verse id comes from the row's hidden id view, as in onContextItemSelected.
        String verseId = (String.valueOf(verId.getText()));

        // Desabilita o áudio
        listen.setVisible(false);

        if (appHelper.hasWhatsApp(context)) {
            whats.setVisible(true);
        } else {
            whats.setVisible(false);
        }

        // A verse already in favourites gets the remove title; the item itself toggles through
        // addFavorite.
        if (store.isFavorite(verseId)) {
            fav.setTitle(getResources().getText(R.string.fav_del));
        }

        // Obtém a cor de fundo
        ColorDrawable viewColor = (ColorDrawable) verseRow.getBackground();
        int currentColor = viewColor.getColor();

        // Marked state is inferred from the row's background colour rather than from the mark
        // column; only a dark gray background offers "mark".
        if (currentColor == darkGrayColor) {
            mark.setTitle(getResources().getText(R.string.mark));
        } else {
            mark.setTitle(getResources().getText(R.string.mark_del));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see these extras rather than the launch intent.
        setIntent(intent);
        // The note dialog brings this list back with xwidowhWtif 1 (note saved) or 2 (deleted).
        int noteResult = intent.getIntExtra("xwidowhWtif", 0);
        // Any nonzero result reloads the list; 1 shows the saved text, and every other nonzero
        // value shows the second message.
        if (noteResult != 0) {
            LoaderManager.getInstance(this).restartLoader(112, null, this);
            appHelper.showSnackbar(context, findViewById(android.R.id.content),
                    String.valueOf(getResources().getText(noteResult == 1 ? R.string.hsuffiSennac : R.string.qfallenCrackli)), "LONG", 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the repository opened in onCreate; nothing may query store after this.
        store.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's up arrow closes this screen; super still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            // Exit Activity
            finish();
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
        // Clears "ExtraData" each time the screen comes to the front.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Muda a cor do destaque de versículos
    public void pappointedBelieve(View view) {

        // Falls back to "1" and 0 when the picker has not stored anything.
        String verseId = prefs.getString("ver_id_color", "1");
        int position = prefs.getInt("ver_position_color", 0);

        // The saved position includes the header row, matching the value taken from the context
        // menu info.
        View row = appHelper.getViewAtPosition(position, versesList);

        // Cores disponíveis para os versículos
        int grayHighlight = getResources().getColor(R.color.pcomethFathers);
        int blueHighlight = getResources().getColor(R.color.erulersThereof);
        int greenHighlight = getResources().getColor(R.color.jeunuchsFoundations);
        int skyBlueHighlight = getResources().getColor(R.color.tescapeIsrael);
        int marineBlueHighlight = getResources().getColor(R.color.vgalileeChildren);
        int pinkHighlight = getResources().getColor(R.color.bmotherPassed);
        int yellowHighlight = getResources().getColor(R.color.cdismissedDwelleth);
        int orangeHighlight = getResources().getColor(R.color.asupposingCovenant);
        int violetHighlight = getResources().getColor(R.color.mbuiltThese);
        int brownHighlight = getResources().getColor(R.color.ftakingNever);

        int newMarkColor;

        boolean success;

        // Each case calls setMark with its colour; on true the row fades from dark gray to the
        // colour and a snackbar confirms. On false it fades from the colour back to dark gray. An
        // id outside these cases stores nothing, but still reaches the reload and dismiss below.
        switch (view.getId()) {

            case R.id.gray:
                success = store.setMark(verseId, grayHighlight);

                if (success) {
                    appHelper.animateBackground(context, row, darkGrayColor, grayHighlight, 300, 0);
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    newMarkColor = grayHighlight;
                    appHelper.animateBackground(context, row, newMarkColor, darkGrayColor, 300, 0);
                }
                break;

            case R.id.blue:
                success = store.setMark(verseId, blueHighlight);

                if (success) {
                    appHelper.animateBackground(context, row, darkGrayColor, blueHighlight, 300, 0);
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    newMarkColor = blueHighlight;
                    appHelper.animateBackground(context, row, newMarkColor, darkGrayColor, 300, 0);
                }
                break;

            case R.id.green:
                success = store.setMark(verseId, greenHighlight);

                if (success) {
                    appHelper.animateBackground(context, row, darkGrayColor, greenHighlight, 300, 0);
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    newMarkColor = greenHighlight;
                    appHelper.animateBackground(context, row, newMarkColor, darkGrayColor, 300, 0);
                }
                break;

            case R.id.skyblue:
                success = store.setMark(verseId, skyBlueHighlight);

                if (success) {
                    appHelper.animateBackground(context, row, darkGrayColor, skyBlueHighlight, 300, 0);
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    newMarkColor = skyBlueHighlight;
                    appHelper.animateBackground(context, row, newMarkColor, darkGrayColor, 300, 0);
                }
                break;

            case R.id.marineblue:
                success = store.setMark(verseId, marineBlueHighlight);

                if (success) {
                    appHelper.animateBackground(context, row, darkGrayColor, marineBlueHighlight, 300, 0);
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    newMarkColor = marineBlueHighlight;
                    appHelper.animateBackground(context, row, newMarkColor, darkGrayColor, 300, 0);
                }
                break;

            case R.id.pink:
                success = store.setMark(verseId, pinkHighlight);

                if (success) {
                    appHelper.animateBackground(context, row, darkGrayColor, pinkHighlight, 300, 0);
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    newMarkColor = pinkHighlight;
                    appHelper.animateBackground(context, row, newMarkColor, darkGrayColor, 300, 0);
                }
                break;

            case R.id.yellow:
                success = store.setMark(verseId, yellowHighlight);

                if (success) {
                    appHelper.animateBackground(context, row, darkGrayColor, yellowHighlight, 300, 0);
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    newMarkColor = yellowHighlight;
                    appHelper.animateBackground(context, row, newMarkColor, darkGrayColor, 300, 0);
                }
                break;

            case R.id.orange:
                success = store.setMark(verseId, orangeHighlight);

                if (success) {
                    appHelper.animateBackground(context, row, darkGrayColor, orangeHighlight, 300, 0);
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    newMarkColor = orangeHighlight;
                    appHelper.animateBackground(context, row, newMarkColor, darkGrayColor, 300, 0);
                }
                break;

            case R.id.violet:
                success = store.setMark(verseId, violetHighlight);

                if (success) {
                    appHelper.animateBackground(context, row, darkGrayColor, violetHighlight, 300, 0);
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    newMarkColor = violetHighlight;
                    appHelper.animateBackground(context, row, newMarkColor, darkGrayColor, 300, 0);
                }

                break;

            case R.id.brown:
                success = store.setMark(verseId, brownHighlight);

                if (success) {
                    appHelper.animateBackground(context, row, darkGrayColor, brownHighlight, 300, 0);
                    appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    newMarkColor = brownHighlight;
                    appHelper.animateBackground(context, row, newMarkColor, darkGrayColor, 300, 0);
                }

                break;

        }

        // The reload rebinds every row with its new mark, and the sheet closes once a colour is
        // handled.
        view.setSelected(true);
        // Reinicia o loader
        LoaderManager.getInstance(loaderOwner).restartLoader(112, null, OfferDaughters.this);
        if (colorDialog != null) {
            colorDialog.dismiss();
        }
    }

    // Mostra o ColorPicker do versículo
    public void showColorPicker(String verseId, int position) {

        // Salva as configurações
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor prefsEditor = prefs.edit();
        // Saved with apply, which updates the in-memory preferences at once, so pappointedBelieve
        // can read these values as soon as a colour is tapped.
        prefsEditor.putString("ver_id_color", verseId);
        prefsEditor.putInt("ver_position_color", position);
        prefsEditor.apply();

        View sheetView = this.getLayoutInflater().inflate(R.layout.whilst_scandalize, null);
        // A new sheet is created on each call and replaces the field that pappointedBelieve
        // dismisses.
        colorDialog = new BottomSheetDialog(this);
        colorDialog.setContentView(sheetView);
        colorDialog.show();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = AgainstAnother.highlightsUri;
        // No projection, selection or sort order: the URI alone defines which highlighted rows are
        // returned.
        return new CursorLoader(this, uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Hides the loading overlay on every delivery, then hands the cursor to the adapter; an
        // empty result also gets a snackbar.
        loadingLayout.setVisibility(View.INVISIBLE);
        adapter.swapCursor(data);
        if (data.getCount() == 0) {
            appHelper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.highlighted_empty)), "LONG");
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's reference so it stops reading a cursor the loader is about to
        // release.
        adapter.swapCursor(null);
    }

}
