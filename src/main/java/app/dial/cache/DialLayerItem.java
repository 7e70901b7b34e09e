/*
 * One image layer for composeBitmap: path is the image file, and id or hexColor, as chosen there
 * by isAI, gives the hex tint without '#'.
 */
package app.dial.cache;

public class DialLayerItem {
    public String id;
    public String hexColor;
    public String path;


    public String getId() {
        return this.id;
    }

    public String getPath() {
        return this.path;
    }

    public String getHexColor() {
        return this.hexColor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHexColor(String hexColor) {
        this.hexColor = hexColor;
    }
}
