/*
 * Turns alarm broadcasts into the app's notifications, and the intent's action string picks the
 * job: "1" posts the daily verse, but only when the purchase flag is set; "2" re-arms alarms and
 * schedules; "3" posts a reminder to reopen the last chapter read. Every broadcast with an action
 * reads the reminder flag from the AppHelper singleton's preferences and opens the BibleRepository
 * before any branch queries it. The verse and reminder branches write a pipe-separated record back
 * to preferences and launch a screen with matching extras. Each branch ends by asking AppHelper to
 * schedule or refresh alarms.
 */
package catholic.bible.free.offline.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import catholic.bible.free.offline.R;
import catholic.bible.free.offline.TogetherRemembrance;
import catholic.bible.free.offline.MathaHolocau;
import catholic.bible.free.offline.activities.ChapterActivity;
import catholic.bible.free.offline.verse.VerseActivity;

import java.util.ArrayList;

import catholic.bible.free.offline.AppHelper;
import catholic.bible.free.offline.util.BibleRepository;

public class NotificationReceiver extends BroadcastReceiver {
    public String notificationId;
    public String channelId;
    /**
     * Big layout for the daily verse. It is assigned only on Lollipop and later, and read again
     * when the notification is built and when it is patched after building.
     */
    private RemoteViews expandedViews;
    public String idSource;

    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        String intentAction = mIntent.getAction();
        // A null or empty action is ignored. Any other value that is not "1", "2" or "3" still
        // opens the repository and builds the shared values below, but posts nothing.
        if (intentAction != null && !intentAction.equals("") ) {
            // channel and notification ids are cut out of this resource string
            idSource = mContext.getResources().getString(R.string.qtemperChald);
            AppHelper helper = AppHelper.INSTANCE;
            SharedPreferences prefs = helper.getPreferences(mContext);
            boolean isRemember = false;
            // The reminder preference is stored as an int, and any nonzero value counts as on.
            // This flag is what each branch passes to scheduleNotifications.
            if (prefs.getInt("isRemember", 0) != 0) {
                isRemember = true;
            }
            BibleRepository bibleRepository = BibleRepository.getInstance(mContext);
            // Opened once here, before either notification branch queries books, chapters or the
            // daily verse.
            bibleRepository.open();

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The stored background index is turned into a bitmap for the custom layouts. The
            // daily verse branch also stores the index itself in its record and extras.
            int imgBg = helper.getBackgroundImage(mContext);
            String imagePath = helper.getImagePath(mContext, imgBg);
            Bitmap bm = helper.loadBitmap(imagePath);
            int notificationLayout;
            int smallIcon;


            // Android 12 (S) and later get their own collapsed layout and a dedicated small icon.
            // Older releases use the launcher icon, with one layout from Lollipop up and another
            // below Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notificationLayout = R.layout.disci_waters;
                smallIcon = R.drawable.judgmen_offer;
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notificationLayout = R.layout.shall_riotou;
                }
                else {
                    notificationLayout = R.layout.saying_beasts;
                }
                smallIcon = R.drawable.ic_launcher;
            }


            Intent homeIntent;
            homeIntent = new Intent(mContext, MathaHolocau.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Without the purchase flag, action "1" matches none of the branches below, so no
            // verse is posted and nothing is rescheduled.
            boolean isUpgraded = prefs.getBoolean("isPurchased", false);

            // AppHelper is initialized here only when it is not yet set up; the "2" branch and the
            // other receivers call initialize unconditionally.
            if (!helper.isInitialized(mContext)) {
                helper.initialize(TogetherRemembrance.getInstance());
            }

                if (intentAction.equals("1") && isUpgraded) {
                    // Both ids are four-character slices of idSource. This branch uses offsets 0–4
                    // and 2–6, and the reminder branch uses 1–5 and 3–7. notificationId later goes
                    // through Integer.parseInt, so those characters must be digits or posting
                    // throws.
                    channelId = idSource.substring( 0, 4);
                    notificationId = idSource.substring( 2, 6);

                    // The list is read by position: 0 verse number, 1 book id, 2 chapter, 3 book
                    // name, 4 verse text. Non-numeric numeric fields make parseInt throw. An empty
                    // list skips the notification but not the rescheduling below.
                    ArrayList<String> arrDailyVerse = bibleRepository.getDailyVerse();
                    if (arrDailyVerse.size() > 0) {
                        String verseText = arrDailyVerse.get(4);
                        String bookName = arrDailyVerse.get(3);
                        int verseNumber = Integer.parseInt(arrDailyVerse.get(0));
                        int chapterID = Integer.parseInt(arrDailyVerse.get(2));
                        int bookID = Integer.parseInt(arrDailyVerse.get(1));
                        String bookShort = bibleRepository.getBookShortName(bookID);
                        int chapterCount = bibleRepository.getChapterCount(bookID);
                        // For book Ruth, chapter 2, verse 3 and text T, this yields: Ruth 2:3 "T".
                        String displayVerse = bookName + " " + chapterID + ":" + verseNumber + " \"" + verseText + "\"";
                        //set last verse
                        String lastVerse = chapterCount + "|" + verseText + "|" + bookID + "|" + bookName + "|" + verseNumber + "|" + chapterID + "|" + bookID + "|" + imgBg;
                        // The pipe-separated field order is the readers': chapter count, text, book
                        // id, book name, verse, chapter, book id again (read as a number), background.
                        prefs.edit().putString("dailyVerse", lastVerse).apply();


                        // The extras mirror the stored record so VerseActivity can open the same
                        // verse; both "Action" and "xwidowhWtif" mark the launch as "Daily".
                        Intent intent = new Intent(mContext, VerseActivity.class);
                        intent.putExtra("Action", "Daily");
                        intent.putExtra("ChapQuant", chapterCount);
                        intent.putExtra("v_text", verseText);
                        intent.putExtra("b_name", bookName);
                        intent.putExtra("v_number", verseNumber);
                        intent.putExtra("c_number", chapterID);
                        intent.putExtra("b_id", bookID);
                        intent.putExtra("imgBg", imgBg);
                        intent.putExtra("xwidowhWtif", "Daily");
                        // A time-based action makes each Intent differ under Intent.filterEquals,
                        // so a fresh PendingIntent is created instead of matching one from an
                        // earlier broadcast.
                        intent.setAction(Long.toString(System.currentTimeMillis()));

                        homeIntent.putExtra("Daily", 1);

                        PendingIntent goVerse;

                        // From Android 12 a PendingIntent must declare its mutability, so
                        // FLAG_IMMUTABLE is added there. FLAG_ONE_SHOT lets the tap fire only
                        // once. The request code is the current time truncated to an int.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            goVerse = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                            PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), homeIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                        }
                        else {
                            goVerse = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
                            PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), homeIntent, PendingIntent.FLAG_ONE_SHOT);
                        }


                        // The expanded view shows the quote without the "(+)" marker that the
                        // collapsed view appends.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            expandedViews = new RemoteViews(mContext.getPackageName(), R.layout.horses_sight);
                            expandedViews.setTextViewText(R.id.sbalaamBridegr, "\"" + verseText + "\"");
                            expandedViews.setTextViewText(R.id.grefusedMesseng, bookName + " " + chapterID + ":" + verseNumber);
                            expandedViews.setImageViewBitmap(R.id.wextinguWhithe, bm);

                        }



                        // The collapsed view uses the API-specific layout chosen above, but the
                        // same view ids as the expanded layout.
                        RemoteViews collapsedViews = new RemoteViews(mContext.getPackageName(), notificationLayout);

                        collapsedViews.setTextViewText(R.id.sbalaamBridegr, "\"" + verseText + "\" (+)");
                        collapsedViews.setTextViewText(R.id.grefusedMesseng, bookName + " " + chapterID + ":" + verseNumber);
                        collapsedViews.setImageViewBitmap(R.id.wextinguWhithe, bm);

                        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(mContext, channelId)
                                .setSmallIcon(smallIcon)
                                .setContentTitle(mContext.getResources().getString(R.string.qbkgmOversee))
                                .setContentText(displayVerse)
                                .setAutoCancel(true)
                                .setContent(collapsedViews)
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setSound(soundUri);
                        // The builder takes the custom big view from Nougat on; expandedViews is
                        // set there, because Nougat is above Lollipop.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mNotificationBuilder.setCustomBigContentView(expandedViews);
                        }
                        mNotificationBuilder.setContentIntent(goVerse);

                        // From Oreo a notification must name a channel. The channel is therefore
                        // created before posting, with the package name as its label and high
                        // importance, and it is created again with the same id on each broadcast.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            CharSequence name =  mContext.getPackageName();// The user-visible name of the channel.
                            int importance = NotificationManager.IMPORTANCE_HIGH;

                            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

                            if (notificationManager != null) {
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            mNotificationBuilder.setChannelId(channelId); // Channel ID
                        }

                        Notification newNotify = mNotificationBuilder.build();
                        // On API 22 and 23 the expanded layout is placed directly on the built
                        // Notification's bigContentView field.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            newNotify.bigContentView = expandedViews;
                        }
                        if (notificationManager != null) {
                            // Posting under a fixed id means a new daily verse replaces one still
                            // shown under that id.
                            notificationManager.notify(Integer.parseInt(notificationId), newNotify);
                        }

                    }

                    // The next alarm is armed whether or not a verse was found, honouring the
                    // reminder flag.
                    if (helper.isNotificationEnabled(mContext)) {
                        helper.scheduleNotifications(mContext, isRemember);
                    }
                }
                else if (intentAction.equals("2")) {

                    // Unlike the first branch, this one re-initializes AppHelper every time before
                    // checking the alarm.
                    helper.initialize(TogetherRemembrance.getInstance());

                    if (helper.needsAlarmRefresh(mContext)) {
                        helper.refreshAlarm(mContext);
                    }

                    if (helper.isNotificationEnabled(mContext)) {
                        helper.scheduleNotifications(mContext, isRemember);
                    }
                }
                else if (intentAction.equals("3")) {
                    // The reminder is built only while notifications are enabled. Otherwise this
                    // branch does nothing, not even the alarm refresh at its end.
                    if (helper.isNotificationEnabled(mContext)) {
                        channelId = idSource.substring( 1, 5);
                        notificationId = idSource.substring( 3, 7);
                        int reminderIcon = smallIcon;
                        // Above Lollipop the icon comes from AppHelper, falling back to the
                        // S-style drawable if that call throws; a returned 0 is replaced further
                        // down.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                            try {
                                reminderIcon = helper.getNotificationIcon();
                            } catch (Exception ex) {
                                reminderIcon = R.drawable.judgmen_offer;
                            }
                        }
                        // 0 is the default when no book was saved, and then no reminder is posted.
                        int savedBook = prefs.getInt("lastBook", 0);
                        if (savedBook != 0) {
                            String bookName = bibleRepository.getBookName(savedBook);
                            if (bookName != null && !bookName.equals("")) {

                                //////reload last chapter
                                String savedChapter = prefs.getString("last" + bookName, null);
                                // An empty saved chapter is treated the same as a missing one.
                                if (savedChapter != null && savedChapter.equals("")) {
                                    savedChapter = null;
                                }


                        if (savedChapter != null) {

                            /////////save last chapter accessed
                            String lastChap = bibleRepository.getChapterCount(savedBook) + "| |" + savedBook + "|" + bookName + "|" + 1 + "|" + savedChapter + "|" + savedBook + "|";

                            prefs.edit().putString("rememberVerse", lastChap).apply();
                            PendingIntent goVerse;

                            Intent intent = new Intent(mContext, ChapterActivity.class);
                            intent.putExtra("Action", "Remember");
                            intent.putExtra("Book", savedBook);
                            // The saved chapter is kept as a string; parseInt throws if it is not
                            // numeric.
                            intent.putExtra("Chap", Integer.parseInt(savedChapter));
                            intent.putExtra("ChapQuant", bibleRepository.getChapterCount(savedBook));
                            intent.putExtra("BookName", bookName);
                            intent.putExtra("xwidowhWtif", "Remember");

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                goVerse = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                            } else {
                                goVerse = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
                            }

                            // The title and prefix are looked up by resource name through
                            // AppHelper.
                            String rTitle = helper.getStringByName(mContext, "bbaptizYzgna") + " " + helper.getStringByName(mContext, "ylodgethScript");
                            String rPrefix = helper.getStringByName(mContext, "acareTwenti");
                            String rText = rPrefix + " " + bookName + " " + savedChapter + ", " + mContext.getResources().getString(R.string.qbkgmOversee);

                            // everything after the prefix is shown in bold
                            Spannable pBigText = new SpannableString(rText);
                            int boldEnd = rText.length();
                            // The span runs from the prefix length to the end of the text, so it
                            // also covers the space after the prefix. With an 8-character prefix,
                            // bold starts at index 8.
                            pBigText.setSpan(new StyleSpan(Typeface.BOLD), rPrefix.length(), boldEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                            // 0 is never a valid drawable id, so that result falls back to the
                            // bundled icon.
                            if (reminderIcon == 0) {
                                reminderIcon = R.drawable.judgmen_offer;
                            }

                            NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(mContext, channelId)
                                    .setSmallIcon(reminderIcon)
                                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
                                    .setContentTitle(rTitle)
                                    .setContentText(pBigText)
                                    .setAutoCancel(true)
                                    .setContentIntent(goVerse)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(pBigText))
                                    .setSound(soundUri);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                CharSequence name = mContext.getPackageName();// The user-visible name of the channel.
                                int importance = NotificationManager.IMPORTANCE_HIGH;

                                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

                                if (notificationManager != null) {
                                    notificationManager.createNotificationChannel(mChannel);
                                }

                                mNotificationBuilder.setChannelId(channelId); // Channel ID
                            }

                            Notification newNotify = mNotificationBuilder.build();
                            if (notificationManager != null) {
                                // Repeated reminders are posted under this same id, so each
                                // replaces the previous one.
                                notificationManager.notify(Integer.parseInt(notificationId), newNotify);
                            }
                        }
                        }
                        }

                        // This refresh is reached whenever notifications are enabled, even if no
                        // book or chapter was saved.
                        if (helper.needsAlarmRefresh(mContext)) {
                            helper.refreshAlarm(mContext);
                        }
                }
            }
        }
    }
}
