// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.bean.MesureInfo (not on Maven Central): a plain data holder.
package com.melrenia.zhbraceletsdk.bean;

public class MesureInfo {
    private boolean open;
    private int interval;

    public boolean isOpen() {
        return open;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

}
