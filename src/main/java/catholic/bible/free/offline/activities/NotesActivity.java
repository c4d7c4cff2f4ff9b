/*
 * Lists the verses that carry user notes and lets the user colour, favourite, copy, share or edit
 * each one. A CursorLoader with id 112 queries the content provider's notes URI, and
 * onLoadFinished swaps the result into an anonymous adapter subclass. That subclass's getView
 * restyles each row from the raw mark, bis and libro columns. Row actions come through the context
 * menu: onCreateContextMenu adjusts titles and visibility, and onContextItemSelected reads the
 * row's holder views plus the cursor row. Colouring an uncoloured verse stores its details in
 * SharedPreferences and opens a bottom sheet; onColorClick later reads those same keys back, so
 * saveColorAndShowSheet must run first. Most actions end by restarting loader 112 so the list
 * shows the database change.
 */
package catholic.bible.free.offline.activities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import catholic.bible.free.offline.AppState;
import catholic.bible.free.offline.BaseActivity;
import catholic.bible.free.offline.MathaHolocau;
import catholic.bible.free.offline.OfferDaughters;
import catholic.bible.free.offline.R;
import catholic.bible.free.offline.components.BibleContentProvider;
import catholic.bible.free.offline.saved.FavoritesActivity;
import catholic.bible.free.offline.settings.SettingsActivity;
import catholic.bible.free.offline.util.BibleRepository;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;

import adapters.VerseCursorAdapter;
import app.dialog.NoteEditorDialog;

