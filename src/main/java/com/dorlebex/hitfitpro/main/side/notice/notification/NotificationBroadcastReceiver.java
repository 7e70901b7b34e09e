/*
 * Handles taps on push notifications built by MyFirebaseMessagingService. It reads the click type
 * from the "type" extra and the payload from "DATA". It ignores the tap when no user is logged in,
 * then opens a web page, the store listing, or an activity named in a JSON payload. Type 3 can
 * also post a JumpEvent a second later, for screens that need a follow-up jump after they start.
 */
package com.dorlebex.hitfitpro.main.side.notice.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorlebex.hitfitpro.main.side.notice.NoticeWebActivity;

import events.EventCenter;

import event.JumpEvent;

import notice.NoticeManager;

import org.json.JSONObject;

import app.data.DataManager;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public NotificationBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // 获取通知中的数据
        int notificationId = intent.getIntExtra("type", -1);
        String extraData = intent.getStringExtra("DATA");

        // A tap with no logged-in user, or with type 1001, does nothing, not even cancelling a
        // notification.
        if (DataManager.getInstance().getCurrentUser() == null || notificationId == 1001) {
            return;
        }

        // 取消通知
        if (notificationId != -1) {
            // The type number doubles as the notification id to cancel; -1 means the extra was
            // missing.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }

        // 根据不同的动作执行不同的逻辑
        if (action.equals("notification_clicked")) {
            // 执行通知被点击时的操作
            // 在这里可以启动其他应用程序、打开网页等操作
            if (notificationId == 1) {
                Intent intentNoticeWeb = new Intent(context, NoticeWebActivity.class);
                intentNoticeWeb.putExtra("url", extraData);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver starts activities from a
                // non-activity context.
                intentNoticeWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentNoticeWeb);
            } else if (notificationId == 2) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dorlebex.hitfitpro");
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            } else if (notificationId == 3) {
                try {
                    // For type 3 the payload must be JSON such as
                    // {"android":{"packname":…,"name":…,"page":…}}. A missing key or malformed
                    // text throws into the catch below, so nothing opens. Nothing is launched
                    // either when NoticeManager reports notices disabled.
                    JSONObject jsonObject = new JSONObject(extraData);
                    if (jsonObject.has("android")) {
                        JSONObject androidObject = jsonObject.getJSONObject("android");
                        if (androidObject.has("name")) {
                            if (NoticeManager.getInstance().isNoticeEnabled()) {
                                Intent toPageIntent = new Intent();
                                toPageIntent.setComponent(new ComponentName(androidObject.getString("packname"), androidObject.getString("name")));
                                if (androidObject.getString("name").contains("WatchFaceFragment")) {
                                        // The flag tells the launched screen to move on to the
                                        // watch-face section.
                                        toPageIntent.putExtra("JUMP_WATCH", true);
                                }
                                toPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(toPageIntent);
                                if (androidObject.getString("page").contains("WatchFaceFragment")) {
                                    // The JumpEvent is posted on the main looper one second after
                                    // launch, so the started screen has time to come up before the
                                    // event arrives.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventCenter.getDefault().post(new JumpEvent());
                                        }
                                    }, 1000L);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
