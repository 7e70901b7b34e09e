// Stand-in for the MediaTek SDK's com.mediatek.ctrl.notification.NotificationController: sends notifications, SMS and call events to the watch.
package com.mediatek.ctrl.notification;

import android.content.Context;
import android.util.Log;

import com.mediatek.wearable.Controller;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Payloads are UTF-8 text, one "key=value" per line; line breaks inside values are sent as
 * spaces. Commands: "notification", "sms", "call", "missed_call_read".
 */
public class NotificationController extends Controller {
    private static final String TAG = "NotificationController";
    private static NotificationController instance;

    private final Context context;

    private NotificationController(Context context) {
        super("NotificationController", 9);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController(context);
        }
        return instance;
    }

    private static void line(StringBuilder sb, String key, Object value) {
        String text = value == null ? "" : value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
        sb.append(key).append('=').append(text.replace('\n', ' ').replace('\r', ' ')).append('\n');
    }

    private void sendText(String cmd, String payload) {
        try {
            send(cmd, payload.getBytes(StandardCharsets.UTF_8), false, false, 0);
        } catch (IllegalStateException e) {
            Log.w(TAG, cmd + " not sent: " + e.getMessage());
        }
    }

    public void sendNotfications(NotificationData data) {
        if (data == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        line(sb, "app_id", data.getAppID());
        line(sb, "msg_id", data.getMsgId());
        line(sb, "package", data.getPackageName());
        line(sb, "tag", data.getTag());
        line(sb, "group", data.getGroupKey());
        line(sb, "ticker", data.getTickerText());
        line(sb, "when", data.getWhen());
        String[] texts = data.getTextList();
        if (texts != null) {
            for (String text : texts) {
                line(sb, "text", text);
            }
        }
        line(sb, "actions", data.getActionsList());
        sendText("notification", sb.toString());
    }

    public void sendSmsMessage(String sender, String content) {
        StringBuilder sb = new StringBuilder();
        line(sb, "sender", sender);
        line(sb, "content", content);
        line(sb, "when", System.currentTimeMillis());
        sendText("sms", sb.toString());
    }

    public void sendCallMessage(String number, String name, String content, Integer count) {
        StringBuilder sb = new StringBuilder();
        line(sb, "number", number);
        line(sb, "name", name);
        line(sb, "content", content);
        line(sb, "count", count);
        line(sb, "when", System.currentTimeMillis());
        sendText("call", sb.toString());
    }

    public void sendReadMissedCallData() {
        sendText("missed_call_read", "when=" + System.currentTimeMillis() + "\n");
    }
}
