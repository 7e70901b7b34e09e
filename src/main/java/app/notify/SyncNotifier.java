/*
 * Posts a sync reminder, titled with the app name, when called during the local 17:30 minute; the
 * stored time of the last reminder blocks any repeat for five minutes.
 */
package app.notify;

import android.content.Context;

import com.dorlebex.hitfitpro.R;

import java.util.Calendar;

import app.ui.PrefsUtil;
import notice.NoticeManager;

public class SyncNotifier {
    public void notifySyncIfDue(Context context) {
        long now = System.currentTimeMillis();
        long lastUpload = PrefsUtil.getLong2(context, "SYNC_NOTIFICATION_TIME_1", 0);
        if (now - lastUpload > 5 * 60 * 1000) {
            // Minutes since midnight, so 17:30 gives 17 * 60 + 30 = 1050; the five-minute gate
            // above lets only one reminder through within that minute.
            int x = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
            // 仅在 17:30 这一分钟内提醒
            boolean sync = x == 17 * 60 + 30;
            if (sync) {
                String msg = context.getResources().getString(R.string.notice_syncDataBody);
                NoticeManager.getInstance().showNotification(context, msg, context.getResources().getString(R.string.app_name));
                PrefsUtil.putLong2(context, "SYNC_NOTIFICATION_TIME_1", System.currentTimeMillis());
            }
        }
    }
}
