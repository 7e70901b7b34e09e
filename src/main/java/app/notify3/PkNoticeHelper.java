/*
 * Sends a PK reminder notification when a running PK crosses a minute milestone (30, 60, 90, 110
 * or 120). checkPkMinutes finds the highest milestone passed since the PkManager start time and
 * stores it under "PK_TIME_MIN2" in PrefsUtil, so each milestone is reported once.
 * sendPkNotification calls it and shows the matching localized text through NoticeManager.
 */
package app.notify3;

import android.content.Context;
import android.util.Log;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.PkManager;

import app.ui.PrefsUtil;
import notice.NoticeManager;

/**
 * PK提醒业务逻辑公共类
 * 
 */
public class PkNoticeHelper {

	/**
	 * Returns the newly reached milestone, or 0 when no PK is running, no milestone is reached
	 * yet, or the reached one equals the stored value.
	 */
	public int checkPkMinutes(){
		int pkMin=0;
		if (PkManager.getInstance().getStartTime() != 0){
			//计算PK已进行的分钟数

			long timeC = System.currentTimeMillis() - PkManager.getInstance().getStartTime();
			// Integer division truncates, so 119 minutes 59 seconds counts as 119.
			long min = timeC / 1000 / 60;

			int lastSendMin=-1;
			int[] per = new int[]{30, 60, 90, 110, 120};
			// Keeps the index of the last milestone not above min. For min=75, 30 and 60 match, so
			// lastSendMin=1 and the milestone is 60.
			for (int i = 0; i < per.length; i++) {
				if (min >= per[i]) {
					lastSendMin = i;
				}
			}

			// The stored value is the last milestone reported; comparing against it stops repeat
			// notifications on later calls within the same window.
			int checkPK = PrefsUtil.getInt2(HitFitApplication.getInstance(), "PK_TIME_MIN2", 0);

			if (lastSendMin != -1 && checkPK != per[lastSendMin]) {
				PrefsUtil.putInt2(HitFitApplication.getInstance(),"PK_TIME_MIN2",per[lastSendMin]);
				Log.d("pknotice1", "checkPKLike: " + min + "  " + per[lastSendMin] + " " + lastSendMin);
				pkMin=per[lastSendMin];
			}
		}
		return  pkMin;
	}

	public void sendPkNotification(Context context) {
		// Calling this has the side effect of recording the milestone, so a second call in the
		// same window returns 0 and shows nothing.
		int pkTime=checkPkMinutes();
		if(pkTime ==0){
			return;
		}
		String noticeMin30 = context.getResources().getString(R.string.pkLeader_pkNotice30min);
		String noticeMin60 = context.getResources().getString(R.string.pkLeader_pkNotice60min);
		String noticeMin90 = context.getResources().getString(R.string.pkLeader_pkNotice90min);
		String noticeMin110 = context.getResources().getString(R.string.pkLeader_pkNoticeLast10min);
		String noticeMin120 = context.getResources().getString(R.string.pkLeader_pkNoticeDone);
		// Only one branch can match because pkTime is a single milestone value.
		if(pkTime == 30) {
			NoticeManager.getInstance().showNotification(context, noticeMin30, context.getResources().getString(R.string.app_name));
		}
		if(pkTime == 60) {
			NoticeManager.getInstance().showNotification(context, noticeMin60, context.getResources().getString(R.string.app_name));
		}
		if(pkTime == 90) {
			NoticeManager.getInstance().showNotification(context, noticeMin90, context.getResources().getString(R.string.app_name));
		}
		if(pkTime == 110) {
			NoticeManager.getInstance().showNotification(context, noticeMin110, context.getResources().getString(R.string.app_name));
		}
		if(pkTime == 120) {
			NoticeManager.getInstance().showNotification(context, noticeMin120, context.getResources().getString(R.string.app_name));
		}
		Log.d("pknotice1", "checkSendNotification: " + pkTime);
	}


}
