/*
 * Shows one book's chapters as a grid of numbers, highlights the chapter last read, and opens
 * ChapterActivity for the tapped chapter. onCreate reads the intent extras and starts loader 112.
 * onLoadFinished puts the loaded cursor into the adapter and records the row count, which is later
 * sent as the "ChapQuant" extra. The adapter's getView compares each label with lastRead to choose
 * its colors. A tap saves the chapter in preferences before navigating. The options menu opens
 * other screens or toggles the night theme, and onRestart rebuilds the screen from its original
 * intent.
 */
package catholic.bible.free.offline.jrcnhwf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import adapters.ChapterCursorAdapter;
import catholic.bible.free.offline.BaseActivity;
import catholic.bible.free.offline.MathaHolocau;
import catholic.bible.free.offline.R;
import catholic.bible.free.offline.AppState;
import catholic.bible.free.offline.OfferDaughters;
import catholic.bible.free.offline.activities.ChapterActivity;
import catholic.bible.free.offline.activities.NotesActivity;
import catholic.bible.free.offline.activities.SubscriptionActivity;
import catholic.bible.free.offline.components.BibleContentProvider;
import catholic.bible.free.offline.saved.FavoritesActivity;
import catholic.bible.free.offline.settings.SettingsActivity;
import catholic.bible.free.offline.verse.VerseActivity;
import app.dialog.BookPickerDialog;

import java.util.ArrayList;

/**
 * Shows the chapters of one book in a grid, marks the last chapter read, and opens ChapterActivity for
 * the tapped chapter.
 */
