/*
 * Turns incoming push messages into saved Notice records and visible system notifications.
 * onMessageReceived copies the notification's title and body into a Notice, then walks the data
 * payload. Each recognised key chooses a click type (1 for a web link, 2 for the store listing, 3
 * for an in-app page) and calls showNotification. showNotification wraps the type and its payload
 * in a broadcast Intent for NotificationBroadcastReceiver, which decides what a tap opens. Every
 * notification is posted on one channel and under one id, so each new one replaces the last.
 */
package com.dorlebex.hitfitpro.main.side.notice.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorlebex.hitfitpro.common.entity.Notice;

import java.util.Calendar;
import java.util.Map;

import app.data.DataManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.d("firebase", "onDeletedMessages: ");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("firebase", "onMessageReceived: ");
        // 纯数据消息没有通知内容
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // The Notice is stamped with whoever is the current user and with the local clock at
        // arrival, not with any time sent in the message.
        Notice notice = new Notice();
        notice.setTitle(remoteMessage.getNotification().getTitle());
        notice.setContent(remoteMessage.getNotification().getBody());
        notice.setUserId(DataManager.getInstance().getCurrentUserId());
        notice.setCreateTime(Calendar.getInstance().getTimeInMillis());
        try {
            // Each matching data key posts its own notification. A message carrying both "url" and
            // "page" calls showNotification twice, and since every call uses id 0, only the one
            // shown last stays visible. Which one that is depends on the map's iteration order.
            if (remoteMessage.getNotification() != null && remoteMessage.getData() != null) {
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {

                    if (entry.getKey().equals("url")) {
                        notice.setUrl(entry.getValue());
                        // Concatenating with an empty string turns a null value into the text
                        // "null" instead of passing null on as the extra.
                        showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(), entry.getValue() + "", 1);
                    } else if (entry.getKey().equals("shop")) {
                        notice.setShop(entry.getValue());
                        // For "shop" the value is only stored on the Notice; a tap always opens
                        // the fixed store listing.
                        showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(), "https://play.google.com/store/apps/details?id=com.dorlebex.hitfitpro", 2);
                    } else if (entry.getKey().equals("page")) {
                        notice.setPage(entry.getValue());
                        // The "page" value is passed on unparsed; the receiver later reads it as
                        // JSON with an "android" object.
                        showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(), entry.getValue() + "", 3);
                    } else if (entry.getKey().equals("img")) {
                        // An image key is only recorded on the Notice and never shows a
                        // notification by itself.
                        notice.setImg(entry.getValue());
                    }
                }
            }
            // The Notice is saved only after the loop finishes; an exception anywhere above skips
            // the save.
            DataManager.getInstance().saveNotice(notice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.d("firebase", "onNewToken: " + token);
    }

    public final void showNotification(String body, String title, String data, int type) {
        // The tap goes to a broadcast receiver rather than straight to an activity, so the
        // receiver can check the login state before opening anything.
        Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
        intent.setAction("notification_clicked");
        intent.putExtra("type", type);
        intent.putExtra("DATA", data);

        PendingIntent pendingIntent;
        // Every message asks for the same PendingIntent (request code 0, same action); without
        // FLAG_UPDATE_CURRENT the system hands back the first one with the first message's extras.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // From Android 12 (S) a PendingIntent must state its mutability, so this branch adds
            // FLAG_IMMUTABLE; older releases use FLAG_ONE_SHOT.
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        //"默认"通知音乐声音
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //兼容8.0
        String CHANNEL_ID = "1001";//通知id(唯一)
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(com.dorlebex.hitfitpro.R.mipmap.ic_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(soundUri)//通知音乐
                .setContentIntent(pendingIntent);
        @SuppressLint({"NewApi", "LocalSuppress"})
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //判断是否是8.0Android.O
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On Android 8.0 and later a notification is dropped unless its channel exists.
            // Creating a channel that already exists does not reset the user's settings for it, so
            // doing this on every call is harmless.
            @SuppressLint({"NewApi", "LocalSuppress"}) NotificationChannel mChannel =
                    new NotificationChannel(CHANNEL_ID, "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        @SuppressLint({"NewApi", "LocalSuppress"})
        Notification notification = mBuilder.build();
        // The fixed id 0 makes each new notification replace the one before it.
        mNotificationManager.notify(0, notification);//id:通知代表
    }

}
