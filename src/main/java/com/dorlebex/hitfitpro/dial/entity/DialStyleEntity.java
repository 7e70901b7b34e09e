/*
 * Holds one style's data; all three fields start null. The setters keep the bitmaps and the list
 * reference exactly as given, so changing that list later also changes this entity's layers.
 */
package com.dorlebex.hitfitpro.dial.entity;

import android.graphics.Bitmap;

import java.util.List;

import app.dial.cache.DialLayerItem;

/**
 * An AI dial style: its icon, rendered preview and the layers it is built from.
 */
public class DialStyleEntity {
    public Bitmap iconBitmap;
    public Bitmap previewBitmap;
    /**
     * Stays null until setLayers is called, so readers must check for null before iterating.
     */
    public List<DialLayerItem> layers;

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public List<DialLayerItem> getLayers() {
        return layers;
    }

    public void setLayers(List<DialLayerItem> layers) {
        this.layers = layers;
    }
}
