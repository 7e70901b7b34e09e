// Stand-in for the MediaTek SDK's com.mediatek.ctrl.notification.NotificationData: a phone notification to forward to the watch.
package com.mediatek.ctrl.notification;

import java.util.List;

public class NotificationData {
    private String appID;
    private List<String> actionsList;
    private String msgId;
    private String tag;
    private String packageName;
    private String groupKey;
    private String[] textList;
    private String tickerText;
    private long when;

    public String getAppID() { return appID; }
    public void setAppID(String appID) { this.appID = appID; }

    /** Titles of the notification's actions (e.g. "Reply"); sent in text form. */
    public List<String> getActionsList() { return actionsList; }
    public void setActionsList(List<String> actionsList) { this.actionsList = actionsList; }

    public String getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = String.valueOf(msgId); }
    public void setMsgId(String msgId) { this.msgId = msgId; }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getGroupKey() { return groupKey; }
    public void setGroupKey(String groupKey) { this.groupKey = groupKey; }

    public String[] getTextList() { return textList; }
    public void setTextList(String[] textList) { this.textList = textList; }

    public String getTickerText() { return tickerText; }
    public void setTickerText(String tickerText) { this.tickerText = tickerText; }

    public long getWhen() { return when; }
    public void setWhen(long when) { this.when = when; }
}
