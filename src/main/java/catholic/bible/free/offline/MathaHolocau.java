/*
 * Shows the app's home screen: a grid of books loaded through a CursorLoader from one of three
 * provider URIs, chosen by three tabs or by swiping across the grid. selectTab is the single place
 * that styles the tabs, sets currentTabUri and schedules a scroll back to the last opened book;
 * each tab change then restarts loader 112, whose onCreateLoader reads currentTabUri. onCreate
 * reads run counters and settings from preferences, and on counted launches it schedules the daily
 * alarm and may show the start, tool and ad dialogs. onResume applies the font scale and follows a
 * one-shot "ExtraData" routing value to another screen. The options menu, the back-press exit
 * dialog and the notification permission request on API 33+ complete the screen.
 */
package catholic.bible.free.offline;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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

import catholic.bible.free.offline.settings.SettingsActivity;
import catholic.bible.free.offline.components.BibleContentProvider;
import catholic.bible.free.offline.jrcnhwf.ExcelleRiches;
import catholic.bible.free.offline.verse.VerseActivity;
import catholic.bible.free.offline.activities.NotesActivity;
import catholic.bible.free.offline.saved.FavoritesActivity;
import catholic.bible.free.offline.activities.SubscriptionActivity;
import catholic.bible.free.offline.activities.ChapterActivity;

import java.util.ArrayList;
import java.util.List;

