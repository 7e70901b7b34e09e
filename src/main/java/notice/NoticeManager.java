/*
 * Reads channel switches from a JSON preference and runs the matching notifiers, and separately
 * posts a single system notification whose tap sends a broadcast. getNoticeConfig is the shared
 * source for showNotices and isNoticeEnabled, and saveNoticeConfig writes the same key it reads.
 */
package notice;

import app.util.FormatUtils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.notice.notification.NotificationBroadcastReceiver;

import app.ui.PrefsUtil;
import app.notify.SyncNotifier;
import app.notify3.PkNoticeHelper;
import app.notify2.SmsNotifier;

public class NoticeManager {

    public static NoticeManager instance;

    /**
     * Lazily creates one shared instance on the first call and returns it afterwards.
     */
    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    /**
     * 执行通知
     */
    public void showNotices(Context context) {
        // The config is re-read from preferences on every call, so a saved change takes effect on
        // the next run.
        NoticeConfig config = getNoticeConfig();
        //推送（PK通知）
        if (config.isPushEnabled()) {
            PkNoticeHelper pkNoticeHelper = new PkNoticeHelper();
            pkNoticeHelper.sendPkNotification(context);
        }
        //电话
        if (config.isCallEnabled()) {
            SyncNotifier syncNotifier = new SyncNotifier();
            syncNotifier.notifySyncIfDue(context);
        }
        //短信
        if (config.isSmsEnabled()) {
            SmsNotifier smsNotifier = new SmsNotifier();
            smsNotifier.send(context);
        }
        //邮件
        if (config.isMailEnabled()) {

        }
    }


    /**
     * 从sp读取的设置
     */
    public NoticeConfig getNoticeConfig() {
        String config = PrefsUtil.getString2(HitFitApplication.getInstance(), "NOTICE_CONFIG", "");
        if (!FormatUtils.isBlank(config)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(config, NoticeConfig.class);
            } catch (JsonSyntaxException e) {
                // Malformed JSON is logged and falls through to the all-true defaults instead of
                // throwing.
                e.printStackTrace();
            }
        }
        return new NoticeConfig();
    }


    /**
     * 获得通知是否支持
     */
    public boolean isNoticeEnabled() {
        // The result follows the mail switch alone; push, call and SMS do not affect it.
        NoticeConfig config = getNoticeConfig();
        if (config.isMailEnabled()) {
            return true;
        }
        return false;
    }


    public void showNotification(Context context, String data, String title) {

        // 創建一個點擊通知後跳轉的 Intent
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        // 設置金鑰
        intent.putExtra("type", 1001);
        //第一個參數是 key，第二個是值
        //如果需要傳遞多個值，可以調動 intent 的 putExtra 方法
        intent.putExtra("DATA", "value");
        // Request code 0 is shared by every call, and the notification id passed to notify is
        // always 0, so a new notice replaces the one already shown.
        PendingIntent pi;
        // Android 12 and above require an explicit mutability flag, so FLAG_IMMUTABLE is used
        // there; older versions get FLAG_ONE_SHOT, letting the broadcast fire once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Android 的推送需要通知這個東西，他就是那個在手機上顯示你通知的 bar
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1001");
        //在這個 builder 裡面，你可以設置各種屬性
        // 設置小圖標（通知欄）
        builder.setSmallIcon(R.mipmap.ic_icon);
        // 標題
        builder.setContentTitle(title);


        // 這個是通知內容
        builder.setContentText(data);

        // 設置按下通知後是否取消
        builder.setAutoCancel(true);

        // 設置通知聲音
        builder.setSound(ringUri);

        // 設置點擊通知後發送的廣播
        builder.setContentIntent(pi);

        /**
         * 贅述一下，builder 這個東西是你最後真的要通過代碼把它通知出去的個東西，而這邊的一堆參數
         * 你可以把它當作儀器上的刻度，你可以通知這個儀器要怎麼顯示
         */

        // 獲取通知管理器，用於管理已經發送的通知
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //適配 android 8.0 的通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one given to the builder; creating a channel that
            // already exists leaves its settings unchanged, so repeating this call each time is
            // harmless.
            manager.createNotificationChannel(new android.app.NotificationChannel("1001", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // 最後 Calllll 一定 Call 得到的 manager.notify
        manager.notify(0, builder.build());

    }

    public void saveNoticeConfig(NoticeConfig config) {
        // Serialises every field, defaults included, under the key getNoticeConfig reads.
        PrefsUtil.putString2(HitFitApplication.getInstance(), "NOTICE_CONFIG", new Gson().toJson(config));
    }
}
