/*
 * Filters incoming PushMessage objects and forwards the ones that survive over the BLE protocol.
 * There are two paths. onNotification checks a rolling list of the last 30 messages and sends to
 * the device in a format chosen by the manager's mode. dispatchToApp checks per-app lists of up to
 * 50 messages and sends through a different pushNotification overload. Duplicates are matched on
 * app type plus content text within a time window, and both send methods skip messages whose title
 * and text are both blank. All state is shared through one lazily created instance.
 */
package com.dorlebex.ble.message;

import app.ble2.BleManager;
import log.BleLogger;
import log.LogType;
import util.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息过滤
 */

public class NotificationFilter {
    /**
     * Rolling window for onNotification, oldest at index 0, kept at no more than 30 entries by
     * addIfNotDuplicate.
     */
    public List recentMessages = new ArrayList();
    /**
     * Maps app type to its list of recorded PushMessage objects, each list capped at 50.
     */
    public HashMap messagesByApp = new HashMap();

    public static NotificationFilter instance;

    /**
     * Creates the instance on first call and returns that same one afterwards.
     */
    public static NotificationFilter getInstance() {
        if (instance == null) {
            instance = new NotificationFilter();
        }
        return instance;
    }

    /**
     * Stores the message only when it is new. At size 30 the oldest entry is dropped first, so the
     * list stays at 30, and true tells the caller to forward it.
     */
    public boolean addIfNotDuplicate(PushMessage msg) {
        if (!isDuplicate(msg)) {
            if (recentMessages.size() >= 30) {
                recentMessages.remove(0);
            }
            recentMessages.add(msg);
            return true;
        } else {
            BleLogger.getInstance().debug(LogType.NOTIFICATION, "NotificationReceiver", "sms same ");
            return false;
        }
    }

    /**
     * Same key within 4000 ms counts as a duplicate. With when 10000 and 13500 the gap is 3500, so
     * it is a duplicate; at 14000 it is not. Any exception is swallowed and gives false, so the
     * message is treated as new.
     */
    public final boolean isDuplicate(PushMessage msg) {
        try {
            for (PushMessage item : (List<PushMessage>) recentMessages) {
                if (dedupKey(item).equals(dedupKey(msg))) {
                    if (Math.abs(item.getWhen() - msg.getWhen()) < 4000) {
                        return true;
                    }
                }
            }
        } catch (
                Exception ignored) {
        }
        return false;
    }

    /**
     * Title and timestamp are not part of the key, so equal text from the same app matches even
     * under a different title.
     */
    public final String dedupKey(PushMessage msg) {
        return msg.getAppType() + "|" +  msg.getContentText();
    }

    public void dispatchToApp(PushMessage pushMessage) {
        if (recordPerApp(pushMessage)) {
            sendToServer(pushMessage);
        }
    }

    /**
     * Returns true when the message was recorded and should be sent on. The window here is 1000
     * ms, tighter than the 4000 ms used by isDuplicate.
     */
    public boolean recordPerApp(PushMessage pushMessage) {
        if (messagesByApp.get(pushMessage.getAppType()) != null) {
            List messages = (List) messagesByApp.get(pushMessage.getAppType());
            if (messages == null) {
                messages = new ArrayList();
            }
            boolean isFound = false;
            for (PushMessage item : (List<PushMessage>) messages) {
                if (dedupKey(item).equals(dedupKey(pushMessage))) {
                    if (Math.abs(item.getWhen() - pushMessage.getWhen()) < 1000) {
                        isFound = true;
                    }
                }
                // Any stored item with exactly the same timestamp also counts as found, even when
                // its text differs.
                if (item.getWhen() - pushMessage.getWhen() == 0) {
                    isFound = true;
                }
            }
            if (!isFound) {
                messages.add(pushMessage);
                // Trimming happens after the add, so a list peaks at 51 for a moment and settles
                // at 50.
                if (messages.size() > 50) {
                    messages.remove(0);
                }
                messagesByApp.put(pushMessage.getAppType(), messages);
                return true;
            } else {
                return false;
            }
        } else {
            // The first message for an app type is always recorded and forwarded.
            List messages = new ArrayList();
            messages.add(pushMessage);
            messagesByApp.put(pushMessage.getAppType(), messages);
            return true;
        }
    }

    public final void sendToServer(PushMessage pushMessage) {
        // Sends only when the title or the content text has a non-whitespace character.
        if (
                ((!StringUtils.isEmpty(pushMessage.getTitle()) && !StringUtils.isEmpty(pushMessage.getTitle().trim()))
                        || (!StringUtils.isEmpty(pushMessage.getContentText()) && !StringUtils.isEmpty(pushMessage.getContentText().trim())))) {
            BleManager.getInstance().getProtocol().pushNotification(0, pushMessage.getType(), pushMessage.getContentText(), pushMessage.getTitle(), pushMessage.getAppType());
            return;
        } else {
            BleLogger.getInstance().debug(LogType.NOTIFICATION, "NotificationReceiver", "sendMessager: null ");
        }
    }

    public final void sendToDevice(PushMessage pushMessage) {
        if (
                ((!StringUtils.isEmpty(pushMessage.getTitle()) && !StringUtils.isEmpty(pushMessage.getTitle().trim()))
                        || (!StringUtils.isEmpty(pushMessage.getContentText()) && !StringUtils.isEmpty(pushMessage.getContentText().trim())))) {
            // Mode 1 puts "title : text" first and " " second, and mode 2 swaps them. Modes 3 and
            // 4 pass 4 as the second argument, and mode 4 also adds the app type. Any other mode
            // sends nothing and logs nothing.
            if (BleManager.getInstance().getMode() == 1
            ) {
                BleManager.getInstance().getProtocol().pushNotification(1, pushMessage.getTitle() + " : " + pushMessage.getContentText(), " ");
            } else if (BleManager.getInstance().getMode() == 3) {
                BleManager.getInstance().getProtocol().pushNotification(1, 4, pushMessage.getTitle() + " : " + pushMessage.getContentText());
            } else if (BleManager.getInstance().getMode() == 2) {
                BleManager.getInstance().getProtocol().pushNotification(1, " ", pushMessage.getTitle() + " : " + pushMessage.getContentText());
            } else if (BleManager.getInstance().getMode() == 4) {
                BleManager.getInstance().getProtocol().pushNotification(1, 4, pushMessage.getTitle() + " : " + pushMessage.getContentText(), pushMessage.getAppType());
            }
        } else {
            BleLogger.getInstance().debug(LogType.NOTIFICATION, "NotificationReceiver", "sendSMS: null ");
        }
    }

    public void onNotification(PushMessage pushMessage) {
        // Notification entry path: only messages accepted by the 30-entry window reach the device.
        if (addIfNotDuplicate(pushMessage)) {
            sendToDevice(pushMessage);
        }
    }

}
