/*
 * One group in the layout tree: it holds its own list of LayoutItem entries plus id, device and
 * ordering values, all filled by Gson from JSON keys of the same names.
 */
package com.dorlebex.http.utils.layout.entity;

import java.io.Serializable;
import java.util.List;

public class LayoutGroup implements Serializable {
    int deviceId;
    int id;
    List<LayoutItem> layout;
    /**
     * Stored as given; nothing here sorts groups or items by this value.
     */
    int sequence;
    /**
     * Kept as a plain string here, while LayoutData holds a WatchBasePic object under the same
     * name.
     */
    String watchBasePic;

    public int getDeviceId() {
        return deviceId;
    }

    public int getId() {
        return id;
    }

    public List<LayoutItem> getLayout() {
        return layout;
    }

    public int getSequence() {
        return sequence;
    }

    public String getWatchBasePic() {
        return watchBasePic;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayout(List<LayoutItem> layout) {
        this.layout = layout;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setWatchBasePic(String watchBasePic) {
        this.watchBasePic = watchBasePic;
    }
}
