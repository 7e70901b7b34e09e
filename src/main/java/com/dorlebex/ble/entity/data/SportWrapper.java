/*
 * Wraps a single SportRecord with no further fields; the held record may be null.
 */
package com.dorlebex.ble.entity.data;

public class SportWrapper implements java.io.Serializable {
    private SportRecord sport;

    public SportRecord getSport() {
        return sport;
    }

    public void setSport(SportRecord sport) {
        this.sport = sport;
    }

}
