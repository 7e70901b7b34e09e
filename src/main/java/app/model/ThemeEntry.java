/*
 * Plain mutable holder for one theme entry: an index, a title, a raw untyped List of items and a
 * style id, exposed both as public fields and through getters and setters that do no checks or
 * copying.
 */
package app.model;

import java.util.List;

public class ThemeEntry {

    public int index;

    public String title;

    public List items;

    public int styleId;

    public List getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

}
