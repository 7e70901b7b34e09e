/*
 * Serializable container that pairs a list of LayoutGroup entries with one WatchBasePic. Java
 * serialization of it also needs both field types and the list implementation to be serializable.
 */
package com.dorlebex.hitfitpro.main.entity;

import com.dorlebex.http.utils.layout.entity.LayoutGroup;
import com.dorlebex.http.utils.layout.entity.WatchBasePic;

import java.io.Serializable;
import java.util.List;

public class WatchFaceData implements Serializable {
    List<LayoutGroup> data;
    WatchBasePic watchFacePic;

    public List<LayoutGroup> getData() {
        return data;
    }

    public WatchBasePic getWatchFacePic() {
        return watchFacePic;
    }

    public void setData(List<LayoutGroup> data) {
        this.data = data;
    }

    public void setWatchFacePic(WatchBasePic watchFacePic) {
        this.watchFacePic = watchFacePic;
    }
}
