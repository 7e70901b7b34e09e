/*
 * A project entry: an id and a name read from key n.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class BleProject implements Serializable {
    int id;
    String n;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

}