import adapters.BookCursorAdapter;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MathaHolocau extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, EasyPermissions.PermissionCallbacks {

    /**
     * fontSize is read once in onCreate and turned into a font scale in onResume; lastBook is the
     * index saved on the last book tap and drives the scroll in selectTab; displayMode is passed
     * as is to AppCompatDelegate.setDefaultNightMode, where 1 is MODE_NIGHT_NO and 2 is
     * MODE_NIGHT_YES.
     */
    private int           fontSize, lastBook, displayMode;
    /**
     * Holds the "xwidowhWtif" extra of the launching intent, or "nulo" when the extra is missing
     * or empty, so the string comparisons in onCreate never see null.
     */
    private String        launchSource       = "nulo";
    /**
     * Routing value read from "ExtraData" in onCreate and used once by onResume; it is set to null
     * after use, so later resumes start nothing.
     */
    private String        extraData;
    /**
     * Kept so that onDestroy can dismiss any of these dialogs that is still open.
     */
    private Dialog        exitDialog, adDialog, toolDialog;
    /**
     * Only the most recently posted scroll is kept, so onPause and onDestroy can cancel just that
     * one.
     */
    private Runnable      scrollRunnable;
    private GridView      bookGrid;
    /**
     * Static, so every instance and any other class reading it share the value parsed from a
     * string resource in onCreate. It is the number of books in the first part and the split point
     * used by selectTab.
     */
    public  static  int   firstPartBooks;
    /**
     * Null until selectTab or onCreateLoader sets it. It always holds one of the three URI
     * instances from BibleContentProvider, which swipeTab compares by reference.
     */
    private    Uri        currentTabUri;
    private TextView titleView, firstTabView, secondTabView, thirdTabView, selectedBookLabel;
    /**
     * Shared by the tab listeners and the grid item listener, which all save "lastTab" and
     * "lastBook" through it.
     */
    private    SharedPreferences.Editor prefsEditor;
    private    AppCompatActivity     hostActivity;
    private BookCursorAdapter bookAdapter;
    private BookCursorAdapter.ItemListener itemClickListener;
    /**
     * Maps the cursor column "nombre" to the label view in each grid cell, so the two arrays must
     * keep the same length and order.
     */
    private final String[] DISPLAY_FIELDS = {"nombre"};
    private final int[]    DISPLAY_VIEWS  = {R.id.igovernoStandet};

    /**
     * Builds the request object for the permission with its request code, three resource strings
     * and the dialog style.
     */
    private PermissionRequest buildPermissionRequest(int requestCode, String permission) {
        // The request is passed to EasyPermissions.requestPermissions, which then reports its
        // result through the two callbacks below.
        return new PermissionRequest.Builder(this, requestCode, permission)
          .setRationale(this.mContext.getString(R.string.opresencPlaces))
          .setPositiveButtonText(this.mContext.getString(R.string.langryTithes))
          .setNegativeButtonText(this.mContext.getString(R.string.zprostrWildern))
          .setTheme(R.style.bthinneWhiten).build();
    }

    /**
     * The callbacks are left empty, so the screen behaves the same whether notification permission
     * is granted or denied.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) { }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) { }

    /**
     * Called for loader 112 by initLoader in onCreate and by restartLoader in every tab listener.
     * If no tab has set a URI yet, the full book list is used.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if(currentTabUri == null) {
            currentTabUri = BibleContentProvider.getInstance().booksUri;
        }
        return new CursorLoader(hostActivity, currentTabUri, null, null, null, null);
    }

    /**
     * Tabs cycle in the order full list, first part, second part. "next" moves one step forward
     * and wraps to the full list, "prev" moves one step back. Each step goes through a tab's
     * performClick, so it also saves the tab and reloads the grid. Any other direction string does
     * nothing.
     */
    public void swipeTab(String direction) {
        switch(direction) {
            case "next":
                // Compares by reference, so currentTabUri must be one of the exact instances held
                // by BibleContentProvider, as selectTab and onCreateLoader assign.
                if(currentTabUri == BibleContentProvider.getInstance().booksUri) {
                    secondTabView.performClick();
                } else if(currentTabUri == BibleContentProvider.getInstance().booksOldUri) {
                    thirdTabView.performClick();
                } else if(currentTabUri == BibleContentProvider.getInstance().booksNewUri) {
                    firstTabView.performClick();
                }
                break;

            case "prev":
                if(currentTabUri == BibleContentProvider.getInstance().booksUri) {
                    thirdTabView.performClick();
                } else if(currentTabUri == BibleContentProvider.getInstance().booksOldUri) {
                    firstTabView.performClick();
                } else if(currentTabUri == BibleContentProvider.getInstance().booksNewUri) {
                    secondTabView.performClick();
                }
                break;

            default: break;
        }
    }

    /**
     * After 500 ms the grid selects item pos-1 and smooth-scrolls item pos-2 to the top over 120
     * ms. For example, pos 5 selects item 4 and brings item 3 to the top. When pos is 0 the posted
     * runnable does nothing. The delay lets the loader fill the adapter first.
     */
    public void scrollToPosition(final GridView lv, final int pos) {
        if(lv != null) {
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if(pos > 0) {
                        lv.setSelection(pos - 1);
                        lv.smoothScrollToPositionFromTop(pos - 2, 0, 120);
                    }
                }
            };

            // Each call replaces scrollRunnable, so only the latest pending scroll can be removed
            // later.
            lv.postDelayed(scrollRunnable, 500);
        }
    }

    /**
     * Back never closes the screen directly. It builds a new exit dialog on every press, and only
     * its yes and more buttons end the app.
     */
    @Override
    public void onBackPressed(){
        exitDialog = new Dialog(this, R.style.bthinneWhiten);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setCancelable(true);

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout exitLayout = (LinearLayout) inflater.inflate(R.layout.villag_genera, null);

        Button yes = exitLayout.findViewById(R.id.yes);
        Button no = exitLayout.findViewById(R.id.no);
        Button more = exitLayout.findViewById(R.id.more);

        ImageView imgCloseExit = exitLayout.findViewById(R.id.fquartEvil);

        exitDialog.setContentView(exitLayout);

        // The dialog is not shown once the activity is finishing, because showing a window for a
        // finishing activity can fail.
        if(hostActivity != null && !hostActivity.isFinishing()) {
            exitDialog.show();
        }

        // Yes marks the app as closed in appHelper and finishes every activity in the task through
        // finishAffinity.
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitDialog.dismiss();
                exitDialog.cancel();
                appHelper.setAppOpen(getApplicationContext(), false);
                finishAffinity();
            }

        });

        // More opens the URL held in a string resource, then closes the app the same way as yes.
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitDialog.dismiss();
                exitDialog.cancel();

                analytics.trackEvent(mContext, "Exit menu", "Button", "More");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.zcloudFornica)));
                startActivity(intent);

                appHelper.setAppOpen(getApplicationContext(), false);
                finishAffinity();
            }
        });

        // No and the close icon only dismiss the dialog, so the user stays on the home screen.
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitDialog.dismiss();
            }
        });

        imgCloseExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(exitDialog != null) {
                    exitDialog.dismiss();
                }
            }
        });
    }

    /**
     * The order of steps matters: settings are read before the dialogs and the night mode use
     * them, selectTab sets currentTabUri before initLoader so the first query matches the saved
     * tab, and the adapter is attached before onLoadFinished swaps a cursor into it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int sdkVersion = Build.VERSION.SDK_INT;
        int notificationRequestCode = 20;
        String notificationPermission = "android.permission.POST_NOTIFICATIONS";

        setContentView(R.layout.socho_frument);
        hostActivity = this;
        appHelper.applyWindowStyle(mContext, getWindow());

        firstTabView = findViewById(R.id.mamasiaPoure);
        secondTabView = findViewById(R.id.iitgrxYdctg);
        thirdTabView = findViewById(R.id.zfettersUtter);

        // Integer.parseInt throws NumberFormatException if this resource does not hold a plain
        // integer.
        firstPartBooks = Integer.parseInt(mContext.getString(R.string.lresurrGrieve));

        View tabRow = findViewById(R.id.pjosephForth);

        // With fewer than 30 books in the first part, the whole tab row is hidden and only the
        // list selected by lastTab is shown.
        if(firstPartBooks < 30) {
            tabRow.setVisibility(View.GONE);
        }

        String verTime = appHelper.defaultVerseTime();

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // All values except verTime come from the activity's prefs. verTime falls back to
        // appHelper's default unless the default preferences hold a "verTime" value.
        AppState.currentSetting = prefs.getString("fwantinPorter", "DEFAULT");
        fontSize       = prefs.getInt("fontSize", Integer.parseInt(mContext.getString(R.string.rdeviseTribes)));
        lastBook       = prefs.getInt("lastBook", 0);
        String lastTab = prefs.getString("lastTab", "mamasiaPoure");
        int numRun     = prefs.getInt("numRun", 0);
        int isAlarm    = prefs.getInt("isAlarm", 0);
        displayMode    = prefs.getInt("modType", 1);
        // The default-preference value wins, so a time chosen in settings replaces
        // appHelper.defaultVerseTime().
        verTime        = defaultPrefs.getString("verTime", verTime);
        extraData      = prefs.getString("ExtraData", "");
        int showRateNow = prefs.getInt("rateMeNow", 0);
        int showRateTool = prefs.getInt("rateMeTool", 0);

        // Estatus actual de los "permisos solicitados" por la app
        boolean location = EasyPermissions.hasPermissions(hostActivity.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION");
        boolean state = EasyPermissions.hasPermissions(hostActivity.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        boolean overlay = Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(mContext);
        // Each permission status is written to the default preferences on every onCreate, so the
        // settings screen can read the current state.
        defaultPrefs.edit().putBoolean("pref_perm_location", location).apply();
        defaultPrefs.edit().putBoolean("pref_perm_state", state).apply();
        defaultPrefs.edit().putBoolean("pref_perm_overlay", overlay).apply();

        // With readAgain false, defaults from R.xml.pref are written only if they have never been
        // applied.
        PreferenceManager.setDefaultValues(this, R.xml.pref, false);

        prefsEditor = prefs.edit();

        // modType defaults to 1, which is MODE_NIGHT_NO, so day mode is used until the night menu
        // item stores 2.
        AppCompatDelegate.setDefaultNightMode(displayMode);

        Bundle extra = getIntent().getExtras();

        // Only a non-empty extras bundle is read. A missing "xwidowhWtif" key yields null, which
        // the next check replaces with "nulo".
        if((extra != null) && (!extra.isEmpty())) {
            launchSource = extra.getString("xwidowhWtif");
        }

        if((launchSource == null) || (launchSource.isEmpty())) {
            launchSource = "nulo";
        }

        if(analytics != null) {
            analytics.trackScreen(this, "Home");
        }

        // Launches are counted only when arriving from "Splash" or "IntroActivity", so returning
        // here from another screen or recreating the activity for night mode does not change
        // numRun.
        if(launchSource.equals("Splash") || launchSource.equals("IntroActivity")) {

            // Incrementa el numero de apertura de la app
            numRun++;
            prefs.edit().putInt("numRun", numRun).apply();

            // The first counted run sets the daily verse alarm at verTime.
            if(isAlarm == 0) {
                appHelper.scheduleAlarm(1, verTime, mContext, "day", "NotificationReceiver", 1, "verTime");
                prefs.edit().putInt("isAlarm", 1).apply();
            }

            if(appHelper.shouldShowStartDialog(mContext)) {
                appHelper.showStartDialog(mContext);
            }

            // The tool dialog appears on even counted runs from 2 onward, until "rateMeTool" is
            // set to something other than 0. For example, stored numRun 3 becomes 4 and the dialog
            // shows.
            if((showRateTool == 0) && numRun >= 2 && numRun % 2 == 0) {
                toolDialog = appHelper.showToolDialog(mContext, "tool");
            }

            // The ad dialog is limited to the listed run counts and needs "rateMeNow" to be 0,
            // appHelper.canShowAdDialog to return true and analytics to be present.
            if((showRateNow == 0) && (numRun == 3 || numRun == 5 || numRun == 7 || numRun == 11 || numRun == 15 || numRun == 19 || numRun == 23 || numRun == 27 || numRun == 33 || numRun == 39 || numRun == 45)) {
                if(appHelper.canShowAdDialog(mContext) && launchSource != null && analytics != null) {
                    adDialog = appHelper.showAdDialog(mContext, hostActivity);
                }
            }
        }

        // The action bar title is replaced by a custom view. titleView is only assigned here, and
        // the title click listener below relies on it.
        ActionBar ab = getSupportActionBar();

        if(ab != null) {
            LayoutInflater tInflat = LayoutInflater.from(this);
            View tView = tInflat.inflate(R.layout.gloriou_hrvjs, null);
            titleView = tView.findViewById(R.id.ysabbathFooli);

            ab.setDisplayShowTitleEnabled(false);
            ab.setCustomView(tView);
            ab.setDisplayShowCustomEnabled(true);
            ab.setElevation(0.0f);

            titleView.setText(getResources().getString(R.string.qbkgmOversee));
        }

        // Single choice mode lets the tapped cell stay selected. selectTab runs before the adapter
        // is set, so its scroll is posted with a delay and reaches the grid after it is filled.
        bookGrid = findViewById(R.id.avesselHusban);
        bookGrid.setTextFilterEnabled(true);
        bookGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        selectTab(lastTab, bookGrid);

        // Loader id 112 is shared with the restartLoader calls in the tab listeners. restartLoader
        // discards the old query and calls onCreateLoader again with the new currentTabUri.
        LoaderManager.getInstance(hostActivity).initLoader(112, null, this);

        // The adapter starts with a null cursor, and onLoadFinished supplies the rows.
        bookAdapter = new BookCursorAdapter(
          mContext, R.layout.honou_breth, null, DISPLAY_FIELDS, DISPLAY_VIEWS, 2) {
        };
        bookGrid.setAdapter(bookAdapter);

        // Cada pestaña guarda su selección y vuelve a cargar la lista de libros
        firstTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                appHelper.animateView(bookGrid, 1000);

                // The tab is saved before selectTab and restartLoader, so the same tab is restored
                // on the next onCreate. selectTab must run first because it sets the URI that the
                // restarted loader queries.
                prefsEditor.putString("lastTab", "mamasiaPoure").apply();
                selectTab("mamasiaPoure", bookGrid);

                LoaderManager.getInstance(hostActivity).restartLoader(112, null, MathaHolocau.this);
            }
        });

        secondTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                appHelper.animateView(bookGrid, 1000);

                prefsEditor.putString("lastTab", "iitgrxYdctg").apply();
                selectTab("iitgrxYdctg", bookGrid);

                LoaderManager.getInstance(hostActivity).restartLoader(112, null, MathaHolocau.this);
            }
        });

        thirdTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                appHelper.animateView(bookGrid, 1000);

                prefsEditor.putString("lastTab", "zfettersUtter").apply();
                selectTab("zfettersUtter", bookGrid);

                LoaderManager.getInstance(hostActivity).restartLoader(112, null, MathaHolocau.this);
            }
        });

        // The book index is the row id the adapter reports for the tapped cell, cast to int. The
        // name shown in the cell travels with it as "BookName".
        bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

                selectedBookLabel = view.findViewById(R.id.igovernoStandet);
                String title = selectedBookLabel.getText().toString();

                int bookIndex = (int) id;

                // The new index is saved to preferences, but the field lastBook keeps the value
                // read in onCreate. selectTab goes on scrolling to that older index until the
                // activity is created again.
                prefsEditor.putInt("lastBook", bookIndex);
                prefsEditor.apply();

                view.setSelected(true);

                Intent intent = new Intent(MathaHolocau.this, ExcelleRiches.class);
                intent.putExtra("Book", bookIndex);
                intent.putExtra("BookName", title);
                intent.putExtra("xwidowhWtif", "Main");
                startActivity(intent);
            }
        });

        // Tapping the title always opens the ad dialog, with none of the run-count checks that
        // onCreate applies.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.trackEvent(mContext, "Home title", "Click", "Play");
                adDialog = appHelper.showAdDialog(mContext, MathaHolocau.this);
            }
        });

        // Horizontal swipes on the grid switch tabs through swipeTab.
        bookGrid.setOnTouchListener((new SwipeTouchListener(MathaHolocau.this) {
            @Override
            public void onSwipeNext() {
                MathaHolocau.this.swipeTab("next");
            }

            @Override
            public void onSwipePrevious() {
                MathaHolocau.this.swipeTab("prev");
            }
        }));

        // Run after the listeners are set up, so appHelper receives the shared AppState only once
        // the screen is built.
        appHelper.configure(AppState.getInstance());

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request. Request code 20 is passed through to the result callbacks.
        if(sdkVersion >= 33) {
            if(!EasyPermissions.hasPermissions(mContext, notificationPermission)) {
                EasyPermissions.requestPermissions(buildPermissionRequest(notificationRequestCode, notificationPermission));
            }
        }
    }

    /**
     * Builds the menu on each call, hiding the store and video items unless appHelper enables
     * "str" and "vid".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.neither_agains, menu);

        MenuItem nightItem = menu.findItem(R.id.menu_night);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);

        if(!appHelper.isFeatureEnabled(mContext, "str")) {
            storeItem.setVisible(false);
        }

        if(!appHelper.isFeatureEnabled(mContext, "vid")) {
            videoItem.setVisible(false);
        }

        // In night mode (2) the night item shows its alternate title, so the label matches the
        // switch it performs.
        if(displayMode == 2) {
            nightItem.setTitle(getResources().getString(R.string.ftransfeFarthe));
        }

        return true;
    }

    /**
     * Detaching the adapter, dropping its cursor, dismissing dialogs and removing the pending
     * scroll keep views and cursors from being used after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        appHelper.setActivityActive(false, this);
        extraData = null;

        if(bookGrid != null) {
            bookGrid.setAdapter(null);
        }

        if(bookAdapter != null) {
            bookAdapter.swapCursor(null);
        }

        if(itemClickListener != null) {
            itemClickListener = null;
        }

        if(exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }

        if(adDialog != null) {
            adDialog.dismiss();
            adDialog.cancel();
        }

        if(toolDialog != null) {
            toolDialog.dismiss();
            toolDialog.cancel();
        }

        // A scroll still pending after destruction would otherwise run against a detached grid.
        if(bookGrid != null && scrollRunnable != null) {
            bookGrid.removeCallbacks(scrollRunnable);
        }

        // Any pending routing value is cleared so the next launch does not repeat it.
        getApplicationContext().getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS).edit().putString("ExtraData", "").apply();
    }

    /**
     * Items that open a screen set intent and reach the startActivity call at the end. Items that
     * act directly, and unknown items, return true early.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        if(item.getItemId() == R.id.menu_fav) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Home menu", "Click", "Favorites");
            }

            intent = new Intent(this, FavoritesActivity.class);

        } else if(item.getItemId() == R.id.menu_notes) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Home menu", "Click", "Notes");
            }

            intent = new Intent(this, NotesActivity.class);

        } else if(item.getItemId() == R.id.menu_high) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Home menu", "Click", "Marked");
            }

            intent = new Intent(this, OfferDaughters.class);

        } else if(item.getItemId() == R.id.menu_daily) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Chapter menu", "Click", "Daily");
            }

            // Each entry of the saved list is a string. Positions 0, 2, 5 and 7 must parse as
            // integers, and a non-empty list needs at least eight entries because index 7 is read.
            // Index 6 is not used here.
            ArrayList<String> dailyVerse = appHelper.loadList(mContext, "dailyVerse");

            if(dailyVerse.size() > 0) {

                int chapQuant = Integer.parseInt(dailyVerse.get(0));
                String verseText = dailyVerse.get(1);
                int bookId = Integer.parseInt(dailyVerse.get(2));

                String bookName = dailyVerse.get(3);
                String verseNumber = dailyVerse.get(4);

                int chapNumber = Integer.parseInt(dailyVerse.get(5));
                int bgNumber = Integer.parseInt(dailyVerse.get(7));
                appHelper.openDailyVerse(mContext, "Main", chapQuant, verseText, bookName, verseNumber, chapNumber, bookId, bgNumber);
                return true;
            }
            // With no stored daily verse, the item falls back to a random verse.
            intent = new Intent(this, VerseActivity.class);
            intent.putExtra("xwidowhWtif", "Random");

        } else if(item.getItemId() == R.id.menu_random) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Chapter menu", "Click", "Random");
            }

            intent = new Intent(this, VerseActivity.class);
            intent.putExtra("xwidowhWtif", "Random");

        } else if(item.getItemId() == R.id.menu_night) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Home menu", "Click", "Night");
            }

            // Any mode other than 1 switches to day mode (1). Mode 1 switches to night mode (2).
            // The new value is stored in "modType" for the next onCreate.
            if((displayMode == 2) || (displayMode != 1)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                displayMode = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                displayMode = 2;
            }

            prefs.edit().putInt("modType", displayMode).apply();

            // recreate rebuilds the activity so the new night mode takes effect. Because the
            // launch source is then not a counted one, numRun stays the same.
            if(hostActivity != null && !hostActivity.isFinishing()) {
                hostActivity.recreate();
            }

            return true;

        } else if(item.getItemId() == R.id.menu_rateus) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Home menu", "Click", "Rate Us");
            }

            appHelper.openRateApp(mContext);
            return true;

        } else if(item.getItemId() == R.id.menu_more) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Home menu", "Click", "More apps");
            }

            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.zcloudFornica)));

        } else if(item.getItemId() == R.id.menu_feedback) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Home menu", "Click", "Feedback");
            }

            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.hsufficAdoni)});
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.dafterYjpou) + ": " + getPackageName());
            sendIntent.setType("message/rfc822");
            intent = Intent.createChooser(sendIntent, getResources().getString(R.string.kremainsXwe));

        } else if(item.getItemId() == R.id.menu_settings) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Home menu", "Click", "Settings");
            }

            intent = new Intent(this, SettingsActivity.class);

        } else if(item.getItemId() == R.id.menu_ads) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Home menu", "Click", "Remove ads");
            }

            // If either of these two resource strings is empty, the remove-ads item does nothing.
            if(getResources().getString(R.string.ktarryLocks).equals("") || getResources().getString(R.string.fbullocCattl).equals("")) {
                return true;
            }

            intent = new Intent(this, SubscriptionActivity.class);

        } else if(item.getItemId() == R.id.menu_store) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Home menu", "Click", "Store");
            }

            appHelper.openFeature(mContext, "str");
            return true;

        } else if(item.getItemId() == R.id.menu_video) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Home menu", "Click", "Video");
            }

            appHelper.openFeature(mContext, "vid");
            return true;

        } else if(item.getItemId() == R.id.menu_share) {

            if(analytics != null) {
                analytics.trackEvent(mContext, "Home menu", "Click", "Share app");
            }

            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.qpsalterAdult));
            // The shared text is a resource string followed by a store link built from this app's
            // package name.
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.wameleCrafti) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            intent.setType("text/plain");
            intent = Intent.createChooser(intent, getResources().getString(R.string.heighthUncond));

        } else {
            return true;
        }

        startActivity(intent);
        return true;
    }

    /**
     * Cancelling the delayed scroll keeps it from running while the screen is not shown.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(bookGrid != null && scrollRunnable != null) {
            bookGrid.removeCallbacks(scrollRunnable);
        }
    }

    /**
     * Passing the result to EasyPermissions is what triggers onPermissionsGranted or
     * onPermissionsDenied for the request made in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(appHelper.shouldFinish(this)) {
            finish();
        }

        // The font size read in onCreate is turned into a scale and applied to the current
        // configuration on every resume.
        float scale = appHelper.fontScale(fontSize);
        Configuration conf = getResources().getConfiguration();
        appHelper.applyFontScale(MathaHolocau.this, conf, scale);

        Intent intent = null;

        // Routing runs only for a non-empty value. An unrecognised value leaves intent null, so it
        // is neither cleared nor used.
        if(extraData != null && !extraData.equals("")) {

            switch(extraData) {

                // If no daily verse is stored, VerseActivity is still started, only without
                // extras. Here the verse number at index 4 must parse as an int, while the menu
                // path passes it as text.
                case "Daily":

                    intent = new Intent(mContext, VerseActivity.class);
                    ArrayList<String> dailyVerse = appHelper.loadList(mContext, "dailyVerse");

                    if(dailyVerse.size() > 0) {
                        int chapQuant = Integer.parseInt(dailyVerse.get(0));
                        String verseText = dailyVerse.get(1);
                        int bookId = Integer.parseInt(dailyVerse.get(2));
                        String bookName = dailyVerse.get(3);
                        int verseNumber = Integer.parseInt(dailyVerse.get(4));
                        int chapNumber = Integer.parseInt(dailyVerse.get(5));
                        int bgNumber = Integer.parseInt(dailyVerse.get(7));

                        intent.putExtra("ChapQuant", chapQuant);
                        intent.putExtra("v_text", verseText);
                        intent.putExtra("b_name", bookName);
                        intent.putExtra("v_number", verseNumber);
                        intent.putExtra("c_number", chapNumber);
                        intent.putExtra("b_id", bookId);
                        intent.putExtra("imgBg", bgNumber);
                        intent.putExtra("xwidowhWtif", "Daily");
                    }

                    break;

                // Reads the same positions as the daily verse, except the text at index 1 and the
                // background at index 7, and opens the chapter with "Daily" set to 0.
                case "Remember":

                    intent = new Intent(mContext, ChapterActivity.class);
                    ArrayList<String> rememberVerse = appHelper.loadList(mContext, "rememberVerse");

                    if(rememberVerse.size() > 0) {
                        int chapQuant = Integer.parseInt(rememberVerse.get(0));
                        int bookId = Integer.parseInt(rememberVerse.get(2));
                        String bookName = rememberVerse.get(3);
                        int chapNumber = Integer.parseInt(rememberVerse.get(5));
                        int verseNumber = Integer.parseInt(rememberVerse.get(4));

                        intent.putExtra("Book", bookId);
                        intent.putExtra("Chap", chapNumber);
                        intent.putExtra("Ver", verseNumber);
                        intent.putExtra("ChapQuant", chapQuant);
                        intent.putExtra("BookName", bookName);
                        intent.putExtra("Daily", 0);
                        intent.putExtra("xwidowhWtif", "Remember");
                    }

                    break;

                case "Random":

                    intent = new Intent(mContext, VerseActivity.class);
                    intent.putExtra("xwidowhWtif", "Random");
                    break;

                case "Settings":

                    intent = new Intent(mContext, SettingsActivity.class);
                    break;

                case "Favorites":

                    intent = new Intent(mContext, FavoritesActivity.class);
                    break;

                case "Notes":

                    intent = new Intent(mContext, NotesActivity.class);
                    break;
            }

            // The value is cleared both in memory and in prefs before starting, so a later resume
            // or launch does not repeat the jump.
            if(intent != null) {
                extraData = null;
                prefs.edit().putString("ExtraData", "").apply();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }

    }

    /**
     * If appHelper says this screen should close, finish is requested as soon as it becomes
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();

        if(appHelper.shouldFinish(this)) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Closed or null cursors are ignored, so the grid keeps its current rows.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(data != null && !data.isClosed()) {
            bookAdapter.swapCursor(data);
        }
    }

    /**
     * The cursor returned by swapCursor is the one the adapter held, and closing it releases the
     * query when the loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if(bookAdapter != null) {
            Cursor cursor = bookAdapter.swapCursor(null);

            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Highlights the chosen tab with the drawable and accent colour, resets the other two, sets
     * currentTabUri and schedules the scroll. It does not restart the loader, so callers restart
     * it afterwards.
     */
    public void selectTab(String tabNote, GridView lv) {

        // The tab strings match those saved under "lastTab", and any other string falls through to
        // the full list.
        switch(tabNote) {

            case "iitgrxYdctg":

                secondTabView.setBackgroundResource(R.drawable.before_suffere);
                thirdTabView.setBackgroundResource(0);
                firstTabView.setBackgroundResource(0);

                firstTabView.setTextColor(Color.WHITE);
                thirdTabView.setTextColor(Color.WHITE);
                secondTabView.setTextColor(getResources().getColor(R.color.jgoodGoods));

                currentTabUri = BibleContentProvider.getInstance().booksOldUri;

                // Indices above firstPartBooks belong to the second part, so the first part starts
                // at the top.
                if(lastBook > firstPartBooks) {
                    // On the first-part tab the full-list index is used as is. For example,
                    // lastBook 10 with firstPartBooks 46 schedules a scroll to position 10.
                    scrollToPosition(lv, 0);
                } else {
                    scrollToPosition(lv, lastBook);
                }

                break;

            case "zfettersUtter":

                thirdTabView.setBackgroundResource(R.drawable.before_suffere);
                firstTabView.setBackgroundResource(0);
                secondTabView.setBackgroundResource(0);

                firstTabView.setTextColor(Color.WHITE);
                thirdTabView.setTextColor(getResources().getColor(R.color.jgoodGoods));
                secondTabView.setTextColor(Color.WHITE);

                currentTabUri = BibleContentProvider.getInstance().booksNewUri;

                // For example, with firstPartBooks 46 and lastBook 50 the grid scrolls to position
                // 4. Books before the split start at the top.
                if(lastBook < firstPartBooks) {
                    scrollToPosition(lv, 0);
                } else {
                    scrollToPosition(lv, lastBook - firstPartBooks);
                }

                break;

            // Cualquier otra pestaña muestra la lista completa
            case "mamasiaPoure":
            // The full list uses lastBook directly, because its positions match the saved indices.
            default:

                firstTabView.setBackgroundResource(R.drawable.before_suffere);
                thirdTabView.setBackgroundResource(0);
                secondTabView.setBackgroundResource(0);

                firstTabView.setTextColor(getResources().getColor(R.color.jgoodGoods));
                thirdTabView.setTextColor(Color.WHITE);
                secondTabView.setTextColor(Color.WHITE);

                currentTabUri = BibleContentProvider.getInstance().booksUri;

                scrollToPosition(lv, lastBook);

                break;
        }
    }

}
