/*
 * Copies the identity arguments straight into NotificationData2, then reads when, group, ticker,
 * the extras bundle and the actions from the Notification. The private add helper filters every
 * candidate line, so only trimmed, non-blank text is kept.
 */
package com.dorlebex.ble.message;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a posted Notification into NotificationData2. Text lines are, in order and without empty
 * ones: the title, then the big text, or the inbox lines, or the plain text; the ticker text is
 * used as the only line when the notification has no title or text.
 */
public class NotificationParser {
    private final Context context;

    public NotificationParser(Context context) {
        this.context = context;
    }

    public NotificationData2 parse(Notification notification, String packageName, String tag, int id) {
        NotificationData2 data = new NotificationData2();
        data.setPackageName(packageName);
        data.setTag(tag);
        data.setMsgId(id);
        // A null notification still yields a usable record: an empty text array, the current time,
        // null group and ticker, and the default empty actions list.
        if (notification == null) {
            data.setTextList(new String[0]);
            data.setWhen(System.currentTimeMillis());
            return data;
        }
        // A when of 0 is replaced by the current time, so the record always carries a non-zero
        // time.
        data.setWhen(notification.when != 0 ? notification.when : System.currentTimeMillis());
        data.setGroupKey(notification.getGroup());
        data.setTickerText(notification.tickerText == null ? null : notification.tickerText.toString());

        List<String> lines = new ArrayList<>();
        Bundle extras = notification.extras;
        if (extras != null) {
            // EXTRA_TITLE_BIG wins over EXTRA_TITLE; the plain title is added only when the big
            // title was empty or blank, so at most one title line appears.
            add(lines, extras.getCharSequence(Notification.EXTRA_TITLE_BIG));
            if (lines.isEmpty()) {
                add(lines, extras.getCharSequence(Notification.EXTRA_TITLE));
            }
            CharSequence big = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
            CharSequence[] inbox = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            // Only one body source is used. With big text "Hi" and inbox lines ["a", "b"], the
            // lines are the title and then "Hi", and the inbox is ignored.
            if (!TextUtils.isEmpty(big)) {
                add(lines, big);
            } else if (inbox != null && inbox.length > 0) {
                for (CharSequence line : inbox) {
                    add(lines, line);
                }
            } else {
                add(lines, extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        if (lines.isEmpty()) {
            add(lines, notification.tickerText);
        }
        data.setTextList(lines.toArray(new String[0]));

        List<String> actions = new ArrayList<>();
        if (notification.actions != null) {
            for (Notification.Action action : notification.actions) {
                // Actions with null or empty titles are skipped; titles are kept untrimmed, unlike
                // the text lines.
                if (action != null && !TextUtils.isEmpty(action.title)) {
                    actions.add(action.title.toString());
                }
            }
        }
        data.setActionsList(actions);
        return data;
    }

    private static void add(List<String> lines, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            String s = text.toString().trim();
            if (!s.isEmpty()) {
                lines.add(s);
            }
        }
    }
}
