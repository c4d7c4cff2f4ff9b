/*
 * Shows the user's favorite verses in a list that a CursorLoader fills from the content provider's
 * favorites URI, and lets each verse be opened, shared, copied, annotated, color-marked or toggled
 * out of favorites. onCreate builds the list, a non-selectable header, a loading overlay and an
 * anonymous VerseCursorAdapter whose getView formats every row and wires its buttons;
 * onLoadFinished swaps each delivered cursor into that adapter. Row actions come from the
 * long-press context menu handled in onContextItemSelected and from onColorClick. showColorSheet
 * stores the chosen verse under SharedPreferences keys that onColorClick later reads back, so the
 * sheet must be opened through showColorSheet before onColorClick sees the right verse. Most
 * actions end by restarting loader 112, so the list is re-queried and redrawn with the new mark or
 * favorite state.
 */
package catholic.bible.free.offline.saved;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import adapters.VerseCursorAdapter;

import catholic.bible.free.offline.AppState;
import catholic.bible.free.offline.BaseActivity;
import catholic.bible.free.offline.MathaHolocau;
import catholic.bible.free.offline.OfferDaughters;
import catholic.bible.free.offline.R;
import catholic.bible.free.offline.activities.NotesActivity;
import catholic.bible.free.offline.activities.SubscriptionActivity;
import catholic.bible.free.offline.components.BibleContentProvider;
import catholic.bible.free.offline.settings.SettingsActivity;
import catholic.bible.free.offline.util.BibleRepository;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.dialog.NoteEditorDialog;

