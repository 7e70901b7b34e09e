/*
 * Top of the layout tree that LayoutResponse.getData2 returns: a list of LayoutGroup entries plus
 * one WatchBasePic, each filled by Gson from the JSON key of the same name and left null when that
 * key is absent.
 */
package com.dorlebex.http.utils.layout.entity;

import java.io.Serializable;
import java.util.List;

public class LayoutData implements Serializable{
    List<LayoutGroup> layouts;
    WatchBasePic watchBasePic;

    public List<LayoutGroup> getLayouts() {
        return layouts;
    }

    public WatchBasePic getWatchBasePic() {
        return watchBasePic;
    }

    public void setLayouts(List<LayoutGroup> layouts) {
        this.layouts = layouts;
    }

    public void setWatchBasePic(WatchBasePic watchBasePic) {
        this.watchBasePic = watchBasePic;
    }
}
