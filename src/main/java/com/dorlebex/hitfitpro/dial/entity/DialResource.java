/*
 * Holds a bin path and a drawable id. getFilePath and getIconRes are second names for the same two
 * fields, so either setter changes what both of its getters return.
 */
package com.dorlebex.hitfitpro.dial.entity;

/**
 * Bin file and preview drawable of a built-in (DIY base) dial chosen by colour and time position.
 */
public class DialResource {
    /**
     * An empty path and id 0 are the unset defaults.
     */
    public String binPath = "";
    public int previewRes = 0;

    public String getBinPath() {
        return binPath;
    }

    public void setBinPath(String binPath) {
        this.binPath = binPath;
    }

    public int getPreviewRes() {
        return previewRes;
    }

    public void setPreviewRes(int previewRes) {
        this.previewRes = previewRes;
    }

    // The bin file pushed to the watch.
    public String getFilePath() {
        return binPath;
    }

    // Preview/time-position icon shown for this resource.
    public int getIconRes() {
        return previewRes;
    }
}
