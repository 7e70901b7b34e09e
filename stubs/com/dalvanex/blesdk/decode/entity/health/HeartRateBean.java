// Stands in for the Dalvanex BLE SDK class com.dalvanex.blesdk.decode.entity.health.HeartRateBean (not on Maven Central): a plain data holder.
package com.dalvanex.blesdk.decode.entity.health;

public class HeartRateBean {
    private String date;
    private java.util.List<HeartRateDetailsBean> heartRateDetails = new java.util.ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public java.util.List<HeartRateDetailsBean> getHeartRateDetails() {
        return heartRateDetails;
    }

    public void setHeartRateDetails(java.util.List<HeartRateDetailsBean> heartRateDetails) {
        this.heartRateDetails = heartRateDetails;
    }

    public static class HeartRateDetailsBean {
        private String dateTime;
        private int value;

        public HeartRateDetailsBean(String dateTime, int value) {
            this.dateTime = dateTime;
            this.value = value;
        }

        public String getDateTime() {
            return dateTime;
        }

        public int getValue() {
            return value;
        }
    }
}
