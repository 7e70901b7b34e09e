/*
 * Filled by NotificationParser.parse. The setters store the given array and list references
 * directly, so later changes the caller makes to them show through the getters.
 */
package com.dorlebex.ble.message;

import java.util.ArrayList;
import java.util.List;

/**
 * One status-bar notification in the form forwarded to the band: identity (package, tag, id,
 * group), time, ticker and the text lines (title first, then the content lines).
 */
public class NotificationData2 {
    /**
     * NotificationParser.parse never sets appID, so it stays null unless a caller sets it.
     */
    private String appID;
    private String packageName;
    private String tag;
    private int msgId;
    private String groupKey;
    /**
     * Milliseconds, as used by Notification.when and by System.currentTimeMillis in the parser.
     */
    private long when;
    private String tickerText;
    /**
     * Null until set; the parser always sets it, to an empty array when the notification is null.
     */
    private String[] textList;
    /**
     * Starts as an empty list, so the getter returns a non-null list unless setActionsList is
     * given null.
     */
    private List<String> actionsList = new ArrayList<>();

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public String getTickerText() {
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public String[] getTextList() {
        return textList;
    }

    public void setTextList(String[] textList) {
        this.textList = textList;
    }

    /** Titles of the notification's actions (e.g. "Reply", "Mark as read"). */
    public List<String> getActionsList() {
        return actionsList;
    }

    public void setActionsList(List<String> actionsList) {
        this.actionsList = actionsList;
    }
}
