/*
 * Serializable value holder for one position sample, with latitude and longitude as doubles and
 * altitude and gps_speed as ints. Each getter and setter reads or writes its private field
 * directly with no range checks, and unset fields stay zero.
 */
package com.dorlebex.hitfitpro.main.service.entity;

import java.io.Serializable;

public class GpsPoint implements Serializable {
    private int altitude;
    private int gps_speed;
    private double latitude;
    private double longitude;

    public int getAltitude() {
        return altitude;
    }

    public int getGps_speed() {
        return gps_speed;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setGps_speed(int gps_speed) {
        this.gps_speed = gps_speed;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
