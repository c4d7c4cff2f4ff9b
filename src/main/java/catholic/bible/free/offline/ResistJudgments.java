/*
 * Shows the home grid of Bible books, switching between all, old and new testament lists through
 * three tabs, taps and swipes, and opens the chapter screen for a tapped book. onCreate reads
 * stored preferences, counts launches, may schedule a daily verse alarm, builds the toolbar and
 * grid, then starts one cursor loader whose URI comes from currentTabUri, which selectTab sets
 * before every load or reload. Tab clicks store the tab, call selectTab and restart the loader,
 * and onLoadFinished swaps the resulting cursor into the adapter. onResume forwards to a screen
 * named by stored extra data, back shows an exit dialog, and a native ad load is posted seven
 * seconds after creation.
 */
package catholic.bible.free.offline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import pub.devrel.easypermissions.EasyPermissions;

import adapters.BookCursorAdapter;
import catholic.bible.free.offline.activities.SubscriptionActivity;
import catholic.bible.free.offline.jrcnhwf.ExcelleRiches;
import catholic.bible.free.offline.settings.SettingsActivity;
import catholic.bible.free.offline.verse.VerseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Home activity listing the Bible books, all of them or by testament,
 * and opening the chapters of the selected book.
 */

public class ResistJudgments extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id used for both initLoader and every restartLoader, so a tab change replaces the
     * same loader instead of adding another.
     */
    private static final int BOOKS_LOADER = 112;
    private SharedPreferences prefs;
    private boolean purchased;
    /**
     * Number of the last book opened, read from "lastBook" and written on each book tap; selectTab
     * uses it to pick the row to scroll to.
     */
    int lastBook;
    private Context appContext;
    private AppCompatActivity activity;
    /**
     * Launch counter stored as "numRun"; it only grows when the screen is reached from the splash
     * or intro screen.
     */
    int runCount;
    /**
     * Zero until the daily verse alarm has been scheduled once, then stored as 1 under "isAlarm"
     * so it is not scheduled again.
     */
    int alarmSet;
    private GridView bookGrid;
    private TextView allBooksTab;
    private TextView oldBooksTab;
    private TextView newBooksTab;
    /**
     * Holds the night mode value passed to AppCompatDelegate: 1 is MODE_NIGHT_NO and 2 is
     * MODE_NIGHT_YES, and the night menu item toggles between them.
     */
    int displayMode;
    private TextView toolbarTitle;
    /**
     * Replaced by the "Ref" extra when one is present; kept at "nulo" otherwise so the equals
     * checks in onCreate never run on null.
     */
    private String referrer = "nulo";
    private final Analytics tracker = Analytics.INSTANCE;
    private TextView selectedBookName;
    private TextView selectedBookNumber;
    private SharedPreferences.Editor prefsEditor;
    private final AppHelper appUtils = AppHelper.INSTANCE;
    /**
     * Screen request read once from "ExtraData" in onCreate and consumed in onResume.
     */
    private String extraData;
    private BookCursorAdapter bookAdapter;
    /**
     * Identifies the selected tab and is the URI the loader queries; navigateTab compares it by
     * reference, which works because it is only ever assigned one of the three AgainstAnother
     * constants.
     */
    private Uri currentTabUri;
    private final JudgmentsHandler handler = new JudgmentsHandler(this);
    private com.google.android.gms.ads.nativead.NativeAd nativeAd;
    int exitInterval;
    /**
     * Kept so onPause and onDestroy can remove the pending ad load posted in onCreate.
     */
    private Runnable adLoader;
    /**
     * Taken from a string resource; it hides the tabs when below 30 and is the split point
     * selectTab uses between the two testament lists.
     */
    public static int lastNtBook;
    /**
     * Paired by index with toViews: the "_id" column fills the book number view and "nombre" fills
     * the book name view.
     */
    private final String[] fromColumns = {"_id", "nombre"};
    private final int[] toViews = {R.id.dthingHimself, R.id.libro_name};

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.truth_behold);
        this.appContext = this;
        this.activity = this;
        this.appUtils.styleWindow(this, this.getWindow());
        // get buttons of tabs
        this.allBooksTab = this.findViewById(R.id.allBooks);
        this.oldBooksTab = this.findViewById(R.id.oldBooks);
        this.newBooksTab = this.findViewById(R.id.newBooks);

        // Throws NumberFormatException if the resource does not hold an integer.
        lastNtBook = Integer.parseInt(this.appContext.getString(R.string.last_nt_book));

        LinearLayout tabs = this.findViewById(R.id.topMenu);

        // With a value under 30 the tab bar is hidden, leaving only the list that lastTab selects.
        if (lastNtBook < 30)
            tabs.setVisibility(View.GONE);

        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(this);
        this.prefs = this.appUtils.getPrefs(this.appContext);
        // get latest selected book and font size
        this.prefs.getInt("fontSize", 0);
        this.lastBook = this.prefs.getInt("lastBook", 0);
        String lastTab = this.prefs.getString("lastTab", "allBooks");
        this.runCount = this.prefs.getInt("numRun", 0);
        this.alarmSet = this.prefs.getInt("isAlarm", 0);
        this.displayMode = this.prefs.getInt("modType", 1);
        String alarmDaily = defaults.getString("verTime", this.appUtils.getDefaultVerseTime());
        this.exitInterval = this.prefs.getInt("exits", Integer.parseInt(this.getString(R.string.exit_inter)));
        this.purchased = this.prefs.getBoolean("isPurchased", false);
        this.extraData = this.prefs.getString("ExtraData", "");
        // Current permission states are copied into the default preferences on every create, so
        // the settings screen reads fresh values.
        boolean location = EasyPermissions.hasPermissions(this.activity.getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean state = EasyPermissions.hasPermissions(this.activity.getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE);
        boolean overlay = false;

        // canDrawOverlays exists only from API 23, so older devices always store false for the
        // overlay flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            overlay = Settings.canDrawOverlays(this.appContext);
        }
        defaults.edit().putBoolean("pref_perm_location", location).apply();
        defaults.edit().putBoolean("pref_perm_state", state).apply();
        defaults.edit().putBoolean("pref_perm_overlay", overlay).apply();

        // Load the settings from an XML resource.
        PreferenceManager.setDefaultValues(this, R.xml.pref, false);
        // A single editor is reused by the tab and book listeners; each of them calls apply after
        // its put.
        this.prefsEditor = this.prefs.edit();

        // set  mode theme
        AppCompatDelegate.setDefaultNightMode(this.displayMode);

        Bundle extras = this.getIntent().getExtras();

        if (extras != null && !extras.isEmpty()) {
            this.referrer = extras.getString("Ref");
        }

        if (this.referrer == null || this.referrer.isEmpty()) {
            this.referrer = "nulo";
        }
        //set Home screen for Analytics
        if (this.tracker != null)
            this.tracker.logScreen(this, "Home");

        // Only launches coming from the splash or intro screen count as a run, so returning to
        // this screen from inside the app does not raise runCount.
        if (this.referrer.equals("Splash") || this.referrer.equals("IntroActivity")) {
            this.appUtils.trackLaunch(this.appContext, this.tracker, "tool");
            this.runCount++;
            this.prefs.edit().putInt("numRun", this.runCount).apply();

            // start daily alarm verse service
            if (this.alarmSet == 0 && this.getResources().getString(R.string.notification).equals("1")) {
                // The stored time is "hour:minute"; re-joining the parsed parts drops leading
                // zeros, so "07:05" is passed on as "7:5".
                String[] dailyTemp = alarmDaily.split(":");
                int minute = Integer.parseInt(dailyTemp[1]);
                int hour = Integer.parseInt(dailyTemp[0]);
                this.appUtils.scheduleAlarm(1, hour + ":" + minute, this.appContext, "day", "ServantsCuriously", 1, "verTime");
                this.prefs.edit().putInt("isAlarm", 1).apply();
            }
            // Check invite candidate for app
            if ((this.runCount == 3 || this.runCount == 5 || this.runCount == 7
                    || this.runCount == 9 || this.runCount == 12 || this.runCount == 15
                    || this.runCount == 18 || this.runCount == 22 || this.runCount == 27
                    || this.runCount == 33 || this.runCount == 38)
                    && this.appUtils.isOnline(this.appContext)
                    && this.referrer != null
                    && this.tracker != null) {
                // The prompt is shown only on the listed run counts, and only while online; for
                // example the 4th run shows nothing and the 5th does.
                this.appUtils.showPlayPrompt(this.tracker, this.appContext, this);
            }
        }

        //add custom toolbar title
        ActionBar ac = this.getSupportActionBar();

        if (ac != null) {
            LayoutInflater mInflater = LayoutInflater.from(this);

            // A custom layout replaces the built-in title so the title text can take its own click
            // listener.
            View tool = mInflater.inflate(R.layout.companions_chanaanites, null);
            this.toolbarTitle = tool.findViewById(R.id.toolbar_title);
            ac.setDisplayShowTitleEnabled(false);
            ac.setCustomView(tool);
            ac.setDisplayShowCustomEnabled(true);
            ac.setElevation(0);
            this.toolbarTitle.setText(this.getResources().getString(R.string.title));
        }


        this.bookGrid = this.findViewById(R.id.librosList);
        this.bookGrid.setTextFilterEnabled(true);


        // Must run before initLoader, because onCreateLoader reads currentTabUri, which selectTab
        // sets; a stored tab name it does not know falls back to all books.
        this.selectTab(lastTab);
        // start loader for books list
        LoaderManager.getInstance(this.activity).initLoader(BOOKS_LOADER, null, this);
        this.bookAdapter = new BookCursorAdapter(this, R.layout.strange_believe, null, this.fromColumns, this.toViews, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // The base adapter binds the cursor row first; the name it wrote is then
                // reformatted with the user's chosen name format.
                View currentBook = super.getView(position, convertView, parent);

                TextView bookNumber = currentBook.findViewById(R.id.dthingHimself);
                TextView bookName = currentBook.findViewById(R.id.libro_name);
                bookName.setText(ResistJudgments.this.appUtils.formatName(bookName.getText().toString(),
                        ResistJudgments.this.appUtils.getNameFormat(ResistJudgments.this.appContext)));
                return currentBook;
            }
        };
        this.bookGrid.setAdapter(this.bookAdapter);

        // show all books list
        this.allBooksTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tab listener follows the same order: animate, store the tab, set
                // currentTabUri through selectTab, then restart the loader so it queries the new
                // URI.
                ResistJudgments.this.appUtils.animateGrid(ResistJudgments.this.bookGrid, 1000);
                ResistJudgments.this.prefsEditor.putString("lastTab", "allBooks").apply();
                ResistJudgments.this.selectTab("allBooks");
                LoaderManager.getInstance(ResistJudgments.this.activity).restartLoader(BOOKS_LOADER, null, ResistJudgments.this);

            }
        });

        // show old testament books list
        this.oldBooksTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ResistJudgments.this.appUtils.animateGrid(ResistJudgments.this.bookGrid, 1000);
                ResistJudgments.this.prefsEditor.putString("lastTab", "oldBooks").apply();
                ResistJudgments.this.selectTab("oldBooks");
                // reload the books list
                LoaderManager.getInstance(ResistJudgments.this.activity).restartLoader(BOOKS_LOADER, null, ResistJudgments.this);

            }
        });

        // show new testament books list
        this.newBooksTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ResistJudgments.this.appUtils.animateGrid(ResistJudgments.this.bookGrid, 1000);
                ResistJudgments.this.prefsEditor.putString("lastTab", "newBooks").apply();
                ResistJudgments.this.selectTab("newBooks");
                // reload the books list
                LoaderManager.getInstance(ResistJudgments.this.activity).restartLoader(BOOKS_LOADER, null, ResistJudgments.this);

            }
        });

        // set click listener for books gridView
        this.bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                //create new bundle and intent
                //start chapters activity
                ResistJudgments.this.selectedBookNumber = view.findViewById(R.id.dthingHimself);
                // The book number is parsed from the row's displayed text, so the "_id" column
                // bound to that view has to hold an integer.
                int bk = Integer.parseInt(ResistJudgments.this.selectedBookNumber.getText().toString());
                ResistJudgments.this.selectedBookName = view.findViewById(R.id.libro_name);
                // This is the name after getView's reformatting, so the chapter screen receives
                // the text as shown.
                String bkName = ResistJudgments.this.selectedBookName.getText().toString();
                // Stored before the chapter screen opens so selectTab can scroll back to this book
                // next time.
                ResistJudgments.this.prefsEditor.putInt("lastBook", bk);
                ResistJudgments.this.prefsEditor.apply();
                view.setSelected(true);

                Intent chapters = new Intent(ResistJudgments.this, ExcelleRiches.class);
                chapters.putExtra("Book", bk);
                chapters.putExtra("BookName", bkName);
                ResistJudgments.this.startActivity(chapters);
            }
        });

        // add action bar title to play store
        this.toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ResistJudgments.this.tracker != null) {
                    ResistJudgments.this.tracker.logEvent(ResistJudgments.this.appContext, "Home title", "Click", "Play");
                    ResistJudgments.this.appUtils.showPlayPrompt(ResistJudgments.this.tracker, ResistJudgments.this.appContext,
                            ResistJudgments.this);

                }
            }
        });
        // listen to swipe events and react accordingly
        this.bookGrid.setOnTouchListener(new SwipeTouchListener(this) {
            // A right swipe moves to the previous tab and a left swipe to the next, both through
            // navigateTab.
            @Override
            public void onSwipeRight() {
                ResistJudgments.this.navigateTab("prev");
            }

            @Override
            public void onSwipeLeft() {
                ResistJudgments.this.navigateTab("next");
            }
        });
        // The runnable is kept in adLoader so it can be removed; if the screen pauses before seven
        // seconds pass, the load is dropped for this instance, since only onCreate posts it.
        this.handler.postDelayed(this.adLoader = new Runnable() {
            @Override
            public void run() {
                ResistJudgments.this.nativeAd = ResistJudgments.this.appUtils.loadNativeAd(ResistJudgments.this.appContext);
            }
        }, 7000);
    }

    /**
     * An unknown tab string, such as one the other home screen stored under "lastTab", shows all
     * books.
     */
    public void selectTab(String tab) {
        // Each case highlights one tab, whitens the other two, sets currentTabUri and schedules a
        // scroll through scrollToBook.
        switch (tab) {
            case "newBooks":
                this.newBooksTab.setBackgroundResource(R.drawable.top_border_bottom_selected);
                this.allBooksTab.setBackgroundResource(0);
                this.oldBooksTab.setBackgroundResource(0);
                this.allBooksTab.setTextColor(Color.WHITE);
                this.newBooksTab.setTextColor(getResources().getColor(R.color.colorYellow));
                this.oldBooksTab.setTextColor(Color.WHITE);
                // In the new testament list, positions are counted from lastNtBook; if the
                // resource held 40 and lastBook were 45, scrollToBook would get 5 and select index
                // 4.
                this.currentTabUri = AgainstAnother.booksNewUri;
                // scroll to latest read book
                int latestNtBook = this.lastBook;
                if (latestNtBook >= lastNtBook) {
                    this.scrollToBook(this.bookGrid, latestNtBook - lastNtBook);
                    break;
                }
                // A last book before lastNtBook is not in this list, so the scroll goes to the top
                // instead.
                this.scrollToBook(this.bookGrid, 0);
                break;
            case "oldBooks":
                this.oldBooksTab.setBackgroundResource(R.drawable.top_border_bottom_selected);
                this.newBooksTab.setBackgroundResource(0);
                this.allBooksTab.setBackgroundResource(0);
                this.allBooksTab.setTextColor(Color.WHITE);
                this.newBooksTab.setTextColor(Color.WHITE);
                this.oldBooksTab.setTextColor(getResources().getColor(R.color.colorYellow));
                this.currentTabUri = AgainstAnother.booksOldUri;
                // scroll to latest read book
                // otherwise scroll to the first book in list
                int latestOtBook = this.lastBook;
                // In the old testament list the book number is used directly as the position; a
                // later book scrolls to the top.
                if (latestOtBook <= lastNtBook) {
                    this.scrollToBook(this.bookGrid, latestOtBook);
                    break;
                }
                this.scrollToBook(this.bookGrid, 0);
                break;
            case "allBooks":
            default:
                this.allBooksTab.setBackgroundResource(R.drawable.top_border_bottom_selected);
                this.newBooksTab.setBackgroundResource(0);
                this.oldBooksTab.setBackgroundResource(0);
                this.allBooksTab.setTextColor(this.getResources().getColor(R.color.colorYellow));
                this.newBooksTab.setTextColor(Color.WHITE);
                this.oldBooksTab.setTextColor(Color.WHITE);
                this.currentTabUri = AgainstAnother.booksUri;
                // The full list holds every book, so lastBook maps straight to its position.
                this.scrollToBook(this.bookGrid, this.lastBook);
                break;
        }
    }

    // when user swipes left / right switch tabs to left / right

    public void navigateTab(String direction) {
        // Tabs form a cycle: next goes all, old, new, then back to all, and prev goes the reverse
        // way; performClick runs the tab's own listener, so storage and reload happen just as on a
        // tap. Any other direction string does nothing.
        switch (direction) {
            case "prev":
                if (this.currentTabUri == AgainstAnother.booksUri) {
                    this.newBooksTab.performClick();
                } else if (this.currentTabUri == AgainstAnother.booksOldUri) {
                    this.allBooksTab.performClick();
                } else if (this.currentTabUri == AgainstAnother.booksNewUri) {
                    this.oldBooksTab.performClick();
                }
                break;
            case "next":
                if (this.currentTabUri == AgainstAnother.booksUri) {
                    this.oldBooksTab.performClick();
                } else if (this.currentTabUri == AgainstAnother.booksOldUri) {
                    this.newBooksTab.performClick();
                } else if (this.currentTabUri == AgainstAnother.booksNewUri) {
                    this.allBooksTab.performClick();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is not called, so back always asks through this dialog
        // instead of leaving directly.
        final Dialog dialog = new Dialog(this, R.style.popupRationaleStyle);
        // hide dialog title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.unjustly_daughter, null);
        Button yes = view.findViewById(R.id.yes);
        Button more = view.findViewById(R.id.more);
        Button no = view.findViewById(R.id.no);
        // Cancelable, so back or a tap outside closes the dialog just like the no button.
        dialog.setContentView(view);

        dialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // All four conditions must hold to show an exit ad: a positive exit interval, a
                // network connection, no purchase and an application open count above 1. In that
                // case this handler does not finish the activity itself.
                if (ResistJudgments.this.exitInterval > 0 && ResistJudgments.this.appUtils.isOnline(ResistJudgments.this.appContext) &&
                        !ResistJudgments.this.purchased && ((TogetherRemembrance) ResistJudgments.this.getApplication()).getOpenCount() > 1)
                    ResistJudgments.this.appUtils.showExitAd(ResistJudgments.this.exitInterval, ResistJudgments.this.appContext);
                else {

                    // Marks the app as not running before closing the whole task with
                    // finishAffinity.
                    ResistJudgments.this.appUtils.setRunning(ResistJudgments.this.getApplicationContext(), false);
                    ResistJudgments.this.finishAffinity();

                }
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ResistJudgments.this.tracker != null)
                    ResistJudgments.this.tracker.logEvent(ResistJudgments.this.appContext, "Exit menu", "Button", "More");
                //open bibles web site
                Intent more = new Intent(Intent.ACTION_VIEW);
                // Opens the exit_url resource in a viewer, then closes the app the same way the
                // yes button does.
                more.setData(Uri.parse(ResistJudgments.this.getString(R.string.exit_url)));
                ResistJudgments.this.startActivity(more);

                ResistJudgments.this.appUtils.setRunning(ResistJudgments.this.getApplicationContext(), false);
                ResistJudgments.this.finishAffinity();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    // Inflate the menu; this adds items to the action bar if it is present.
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Lets groups in the inflated menu show divider lines.
        MenuCompat.setGroupDividerEnabled(menu, true);
        this.getMenuInflater().inflate(R.menu.holofernes_servants, menu);
        MenuItem night = menu.findItem(R.id.menu_night);
        menu.findItem(R.id.notes);
        MenuItem mobileStore = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);

        //check if store menu item need to be displayed
        boolean showStore = this.appUtils.isMenuEnabled(this.appContext, "str");
        if (!showStore) {
            mobileStore.setVisible(false);
        }
        //check if video menu item need to be displayed
        boolean showVideo = this.appUtils.isMenuEnabled(this.appContext, "vid");
        if (!showVideo) {
            videoItem.setVisible(false);
        }
        // offer the day option while night mode is on
        if (this.displayMode == 2)
            night.setTitle(this.getResources().getString(R.string.menu_day));

        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the active flag, destroys any loaded native ad and removes a pending ad load so
        // nothing runs after the activity is gone.
        this.appUtils.setActive(false, this);
        this.extraData = null;
        if (this.nativeAd != null)
            this.nativeAd.destroy();
        this.handler.removeCallbacks(this.adLoader);
        // clear preference upon exiting
        this.getApplicationContext().getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS).edit().putString("ExtraData", "").apply();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent menuIntent;
        // Every branch, including unknown items, returns true, so no item is passed on to the
        // superclass handler.
        switch (item.getItemId()) {
            case R.id.menu_notes:
                //start notes activity
                if (this.tracker != null)
                    this.tracker.logEvent(this.appContext, "Home menu", "Click", "Notes");
                menuIntent = new Intent(this, BreadthGentiles.class);
                this.startActivity(menuIntent);
                return true;

            case R.id.menu_fav:
                // start favorites activity
                if (this.tracker != null)
                    this.tracker.logEvent(this.appContext, "Home menu", "Click", "Favorites");
                menuIntent = new Intent(this, BattleBodies.class);
                this.startActivity(menuIntent);
                return true;
            case R.id.menu_high:
                // start highlight activity
                if (this.tracker != null)
                    this.tracker.logEvent(this.appContext, "Home menu", "Click", "Marked");
                menuIntent = new Intent(this, OfferDaughters.class);
                this.startActivity(menuIntent);
                return true;
            case R.id.menu_night:
                if (this.tracker != null)
                    this.tracker.logEvent(this.appContext, "Home menu", "Click", "Night");
                // Mode 1 switches to night; any other stored value, 2 included, switches to day.
                // The choice is saved and recreate rebuilds the screen, whose onCreate applies the
                // saved mode again.
                if (this.displayMode == 2 || this.displayMode != 1) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    this.displayMode = 1;
                } else {
                    this.displayMode = 2;
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
                this.prefs.edit().putInt("modType", this.displayMode).apply();
                this.recreate();

                return true;

            case R.id.menu_share: {
                if (this.tracker != null)
                    this.tracker.logEvent(this.appContext, "Home menu", "Click", "Share app");
                final Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.share_app_title));
                // The app's own package name is appended to the share text, so the link matches
                // whichever build runs it.
                shareIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.share_app_body)
                        + "\n https://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName());
                shareIntent.setType("text/plain");
                this.startActivity(Intent.createChooser(shareIntent, this.getResources().getString(R.string.menu_share)));
            }
            return true;

            case R.id.menu_store:
                if (this.tracker != null)
                    this.tracker.logEvent(this.appContext, "Home menu", "Click", "Store");
                this.appUtils.openSection(this.appContext, "str");

                return true;
            case R.id.menu_settings:
                if (this.tracker != null)
                    this.tracker.logEvent(this.appContext, "Home menu", "Click", "Settings");
                menuIntent = new Intent(this, SettingsActivity.class);
                this.startActivity(menuIntent);

                return true;
            case R.id.menu_feedback: {
                if (this.tracker != null)
                    this.tracker.logEvent(this.appContext, "Home menu", "Click", "Feedback");
                final Intent feedBack = new Intent(Intent.ACTION_SEND);
                feedBack.putExtra(Intent.EXTRA_EMAIL, new String[]{this.getResources().getString(R.string.email)});
                feedBack.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.feedback_title)
                        + ": " + this.getPackageName());
                // The message/rfc822 type limits the chooser to apps that handle email.
                feedBack.setType("message/rfc822");
                this.startActivity(Intent.createChooser(feedBack, this.getResources().getString(R.string.feedback_client)));
            }
            return true;

            case R.id.menu_video:
                if (this.tracker != null)
                    this.tracker.logEvent(this.appContext, "Home menu", "Click", "Video");
                //open the video section
                this.appUtils.openSection(this.appContext, "vid");

                return true;
            case R.id.menu_more:
                if (this.tracker != null)
                    this.tracker.logEvent(this.appContext, "Home menu", "Click", "More apps");
                //open site in browser
                menuIntent = new Intent(Intent.ACTION_VIEW);
                menuIntent.setData(Uri.parse(this.getResources().getString(R.string.exit_url)));
                this.startActivity(menuIntent);

                return true;
            case R.id.menu_rateus:
                if (this.tracker != null)
                    this.tracker.logEvent(this.appContext, "Home menu", "Click", "Rate Us");
                this.appUtils.rateApp(this.appContext);

                return true;
            case R.id.menu_ads:
                if (this.tracker != null)
                    this.tracker.logEvent(this.appContext, "Home menu", "Click", "Remove ads");
                //start the purchase activity
                if (this.getResources().getString(R.string.product_id).equals("") ||
                        this.getResources().getString(R.string.merchant_id).equals("")) {
                    return true;
                }
                menuIntent = new Intent(this, SubscriptionActivity.class);
                this.startActivity(menuIntent);
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.handler.removeCallbacks(this.adLoader);
    }

    @Override
    public void onResume() {
        super.onResume();
        // finish only schedules closing, so the extra-data forwarding below still runs in the same
        // call.
        if (this.appUtils.shouldClose(this)) {
            this.finish();
        }

        // open the screen requested through the stored extra data
        if (this.extraData != null && !this.extraData.equals("")) {
            Intent possibilitiesIntent = null;
            // A value outside these five cases leaves the intent null, so nothing starts and the
            // value is kept and checked again on the next resume.
            switch (this.extraData) {
                case "Favorites":
                    possibilitiesIntent = new Intent(this.appContext, BattleBodies.class);
                    break;

                case "Notes":
                    possibilitiesIntent = new Intent(this.appContext, BreadthGentiles.class);
                    break;

                case "Daily":
                    possibilitiesIntent = new Intent(this.appContext, VerseActivity.class);
                    // The daily verse list is read by index: 0 chapter count, 1 verse text, 2 book
                    // id, 3 book name, 4 verse, 5 chapter and 7 background image; it needs at
                    // least eight entries once it is non-empty.
                    ArrayList<String> dailyData = this.appUtils.getDailyVerse(this.appContext);
                    // With an empty list the verse screen still opens, but without any verse
                    // extras.
                    if (dailyData.size() > 0) {
                        int chapterCount = Integer.parseInt(dailyData.get(0));
                        String dailyText = dailyData.get(1);
                        int dailyBook = Integer.parseInt(dailyData.get(2));
                        String bookName = dailyData.get(3);
                        int dailyVerse = Integer.parseInt(dailyData.get(4));
                        int dailyChap = Integer.parseInt(dailyData.get(5));
                        Integer.parseInt(dailyData.get(6));
                        int background = Integer.parseInt(dailyData.get(7));
                        possibilitiesIntent.putExtra("ChapQuant", chapterCount);
                        possibilitiesIntent.putExtra("v_text", dailyText);
                        possibilitiesIntent.putExtra("b_name", bookName);
                        possibilitiesIntent.putExtra("v_number", dailyVerse);
                        possibilitiesIntent.putExtra("c_number", dailyChap);
                        possibilitiesIntent.putExtra("b_id", dailyBook);
                        possibilitiesIntent.putExtra("imgBg", background);
                        possibilitiesIntent.putExtra("xwidowhWtif", "Daily");
                    }
                    break;

                case "Random":
                    possibilitiesIntent = new Intent(this.appContext, VerseActivity.class);
                    possibilitiesIntent.putExtra("xwidowhWtif", "Random");
                    break;
                case "Settings":
                    possibilitiesIntent = new Intent(this.appContext, SettingsActivity.class);
                    break;
            }
            if (possibilitiesIntent != null) {
                // Clearing both the field and the stored value makes the request run once, so the
                // next resume does not open the same screen again.
                this.extraData = null;
                this.prefs.edit().putString("ExtraData", "").apply();
                // NEW_TASK is added because the intents are built on appContext.
                possibilitiesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(possibilitiesIntent);
            }


        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked at start as well as resume, so the screen closes even when it is only restarted.
        if (this.appUtils.shouldClose(this)) {
            this.finish();
        }
    }


    private static class JudgmentsHandler extends Handler {
        public JudgmentsHandler(ResistJudgments context) {
            new WeakReference<ResistJudgments>(context);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // load the books of the current tab
        return new CursorLoader(this.activity, this.currentTabUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A cursor that is already closed is skipped, leaving the adapter on its previous data.
        if (!data.isClosed()) {
            this.bookAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference when the loader resets, so it no longer reads from that
        // cursor.
        this.bookAdapter.swapCursor(null);
    }

    public void scrollToBook(final GridView view, final int position) {
        // Delayed 200 ms so the grid has had time to lay out its rows before it scrolls.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Positions are 1-based here: position 10 selects and checks index 9, then scrolls
                // so index 7 sits at the top, leaving two rows above the chosen book. Position 0
                // selects nothing.
                if (position > 0) {
                    view.setSelection(position - 1);
                    view.setItemChecked(position - 1, true);
                }
                view.smoothScrollToPositionFromTop(position - 3, 0, 120);
            }
        }, 200);


    }
}
