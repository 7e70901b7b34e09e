/*
 * Serializable holder for one forwarded notification: app label, title, body, numeric type and
 * post time. NotificationReceiver fills it through setters and passes it to NotificationFilter.
 * The title and body getters return "" instead of null, which lets callers trim or compare them
 * without null checks.
 */
package com.dorlebex.ble.message;

import java.io.Serializable;

public class PushMessage implements Serializable {
    String appType;
    String title;
    String contentText;
    int type;
    long when;

    public String getAppType() {
        return appType;
    }

    public String getContentText() {
        if (contentText == null)
            return "";
        return contentText;
    }

    public String getTitle() {
        if (title == null)
            return "";
        return title;
    }

    public int getType() {
        return type;
    }

    public long getWhen() {
        return when;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWhen(long when) {
        this.when = when;
    }
}
