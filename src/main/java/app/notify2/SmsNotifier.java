/*
 * Meant to be called repeatedly: it shows the notification only when the local clock reads 22:00
 * and the last time recorded in preferences is more than five minutes old.
 */
package app.notify2;

import android.content.Context;

import com.dorlebex.hitfitpro.R;

import java.util.Calendar;

import app.ui.PrefsUtil;
import notice.NoticeManager;

/**
 * Bedtime reminder of the notice settings: shown once in the 22:00 minute, like the sync
 * reminder of app.notify.SyncNotifier.
 */
public class SmsNotifier {
    public void send(Context context) {
        long now = System.currentTimeMillis();
        // 0 when never shown, so the first call at 22:00 always passes the five-minute check.
        long last = PrefsUtil.getLong2(context, "SLEEP_NOTIFICATION_TIME_1", 0);
        // Repeated calls within the same minute show only one notification.
        if (now - last > 5 * 60 * 1000) {
            Calendar calendar = Calendar.getInstance();
            int minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            // Matches minute 1320 only: 22:00:59 qualifies, 22:01:00 does not.
            if (minuteOfDay == 22 * 60) {
                String msg = context.getResources().getString(R.string.notice_sleepMsgBody);
                NoticeManager.getInstance().showNotification(context, msg, context.getResources().getString(R.string.app_name));
                // Stored after showing; it blocks further notifications until 22:05, by which time
                // the minute check already fails.
                PrefsUtil.putLong2(context, "SLEEP_NOTIFICATION_TIME_1", System.currentTimeMillis());
            }
        }
    }
}
