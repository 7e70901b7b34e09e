/*
 * Holds four on/off switches for notice channels, stored as JSON; each defaults to true, so a
 * fresh or partly filled config leaves every channel on.
 */
package notice;

public class NoticeConfig {

    //默认值
    public boolean pushEnabled=true;
    public boolean smsEnabled=true;
    public boolean mailEnabled=true;

    public boolean callEnabled=true;

    /**
     * Push（PK）
     */
    public boolean isPushEnabled() {
        // Push has no setter; it changes only through the public field or through deserialized
        // JSON.
        return pushEnabled;
    }

    /**
     * 获得短信的配置
     */
    public boolean isSmsEnabled() {
        return smsEnabled;
    }

    public boolean isCallEnabled() {
        return callEnabled;
    }

    public boolean isMailEnabled() {
        return mailEnabled;
    }


    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public void setCallEnabled(boolean callEnabled) {
        this.callEnabled = callEnabled;
    }

    public void setMailEnabled(boolean mailEnabled) {
        this.mailEnabled = mailEnabled;
    }
}
