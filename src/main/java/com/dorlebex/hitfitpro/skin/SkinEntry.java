/*
 * Serializable value object for one installed skin, filled by SkinManager.buildSkinList from the
 * item's extracted skin.json and passed to SkinManager.applySkin. Gson also stores lists of it
 * under the 'skin_config' preference.
 */
package com.dorlebex.hitfitpro.skin;

import java.io.Serializable;

public class SkinEntry implements Serializable {
    /**
     * Holds the device's skin folder (skinDir), not the item's own subfolder; the item folder is
     * that path joined with id.
     */
    String localPath;//本地路径
    String previewImg;//本地路径
    int id;
    String name;
    int style;
    /**
     * These three hold the 'color', 'image' and 'other' objects of skin.json as JSON text.
     */
    String colorJson;
    String drawableJson;
    String gifJson;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getColorJson() {
        return colorJson;
    }

    public void setColorJson(String colorJson) {
        this.colorJson = colorJson;
    }

    public String getDrawableJson() {
        return drawableJson;
    }

    public void setDrawableJson(String drawableJson) {
        this.drawableJson = drawableJson;
    }

    public String getGifJson() {
        return gifJson;
    }

    public void setGifJson(String gifJson) {
        this.gifJson = gifJson;
    }

}