public class ExcelleRiches extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Always set to this activity in onCreate; the night-theme toggle checks isFinishing() on it
     * before calling recreate().
     */
    private AppCompatActivity hostActivity;

    private TextView titleView;
    private GridView chapterGrid;
    private ChapterCursorAdapter chapterAdapter;
    /**
     * Holder of the cell bound most recently; every getView call overwrites it, and onDestroy
     * drops it.
     */
    private ChapterCursorAdapter.ViewHolder selectedHolder;
    private TextView selectedChapterView;

    /**
     * Read with getInt, so a missing "Book" extra gives 0; it is passed to the loader and to
     * BookPickerDialog.
     */
    private Integer bookNumber;
    private String bookName;
    /**
     * A nonzero value makes a chapter tap finish this screen before ChapterActivity starts.
     */
    private Integer dailyFlag;
    /**
     * Origin tag from the "xwidowhWtif" extra: "Main" clears the launch flag in onCreate, and
     * "Remember" reopens MathaHolocau on back.
     */
    private String source;
    /**
     * Stays null until onLoadFinished runs; it then holds the cursor's row count.
     */
    private Integer chapterCount;
    /**
     * Chapter number kept as text; getView matches it against cell labels as strings, and the
     * scroll in onCreate parses it as an int.
     */
    private String lastRead;
    /**
     * 1 means light and 2 means dark, persisted under "modType"; the menu toggle flips it.
     */
    private int themeMode;
    private int fontSize;
    /**
     * Set once the book picker has been opened, so that onStop and onDestroy close the shared
     * picker only after it was used.
     */
    private boolean pickerShown;
    private Dialog rateDialog;

    /**
     * Parallel to toViews: the "capitulo" column of each row is bound to the text view with the
     * same index.
     */
    String[] fromColumns = new String[]{
            "capitulo"
    };
    int[] toViews = new int[]{
            catholic.bible.free.offline.R.id.jpcqkChastis
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No projection or selection is given; the book number goes to the provider in the
        // sortOrder argument, so the query is scoped by that slot.
        Uri chapterUri = BibleContentProvider.getInstance().chapsUri;
        return new CursorLoader(this,
                chapterUri,
                null,
                null,
                null,
                String.valueOf(bookNumber));
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; a "Remember" origin then also starts MathaHolocau,
        // with the same tag in the extra.
        super.onBackPressed();
        if (source != null) {
            if (source.equals("Remember")){
                Intent intent = new Intent(this,MathaHolocau.class);
                intent.putExtra("xwidowhWtif","Remember");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(catholic.bible.free.offline.R.layout.griev_decei);
        hostActivity = this;
        appHelper.setupWindow(appContext,getWindow());
        // Shared counter in AppState, reset each time this screen is created.
        AppState.counter = 0;

        ActionBar actionBar = getSupportActionBar();
        if (tracker != null) tracker.trackScreen(this, "Chapters");

        // Get the book number passed through the intent extras
        Bundle extras = getIntent().getExtras();
        // Without extras, the grid, adapter, loader and title view are never set up; the null
        // checks further down then skip the title listener and the scroll.
        if (extras != null) {
            bookNumber = extras.getInt("Book");
            bookName = extras.getString("BookName");
            dailyFlag = extras.getInt("Daily");
            source = extras.getString("xwidowhWtif");
            // initLoader reuses loader 112 if it already exists, and forceLoad starts the query at
            // once instead of waiting for the loader's own start.
            LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();
            lastRead = appHelper.getLastChapter(appContext,bookName);

            themeMode = prefs.getInt("modType", 1);
            // The default font size comes from a string resource, which must parse as a decimal
            // int.
            fontSize = prefs.getInt("fontSize", Integer.parseInt(appContext.getString(R.string.rdeviseTribes)));
            int installedShortcut = prefs.getInt("ShorcutInstalled", 0);
            int appRunCount = prefs.getInt("numRun", 0);
            int rateCall = prefs.getInt("rateMeCall", 0);

            if (source != null){
                if (source.equals("Main")){
                    if (appHelper.getLaunchFlag(appContext)){
                        appHelper.setLaunchFlag(appContext, false);
                    }
                }
            }

            // Runs only from the second recorded run onward. For example, numRun 4 with rateMeCall
            // 0 shows the rate dialog; numRun 5, or 4 with rateMeCall 1, takes the shortcut path;
            // numRun 1 does neither.
            if (appRunCount >= 2){
                if ((appRunCount) % 2 == 0 && rateCall == 0) {
                    rateDialog = appHelper.showRateDialog(appContext,"dial");
                } else {
                    // A shortcut is installed only when the saved version differs from the
                    // helper's current one and the helper reports that installing is possible.
                    if (installedShortcut != appHelper.getShortcutVersion(appContext)){
                        if (appHelper.canInstallShortcut(appContext)){
                            appHelper.installShortcut(appContext);
                        }
                    }
                }
            }

            // The built-in title is hidden and replaced by an inflated layout, whose text view
            // shows the book name and later opens the book picker.
            if (actionBar != null) {
                // Use a custom title view in the action bar
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                View optionsLayout = LayoutInflater.from(this).inflate(R.layout.gloriou_hrvjs, null);
                titleView = optionsLayout.findViewById(R.id.ysabbathFooli);

                actionBar.setCustomView(optionsLayout);
                actionBar.setDisplayShowCustomEnabled(true);
                if (titleView != null){
                    titleView.setText(bookName);
                }
            }

            chapterGrid = findViewById(R.id.glatewNephth);
            // Single choice lets setItemChecked in getView mark at most one cell, the last-read
            // chapter.
            chapterGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

            // Initialize empty adapter and cursor
            chapterAdapter = new ChapterCursorAdapter(this, R.layout.noble_believ,null, fromColumns, toViews ,2 ){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    // The adapter keeps its ViewHolder in the view's tag, so this is null only for
                    // a view it did not tag.
                    selectedHolder = (ChapterCursorAdapter.ViewHolder) v.getTag();

                    if (selectedHolder != null){
                        TextView textChap = selectedHolder.label;
                        String chapValue = textChap.getText().toString();

                        // Both branches set the background and text color because grid cells are
                        // recycled; without the else branch, a reused cell would keep the
                        // highlight. With lastRead "3", only the cell labelled "3" gets the white
                        // text.
                        if (chapValue.equals(lastRead)){
                            chapterGrid.setItemChecked(position, true);
                            textChap.setBackground(ContextCompat.getDrawable(appContext,R.drawable.jebusi_neighb));
                            textChap.setTextColor(getResources().getColor(android.R.color.white));
                        }else{
                            textChap.setBackground(ContextCompat.getDrawable(appContext,R.drawable.confis_madian));
                            textChap.setTextColor(getResources().getColor(R.color.svbwDinner));
                        }
                    }

                    return v;
                }
            };

            chapterGrid.setAdapter(chapterAdapter);
            chapterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                    selectedChapterView = view.findViewById(R.id.jpcqkChastis);
                    // The chapter number is taken from the cell's visible text, not from position
                    // or id, so the label must be a decimal integer.
                    Integer chapValue =  Integer.valueOf(selectedChapterView.getText().toString());

                    view.setSelected(true);
                    selectedChapterView
                            .setBackgroundResource(R.drawable.iniqui_dvroi);
                    selectedChapterView.setTextColor(getResources().getColor(android.R.color.white));
                    SharedPreferences.Editor editChap = prefs.edit();
                    // Stores the tapped chapter per book under "last" plus the book name; apply()
                    // writes in the background, so the next activity is not held up.
                    editChap.putString("last"+bookName,String.valueOf(chapValue));
                    editChap.apply();

                    Intent versesIntent = new Intent(ExcelleRiches.this,
                            ChapterActivity.class);
                    // Pass the Book number and Chapter number to ChapterActivity

                    versesIntent.putExtra("Book", bookNumber);
                    versesIntent.putExtra("Chap", chapValue);
                    versesIntent.putExtra("ChapQuant", chapterCount);
                    versesIntent.putExtra("BookName", bookName);
                    versesIntent.putExtra("xwidowhWtif","Chap");
                    // When opened with a nonzero daily flag, this grid finishes first, so going
                    // back from ChapterActivity does not return here.
                    if (dailyFlag != 0){
                        finish();
                    }
                    startActivity(versesIntent);
                }
            });
        }

        // Tapping the custom title opens the shared book picker for the current book and records
        // that it was shown.
        if (titleView != null){
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookPickerDialog picker = BookPickerDialog.INSTANCE;
                    picker.showBookDialog(appContext, bookNumber);
                    pickerShown = true;
                }
            });
        }

        // This is posted so the scroll runs after the grid has been laid out with its adapter.
        // lastRead must hold a decimal integer, or parseInt throws. Chapters count from 1, grid
        // positions from 0.
        if (lastRead != null){
            // Posted so the scroll runs after the grid has its adapter; for lastRead "5",
            // setSelection(4) brings the fifth cell into view.
            chapterGrid.post(new Runnable() {
                @Override
                public void run() {
                    chapterGrid.setSelection(Integer.parseInt(lastRead) - 1);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        // Dividers between menu groups are enabled before inflation, so they apply to the inflated
        // groups.
        getMenuInflater().inflate(catholic.bible.free.offline.R.menu.neither_agains, menu);
        MenuItem darkThemeMenu = menu.findItem(catholic.bible.free.offline.R.id.menu_night);
        MenuItem homeMenu = menu.findItem(catholic.bible.free.offline.R.id.menu_home);
        MenuItem storeMenu = menu.findItem(catholic.bible.free.offline.R.id.menu_store);
        MenuItem videoMenu = menu.findItem(catholic.bible.free.offline.R.id.menu_video);

        homeMenu.setVisible(true);

        // Store and video entries stay visible only while the helper reports their feature keys
        // ("str", "vid") as enabled.
        if (!appHelper.isFeatureEnabled(appContext,"str")){
            storeMenu.setVisible(false);
        }
        if (!appHelper.isFeatureEnabled(appContext,"vid")){
            videoMenu.setVisible(false);
        }
        // In dark mode, the night item gets an alternate title string.
        if (themeMode == 2){
            darkThemeMenu.setTitle(getResources().getString(R.string.ftransfeFarthe));
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // swapCursor(null) detaches the cursor without closing it; closing is left to the loader
        // machinery, which onLoaderReset handles.
        if (chapterAdapter != null){
            chapterAdapter.swapCursor(null);
        }
        if (chapterGrid != null){
            chapterGrid.setAdapter(null);
        }
        if (selectedHolder != null) {
            selectedHolder = null;
        }
        if (pickerShown){
            BookPickerDialog.INSTANCE.close();
        }
        if (rateDialog != null){
            // Both dismiss and cancel are called on the rate dialog if one was created in
            // onCreate.
            rateDialog.dismiss();
            rateDialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {

        // Each branch either builds an intent and falls through to the single startActivity at the
        // end, or returns on its own when it acts directly.
        int itemId = aItem.getItemId();
        Intent intent = null;
        if (itemId == R.id.menu_home) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Home");
            intent = new Intent(this,MathaHolocau.class);
        } else if (itemId == R.id.menu_fav) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Favorites");
            intent = new Intent(this,FavoritesActivity.class);
        } else if (itemId == R.id.menu_notes) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Notes");
            intent = new Intent(this, NotesActivity.class);
        } else if (itemId == R.id.menu_high) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Marked");
            intent = new Intent(this, OfferDaughters.class);
        } else if (itemId == R.id.menu_daily) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Daily");
            ArrayList<String> dailyVerse = appHelper.getStringList(appContext,"dailyVerse");
            int chapQuant, chapNumber;
            String verseText, verseBook, verseNumber, bookId;
            // Entries 0 to 5 and 7 are read and parsed, so a non-empty list must hold at least
            // eight items, with numeric text at 0, 2, 5 and 7; an empty list does nothing.
            if (dailyVerse.size() > 0){

                chapQuant = Integer.parseInt(dailyVerse.get(0));
                verseText = dailyVerse.get(1);
                bookId = dailyVerse.get(2);
                verseBook = dailyVerse.get(3);
                verseNumber = dailyVerse.get(4);
                chapNumber = Integer.parseInt(dailyVerse.get(5));

                appHelper.openDailyVerse(appContext,"Chap",chapQuant,verseText,verseBook,verseNumber,chapNumber,
                        Integer.parseInt(bookId),Integer.parseInt(dailyVerse.get(7))
                );
            }
            return true;
        } else if (itemId == R.id.menu_random) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Random");
            intent = new Intent(this, VerseActivity.class);
            intent.putExtra("xwidowhWtif", "Random");
        } else if (itemId == R.id.menu_night) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Night");
            // Any value other than 1 switches to light mode, and 1 switches to dark mode. The new
            // mode is saved before recreate(), so the rebuilt screen and onCreateOptionsMenu read
            // the current value.
            if (themeMode != 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                themeMode = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                themeMode = 2;
            }
            prefs.edit().putInt("modType", themeMode).apply();
            if (hostActivity != null) {
                if (!hostActivity.isFinishing()) {
                    hostActivity.recreate();
                }
            }
            return true;
        } else if (itemId == R.id.menu_rateus) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Rate Us");
            appHelper.openRateUs(appContext);
            return true;
        } else if (itemId == R.id.menu_more) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","More apps");
            // Opens whatever URI the string resource holds with ACTION_VIEW.
            Uri uriMore = Uri.parse(getResources().getString(R.string.zcloudFornica));
            intent = new Intent(Intent.ACTION_VIEW, uriMore);
        } else if (itemId == R.id.menu_feedback) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Feedback");
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.hsufficAdoni)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dafterYjpou) + ": " + getPackageName());
            // The message/rfc822 type limits the chooser to apps that handle email; the address
            // and subject come from string resources plus the package name.
            intent.setType("message/rfc822");
            intent = Intent.createChooser(intent, getResources().getString(R.string.kremainsXwe));
        } else if (itemId == R.id.menu_settings) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Settings");
            intent = new Intent(this, SettingsActivity.class);
        } else if (itemId == R.id.menu_share) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Share app");
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.qpsalterAdult));
            final String appPackageName = getApplicationContext().getPackageName();
            // The share text appends a Play Store details link built from this app's package name.
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.wameleCrafti)+"\n https://play.google.com/store/apps/details?id=" + appPackageName);
            intent.setType("text/plain");
            intent = Intent.createChooser(intent, getResources().getString(R.string.heighthUncond));

        } else if (itemId == R.id.menu_video) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Video");
            appHelper.openLink(appContext,"vid");
            return true;
        } else if (itemId == R.id.menu_store) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Store");
            appHelper.openLink(appContext,"str");
            return true;
        } else if (itemId == R.id.menu_ads) {
            if (tracker != null) tracker.trackEvent(appContext,"Chapter menu","Click","Remove ads");
            // If either of the two string resources is empty, the item does nothing and the
            // subscription screen does not open.
            if (appContext.getResources().getString(R.string.ktarryLocks).equals("") || appContext.getResources().getString(R.string.fbullocCattl).equals("")){
                return true;
            }
            intent = new Intent(this, SubscriptionActivity.class);
        } else if (itemId == android.R.id.home) {
            // The up arrow behaves like back, so a "Remember" origin also reopens MathaHolocau
            // here.
            onBackPressed();
            return super.onOptionsItemSelected(aItem);
        } else {
            return super.onOptionsItemSelected(aItem);
        }

        startActivity(intent);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to this screen after it was stopped finishes it and starts a fresh copy with
        // the same intent, so lastRead and the preferences are read again in onCreate.
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Font scaling is applied again on each resume, using the size read in onCreate.
        appHelper.applyFontScale(this, getResources().getConfiguration(), appHelper.fontScale(fontSize));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shared picker is closed whenever this screen stops, but only if it was opened here.
        if (pickerShown){
            BookPickerDialog.INSTANCE.close();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or already closed cursor is ignored. Otherwise it replaces the adapter's cursor,
        // and its row count becomes chapterCount; for example, 28 rows send 28 as "ChapQuant".
        if (data != null) {
            if (!data.isClosed()){
                chapterAdapter.swapCursor(data);
                chapterCount = data.getCount();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (chapterAdapter != null) {
            // Unlike onDestroy, the cursor removed here is also closed once it is detached.
            Cursor oldCursor =  chapterAdapter.swapCursor(null);
            if (oldCursor != null)
                oldCursor.close();
        }
    }

}
