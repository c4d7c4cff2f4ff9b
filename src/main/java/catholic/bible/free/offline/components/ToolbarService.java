/*
 * Keeps a toolbar notification alive as a foreground service. onCreate and onStartCommand both
 * call startToolbarForeground, and the inForeground guard ensures the notification is built and
 * posted only once. That method creates the channel, picks a layout by API level, wires six button
 * PendingIntents, and calls startForeground. It then records through AppHelper whether the toolbar
 * is active. onDestroy and onTaskRemoved clear that flag, and onTaskRemoved also clears the
 * enabled setting.
 */
package catholic.bible.free.offline.components;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import catholic.bible.free.offline.LaunchActivity;
import catholic.bible.free.offline.MathaHolocau;
import catholic.bible.free.offline.R;

import catholic.bible.free.offline.AppHelper;
import catholic.bible.free.offline.Analytics;

/**
 * Foreground service that shows a notification toolbar with six buttons, each of which sends its
 * action to ToolbarActionService, or from API 31 (S) to LaunchActivity.
 */
public class ToolbarService extends Service {

    /**
     * Set in startToolbarForeground before createNotificationChannel runs, and that method reads
     * it.
     */
    public String channelId;
    private final AppHelper helper = AppHelper.INSTANCE;
    private final Analytics tracker = Analytics.INSTANCE;

    /**
     * Set to true only after startForeground succeeds. While it stays false, each start call tries
     * again.
     */
    private boolean inForeground = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startToolbarForeground(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The toolbar flag is cleared whenever the service is destroyed, however it was stopped.
        helper.setToolbarActive(getApplicationContext(),false);
    }

    private void startToolbarForeground(Context context) {
        if (!inForeground) {
            // The channel id is derived from the package name, so it is the same on every start.
            channelId = getPackageName() + ".toolbarService";
            createNotificationChannel();
            int layout;
            Intent notificationIntent = new Intent (context, MathaHolocau.class);

            // There are three layouts: one from API 31, one for API 21 to 30, and one below 21.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                layout = R.layout.discip_above;
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                layout = R.layout.joyful_conste;

            }else{
                layout = R.layout.remiss_pitched;
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout );

            // From API 31 a service started from a notification may not open a screen, so there the
            // buttons open LaunchActivity, which hands the action to the home through ExtraData.
            Class<?> target = opensScreen() ? LaunchActivity.class : ToolbarActionService.class;
            // All six intents share one class and differ only by action. The action also makes
            // them distinct for PendingIntent matching.
            Intent bibleIntent = new Intent(this, target);
            Intent favIntent = new Intent(this, target);
            Intent notesIntent = new Intent(this, target);
            Intent dailyIntent = new Intent(this, target);
            Intent randomIntent = new Intent(this, target);
            Intent settingsIntent = new Intent(this, target);

            // The name is set both as the action and as the "Action" extra, so either receiver can
            // read it.
            bibleIntent.setAction("Bible").putExtra("Action", "Bible");
            favIntent.setAction("Favorites").putExtra("Action", "Favorites");
            notesIntent.setAction("Notes").putExtra("Action", "Notes");
            dailyIntent.setAction("Daily").putExtra("Action", "Daily");
            randomIntent.setAction("Random").putExtra("Action", "Random");
            settingsIntent.setAction("Settings").putExtra("Action", "Settings");

            int flag;

           if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
               // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
               // there.
               flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
           }else{
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
           }

            // Request codes 0 to 5 give each button its own PendingIntent, so FLAG_UPDATE_CURRENT
            // never overwrites one button's intent with another's.
            PendingIntent biblePending = buttonIntent(0, bibleIntent, flag);
            PendingIntent favPending = buttonIntent(1, favIntent, flag);
            PendingIntent notesPending = buttonIntent(2, notesIntent, flag);
            PendingIntent dailyPending = buttonIntent(3, dailyIntent, flag);
            PendingIntent randomPending = buttonIntent(4, randomIntent, flag);
            PendingIntent settingsPending = buttonIntent(5, settingsIntent, flag);

            remoteViews.setOnClickPendingIntent(R.id.cseekNdeb, biblePending);
            remoteViews.setOnClickPendingIntent(R.id.thdzbLeast, favPending);
            remoteViews.setOnClickPendingIntent(R.id.qfhpZowyb, notesPending);
            remoteViews.setOnClickPendingIntent(R.id.yhencefBelon, dailyPending);
            remoteViews.setOnClickPendingIntent(R.id.boimqbParabl, randomPending);
            remoteViews.setOnClickPendingIntent(R.id.dmtniImmed, settingsPending);

          PendingIntent pendingIntent;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // The tap on the notification body opens MathaHolocau with request code 0. From
                // API 31 FLAG_MUTABLE is the only flag, and below that no flags are passed.
                pendingIntent =  PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
            }else{
                pendingIntent =  PendingIntent.getActivity(context, 0, notificationIntent, 0);
            }

                Notification notification = null;
                notification = new NotificationCompat.Builder(context, channelId)
                        .setContentTitle(getResources().getString(R.string.qbkgmOversee))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentIntent(pendingIntent).setSound(null).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContent(remoteViews)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.qbkgmOversee)))
                        .setContentIntent(pendingIntent)
                        .build();
                // The same views are used as the expanded layout, so the buttons stay visible when
                // the notification is expanded.
                notification.bigContentView = remoteViews;

                try {
                    // If this throws, the error is only logged and the flag stays false, so the
                    // toolbar is not marked active. The lines after the try block run either way.
                    startForeground(1, notification);
                    inForeground = true;
                }
                catch (Exception e){
                    // The failure is recorded only as an analytics event, and the service keeps
                    // running.
                    tracker.logEvent(context, "Tool service", "User country", "Error: " + e);

                }
                // Whatever the outcome, the recorded flag matches inForeground.
                helper.setToolbarActive(getApplicationContext(),inForeground);
                // Once the toolbar notification has been set up, ToolbarActionService is stopped.
                stopService(new Intent(this, ToolbarActionService.class));
            }

    }


    private static boolean opensScreen() {
        // The same test chooses both the target class and the PendingIntent kind, which keeps the
        // two consistent.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** A button's PendingIntent: LaunchActivity from API 31, else ToolbarActionService. */
    private PendingIntent buttonIntent(int requestCode, Intent intent, int flag) {
        // getActivity pairs with LaunchActivity and getService pairs with ToolbarActionService; a
        // mismatched pair would not start its target.
        return opensScreen() ? PendingIntent.getActivity(this, requestCode, intent, flag)
                : PendingIntent.getService(this, requestCode, intent, flag);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeat start requests fall through the inForeground guard. A null intent arrives when
        // the system re-creates the service after killing it, and START_NOT_STICKY then stops any
        // further automatic restart.
        startToolbarForeground(this);
        if (intent == null) {
            return START_NOT_STICKY;
        }
        return START_STICKY;

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // Removing the task clears both the active and the enabled settings, not just the active
        // one.
        helper.setToolbarActive(getApplicationContext(),false);
        helper.setToolbarEnabled(getApplicationContext(),false);
    }

    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance posts the channel's notifications without sound. The channel's
            // visible name is the package name plus ".service".
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, getPackageName()+ ".service", importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if(notificationManager != null){
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

}
