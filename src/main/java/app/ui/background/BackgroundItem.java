/*
 * Pairs a text with an image resource id; BackgroundItemAdapter treats id 0 as text only and hides
 * the image.
 */
package app.ui.background;

public class BackgroundItem {
    public int imageRes;
    public String text;

    public BackgroundItem(String str,int imgId) {
        this.text = str;
        this.imageRes = imgId;
    }

    public String getText() {
        return this.text;
    }

    public int getImageRes() {
        return this.imageRes;
    }
}
