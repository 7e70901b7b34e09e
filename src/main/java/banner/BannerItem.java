/*
 * Holds one drawable resource id, fixed at construction.
 */
package banner;

/**
 * One page of an image banner, shown from a drawable resource.
 */
public class BannerItem {
    private final int imageResId;

    public BannerItem(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
