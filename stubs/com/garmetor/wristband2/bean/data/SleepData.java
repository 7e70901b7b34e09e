// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.SleepData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class SleepData {
    private long timeStamp;
    private int deepSleep;
    private int lightSleep;
    private java.util.List<SleepItemData> items;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public java.util.List<SleepItemData> getItems() {
        return items;
    }

    public void setItems(java.util.List<SleepItemData> items) {
        this.items = items;
    }

}