public class NotesActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Last cursor taken from the adapter; getView and onContextItemSelected reassign it, and
     * onDestroy closes it.
     */
    private Cursor cursor;
    private ListView verseList;
    private AppCompatActivity host;
    /**
     * Non-null only while a colour sheet made by saveColorAndShowSheet exists; every place that
     * dismisses it also sets it back to null.
     */
    private ViewGroup rootView; private BottomSheetDialog bottomSheet;
    private TextView headerView;private VerseCursorAdapter adapter;
    private RelativeLayout loadingLayout;
    /**
     * List position read from the "Ver" extra; 0 means no scroll. Positions count the header view
     * added in onCreate, so the first verse is position 1.
     */
    private int scrollToPosition;
    /**
     * Paired index by index with toViews, so both arrays must keep the same length and order; for
     * example "texto" binds to the first view id and "date" to the last.
     */
    String[] fromColumns = new String[]{"texto", "numero", "capitulo", "notas", "date"};
    int[] toViews = new int[]{R.id.ccoloursMaste, R.id.fexecraLaver, R.id.zalwaysWithin, R.id.hcondemnAnswe,R.id.xjebneelSayest};
    private int fontSize;
    private int highlightColor;
    /**
     * Holder of the row most recently built in getView; onDestroy drops it.
     */
    private VerseCursorAdapter.VerseRowHolder lastHolder;
    /**
     * Set whenever the note editor dialog is opened; onDestroy closes that dialog only when this
     * is true.
     */
    private boolean notesChanged;
    /**
     * Used only to post the delayed message in onNewIntent; WeakHandler holds this activity
     * through a weak reference.
     */
    private final WeakHandler handler = new WeakHandler(this);
    /**
     * Last runnable posted to handler, kept so onPause and onDestroy can remove it before it runs.
     */
    private Runnable pendingToast;
    /**
     * Handles a tap on a bottom-sheet button, picking the action by the tapped view's id. It
     * dismisses the sheet first, then rebuilds the verse context from the preference keys written
     * by saveColorAndShowSheet. Missing keys fall back to id "1", number "1", empty text and
     * highlightColor as the prior colour.
     */
    public void onColorClick(View view){
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();bottomSheet = null;
        }
        String idv = prefs.getString("ver_id_color","1");String numero = prefs.getString("fexecraLaverber","1");String texto = prefs.getString("ver_text","");
        String nombrelibro = prefs.getString("ver_nombre_libro","");int positionColor = prefs.getInt("ver_position_color",0);int colorPrevio = prefs.getInt("ver_prior_color",highlightColor);
        // The row to animate is found again by the stored list position, so it is whatever row
        // sits at that position when the button is tapped.
        int capitulo = prefs.getInt("ver_capitulo",0);int idbook = prefs.getInt("ver_id_libro",0);View target_vista = helper.getViewByPosition(positionColor, verseList);
        String textoCompartir = helper.buildShareText(context,"Other", nombrelibro, String.valueOf(capitulo), numero, texto);
        // Stays null for the favourite, note, copy and share buttons, so only the colour buttons
        // reach the database colour update further down.
        String color = null;
        // Each colour button maps to a key string; helper.getColorCode turns that key into the
        // code stored for the verse, and helper.resolveColor turns it into the displayed colour.
        if (view.getId() == R.id.gray) {
            color = "xzvramWuvpr";
        } else if (view.getId() == R.id.blue) {color = "bmeddleBrickki";
        } else if (view.getId() == R.id.pink) {color = "rmotheBreak";
        } else if (view.getId() == R.id.skyblue) {color = "dtributPraises";
        } else if (view.getId() == R.id.marineblue) {color = "wswbtfPacrj";
        } else if (view.getId() == R.id.yellow) {color = "csuckiUwmi";
        } else if (view.getId() == R.id.orange) {color = "bpersianGrace";
        } else if (view.getId() == R.id.violet) {color = "kabrahaMessen";
        } else if (view.getId() == R.id.green) {color = "wdeliveXtmhz";
        } else if (view.getId() == R.id.brown) {color = "bfilledPrepare";
        } else if (view.getId() == R.id.thdzbLeast) {if (tracker != null) tracker.logEvent(context, "Chapter", "Bottom menu", "Favorites");
            // toggleFavorite's boolean result decides which of the two messages is shown.
            if(repository.toggleFavorite(idv)) helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.physsoSilen)),"SHORT",1);
            else helper.showMessage(context, rootView,String.valueOf(getResources().getText(R.string.swhetheSpoiled)),"SHORT",1);
        } else if (view.getId() == R.id.otalentsTqzvk) {if (tracker != null) tracker.logEvent(context, "Chapter", "Bottom menu", "Notes");
            // The stored id must be numeric or parseInt throws. The flag makes onDestroy close the
            // editor dialog.
            NoteEditorDialog.INSTANCE.showNoteDialog(context, Integer.parseInt(idv), 2);notesChanged = true;
        } else if (view.getId() == R.id.bctzxHereaft) {if (tracker != null) tracker.logEvent(context, "Chapter", "Menu", "Copy");
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the raw verse text; the context-menu copy action copies the formatted share
            // text instead.
            if (clipboard != null) { clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), texto));
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.zlivingJdeyw)),"SHORT",0);
            }} else if (view.getId() == R.id.akegjOqydf) {if (tracker != null) tracker.logEvent(context, "Chapter", "Menu", "Share");
            Intent i = new Intent();i.setAction(Intent.ACTION_SEND);i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.betsabDnqzg));
            i.putExtra(Intent.EXTRA_TEXT, textoCompartir);i.setType("text/plain");
            startActivity(Intent.createChooser(i, getResources().getString(R.string.uynhscSanabal)));
        } else if (view.getId() == R.id.wepaphraCircui) {if (tracker != null) tracker.logEvent(context, "Chapter", "Menu", "Share as img");
            helper.shareVerseAsImage(context,"Verse",repository.getBookCode(idbook),texto,nombrelibro, numero, capitulo, idbook, helper.getShareImageOptions(context));
        }
        // The direction of the colour animation depends on whether the colour was stored
        if (color != null) {
            if (repository.updateVerseColor(idv, helper.getColorCode(color))) {
                helper.animateBackgroundColor(context,target_vista,colorPrevio,helper.resolveColor(context,color),300,0);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)),"SHORT",3);
            } else helper.animateBackgroundColor(context,target_vista,helper.resolveColor(context,color),colorPrevio,300,0);
        }
        // Keeps the tapped button in the selected state.
        view.setSelected(true);
        // Reloading the cursor lets getView repaint rows from the updated mark column.
        LoaderManager.getInstance(host).restartLoader(112, null, this);
    }
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Every loader id takes the default branch. The loader has no projection, selection or
        // sort order, so every column the provider returns is available, including mark, bis and
        // libro read in getView.
        switch (id){ default: Uri uri = BibleContentProvider.getInstance().notsUri;
            return new CursorLoader(context, uri, null, null, null, null);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @SuppressLint("CheckResult")
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // The menu info comes from verseList, which onCreate registers for context menus;
        // targetView is the row's LinearLayout.
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The header view occupies list position 0, so cursor rows are shifted by one: tapping the
        // first verse gives position 1 and cursor row 0.
        int position = acmi.position;cursor = adapter.getCursor();cursor.moveToPosition(position - 1);
        // An empty cursor skips every action, and the item goes to the superclass below.
        if (cursor.getCount() != 0 && cursor != null) {
            LinearLayout contextvista = (LinearLayout) acmi.targetView;VerseCursorAdapter.VerseRowHolder rowItem = (VerseCursorAdapter.VerseRowHolder) contextvista.getTag();
            TextView txtNumero = rowItem.verseNumber;TextView txtVerso = rowItem.verseText;TextView txtComentario = rowItem.commentText;
            TextView txtNota = rowItem.noteText;TextView txtCapitulo = rowItem.chapterText;TextView txtLibro = rowItem.bookText;
            String idv = String.valueOf(acmi.id);String numero = String.valueOf(txtNumero.getText());
            // getView shows the chapter as "N:", so the colon is removed here; for example "12:"
            // becomes "12", which the mark and image branches then parse as an int.
            String capitulo = String.valueOf(txtCapitulo.getText()).replace(":", "");String texto = String.valueOf(txtVerso.getText());
            String nombrelibro = String.valueOf(txtLibro.getText());String comentario = String.valueOf(txtComentario.getText());
            String nota = String.valueOf(txtNota.getText());
            // The three share texts differ only in the channel tag passed to buildShareText.
            String textoCompartirFacebook = helper.buildShareText(context,"FB", nombrelibro, capitulo, numero, texto);
            String textoCompartirOtros = helper.buildShareText(context,"Other", nombrelibro, capitulo, numero, texto);
            String textoCompartirWhatsapp = helper.buildShareText(context,"WA", nombrelibro, capitulo, numero, texto);
            int itemId = item.getItemId();
            if (itemId == R.id.fav) {if (repository.toggleFavorite(idv)) helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.physsoSilen)),"SHORT",1);
                    else helper.showMessage(context, rootView,String.valueOf(getResources().getText(R.string.swhetheSpoiled)),"SHORT",1);
                    LoaderManager.getInstance(host).restartLoader(112, null, this);
                    return true;
            } else if (itemId == R.id.share) {
                    Intent i = new Intent();i.setAction(Intent.ACTION_SEND);i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.betsabDnqzg));
                    i.putExtra(Intent.EXTRA_TEXT, textoCompartirOtros);i.setType("text/plain");
                    startActivity(Intent.createChooser(i, getResources().getString(R.string.uynhscSanabal)));
                    return true;
            } else if (itemId == R.id.whats) {
                    // When WhatsApp is missing, or the send activity cannot be found, nothing is
                    // sent, but the item still counts as handled.
                    if (helper.isWhatsAppInstalled(context)) {
                        try {
                            if (tracker != null) tracker.logEvent(context, "Chapter", "Menu", "Whatsapp");
                            Intent whatsAppIntent = new Intent(Intent.ACTION_SEND) ;whatsAppIntent.setAction(Intent.ACTION_SEND);
                            whatsAppIntent.setPackage("com.whatsapp");whatsAppIntent.putExtra(Intent.EXTRA_TEXT, textoCompartirWhatsapp);
                            whatsAppIntent.setType("text/plain");startActivity(whatsAppIntent);
                        } catch (android.content.ActivityNotFoundException ignored) { }
                    }
                    return true;
            } else if (itemId == R.id.face) {
                    if (tracker != null) tracker.logEvent(context, "Chapter", "Menu", "Facebook");
                    // Shares a quote made from the verse with a store-page link for this package,
                    // with referrer parameters added.
                    ShareLinkContent content = new ShareLinkContent.Builder().setQuote(textoCompartirFacebook)
                            .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                            .build();new ShareDialog(this).show(content);return true;
            } else if (itemId == R.id.note) {
                    NoteEditorDialog.INSTANCE.showNoteDialog(context, Integer.parseInt(idv), 2);
                    notesChanged = true;return true;
            } else if (itemId == R.id.copy) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null) { clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), textoCompartirOtros));
                        helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.zlivingJdeyw)),"SHORT",0);
                    }
                    return true;
            } else if (itemId == R.id.copycom) {
                    // An empty commentary copies nothing, and the item still returns true.
                    if (!comentario.equals("")) { ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        if (clipboard != null) { clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), comentario));
                            helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.zlivingJdeyw)),"SHORT",0);
                        }
                    }
                    return true;
            } else if (itemId == 7777) {
                    // Entry added in onCreateContextMenu to copy the verse's note
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null) { clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), nota));
                        helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.zlivingJdeyw)),"SHORT",0);
                    }
                    return true;
            } else if (itemId == R.id.mark) {
                    // The row's current background becomes the animation's start colour. The cast
                    // relies on getView having set the background with setBackgroundColor.
                    @SuppressLint("ResourceType") int color_previo = ((ColorDrawable) contextvista.getBackground()).getColor();
                    String mark=cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                    int idbook=Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                    // A mark of "0" means the verse is uncoloured, so the colour sheet opens. Any
                    // other mark clears the stored colour to 0 and fades the row back to
                    // highlightColor.
                    if(mark.equals("0"))saveColorAndShowSheet(idv,position,color_previo,numero,texto,nombrelibro,Integer.parseInt(capitulo),idbook);
                    else {repository.updateVerseColor(idv,0);helper.animateBackgroundColor(context,contextvista,color_previo,highlightColor,300,0);
                        helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.gdecreeJeroboa)),"SHORT",3);
                    }
                    // Runs in both branches, so when the sheet opens the list reloads before a
                    // colour is picked, and onColorClick reloads it again.
                    LoaderManager.getInstance(host).restartLoader(112, null, this);
                    return true;
            } else if (itemId == R.id.share_as_img) {
                    if (tracker != null) tracker.logEvent(context, "Chapter", "Menu", "Share with img");
                    // The book id is read from the cursor's libro column, not from the row views.
                    int idbook=Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                    helper.shareVerseAsImage(context,"Verse",repository.getBookCode(idbook),texto,nombrelibro, numero, Integer.parseInt(capitulo), idbook, helper.getShareImageOptions(context));
                    return true;
            } else {
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);setContentView(R.layout.concei_heave);host = this;
        helper.applyWindowTheme(context, getWindow());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) { actionBar.setDisplayHomeAsUpEnabled(true);actionBar.setDisplayShowHomeEnabled(true);actionBar.setDisplayShowTitleEnabled(false);
            View customView = LayoutInflater.from(this).inflate(R.layout.gloriou_hrvjs, null);
            headerView = customView.findViewById(R.id.ysabbathFooli);actionBar.setCustomView(customView);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        AppState.pageIndex = 0;
        if (tracker != null) tracker.logScreen(this, "Notes");headerView.setText(getResources().getString(R.string.lgloryPosse));
        // The default font size is parsed from a string resource; onResume uses fontSize to set
        // the font scale.
        fontSize = prefs.getInt("fontSize", Integer.parseInt(context.getString(R.string.rdeviseTribes)));AppState.fontName = prefs.getString("fwantinPorter", "DEFAULT");
        // initLoader followed by forceLoad starts the query at once. onLoadFinished then uses
        // adapter and loadingLayout, which are both assigned later in this method.
        LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();highlightColor = getResources().getColor(R.color.xpoxwRestitu);
        rootView = findViewById(android.R.id.content);Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) scrollToPosition = bundle.getInt("Ver");verseList = findViewById(R.id.dwarfaSupplic);
        verseList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);loadingLayout = new RelativeLayout(this);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.xpoxwRestitu));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The progress bar is the list's empty view and also sits, 100 by 100 pixels and centred,
        // in an overlay added over the whole content view. onLoadFinished hides that overlay.
        progressBar.setIndeterminate(true);verseList.setEmptyView(progressBar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, params);rootView.addView(loadingLayout);
        TextView header = new TextView(this);header.setText(getResources().getString(R.string.lgloryPosse));
        header.setTextSize(34);header.setTextColor(getResources().getColor(R.color.jthenRewar));
        header.setPadding(helper.dpToPx(context,15), helper.dpToPx(context,15), 0, helper.dpToPx(context,15));
        header.setGravity(Gravity.START);
        // A freshly made TextView normally has no layout params, so the else branch usually runs;
        // a list header needs AbsListView.LayoutParams.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) header.getLayoutParams();
        if (layoutParams != null) { layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else { layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Added as a non-selectable header at position 0, which is the reason for the minus one in
        // onContextItemSelected.
        header.setLayoutParams(layoutParams);verseList.addHeaderView(header, null, false);
        // Created with a null cursor; rows appear only after onLoadFinished swaps the loaded
        // cursor in.
        @SuppressLint("WrongConstant") VerseCursorAdapter myCursorAdapter = new VerseCursorAdapter(this, R.layout.uenzb_israel, null, fromColumns, toViews, 2, 2) {@NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {cursor = getCursor();
            View row = super.getView(position, convertView, parent);lastHolder = (VerseCursorAdapter.VerseRowHolder) row.getTag();
            TextView txtVerso = lastHolder.verseText;TextView txtNumero = lastHolder.verseNumber;
            TextView txtCapitulo = lastHolder.chapterText;TextView txtLibro = lastHolder.bookText;
            TextView txtComentario = lastHolder.commentText;TextView txtNota = lastHolder.noteText;
            ImageView imgMenu = lastHolder.menuButton;ImageView imgFb = lastHolder.shareButton;
            String capitulo = txtCapitulo.getText().toString();final String numero = txtNumero.getText().toString();
            final String verso = helper.formatVerse(txtVerso.getText().toString(), AppState.fontName);
            String mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
            String bis = cursor.getString(cursor.getColumnIndexOrThrow("bis"));
            // Chapter and verse number text must be plain integers here, or parseInt throws.
            final int pCapitulo = Integer.parseInt(capitulo);final int pNumero = Integer.parseInt(numero);
            final int idbook = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
            final int bookIndex = repository.getBookIndex(idbook);final String bookName = repository.getBookName(idbook);
            txtVerso.setText(Html.fromHtml(verso));txtLibro.setText(bookName);
            // Appends the colon that onContextItemSelected strips off again.
            txtCapitulo.setText(String.format("%s:", capitulo));
            // A non-zero mark paints the row with the colour for that code, and modType 2 also
            // recolours the icons and labels. The else branch resets every one of these, which
            // matters because rows are recycled.
            if (!mark.equals("0")) { row.setBackgroundColor(helper.resolveColor(context,helper.getColorKey(Integer.parseInt(mark))));
                if (prefs.getInt("modType", 1) == 2) {imgFb.setColorFilter(context.getResources().getColor(R.color.svbwDinner));
                    imgMenu.setColorFilter(context.getResources().getColor(R.color.jgoodGoods));
                    txtCapitulo.setTextColor(context.getResources().getColor(R.color.jgoodGoods));txtNumero.setTextColor(context.getResources().getColor(R.color.jgoodGoods));
                    txtLibro.setTextColor(context.getResources().getColor(R.color.jgoodGoods));
                }
            } else {row.setBackgroundColor(highlightColor);imgFb.setColorFilter(context.getResources().getColor(R.color.sbreachBeelm));
                imgMenu.setColorFilter(context.getResources().getColor(R.color.jthenRewar));
                txtCapitulo.setTextColor(context.getResources().getColor(R.color.svbwDinner));
                txtNumero.setTextColor(context.getResources().getColor(R.color.svbwDinner));txtLibro.setTextColor(context.getResources().getColor(R.color.svbwDinner));
            }
            // A bis value of "1" shows the verse in italic; anything else shows it upright.
            txtVerso.setTypeface(null,(bis.equals("1"))?Typeface.ITALIC:Typeface.NORMAL);
            // Commentary shows only when the resource flag is "1" and the repository returns text.
            // Otherwise it is hidden and cleared, so onCreateContextMenu sees it as empty and
            // hides the copy-commentary item.
            String comentario;if (getResources().getString(R.string.deverAchito).equals("1")&&(comentario = repository.getCommentary(bookIndex, pCapitulo, pNumero)) != null) {
                    txtComentario.setVisibility(View.VISIBLE);txtComentario.setText(Html.fromHtml(comentario));
            } else {
                txtComentario.setVisibility(View.GONE);txtComentario.setText("");
            }
            // A note shows only when its resource flag is "1" and getUserNote returns non-null.
            String nota;if (getResources().getString(R.string.gtentsEstimat).equals("1")&&(nota = repository.getUserNote(bookIndex, pCapitulo, pNumero)) != null) {
                txtNota.setVisibility(View.VISIBLE);
                // Only the text before the last two "|" (text|date|id) is shown, in quotes:
                // "faith|x|date|id" is shown as "\"faith|x\"".
                txtNota.setText(String.format("\"%s\"", nota.split(BibleRepository.NOTE_FIELDS)[0]));
            } else {txtNota.setVisibility(View.GONE);}
            // Tapping a row opens that verse by book, chapter and number, with "Note" passed as
            // the source.
            row.setOnClickListener(new View.OnClickListener() {@Override
            public void onClick(View v) {helper.openVerse(context,bookName,pCapitulo,idbook,pNumero,repository.getBookCode(idbook),0,"Note");}});
            // The menu icon opens the same context menu that a long press would.
            imgMenu.setOnClickListener(new View.OnClickListener() {@Override
            public void onClick(View v) {openContextMenu(v);}
            });imgFb.setOnClickListener(new View.OnClickListener() {@Override
            public void onClick(View v) {String textoCompartirFacebook = helper.buildShareText(context,"FB", bookName, capitulo, numero, verso);
                if (tracker != null) tracker.logEvent(context, "Verse", "Menu", "Facebook");
                ShareLinkContent content = new ShareLinkContent.Builder().setQuote(textoCompartirFacebook)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                        .build();new ShareDialog(NotesActivity.this).show(content);}});
            return row;}
        };registerForContextMenu(verseList);verseList.setAdapter(myCursorAdapter);
        // Kept so the loader callbacks, onContextItemSelected and onDestroy can reach the adapter
        // and its cursor.
        adapter = myCursorAdapter;
        verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() { @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { view.setSelected(true);}});
        // Posting delays setSelection until the list has been laid out; the position counts the
        // header.
        if (scrollToPosition != 0) verseList.post(new Runnable() {@Override
        public void run() {verseList.setSelection(scrollToPosition);}});
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Fits the inflated menu to the pressed row. The listen item is always hidden.
        // Copy-commentary is hidden when commentary is disabled, empty, or equal to the
        // copied-message string. When the row shows a note, the note item is retitled and a
        // copy-note item is added.
        super.onCreateContextMenu(menu, v, menuInfo);MenuInflater inflater = getMenuInflater();inflater.inflate(R.menu.satisfi_receiv, menu);
        MenuItem fav = menu.findItem(R.id.fav);MenuItem mark = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem note = menu.findItem(R.id.note);MenuItem copycom = menu.findItem(R.id.copycom);
        MenuItem listen=menu.findItem(R.id.listen);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout vista = (LinearLayout) info.targetView;
        VerseCursorAdapter.VerseRowHolder rowItem = (VerseCursorAdapter.VerseRowHolder) vista.getTag();
        TextView txtComentario = rowItem.commentText;TextView txtNota = rowItem.noteText;
        String idv = String.valueOf(info.id);String comentario = String.valueOf(txtComentario.getText());
        String nota = String.valueOf(txtNota.getText());listen.setVisible(false);
        if (getResources().getString(R.string.deverAchito).equals("0")) copycom.setVisible(false);
        if (comentario.equals("")||comentario.contentEquals(context.getResources().getText(R.string.zlivingJdeyw)))copycom.setVisible(false);
        if (getResources().getString(R.string.gtentsEstimat).equals("0")) note.setVisible(false);
        else if (!nota.equals("")) {note.setTitle( getResources().getText(R.string.wsaridOut));
            // Group 0, order 9; onContextItemSelected handles id 7777 by copying the row's note
            // text.
            menu.add(0, 7777, 9,context.getResources().getText(R.string.tlifteZwatk));
        }
        whats.setVisible(helper.isWhatsAppInstalled(context));
        // The favourite title reflects the repository's current state for this verse id.
        if (repository.isFavorite(idv)) fav.setTitle(getResources().getText(R.string.hlaughteImmol));
        // A background equal to highlightColor means an uncoloured row, because getView sets that
        // colour for mark "0"; that decides the title of the mark item.
        if (((ColorDrawable) vista.getBackground()).getColor() == highlightColor)  mark.setTitle(getResources().getText(R.string.mquestiHateth));
        else mark.setTitle(getResources().getText(R.string.yceremonPonik));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.broken_bullock, menu);MenuItem notes = menu.findItem(R.id.menu_notes);
        MenuItem store = menu.findItem(R.id.menu_store);MenuItem video = menu.findItem(R.id.menu_video);
        if (!helper.isSectionEnabled(context, "str")) store.setVisible(false);if (!helper.isSectionEnabled(context, "vid")) video.setVisible(false);
        notes.setVisible(false);return true;
    }
    @Override
    public void onDestroy() {super.onDestroy();if (handler != null && pendingToast != null) handler.removeCallbacks(pendingToast);
        if (adapter != null) adapter.swapCursor(null);if (cursor != null)cursor.close();if (verseList!=null)verseList.setAdapter(null);if(lastHolder!=null)lastHolder = null;
        if (notesChanged) {NoteEditorDialog.INSTANCE.close();}if (bottomSheet != null) {bottomSheet.dismiss();bottomSheet.cancel();bottomSheet = null;}
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent. An extra of 0, or none, does
        // nothing. A value of 1 reloads the list and picks one message; any other non-zero value
        // reloads and picks the other.
        super.onNewIntent(intent);setIntent(intent);final Bundle bundle = intent.getExtras();
        if (bundle != null) {int noteResult = bundle.getInt("xwidowhWtif");
            if (noteResult != 0) {LoaderManager.getInstance(host).restartLoader(112, null, this);
                int stringResId;if (noteResult == 1)stringResId = R.string.hsuffiSennac;
                else stringResId = R.string.qfallenCrackli;
                // Shown 300 ms later; the runnable is stored so onPause or onDestroy can cancel
                // it.
                handler.postDelayed(pendingToast = new Runnable() { @Override
                    public void run() {helper.showMessage(context, rootView,String.valueOf(getResources().getText(stringResId)),"LONG",0);}
                }, 300);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.menu_fav) {if (tracker != null) tracker.logEvent(context, "Note menu", "Click", "Favorites");
            intent = new Intent(this, FavoritesActivity.class);
        } else if (id == R.id.menu_high) { if (tracker != null) tracker.logEvent(context, "Note menu", "Click", "Marked");
            intent = new Intent(this, OfferDaughters.class);
        }  else if (id == R.id.menu_feedback) {if (tracker != null) tracker.logEvent(context, "Note menu", "Click", "Feedback");
            String[] recipients = {getResources().getString(R.string.hsufficAdoni)};Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dafterYjpou) + ": " + getPackageName());
            emailIntent.setType("message/rfc822");
            intent = Intent.createChooser(emailIntent, getResources().getString(R.string.kremainsXwe));
        } else if (id == R.id.menu_settings) {if (tracker != null) tracker.logEvent(context, "Note menu", "Click", "Settings");
            intent = new Intent(this, SettingsActivity.class);
        } else if (id == R.id.menu_store) { if (tracker != null) tracker.logEvent(context, "Note menu", "Click", "Store");
            helper.openSection(context, "str");return true;
        } else if (id == R.id.menu_video) { if (tracker != null) tracker.logEvent(context, "Note menu", "Click", "Video");
            helper.openSection(context, "vid");return true;
        } else if (id == R.id.menu_ads) { if (tracker != null) tracker.logEvent(context, "Note menu", "Click", "Remove ads");
            // If either of two string resources is empty, the item is handled without opening the
            // subscription screen.
            if (context.getResources().getString(R.string.ktarryLocks).equals("") || context.getResources().getString(R.string.fbullocCattl).equals(""))
                return true;intent = new Intent(this, SubscriptionActivity.class);
        } else if (id == R.id.menu_home) { if (tracker != null) tracker.logEvent(context, "Note menu", "Click", "Home");
            intent = new Intent(this, MathaHolocau.class);
        } else if (id == android.R.id.home) { onBackPressed();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }startActivity(intent);return true;
    }
    @Override
    public void onPause() { super.onPause();
        if (handler != null && pendingToast != null) handler.removeCallbacks(pendingToast);
        if (bottomSheet != null) { bottomSheet.dismiss();bottomSheet.cancel();bottomSheet = null;
        }
    }
    @Override
    public void onResume() {super.onResume();
        // Reapplies the font scale from the stored size on each resume.
        helper.applyFontScale(this,getResources().getConfiguration(),helper.fontScale(fontSize));
        // The "ExtraData" preference is reset to an empty string on every resume.
        SharedPreferences.Editor editor;editor = prefs.edit();editor.putString("ExtraData", "");
        editor.apply();
    }
    @Override
    public void onStop() {super.onStop();}
    @SuppressLint("ResourceType")
    public void saveColorAndShowSheet(final String idv, final int positionColor, final int colorPrevio, final String numero, final String texto, final String nombreLibro, final int capitulo, int idbook) {
        runOnUiThread(new Runnable() {public void run() {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ver_id_color", idv);editor.putInt("ver_position_color", positionColor);
            editor.putInt("ver_prior_color", colorPrevio);editor.putInt("ver_capitulo", capitulo);
            editor.putInt("ver_id_libro", idbook);editor.putString("fexecraLaverber", numero);
            editor.putString("ver_text", texto);editor.putString("ver_nombre_libro", nombreLibro);
            editor.apply();View sheetView;int layout;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) layout = R.layout.dreams_enduret;
            else layout = R.layout.ministe_blessed;sheetView = getLayoutInflater().inflate(layout, null);
            bottomSheet = new BottomSheetDialog(NotesActivity.this);bottomSheet.setContentView(sheetView);
            if (host != null && !host.isFinishing()) { bottomSheet.show();}
        }
        });
    }
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {
        loadingLayout.setVisibility(View.INVISIBLE);
        if (data != null && !data.isClosed()) {
            adapter.swapCursor(data);
            if (data.getCount() == 0) {helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ttakenGdphv)),"LONG",0);
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {if (adapter != null) { Cursor oldCursor = adapter.swapCursor(null);if (oldCursor != null)oldCursor.close();
    }
    }
    /**
     * Holds the activity only weakly, so posted runnables do not keep it in memory. It adds no
     * message handling and only runs posted runnables.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<NotesActivity> hostRef;
        public WeakHandler(NotesActivity activity) {hostRef = new WeakReference<>(activity);}}
}
