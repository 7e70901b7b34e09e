// Stands in for the Dalvanex BLE SDK class com.dalvanex.blesdk.decode.entity.sleep.SleepBean (not on Maven Central): a plain data holder.
package com.dalvanex.blesdk.decode.entity.sleep;

public class SleepBean {
    private String date;
    private int deepTotal;
    private int lightTotal;
    private int soberTotal;
    private java.util.List<SleepDetailsBean> sleepDetailsBeans = new java.util.ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDeepTotal() {
        return deepTotal;
    }

    public void setDeepTotal(int deepTotal) {
        this.deepTotal = deepTotal;
    }

    public int getLightTotal() {
        return lightTotal;
    }

    public void setLightTotal(int lightTotal) {
        this.lightTotal = lightTotal;
    }

    public int getSoberTotal() {
        return soberTotal;
    }

    public void setSoberTotal(int soberTotal) {
        this.soberTotal = soberTotal;
    }

    public java.util.List<SleepDetailsBean> getSleepDetailsBeans() {
        return sleepDetailsBeans;
    }

    public void setSleepDetailsBeans(java.util.List<SleepDetailsBean> sleepDetailsBeans) {
        this.sleepDetailsBeans = sleepDetailsBeans;
    }

    public static class SleepDetailsBean {
        private String beginDateTime;
        private String endDateTime;
        private java.util.List<SleepData> sleepData = new java.util.ArrayList<>();

        public String getBeginDateTime() {
            return beginDateTime;
        }

        public void setBeginDateTime(String beginDateTime) {
            this.beginDateTime = beginDateTime;
        }

        public String getEndDateTime() {
            return endDateTime;
        }

        public void setEndDateTime(String endDateTime) {
            this.endDateTime = endDateTime;
        }

        public java.util.List<SleepData> getSleepData() {
            return sleepData;
        }

        public static class SleepData {
            private int minutes;
            private int status;
            private int value;

            public SleepData(int minutes, int status, int value) {
                this.minutes = minutes;
                this.status = status;
                this.value = value;
            }

            public int getMinutes() {
                return minutes;
            }

            public int getStatus() {
                return status;
            }

            public int getValue() {
                return value;
            }
        }
    }
}