public class FavoritesActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The activity's content view (android.R.id.content), used as the parent for every snackbar
     * and for the loading overlay added in onCreate.
     */
    private ViewGroup rootView;
    /**
     * Overlay holding the progress bar. It is added over the content in onCreate and made
     * invisible by the first onLoadFinished call.
     */
    private RelativeLayout loadingLayout;
    private ListView listView;
    private TextView headerText;
    /**
     * highlightColor is the background of an unmarked row. getView paints unmarked rows with it,
     * and onCreateContextMenu compares a row's background against it to title the mark item.
     * fontSize is read once in onCreate and applied in onResume. scrollToVerse is the "Ver" extra,
     * where 0 means no scrolling.
     */
    private int highlightColor, fontSize, scrollToVerse;
    private VerseCursorAdapter adapter;
    /**
     * Set to this in onCreate. The loader restarts use it, and showColorSheet checks isFinishing
     * on it before showing the sheet.
     */
    private AppCompatActivity hostActivity;
    /**
     * Holds whichever cursor getView or onContextItemSelected last read from the adapter.
     * onDestroy closes it after the adapter has let go of it.
     */
    private Cursor cursor;
    /**
     * Becomes true once a note dialog is opened from this screen. onDestroy calls
     * NoteEditorDialog.INSTANCE.close() only in that case.
     */
    private boolean notesChanged;
    /**
     * Bottom sheet created by showColorSheet. It is dismissed, cancelled and set to null in
     * onColorClick, onPause and onDestroy, so at most one reference is kept.
     */
    private BottomSheetDialog colorSheet;
    /**
     * Holder of the row most recently rendered by getView; onDestroy drops the reference.
     */
    private VerseCursorAdapter.VerseRowHolder verseRowHolder;

    /**
     * Applies an action to the verse that showColorSheet stored in preferences, choosing the
     * action by the id of the clicked view. The open sheet is dismissed first, so it closes
     * whichever action runs. If no verse was stored, the defaults apply: id "1", number "1",
     * chapter and book 0, and prior color highlightColor.
     */
    public void onColorClick(View view) {
        if (colorSheet != null) {
            colorSheet.dismiss();
            colorSheet.cancel();
            colorSheet = null;
        }
        final String iver_id = preferences.getString("ver_id_color", "1");
        final String iver_number = preferences.getString("fexecraLaverber", "1");
        final String ivertext = preferences.getString("ver_text", "");
        final String iver_nombre_libro = preferences.getString("ver_nombre_libro", "");
        final int iver_position_color = preferences.getInt("ver_position_color", 0);
        final int iver_prior_color = preferences.getInt("ver_prior_color", highlightColor);
        final int iver_cap = preferences.getInt("ver_capitulo", 0);
        final int iver_libro = preferences.getInt("ver_id_libro", 0);
        // The stored position is info.position from onContextItemSelected, which counts the list
        // header. That matches the ListView's own numbering, which getViewByPosition receives
        // here.
        final View selectedview = appHelper.getViewByPosition(iver_position_color, listView);

        // The share text is built for every click, although only the plain share branch uses it.
        final String share_text = appHelper.buildShareText(context, "Other", iver_nombre_libro, String.valueOf(iver_cap),  iver_number, ivertext);

        // Each of the ten color branches follows one pattern. The flag returned by setVerseMark
        // picks the animation direction: true fades the row from its prior color to the chosen
        // color and shows a snackbar, while false fades from the chosen color back to the prior
        // color without a snackbar.
        switch (view.getId()) {
            case R.id.gray: {
                // For example, if a row on highlightColor is saved as gray and setVerseMark
                // returns true, the else branch animates highlightColor to the gray color and
                // confirms with a snackbar.
                if (!bibleRepository.setVerseMark(iver_id, appHelper.getColorCode("xzvramWuvpr"))) {
                    appHelper.animateBackgroundColor(context, selectedview, appHelper.getColorByName(context, "xzvramWuvpr"), iver_prior_color, 300, 0);
                } else {
                    appHelper.animateBackgroundColor(context, selectedview, iver_prior_color, appHelper.getColorByName(context, "xzvramWuvpr"), 300, 0);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                }
                break;
            }
            case R.id.brown: {
                if (!bibleRepository.setVerseMark(iver_id, appHelper.getColorCode("bfilledPrepare"))) {
                    appHelper.animateBackgroundColor(context, selectedview, appHelper.getColorByName(context, "bfilledPrepare"), iver_prior_color, 300, 0);
                } else {
                    appHelper.animateBackgroundColor(context, selectedview, iver_prior_color, appHelper.getColorByName(context, "bfilledPrepare"), 300, 0);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                }
                break;
            }
            case R.id.blue: {
                if (!bibleRepository.setVerseMark(iver_id, appHelper.getColorCode("bmeddleBrickki"))) {
                    appHelper.animateBackgroundColor(context, selectedview, appHelper.getColorByName(context, "bmeddleBrickki"), iver_prior_color, 300, 0);
                } else {
                    appHelper.animateBackgroundColor(context, selectedview, iver_prior_color, appHelper.getColorByName(context, "bmeddleBrickki"), 300, 0);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                }
                break;
            }
            case R.id.pink: {
                if (!bibleRepository.setVerseMark(iver_id, appHelper.getColorCode("rmotheBreak"))) {
                    appHelper.animateBackgroundColor(context, selectedview, appHelper.getColorByName(context, "rmotheBreak"), iver_prior_color, 300, 0);
                } else {
                    appHelper.animateBackgroundColor(context, selectedview, iver_prior_color, appHelper.getColorByName(context, "rmotheBreak"), 300, 0);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                }
                break;
            }
            case R.id.skyblue: {
                if (!bibleRepository.setVerseMark(iver_id, appHelper.getColorCode("dtributPraises"))) {
                    appHelper.animateBackgroundColor(context, selectedview, appHelper.getColorByName(context, "dtributPraises"), iver_prior_color, 300, 0);
                } else {
                    appHelper.animateBackgroundColor(context, selectedview, iver_prior_color, appHelper.getColorByName(context, "dtributPraises"), 300, 0);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                }
                break;
            }
            case R.id.marineblue: {
                if (!bibleRepository.setVerseMark(iver_id, appHelper.getColorCode("wswbtfPacrj"))) {
                    appHelper.animateBackgroundColor(context, selectedview, appHelper.getColorByName(context, "wswbtfPacrj"), iver_prior_color, 300, 0);
                } else {
                    appHelper.animateBackgroundColor(context, selectedview, iver_prior_color, appHelper.getColorByName(context, "wswbtfPacrj"), 300, 0);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                }
                break;
            }
            case R.id.yellow: {
                if (!bibleRepository.setVerseMark(iver_id, appHelper.getColorCode("csuckiUwmi"))) {
                    appHelper.animateBackgroundColor(context, selectedview, appHelper.getColorByName(context, "csuckiUwmi"), iver_prior_color, 300, 0);
                } else {
                    appHelper.animateBackgroundColor(context, selectedview, iver_prior_color, appHelper.getColorByName(context, "csuckiUwmi"), 300, 0);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                }
                break;
            }
            case R.id.orange: {
                if (!bibleRepository.setVerseMark(iver_id, appHelper.getColorCode("bpersianGrace"))) {
                    appHelper.animateBackgroundColor(context, selectedview, appHelper.getColorByName(context, "bpersianGrace"), iver_prior_color, 300, 0);
                } else {
                    appHelper.animateBackgroundColor(context, selectedview, iver_prior_color, appHelper.getColorByName(context, "bpersianGrace"), 300, 0);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                }
                break;
            }
            case R.id.violet: {
                if (!bibleRepository.setVerseMark(iver_id, appHelper.getColorCode("kabrahaMessen"))) {
                    appHelper.animateBackgroundColor(context, selectedview, appHelper.getColorByName(context, "kabrahaMessen"), iver_prior_color, 300, 0);
                } else {
                    appHelper.animateBackgroundColor(context, selectedview, iver_prior_color, appHelper.getColorByName(context, "kabrahaMessen"), 300, 0);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                }
                break;
            }
            case R.id.green: {
                if (!bibleRepository.setVerseMark(iver_id, appHelper.getColorCode("wdeliveXtmhz"))) {
                    appHelper.animateBackgroundColor(context, selectedview, appHelper.getColorByName(context, "wdeliveXtmhz"), iver_prior_color, 300, 0);
                } else {
                    appHelper.animateBackgroundColor(context, selectedview, iver_prior_color, appHelper.getColorByName(context, "wdeliveXtmhz"), 300, 0);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                }
                break;
            }
            // The favorite state is flipped by id, and the result picks which of the two snackbar
            // texts appears. The loader restart at the end re-queries the favorites list
            // afterwards.
            case R.id.thdzbLeast: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context,"Chapter", "Bottom menu", "Favorites");
                }
                if (bibleRepository.toggleFavorite(iver_id)) {
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.physsoSilen)), "SHORT", 1);
                } else {
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.swhetheSpoiled)), "SHORT", 1);
                }
                break;
            }
            // Opens the note editor for the stored id. notesChanged is set so that onDestroy later
            // closes the dialog singleton.
            case R.id.otalentsTqzvk: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context,"Chapter", "Bottom menu", "Notes");
                }
                // Integer.parseInt throws NumberFormatException if the stored id is not numeric;
                // the "1" default always parses.
                NoteEditorDialog.INSTANCE.showNoteDialog(context, Integer.parseInt(iver_id), 1);
                notesChanged = true;

                break;
            }
            // Only the raw verse text goes to the clipboard here, with no book, chapter or verse
            // reference added.
            case R.id.bctzxHereaft: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context,"Chapter", "Menu",  "Copy");
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), ivertext);
                    clipboard.setPrimaryClip(clip);
                    appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.zlivingJdeyw)), "SHORT", 0);
                }
                break;
            }
            // Sends the prebuilt "Other" share text through the system chooser as text/plain.
            case R.id.akegjOqydf: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context,"Chapter", "Menu", "Share");
                }
                Intent shareintent = new Intent();
                shareintent.setAction(Intent.ACTION_SEND);
                shareintent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.betsabDnqzg));
                shareintent.putExtra(Intent.EXTRA_TEXT, share_text);
                shareintent.setType("text/plain");
                startActivity(Intent.createChooser(shareintent,
                        getResources().getString(R.string.uynhscSanabal)));
                break;
            }
            // Renders the verse as an image using the stored book id, chapter and number, plus the
            // share-image settings held by appHelper.
            case R.id.wepaphraCircui: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context,"Chapter", "Menu", "Share as img");
                }
                appHelper.shareAsImage(context, "Verse",
                        bibleRepository.getBookInfo(iver_libro),
                        ivertext,
                        iver_nombre_libro,
                        iver_number,
                        iver_cap,
                        iver_libro,
                        appHelper.getShareImageSettings(context));
                break;
            }
        }
        // These two steps run after every branch, including ids matched by no case. The list is
        // therefore always re-queried, and a new mark or favorite state shows once the loader
        // delivers.
        view.setSelected(true);
        // Loader id 112 is the one started in onCreate, so the existing loader is restarted with
        // these callbacks instead of a second one being created.
        LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
    }

    /**
     * Ignores both the id and the bundle. Every loader this activity asks for queries the
     * favorites URI with no projection, selection, arguments or sort order, so the provider
     * decides which columns come back and in what order. getView needs at least "mark" and "libro"
     * besides the three bound columns.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri verseUri;
        verseUri = BibleContentProvider.getInstance().favsUri;
        return new CursorLoader(context, verseUri, null, null, null, null);
    }

    /**
     * Delegates only. The toolbar's up button reaches this method through the android.R.id.home
     * case in onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Carries out an item from the menu built in onCreateContextMenu for the long-pressed row.
     * Book, chapter, number, verse, commentary and note come from the row's displayed views
     * through its holder; "mark" and "libro" come from the adapter's cursor. If the cursor is
     * empty, or the item is not handled, the call falls through to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int listPosition = info.position;
        cursor = adapter.getCursor();
        // Position 0 of the list is the header view added in onCreate, so list positions are one
        // ahead of cursor rows. For example, the first favorite sits at list position 1 and cursor
        // row 0.
        cursor.moveToPosition(listPosition -1);
        if (cursor.getCount() != 0) {
            if (cursor != null) {
                final LinearLayout target = (LinearLayout) info.targetView;
                VerseCursorAdapter.VerseRowHolder viewHolder = (VerseCursorAdapter.VerseRowHolder) target.getTag();
                TextView textViewVerseNumber = viewHolder.numberText;
                final TextView textViewVerse = viewHolder.verseText;
                final TextView textViewNotes = viewHolder.commentText;
                final TextView textViewLabels = viewHolder.noteText;
                final TextView textViewChapter = viewHolder.chapterText;
                final TextView textViewbook = viewHolder.bookText;
                // info.id is the row id the list reports for the pressed row. It is the id passed
                // to the favorite, note and mark calls below.
                final String iver_id = String.valueOf(info.id);
                final String iver_number = String.valueOf(textViewVerseNumber.getText());
                // The chapter view shows the chapter with a trailing colon added in getView, so
                // "16:" becomes "16" here.
                final String iver_cap = String.valueOf(textViewChapter.getText()).replace(":", "");

                final String iver_text = String.valueOf(textViewVerse.getText());

                final String iver_nombre_libro = String.valueOf(textViewbook.getText());
                final String iver_notes = String.valueOf(textViewNotes.getText());
                final String iver_labels = String.valueOf(textViewLabels.getText());
                // Three share texts are built for three targets: "FB" for the Facebook dialog,
                // "Other" for the chooser and copy, and "WA" for WhatsApp. Each branch uses only
                // one of them.
                final String fb_share_text = appHelper.buildShareText(context, "FB", iver_nombre_libro, iver_cap, iver_number, iver_text);
                final String share_text = appHelper.buildShareText(context, "Other", iver_nombre_libro, iver_cap, iver_number, iver_text);
                final String wa_share_text = appHelper.buildShareText(context, "WA", iver_nombre_libro, iver_cap, iver_number, iver_text);

                switch (item.getItemId()) {
                    // Flips the favorite state, reports the result, and re-queries so the list
                    // matches the new favorites set.
                    case R.id.fav: {
                        if (bibleRepository.toggleFavorite(iver_id)) {
                            appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.physsoSilen)), "SHORT", 1);
                        } else {
                            appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.swhetheSpoiled)), "SHORT", 1);
                        }
                        LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
                        return true;
                    }
                    case R.id.share: {
                        Intent shareintent = new Intent();
                        shareintent.setAction(Intent.ACTION_SEND);
                        shareintent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.betsabDnqzg));
                        shareintent.putExtra(Intent.EXTRA_TEXT, share_text);
                        shareintent.setType("text/plain");
                        startActivity(Intent.createChooser(shareintent,
                                getResources().getString(R.string.uynhscSanabal)));
                        return true;
                    }
                    // Sends directly to the WhatsApp package only when appHelper reports it
                    // installed. If the activity cannot be started, the exception is swallowed.
                    // The item counts as handled in every case.
                    case R.id.whats: {
                        if (appHelper.isWhatsAppInstalled(context)) {
                            try {
                                if (analyticsTracker != null) {
                                    analyticsTracker.logEvent(context,"Chapter", "Menu", "Whatsapp");
                                }

                                Intent shareintent = new Intent();
                                shareintent.setAction(Intent.ACTION_SEND);
                                shareintent.setPackage("com.whatsapp");
                                shareintent.putExtra(Intent.EXTRA_TEXT, wa_share_text);
                                shareintent.setType("text/plain");
                                startActivity(shareintent);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }
                        return true;
                    }
                    // Shares through the Facebook ShareDialog. The verse goes in as the quote, and
                    // a store link to this package, carrying referrer parameters, goes in as the
                    // content URL.
                    case R.id.face: {
                        if (analyticsTracker != null) {
                            analyticsTracker.logEvent(context,"Chapter", "Menu", "Facebook");
                        }
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(fb_share_text)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();

                        new ShareDialog(FavoritesActivity.this).show(content);
                        return true;
                    }
                    // Opens the note editor for the row id. Unlike the other data-changing actions
                    // it does not restart the loader here; onNewIntent reloads when the dialog
                    // reports back.
                    case R.id.note: {
                        NoteEditorDialog.INSTANCE.showNoteDialog(context, Integer.parseInt(iver_id), 1);
                        notesChanged = true;
                        return true;
                    }
                    case R.id.copy: {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            // Copies the built share text, while the copy action in onColorClick
                            // copies only the verse text.
                            ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), share_text);
                            clipboard.setPrimaryClip(clip);
                            appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.zlivingJdeyw)), "SHORT", 0);
                        }
                        return true;
                    }
                    // Copies the commentary shown under the verse, and does nothing when that view
                    // is empty. getView clears the view whenever commentary is hidden, so a hidden
                    // commentary is never copied.
                    case R.id.copycom: {
                        if (!iver_notes.equals("")) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), iver_notes);
                                clipboard.setPrimaryClip(clip);
                                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.zlivingJdeyw)), "SHORT", 0);
                            }
                        }
                        return true;
                    }
                    // Item added in onCreateContextMenu to copy the note text
                    case 7777: {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), iver_labels);
                            clipboard.setPrimaryClip(clip);
                            appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.zlivingJdeyw)), "SHORT", 0);
                        }
                        return true;
                    }
                    // The row's current background is passed as the prior color for the sheet's
                    // animation. A "mark" value of "0" opens the color sheet. Any other value
                    // clears the mark to 0, fades the row back to highlightColor and shows a
                    // snackbar.
                    case R.id.mark: {
                        // The cast holds because getView calls setBackgroundColor on every row in
                        // both of its branches, which leaves a ColorDrawable as the view's
                        // background.
                        int backgroundColor = ((ColorDrawable) target.getBackground()).getColor();
                        final String markerTag = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                        int iver_libro = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                        if (markerTag.equals("0")) {
                            // iver_cap has already lost the trailing colon, so "16:" parses as 16.
                            // The list position given here is what onColorClick later uses to find
                            // the row view.
                            showColorSheet(iver_id, listPosition, backgroundColor, iver_number, iver_text, iver_nombre_libro, Integer.parseInt(iver_cap), iver_libro);
                        } else {
                            bibleRepository.setVerseMark(iver_id, 0);
                            // Quité el color
                            appHelper.animateBackgroundColor(context, target, backgroundColor, highlightColor, 300, 0);
                            appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.gdecreeJeroboa)), "SHORT", 3);
                        }
                        LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);

                        return true;
                    }
                    // Same image share as in onColorClick, except the book id comes from the
                    // cursor row and the chapter from the row's chapter view.
                    case R.id.share_as_img: {
                        if (analyticsTracker != null) {
                            analyticsTracker.logEvent(context,"Chapter", "Menu", "Share with img");
                        }

                        int iver_libro = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                        appHelper.shareAsImage(context, "Verse",
                                bibleRepository.getBookInfo(iver_libro),
                                iver_text,
                                iver_nombre_libro,
                                iver_number,
                                Integer.parseInt(iver_cap),
                                iver_libro,
                                appHelper.getShareImageSettings(context));

                        return true;
                    }
                }
            }
        }
        // Reached when the cursor is empty or the item id matches none of the cases above.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this new intent instead of
        // the one that created the activity.
        setIntent(intent);
        // The note dialog brings this list back with xwidowhWtif 1 (note saved) or 2 (deleted).
        int noteResult = intent.getIntExtra("xwidowhWtif", 0);
        // Zero is the default when the extra is missing, which means no note result and no reload.
        // Any non-zero value reloads the list; 1 shows the saved text and every other value shows
        // the second text.
        if (noteResult != 0) {
            LoaderManager.getInstance(this).restartLoader(112, null, this);
            appHelper.showSnackbar(context, rootView,
                    String.valueOf(getResources().getText(noteResult == 1 ? R.string.hsuffiSennac : R.string.qfallenCrackli)), "LONG", 0);
        }
    }

    /**
     * Sets up the toolbar, the loader, the loading overlay, the list header and the adapter, then
     * queues the scroll to the requested verse. The loader delivers on its own schedule, so
     * onLoadFinished may run only after every step here has finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cried_napkin);
        AppState.navigationIndex = 0;
        hostActivity = this;
        appHelper.setupWindow(context, getWindow());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            View customView = inflater.inflate(R.layout.gloriou_hrvjs, null);
            headerText = customView.findViewById(R.id.ysabbathFooli);
            actionBar.setCustomView(customView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        if (analyticsTracker != null) {
            analyticsTracker.logScreen(this,"Favorites");
        }
        headerText.setText(getResources().getString(R.string.nadverJethro));

        // The default font size comes from an integer stored as a string resource, parsed here.
        // fontSize is used again in onResume.
        fontSize = preferences.getInt("fontSize", Integer.parseInt(context.getString(R.string.rdeviseTribes)));
        // getView reads AppState.fontName when it formats each verse's text.
        AppState.fontName = preferences.getString("fwantinPorter", "DEFAULT");

        // initLoader reuses loader 112 if one already exists; forceLoad starts the query right
        // away.
        LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();
        // The overlay below uses the same color resource, so the loading screen matches an
        // unmarked row.
        highlightColor = getResources().getColor(R.color.xpoxwRestitu);
        rootView = findViewById(android.R.id.content);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // "Ver" is used as a ListView position, so it counts the header row too.
            scrollToVerse = extras.getInt("Ver");
        }

        listView = findViewById(R.id.dwarfaSupplic);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The progress bar is set as the list's empty view, so the ListView switches its
        // visibility with whether the adapter is empty. It also sits, centered at 100 by 100,
        // inside the overlay, which is hidden once the first cursor arrives.
        loadingLayout = new RelativeLayout(this);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.xpoxwRestitu));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        listView.setEmptyView(progressBar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, params);
        this.rootView.addView(loadingLayout);

        // Title header placed at the top of the list. Because it is added as non-selectable, all
        // data rows shift down one position, which is why onContextItemSelected subtracts 1.
        TextView headerTextView = new TextView(this);
        headerTextView.setText(getResources().getString(R.string.nadverJethro));
        headerTextView.setTextSize(34);
        headerTextView.setTextColor(getResources().getColor(R.color.jthenRewar));
        headerTextView.setPadding(appHelper.dpToPx(context, 15), appHelper.dpToPx(context, 15), 0, appHelper.dpToPx(context, 15));
        headerTextView.setGravity(Gravity.START);

        // A freshly built TextView has no layout params yet, so in practice the else branch
        // creates the AbsListView params the list needs for a header.
        AbsListView.LayoutParams headerLayoutParams = (AbsListView.LayoutParams) headerTextView.getLayoutParams();
        if (headerLayoutParams != null) {
            headerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            headerLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        headerTextView.setLayoutParams(headerLayoutParams);
        listView.addHeaderView(headerTextView, null, false);

        // The adapter starts with no cursor; onLoadFinished supplies one. fromColumns and
        // toViewIds are instance field initializers, so they are already filled in by the time
        // onCreate runs.
        adapter = new VerseCursorAdapter(this, R.layout.countr_behind, null, fromColumns, toViewIds, 0, 0){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Updates the activity-wide cursor field on every row render, so it holds the
                // adapter's current cursor.
                cursor = this.getCursor();

                View v = super.getView(position, convertView, parent);

                verseRowHolder = (VerseCursorAdapter.VerseRowHolder) v.getTag();
                final TextView textViewVerse = verseRowHolder.verseText;
                TextView textViewVerseNumber = verseRowHolder.numberText;
                final TextView textViewChapter = verseRowHolder.chapterText;
                final TextView textViewbook = verseRowHolder.bookText;
                final TextView textViewNotes = verseRowHolder.commentText;
                final TextView textViewLabels = verseRowHolder.noteText;
                final ImageView imageButton  = verseRowHolder.menuButton;
                final ImageView imageOptions  = verseRowHolder.shareButton;

                // Number and chapter are read before the chapter view gets its trailing colon
                // further down. Reading them after that would make Integer.parseInt fail on text
                // such as "16:". Non-numeric bound text also throws here.
                final String capitulo = textViewChapter.getText().toString();
                final String number = textViewVerseNumber.getText().toString();
                // formatVerseText returns markup that Html.fromHtml turns into styled text below.
                // The same string is passed to the Facebook share text.
                final String versetext = appHelper.formatVerseText(textViewVerse.getText().toString(), AppState.fontName);
                final String mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                final int iver_cap = Integer.parseInt(capitulo);
                final int iver_number = Integer.parseInt(number);
                final int iver_libro = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                // The commentary and note lookups take the value from getBookNumber, while the
                // name, book info and openChapter take the raw "libro" value.
                final int iver_book_index = bibleRepository.getBookNumber(iver_libro);
                final String iver_nombre_libro = bibleRepository.getBookName(iver_libro);

                textViewVerse.setText(Html.fromHtml(versetext));
                textViewbook.setText(iver_nombre_libro);
                // Adds the colon only after the chapter has been parsed; onContextItemSelected
                // removes it again before parsing.
                textViewChapter.setText(String.format("%s:", capitulo));

                // A non-numeric "mark" throws here. Any value other than "0" is turned into a
                // named color through getColorName.
                final int intmark = Integer.parseInt(mark);
                if (!mark.equals("0")) {
                    v.setBackgroundColor(appHelper.getColorByName(context, appHelper.getColorName(intmark)));
                    // The alternate icon and label colors apply only when the preference modType
                    // is 2, with 1 as the default. With any other value, a marked row keeps the
                    // text and filter colors its recycled view already had.
                    if (preferences.getInt("modType", 1) == 2) {
                        imageOptions.setColorFilter(context.getResources().getColor(R.color.svbwDinner));
                        imageButton.setColorFilter(context.getResources().getColor(R.color.jgoodGoods));
                        textViewChapter.setTextColor(context.getResources().getColor(R.color.jgoodGoods));
                        textViewVerseNumber.setTextColor(context.getResources().getColor(R.color.jgoodGoods));
                        textViewbook.setTextColor(context.getResources().getColor(R.color.jgoodGoods));
                    }
                } else {
                    // Quité el color de fondo
                    v.setBackgroundColor(highlightColor);
                    imageOptions.setColorFilter(context.getResources().getColor(R.color.sbreachBeelm));
                    imageButton.setColorFilter(context.getResources().getColor(R.color.jthenRewar));
                    textViewChapter.setTextColor(context.getResources().getColor(R.color.svbwDinner));
                    textViewVerseNumber.setTextColor(context.getResources().getColor(R.color.svbwDinner));
                    textViewbook.setTextColor(context.getResources().getColor(R.color.svbwDinner));
                }

                // Commentary is shown only when the resource flag equals "1" and the repository
                // returns text. Otherwise the view is hidden and its text cleared, so recycled
                // rows show no stale text and onCreateContextMenu sees an empty string.
                String commentary;
                if (getResources().getString(R.string.deverAchito).equals("1")
                        && (commentary = bibleRepository.getCommentary(iver_book_index, iver_cap, iver_number)) != null) {
                    textViewNotes.setVisibility(TextView.VISIBLE);
                    Spanned notee = Html.fromHtml(commentary);
                    textViewNotes.setText(notee);
                } else {
                    textViewNotes.setVisibility(TextView.GONE);
                    textViewNotes.setText("");
                }
                // Notes follow the same rule under their own resource flag. The cleared text also
                // keeps onCreateContextMenu from offering the extra copy-note item.
                String note;
                if (getResources().getString(R.string.gtentsEstimat).equals("1")
                        && (note = bibleRepository.getNote(iver_book_index, iver_cap, iver_number)) != null) {
                    textViewLabels.setVisibility(TextView.VISIBLE);
                    // A note holds text|date|id, and only the text is shown: "a|b|date|id" shows
                    // "a|b", as the text may hold "|" itself.
                    String[] noteFields = note.split(BibleRepository.NOTE_FIELDS);
                    textViewLabels.setText(noteFields[0]);
                } else {
                    textViewLabels.setVisibility(TextView.GONE);
                    textViewLabels.setText("");
                }
                // Tapping a row opens its chapter at this verse, passing "Fav" as the last
                // argument.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appHelper.openChapter(context, iver_nombre_libro, iver_cap,
                                iver_libro, iver_number,
                                bibleRepository.getBookInfo(iver_libro), 0, "Fav");
                    }
                });

                // The menu button asks for a context menu from itself. The request goes up to the
                // ListView registered in onCreate, which builds the menu info for the row that
                // holds the button, so the long-press menu appears.
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContextMenu(v);
                    }
                });

                // The share button skips the context menu and goes straight to the Facebook
                // dialog. It uses the chapter and number captured before the colon was added.
                imageOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fb_text = appHelper.buildShareText(context, "FB", iver_nombre_libro, capitulo, number, versetext);
                        analyticsTracker.logEvent(context,"Verse", "Menu", "Facebook");
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(fb_text)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();
                        new ShareDialog(FavoritesActivity.this).show(content);
                    }
                });
                return v;
            }
        };
        listView.setAdapter(adapter);
        // Registering the list makes a long press on any row call onCreateContextMenu with
        // AdapterContextMenuInfo for that row.
        registerForContextMenu(listView);

        // A plain item click only marks the view as selected and re-queries; opening the chapter
        // is handled by each row's own click listener set in getView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                view.setSelected(true);
                LoaderManager.getInstance(hostActivity).restartLoader(112, null, FavoritesActivity.this);
            }
        });
        if (scrollToVerse != 0) {
            // Posting defers the selection until the list has been laid out.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(scrollToVerse);
                }
            });
        }
    }

    /**
     * Builds the long-press menu and adjusts it to the pressed row's displayed state. "listen" is
     * always hidden. Copy-commentary is hidden when commentary is switched off or the row shows
     * none. When the row shows a note, the note item is retitled and an extra item with id 7777 is
     * added. The WhatsApp item follows the install check, and the favorite and mark titles reflect
     * the row's current state.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.satisfi_receiv, menu);
        MenuItem favItem = menu.findItem(R.id.fav);
        MenuItem markItem = menu.findItem(R.id.mark);
        MenuItem whatsapItem = menu.findItem(R.id.whats);
        MenuItem noteItem = menu.findItem(R.id.note);
        MenuItem copycomItem = menu.findItem(R.id.copycom);
        MenuItem listenItem = menu.findItem(R.id.listen);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final LinearLayout target = (LinearLayout) info.targetView;
        VerseCursorAdapter.VerseRowHolder viewHolder = (VerseCursorAdapter.VerseRowHolder) target.getTag();

        final TextView textViewNotes = viewHolder.commentText;
        final TextView textViewLabels = viewHolder.noteText;
        final String iver_id = String.valueOf(info.id);
        final String iver_notes = String.valueOf(textViewNotes.getText());
        final String iver_labels = String.valueOf(textViewLabels.getText());

        listenItem.setVisible(false);
        if (getResources().getString(R.string.deverAchito).equals("0")) {
            copycomItem.setVisible(false);
        }
        // Copy-commentary is also hidden when the commentary view holds exactly that string
        // resource's text.
        if (iver_notes.equals("") || iver_notes.contentEquals(context.getResources().getText(R.string.zlivingJdeyw))) {
            copycomItem.setVisible(false);
        }
        if (getResources().getString(R.string.gtentsEstimat).equals("0")) {
            noteItem.setVisible(false);
        } else {
            // The extra item is added at order 9 in group 0. onContextItemSelected copies the
            // displayed note when it is picked.
            if (!iver_labels.equals("") && !iver_labels.contentEquals(context.getResources().getText(R.string.fnamesPyiaw))) {
                noteItem.setTitle(getResources().getText(R.string.wsaridOut));
                menu.add(0, 7777, 9, context.getResources().getText(R.string.tlifteZwatk));
            }
        }
        whatsapItem.setVisible(appHelper.isWhatsAppInstalled(context));

        if (bibleRepository.isFavorite(iver_id)) {
            favItem.setTitle(getResources().getText(R.string.hlaughteImmol));
        }

        // A background equal to highlightColor is read as unmarked, because getView paints
        // unmarked rows exactly that color.
        int backgroundColor = ((ColorDrawable) target.getBackground()).getColor();
        if (backgroundColor == highlightColor) {
            markItem.setTitle(getResources().getText(R.string.mquestiHateth));
        } else {
            markItem.setTitle(getResources().getText(R.string.yceremonPonik));
        }
    }

    /**
     * Store and video entries appear only when appHelper enables those sections; the favorites
     * entry is always hidden on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.broken_bullock, menu);
        MenuItem menu_fav = menu.findItem(R.id.menu_fav);
        MenuItem menu_store = menu.findItem(R.id.menu_store);
        MenuItem menu_video = menu.findItem(R.id.menu_video);
        if (!appHelper.isSectionEnabled(context, "str")) {
            menu_store.setVisible(false);
        }
        if (!appHelper.isSectionEnabled(context, "vid")) {
            menu_video.setVisible(false);
        }
        menu_fav.setVisible(false);
        return true;
    }

    /**
     * The adapter drops its cursor before the cursor field is closed, and the list then drops the
     * adapter. The sheet is dismissed so it does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        if (cursor != null) cursor.close();
        if (listView != null) listView.setAdapter(null);
        if (verseRowHolder!=null){
            verseRowHolder =null;
        }

        if (notesChanged){
            NoteEditorDialog.INSTANCE.close();
        }
        if (colorSheet != null) {
            colorSheet.dismiss();
            colorSheet.cancel();
            colorSheet = null;
        }
    }

    /**
     * Each item except home logs an analytics event first and then opens its screen or section.
     * The remove-ads entry does nothing when either of two string resources is empty.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_home: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context,"Fav menu", "Click", "Home");
                }
                intent = new Intent(this, MathaHolocau.class);
                startActivity(intent);
                return true;
            }
            case R.id.menu_notes: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context,"Fav menu", "Click", "Notes");
                }
                intent = new Intent(this, NotesActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.menu_high: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context,"Fav menu", "Click", "Marked");
                }
                intent = new Intent(this, OfferDaughters.class);
                startActivity(intent);
                return true;
            }
            case R.id.menu_feedback: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context, "Fav menu", "Click",  "Feedback");
                }
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.hsufficAdoni)});
                // The subject line is a string resource followed by ": " and the package name; the
                // address list comes from another string resource.
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dafterYjpou) + ": " + getPackageName());
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.kremainsXwe)));

                return true;
            }
            case R.id.menu_settings: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context,"Fav menu", "Click", "Settings");
                }
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.menu_store: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context,"Fav menu", "Click", "Store");
                }
                appHelper.openSection(context, "str");
                return true;
            }
            case R.id.menu_video: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context,"Fav menu", "Click","Video");
                }
                appHelper.openSection(context, "vid");
                return true;
            }
            case R.id.menu_ads: {
                if (analyticsTracker != null) {
                    analyticsTracker.logEvent(context,"Fav menu", "Click", "Remove ads");
                }
                if (context.getResources().getString(R.string.ktarryLocks).equals("") || context.getResources().getString(R.string.fbullocCattl).equals("")) {
                    return true;
                }
                intent = new Intent(this, SubscriptionActivity.class);
                startActivity(intent);
                return true;
            }
            // break rather than return lets super also receive the home item after onBackPressed
            // has run.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dropping the sheet on pause means onColorClick cannot run for it afterwards; another mark
     * action has to open a new sheet.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (colorSheet != null) {
            colorSheet.dismiss();
            colorSheet.cancel();
            colorSheet = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The font scale comes from the fontSize read in onCreate, so a size changed elsewhere is
        // not picked up until the activity is created again.
        appHelper.applyFontScale(this, getResources().getConfiguration(), appHelper.fontScale(fontSize));
        // The "ExtraData" preference is reset to an empty string on each resume.
        preferences.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called from the mark action in onContextItemSelected with the row's id, list position,
     * current background, number, text, book name, chapter and book id. It records them in
     * preferences and opens a bottom sheet, all on the UI thread.
     */
    public void showColorSheet(final String iver_id,
                               final int iver_position,
                               final int iver_prior_color,
                               final String iver_number,
                               final String versetext,
                               final String iver_nombre_libro,
                               final int iver_cap, final int iver_libro) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The verse details go to preferences before the sheet appears because
                // onColorClick reads them back from there rather than taking parameters. apply()
                // updates the in-memory preferences at once, so that later read sees these values
                // even before the disk write ends.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ver_id_color", iver_id);
                editor.putInt("ver_position_color", iver_position);
                editor.putInt("ver_prior_color", iver_prior_color);
                editor.putInt("ver_capitulo", iver_cap);
                editor.putInt("ver_id_libro", iver_libro);
                editor.putString("fexecraLaverber", iver_number);
                editor.putString("ver_text", versetext);
                editor.putString("ver_nombre_libro", iver_nombre_libro);
                editor.apply();

                // The sheet's layout is picked by platform level: one layout from Lollipop on, and
                // a second below it.
                View v = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getLayoutInflater().inflate(R.layout.dreams_enduret, null) : getLayoutInflater().inflate(R.layout.ministe_blessed, null);
                colorSheet = new BottomSheetDialog(FavoritesActivity.this);
                colorSheet.setContentView(v);
                // The sheet is built either way but shown only while the activity is not
                // finishing; an unshown sheet stays in colorSheet until the next dismissal point.
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    colorSheet.show();
                }

            }
        });
    }

    /**
     * Hides the loading overlay on every delivery. A null or closed cursor is ignored and leaves
     * the adapter's current cursor in place. An empty result still replaces the list and then
     * shows a long snackbar.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        loadingLayout.setVisibility(View.INVISIBLE);
        if (data != null && !data.isClosed()) {
            adapter.swapCursor(data);
            if (data.getCount() == 0) {
                appHelper.showSnackbar(context, rootView, String.valueOf(getResources().getText(R.string.iseconBitte)), "LONG", 0);
            }
        }
    }

    /**
     * The loader's data is about to become invalid, so the adapter lets go of it and the returned
     * old cursor is closed here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            Cursor oldCursor = adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    /**
     * Bound to toViewIds position by position: "texto" to the first view, "numero" to the second
     * and "capitulo" to the third. getView then reads those views back as verse text, verse number
     * and chapter.
     */
    String[] fromColumns = {
            "texto",
            "numero",
            "capitulo"
    };
    int[] toViewIds = {R.id.ccoloursMaste, R.id.fexecraLaver, R.id.zalwaysWithin};
}
