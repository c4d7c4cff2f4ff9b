/*
 * Restores alarm state through AppHelper after a broadcast. Only a null action is ignored, so an
 * empty one still proceeds. AppHelper is initialized before the alarm checks. It then refreshes
 * the alarm if needed and reschedules notifications with the stored reminder flag.
 */
package catholic.bible.free.offline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import catholic.bible.free.offline.AppHelper;
import catholic.bible.free.offline.TogetherRemembrance;

public class RestoreScheduleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        String intentAction = mIntent.getAction();
        if (intentAction != null) {

                    AppHelper helper = AppHelper.INSTANCE;
                    helper.initialize(TogetherRemembrance.getInstance());

                    if (helper.needsAlarmRefresh(mContext)) {
                        helper.refreshAlarm(mContext);
                    }

                    // Scheduling is skipped entirely while notifications are disabled, and the
                    // reminder flag is then never read.
                    if (helper.isNotificationEnabled(mContext)) {
                        SharedPreferences prefs = helper.getPreferences(mContext);

                        boolean isRemember = false;
                        // Any nonzero int counts as the reminder being on.
                        if (prefs.getInt("isRemember", 0) != 0) {
                            isRemember = true;
                        }
                        helper.scheduleNotifications(mContext, isRemember);
                    }

        }
    }
}
