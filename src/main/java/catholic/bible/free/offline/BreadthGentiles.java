package catholic.bible.free.offline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import androidx.appcompat.app.AppCompatDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import adapters.VerseCursorAdapter;
import app.dialog.NoteEditorDialog;
import catholic.bible.free.offline.util.BibleRepository;

public class BreadthGentiles extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private AppCompatActivity loaderOwner; // The Loader Manager
    public Context context; // The Context
    private VerseCursorAdapter adapter;
    private ListView listView; // Create Listview
    private RelativeLayout loadingLayout; // Create Relative Layout
    private TextView numberTextView, verseTextView, bookTextView,
            chapterTextView, idTextView, markTextView, bisTextView,
            bookIdTextView, toolbarTitle;
    private final NoteEditorDialog noteDialog = NoteEditorDialog.INSTANCE; // Create note dialog
    /**
     * Each id receives the column at the same index in projection, so both arrays must keep the
     * same length and order. For example, "_id" goes to ver_id, "libro" to ver_book and "date" to
     * note_date.
     */
    int[] viewIds = new int[]{R.id.ver_id, R.id.ver_texto, R.id.ver_num, R.id.ver_chap,
            R.id.ver_book, R.id.ver_mark, R.id.ver_bis, R.id.ver_nota, R.id.note_date}; // Link string to layout

    private final AppHelper helper = AppHelper.INSTANCE; // Bible Helper
    private final Analytics tracker = Analytics.INSTANCE; // Create Analytics
    private BottomSheetDialog colorSheet; // Create Bottomsheet

    private SharedPreferences prefs; // Create preferences

    private String version; // Create version String
    float verseTextSp, bookTextSp; // Create Textsizes
    int fontSize; // Create Textsize int
    private BibleRepository notesStore; // Bible Notes Database
    int whiteColor,  markColor; // Create color int

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); // Animation transistion
        super.onBackPressed(); // Go Back
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The list has a header view, so this position counts the header as row 0. It is passed on
        // unchanged to showColorSheet and later to getViewByPosition.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); // get id
        int position = info.position; // Get Position
        RelativeLayout ver_holder = (RelativeLayout) info.targetView; // Get Holder
        TextView ver_id = ver_holder.findViewById(R.id.ver_id); // Get textviews
        TextView ver_num = ver_holder.findViewById(R.id.ver_num); // Get textviews
        TextView ver_text = ver_holder.findViewById(R.id.ver_texto); // Get textviews
        TextView ver_chap = ver_holder.findViewById(R.id.ver_chap); // Get textviews
        TextView ver_book = ver_holder.findViewById(R.id.ver_book); // Get textviews
        TextView ver_mark = ver_holder.findViewById(R.id.ver_mark); // Get textviews

        String id = String.valueOf(ver_id.getText()); // Turn txt to string
        String num = String.valueOf(ver_num.getText()); // Turn txt to string
        String chap = String.valueOf(ver_chap.getText()); // Turn txt to string
        String texto = String.valueOf(ver_text.getText()); // Turn txt to string
        String book = String.valueOf(ver_book.getText()); // Turn txt to string
        String mark = String.valueOf(ver_mark.getText()); // Turn txt to string
		// chap already ends with ":" from getView, so nothing is put between it and num. book is
		// the localized name shown in the row, not the numeric id.
		String share = "\u271D " + book + " " + chap + "" + num + "\n\n" + "\"" + texto + "\"" + "\n\n" + getResources().getString(R.string.title) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName(); // Text to send
		int itemId = item.getItemId(); // Get item
		if(itemId == R.id.copy){ // Copy
            ClipboardManager clipboard;
                clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // Gets a handle to the clipboard service.
                if (clipboard != null) {
                    clipboard.setText(share); // Create clipboard manager and send share text
                    helper.showMessage(context, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.copy_ok)), "SHORT"); // Show message
                }
                return true; // Copy item
		}
		// Add favorite
        else if(itemId == R.id.fav){ // Toggle fav
			// A true result shows the added message and false the removed one. Either way the list
			// is loaded again so the menu and row reflect the new state.
			if(notesStore.toggleFavorite(id)) { // Put to favorites
                helper.showMessage(context, findViewById(android.R.id.content),
                        String.valueOf(getResources().getText(R.string.fav_ok)), "SHORT"); // show text
                }
			else{
                helper.showMessage(context, findViewById(android.R.id.content),
                        String.valueOf(getResources().getText(R.string.fav_ok_del)), "SHORT");
                // else delete show texts feedback
			}
            // 112 must stay equal to the id passed in onCreate, or the call refers to a different
            // id.
            LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this); // Restart loader ID

		return true; // Fav item
		}
        else if(itemId == R.id.mark){ // Mark
            // The cast holds because getView set a plain color on every row it produced.
            ColorDrawable viewColor = (ColorDrawable) ver_holder.getBackground(); // Change color
            int colorId = viewColor.getColor(); // Get color Id
            // "0" means the verse is unmarked, so a color is asked for. Any other value clears the
            // mark back to 0 at once.
            if(mark.equals("0")){
                showColorSheet(id, position); // Save data for retrifal and show color sheet
            }
            else{ // else
                notesStore.setMark(id, 0); // Change color in DB
                helper.animateBackground(context, ver_holder, colorId, whiteColor, 300, 0); // Change color visible
                helper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok_del)), "SHORT"); // Show texts
            }
            LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this); // Restart Loader ID
            return true; // Mark item
		}
        else if(itemId == R.id.whats){ // Whats app send
			Intent sendIntent = new Intent(); // Create intent
				sendIntent.setAction(Intent.ACTION_SEND);
				// Limiting the intent to this package means it only starts if that app is present.
				// onCreateContextMenu hides this item unless isWhatsAppInstalled reports it.
				sendIntent.setPackage("com.whatsapp");
				sendIntent.putExtra(Intent.EXTRA_TEXT, share);
				sendIntent.setType("text/plain");
				startActivity(sendIntent); // Send whatsapp if exists
				return true; // Whats app item
			}
        else if(itemId == R.id.note){ // Show Note Dialog Box
            // The id text comes from the "_id" column, so it is expected to parse as an int. A
            // non-numeric value would throw here.
            noteDialog.showNoteDialog(context, Integer.parseInt(id), 2); // Grab note info from ID
            return true; // Note item
        }
        else if(itemId == R.id.share){ // Share all
			Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));
				shareIntent.putExtra(Intent.EXTRA_TEXT, share);
				shareIntent.setType("text/plain");

				startActivity(Intent.createChooser(shareIntent,
						getResources().getString(R.string.share))); // Show Share menu
				return true; // Share item
			}
		// Ids not handled above fall through to the default handling.
		return super.onContextItemSelected(item);// return menu options
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sprinkle_themselves);
        context = this; // Set context
        loaderOwner = this; // Set loader manager
        helper.styleWindow(this, getWindow()); // Style the window
        ActionBar actionBar = getSupportActionBar(); // Create Sup Action bar
        if (actionBar != null) { // If ActionBar exists
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            View v = LayoutInflater.from(this).inflate(R.layout.companions_chanaanites, null); //Custom header
            toolbarTitle = v.findViewById(R.id.toolbar_title); // Title custom header
            actionBar.setCustomView(v); // Header custom title
            actionBar.setDisplayShowCustomEnabled(true);
        }
        if (tracker != null) {
            // Track the page view
            tracker.logScreen(this, "Notes");
        }
        toolbarTitle.setText(getResources().getString(R.string.notes)); // Set title
        prefs = helper.getPreferences(context); // Get preferences
        version = helper.getVersion(context); // Get version
        // The stored value is the font-size dialog's step, applied as the text scale the other
        // lists use; fontSize stays 0, so the sizes from the row layout are kept (see getView).
        helper.applyFontScale(this, getResources().getConfiguration(), helper.fontScale(prefs.getInt("fontSize", 0)));
        // The id 112 is repeated in the context menu, item click and color handlers. All of them
        // must use the same number.
        LoaderManager.getInstance(this).initLoader(112, null, this); // Get Loader ID Manager
        whiteColor = getResources().getColor(R.color.colorWhite); // display color
        markColor = getResources().getColor(R.color.colorMark); // Mark color

        notesStore = new BibleRepository(this); // Get SQL database
        notesStore.open(); // Open database

        listView = findViewById(R.id.versiculosList); // Get listview
        loadingLayout = new RelativeLayout(this); // Creating new Relative Layout
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite)); // Background color
        ProgressBar progressView = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge); // Loading indicator
        progressView.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); // Match layout
        progressView.setIndeterminate(true); // Spin indefinitely
        // The spinner shows while the adapter has no rows. The overlay around it covers the
        // content view until the first data arrives.
        listView.setEmptyView(progressView); // Set in listview
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100); // Layout Relative
        params.addRule(RelativeLayout.CENTER_IN_PARENT); // Center view
        loadingLayout.addView(progressView, params); // Draw view
        android.view.ViewGroup contentView = findViewById(android.R.id.content); // Get content view
        contentView.addView(loadingLayout); // Draw view

        TextView header = new TextView(this);
        header.setText(getResources().getString(R.string.notes)); // Set header text
        header.setTextSize(34); // Set header font size
        header.setTextColor(getResources().getColor(R.color.colorPrimary)); // Set header color
        header.setPadding(helper.dpToPx(context, 15), helper.dpToPx(context, 15), 0, helper.dpToPx(context, 15)); // Set padding
        header.setGravity(Gravity.START); // Set header gravity
        // A TextView created in code has no layout params yet, so this is null and the else branch
        // runs. ListView headers need AbsListView.LayoutParams.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) header.getLayoutParams(); // Set header layout params
        if (layoutParams != null) { // If params exist
            layoutParams.width = AbsListView.LayoutParams.MATCH_PARENT; // Set width
            layoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT; // Set height
        } else {
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT); // Else create params
        }
        header.setLayoutParams(layoutParams); // Set params to header

        // false makes the header unselectable. Adding it also shifts list positions by one
        // relative to cursor rows.
        listView.addHeaderView(header, null, false);
        adapter = new VerseCursorAdapter(this, R.layout.according_thoughts,
                null, projection, viewIds, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent); // Super get view

                // reference all controls
                idTextView = view.findViewById(R.id.ver_id); // Get id
                verseTextView = view.findViewById(R.id.ver_texto); // get texto
                numberTextView = view.findViewById(R.id.ver_num); // get number
                markTextView = view.findViewById(R.id.ver_mark); // get mark
                chapterTextView = view.findViewById(R.id.ver_chap); // Get Chapter
                bookTextView = view.findViewById(R.id.ver_book); // get bOok
                bookIdTextView = view.findViewById(R.id.book_id); // get book Id
                ImageView overflowImageView = view.findViewById(R.id.ver_menu); // Get menu
                bisTextView = view.findViewById(R.id.ver_bis); // get if verse is bis

                // get all text Strings
                int book_id = Integer.parseInt(bookTextView.getText().toString());
                String bookName = notesStore.getBookName(book_id);
                String chapStr = chapterTextView.getText().toString();
                String bookNameLocale = helper.localize(bookName, version);
                String verseStr = verseTextView.getText().toString();
                // The localized verse text is rendered as HTML on the next lines, so markup in it
                // is shown styled, not as raw tags.
                String verseLocale = helper.localize(verseStr, version);
                String bisStr = String.valueOf(bisTextView.getText()); // Check if BIS
                String markStr = String.valueOf(markTextView.getText());
                // The numeric book id is copied into book_id because ver_book is about to show a
                // name. The row click handler reads the id back from book_id.
                bookIdTextView.setText(bookTextView.getText().toString());
                verseTextView.setText(Html.fromHtml(verseLocale));
                bookTextView.setText(bookNameLocale);
                // The chapter view ends up as "1:", so the share text in onContextItemSelected
                // reads "Genesis 1:3" from book, chap and num. This is also why the click handler
                // strips the colon with extractNumber.
                chapterTextView.setText(chapStr + ":");

                int mark;
                // A nonzero mark is the code of the mark color (setMark stores the color that
                // pappointedBelieve passes as its code). A mark of "0" is shown as white below.
                int mark_color = helper.getColorByName(context, helper.getColorName(Integer.parseInt(markStr)));
                if(mark_color == 1){
                    mark = markColor;
                }
                else
                    mark = mark_color;

                // Every row gets a solid color background here. This is what lets
                // onContextItemSelected and onCreateContextMenu cast the background to
                // ColorDrawable.
                view.setBackgroundColor(markStr.equals("0") ? whiteColor : mark);

                // A bis value of "1" shows the verse in italics. Any other value resets the style,
                // which matters when a row view is reused.
                if (bisStr.equals("1")) {// Show BIS
                    verseTextView.setTypeface(null,Typeface.ITALIC);
                } else {
                    verseTextView.setTypeface(null, Typeface.NORMAL);
                }

                // Set text size
                verseTextSp = verseTextView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
                bookTextSp = bookTextView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;

                // Book, chapter and verse number are drawn 2 sp larger than the verse text. For
                // example, fontSize 16 gives 18 sp labels and 16 sp text.
                if (fontSize > 0) {
                    bookTextView.setTextSize(fontSize + 2); // Set text
                    chapterTextView.setTextSize(fontSize + 2);
                    numberTextView.setTextSize(fontSize + 2);
                    verseTextView.setTextSize(fontSize);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView noteVerseNumber = view.findViewById(R.id.ver_num); // Get number
                        TextView noteBook = view.findViewById(R.id.ver_book); // Get book
                        TextView noteChapter = view.findViewById(R.id.ver_chap); // Get chapter
                        TextView noteBookId = view.findViewById(R.id.book_id);

                        String noteBookStr = noteBook.getText().toString();
                        // The colon added in getView would make a plain parseInt throw, so only
                        // the chapter goes through extractNumber. The verse number and book id are
                        // parsed as they are.
                        int noteChapterInt = Integer.parseInt(helper.extractNumber(noteChapter.getText().toString()));
                        int book_id = Integer.parseInt(noteBookId.getText().toString());
                        int noteVerseNumberInt = Integer.parseInt(noteVerseNumber.getText().toString());


                        helper.showVersePopup(context, noteBookStr, noteChapterInt, book_id, noteVerseNumberInt, notesStore.getChapterCount(book_id), 0); // Show popdialog
                    }
                }); // On Click Listener for notes

                overflowImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The overflow icon opens the same context menu as a long press on the
                        // row.
                        openContextMenu(view); // open Context Menu
                    }
                });
                return view; // Return view
            }
        };
        listView.setAdapter(adapter); // set List Adapter
        registerForContextMenu(listView); // Register Context Menu
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelativeLayout ver_layout = view.findViewById(R.id.ver_holder);
                TextView ver_id = ver_layout.findViewById(R.id.ver_id); // Get id
                view.setSelected(true); // select
                // Tapping a row marks it selected and loads the list again under the same id used
                // elsewhere.
                LoaderManager.getInstance(loaderOwner).restartLoader(112, null, BreadthGentiles.this); // Restart loader ID
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.eventide_people, menu);

        // The menu is inflated fresh for each opening, so titles start from their defaults and are
        // only changed for verses that already have a state.
        MenuItem fav = menu.findItem(R.id.fav);
        MenuItem mark = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem listen_item = menu.findItem(R.id.listen);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        RelativeLayout ver_holder = (RelativeLayout) info.targetView; // Get Holder
        TextView ver_id = ver_holder.findViewById(R.id.ver_id); // Get holder
        String id = String.valueOf(ver_id.getText()); // Get id


        // This menu is shared with other screens, but the listen item is never shown here.
        listen_item.setVisible(false);
        if(helper.isWhatsAppInstalled(context)){
            whats.setVisible(true);
        }
        else
            whats.setVisible(false);
        // Verses already in favorites get the remove title; all others keep the add title from the
        // menu file.
        if(notesStore.isFavorite(id)){
            fav.setTitle(getResources().getText(R.string.fav_del));
        }
        ColorDrawable viewColor = (ColorDrawable) ver_holder.getBackground();

        // White is the unmarked color set in getView. Comparing with it decides between the mark
        // and remove-mark titles.
        if(viewColor.getColor() == whiteColor){
            mark.setTitle(getResources().getText(R.string.mark));
        }
        else
            mark.setTitle(getResources().getText(R.string.mark_del));
    }

    @Override
    public void onDestroy() {
        super.onDestroy(); // Destroy Activity
        notesStore.close(); // Close database
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) // If Item select
            finish(); // Finish Activity
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() { // Activity Pause
        super.onPause();
    }

    @Override
    public void onResume() {// Resume activity
        super.onResume();
        // Every return to this screen clears the "ExtraData" preference.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() { // Activity Stop
        super.onStop();
    }

    /**
     * Takes the tapped View so the same method can handle every color button; the view id picks
     * the color. Without a prior showColorSheet call, the defaults "1" and 0 are used.
     */
    public void pappointedBelieve(View view){
        String ver_id = prefs.getString("ver_id_color", "1");
        int ver_position = prefs.getInt("ver_position_color", 0);
        View ver_holder = helper.getViewByPosition(ver_position, listView); // Grab data for row
        int gray = getResources().getColor(R.color.pcomethFathers); // Get color
        int yellow = getResources().getColor(R.color.cdismissedDwelleth); // Get color
        int orange = getResources().getColor(R.color.asupposingCovenant); // Get color
        int blue = getResources().getColor(R.color.erulersThereof); // Get color
        int skyblue = getResources().getColor(R.color.tescapeIsrael); // Get color
        int marineblue = getResources().getColor(R.color.vgalileeChildren); // Get color
        int pink = getResources().getColor(R.color.bmotherPassed); // Get color
        int green = getResources().getColor(R.color.jeunuchsFoundations); // Get color
        int violet = getResources().getColor(R.color.mbuiltThese); // Get color
        int brown = getResources().getColor(R.color.ftakingNever); // Get color

        switch(view.getId()) { // Switch colors
            case R.id.yellow: // Yellow

                // setMark stores the color as its code, which getView turns back into the color.
                // A true result fades the row from white to the color and confirms; otherwise the
                // row fades back to white.
                if(notesStore.setMark(ver_id, yellow)){ // Set yellow
                    helper.animateBackground(context, ver_holder, whiteColor, yellow, 300, 0); // Change views
                    helper.showMessage(context, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT"); // Return message
                }
                else {
                    helper.animateBackground(context, ver_holder, yellow, whiteColor, 300, 0);
                }
                break;
            case R.id.orange:
                if(notesStore.setMark(ver_id, orange)){
                    helper.animateBackground(context, ver_holder, whiteColor, orange, 300, 0);
                    helper.showMessage(context, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                }
                else {
                    helper.animateBackground(context, ver_holder, orange, whiteColor, 300, 0);
                }
                break;
            case R.id.pink:
                if(notesStore.setMark(ver_id, pink)){
                    helper.animateBackground(context, ver_holder, whiteColor, pink, 300, 0);
                    helper.showMessage(context, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                }
                else {
                    helper.animateBackground(context, ver_holder, pink, whiteColor, 300, 0);
                }
                break;
            case R.id.green:
                if(notesStore.setMark(ver_id, green)){
                    helper.animateBackground(context, ver_holder, whiteColor, green, 300, 0);
                    helper.showMessage(context, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                }
                else {
                    helper.animateBackground(context, ver_holder, green, whiteColor, 300, 0);
                }
                break;
            case R.id.blue:
                if(notesStore.setMark(ver_id, blue)){
                    helper.animateBackground(context, ver_holder, whiteColor, blue, 300, 0);
                    helper.showMessage(context, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                }
                else {
                    helper.animateBackground(context, ver_holder, blue, whiteColor, 300, 0);
                }
                break;
            case R.id.skyblue:
                if(notesStore.setMark(ver_id, skyblue)){
                    helper.animateBackground(context, ver_holder, whiteColor, skyblue, 300, 0);
                    helper.showMessage(context, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                }
                else {
                    helper.animateBackground(context, ver_holder, skyblue, whiteColor, 300, 0);
                }
                break;
            case R.id.brown:
                if(notesStore.setMark(ver_id, brown)){
                    helper.animateBackground(context, ver_holder, whiteColor, brown, 300, 0);
                    helper.showMessage(context, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                }
                else {
                    helper.animateBackground(context, ver_holder, brown, whiteColor, 300, 0);
                }
                break;
            case R.id.violet:
                if(notesStore.setMark(ver_id, violet)){
                    helper.animateBackground(context, ver_holder, whiteColor, violet, 300, 0);
                    helper.showMessage(context, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                }
                else {
                    helper.animateBackground(context, ver_holder, violet, whiteColor, 300, 0);
                }
                break;
            case R.id.gray:
                    if(notesStore.setMark(ver_id, gray)){
                        helper.animateBackground(context, ver_holder, whiteColor, gray, 300, 0);
                        helper.showMessage(context, findViewById(android.R.id.content),
                                String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                    }
                    else {
                        helper.animateBackground(context, ver_holder, gray, whiteColor, 300, 0);
                    }
                    break;
            case R.id.marineblue:
                if(notesStore.setMark(ver_id, marineblue)){
                    helper.animateBackground(context, ver_holder, whiteColor, marineblue, 300, 0);
                    helper.showMessage(context, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                }
                else {
                    helper.animateBackground(context, ver_holder, marineblue, whiteColor, 300, 0);
                }
                break;
        }
        view.setSelected(true); // show selected view
        LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this); // Restart loader ID
        // Null until showColorSheet has run once. Dismissing here closes the sheet after any color
        // choice.
        AppCompatDialog sheet = colorSheet; // Get bottom view
        if (sheet != null) {
            sheet.dismiss();
        }
    }

    /**
     * The verse id and row position go into preferences, not fields, because pappointedBelieve
     * reads them back from there when a color is tapped. Every call builds a new sheet and
     * replaces colorSheet.
     */
    public void showColorSheet(String id, int position) {
        SharedPreferences.Editor editor = prefs.edit(); // Get editor
        editor.putString("ver_id_color", id); // Put id
        editor.putInt("ver_position_color", position); // Put position
        editor.apply(); // Apply edits

        View view = getLayoutInflater().inflate(R.layout.whilst_scandalize, null); // ID Layout
        colorSheet = new BottomSheetDialog(this); // Creating bottomsheet
        colorSheet.setContentView(view); // Draw content
        colorSheet.show(); // Show sheet
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) { // Data Ready for cursor
        // The overlay is hidden as soon as any result arrives, including an empty one. The empty
        // case gets a message below.
        loadingLayout.setVisibility(View.INVISIBLE); // Make invisible
        adapter.swapCursor(data); // Move data to the View
        if (data.getCount() == 0){ // Check if data is 0
            helper.showMessage(context, findViewById(android.R.id.content),
                    String.valueOf(getResources().getText(R.string.notes_empty)), "LONG"); // Return a long message
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) { // On Cursor create
        return new CursorLoader(this, AgainstAnother.notesUri, null, null, null, null); // Create cursor loader
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null); // Reset cursor set
    }

    /**
     * These column names are bound by position to viewIds. Reordering, adding or removing a name
     * without doing the same there shifts every value into the wrong view.
     */
    String[] projection = {
            "_id",
            "texto",
            "numero",
            "capitulo",
            "libro",
            "mark",
            "bis",
            "notas",
            "date" }; // Columns bound to viewIds
}
