/*
 * Reacts to change callbacks on SMS content. It reads the saved notification settings JSON, and if
 * SMS forwarding is on, queries the newest unread inbox message. That message becomes a
 * PushMessage with app type "SMS" and type 4, and is handed to NotificationFilter.onNotification.
 * The lastKey field suppresses repeated callbacks for the same row, and messages older than 60
 * seconds are dropped. Exceptions are printed and otherwise ignored.
 */
package com.dorlebex.ble.message;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import app.ble2.BleManager;
import com.google.gson.Gson;
import com.dorlebex.ble.entity.cmd.NotificationCommand;
import log.BleLogger;
import log.LogType;
import util.PreferenceHelper;

/**
 * 短信内容观察者
 */

public class SmsContentObserver extends ContentObserver {
    public Context context;
    /**
     * Address, body and date joined together for the last message handled, compared on the next
     * callback.
     */
    public String lastKey = "";
    /**
     * Set on each new message but read only in the log output.
     */
    public long lastTime = 0;

    public SmsContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String title = "";
        super.onChange(selfChange);
        try {
            BleLogger.getInstance().debug(LogType.NOTIFICATION, "SmsContentObserver", "  sms handleMessage: ");
            System.out.println("Observer onchange" + uri);
            // An empty or missing preference falls back to a default NotificationCommand, so isSms
            // depends on that class's default.
            String jsonContent = PreferenceHelper.getString(BleManager.getInstance().getApplication(), "KEY_NOTIFICATION3", "");
            NotificationCommand notificationCommand = null;
            if (!TextUtils.isEmpty(jsonContent)) {
                Gson gson = new Gson();
                notificationCommand = gson.fromJson(jsonContent, NotificationCommand.class);
            }
            if (notificationCommand == null) {
                notificationCommand = new NotificationCommand();
            }
            Log.d("SmsContentObserver", "onChange: "+notificationCommand.isSms());
            if (notificationCommand.isSms()) {
                Uri SMS_INBOX = Uri.parse("content://sms/inbox");
                if(context!=null) {
                    // Selects unread rows only, newest first, and limits the query to one row
                    // through the sort-order string.
                    Cursor cur = context.getContentResolver().query(SMS_INBOX, null, "read=0", null, " date desc LIMIT 1");
                    if (null == cur) {
                        return;
                    }
                    try {
                        if (cur.moveToNext()) {
                            String number = cur.getString(cur.getColumnIndex("address"));//手机号
                            String body = cur.getString(cur.getColumnIndex("body"));
                            int isread = cur.getInt(cur.getColumnIndex("read"));
                            long date = cur.getLong(cur.getColumnIndex("date"));
                            long newLastTime = System.currentTimeMillis();
                            Log.d("SmsContentObserver", "onChange: " + date + "  " + newLastTime + "   " + lastTime);
                            // Several onChange calls for one incoming SMS yield the same key, so
                            // only the first gets through.
                            if (lastKey.equals(number + body + date)) {
                                return;
                            }
                            // The key is updated before the age and read checks, so a skipped
                            // message is also remembered and not retried.
                            lastKey = number + body + date;
                            lastTime = newLastTime;
                            // With date 100000 and now 170000, 100000 + 60000 = 160000 < 170000,
                            // so the message is skipped as stale.
                            if (date + 60000 < newLastTime) {
                                return;
                            }
                            if (isread == 1) {
                                return;
                            }
                            // The title is the contact name, falling back to the number. It stays
                            // "" when the number is empty or equals the excluded value.
                            if (!TextUtils.isEmpty(number) && !number.equals("555010199")) {
                                title = ContactNameResolver.getContactName(context, number);
                                if (TextUtils.isEmpty(title)) {
                                    title = number;
                                }
                            }
                            System.out.println("pushMsg by observer.");
                            PushMessage pushMessage = new PushMessage();
                            pushMessage.setAppType("SMS");
                            pushMessage.setType(4);
                            pushMessage.setTitle(title);
                            pushMessage.setContentText(body);
                            // Using the SMS date as when makes the filter's 4000 ms window compare
                            // message times, not arrival times.
                            pushMessage.setWhen(date);
                            NotificationFilter.getInstance().onNotification(pushMessage);
                        }
                    } finally {
                        // Closes the cursor on every path after the query, including the early
                        // returns inside the try.
                        cur.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
