// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.EcgData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class EcgData {
    private long timeStamp;
    private int sample;
    private int[] items;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getSample() {
        return sample;
    }

    public void setSample(int sample) {
        this.sample = sample;
    }

    public int[] getItems() {
        return items;
    }

    public void setItems(int[] items) {
        this.items = items;
    }

}
