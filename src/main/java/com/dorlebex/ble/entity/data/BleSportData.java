/*
 * Groups one BleSport with its list of BleSportPoint samples. Java serialization of an instance
 * succeeds only if both held values are serializable.
 */
package com.dorlebex.ble.entity.data;

public class BleSportData implements java.io.Serializable {
    private BleSport sport;
    private java.util.List<BleSportPoint> list;

    public BleSport getSport() {
        return sport;
    }

    public void setSport(BleSport sport) {
        this.sport = sport;
    }

    public java.util.List<BleSportPoint> getList() {
        return list;
    }

    public void setList(java.util.List<BleSportPoint> list) {
        this.list = list;
    }

}
