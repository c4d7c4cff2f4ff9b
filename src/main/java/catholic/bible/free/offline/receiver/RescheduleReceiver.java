/*
 * Re-arms the app's alarms whenever a broadcast with a non-null action arrives. AppHelper is first
 * initialized from TogetherRemembrance. The alarm is then refreshed if AppHelper reports a need,
 * and notifications are rescheduled when enabled, passing the stored reminder flag.
 */
package catholic.bible.free.offline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import catholic.bible.free.offline.AppHelper;
import catholic.bible.free.offline.TogetherRemembrance;

public class RescheduleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        String intentAction = mIntent.getAction();
        if (intentAction != null) {

                AppHelper helper = AppHelper.INSTANCE;
                // Initialization runs before the alarm checks, which rely on AppHelper being set
                // up.
                helper.initialize(TogetherRemembrance.getInstance());

                if (helper.needsAlarmRefresh(mContext)) {
                    helper.refreshAlarm(mContext);
                }

                if (helper.isNotificationEnabled(mContext)) {
                    SharedPreferences prefs = helper.getPreferences(mContext);

                    boolean isRemember = false;
                    // The reminder flag is read only when scheduling; any nonzero int stored under
                    // isRemember counts as on.
                    if (prefs.getInt("isRemember", 0) != 0) {
                        isRemember = true;
                    }
                    helper.scheduleNotifications(mContext, isRemember);
                }

        }
    }
}
