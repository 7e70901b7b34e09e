package video;

/**
 * How a video player fits the picture into its view.
 */
public enum ScaleType {
    /** Whole picture visible, aspect ratio kept. */
    FIT_CENTER,
    /** View filled, aspect ratio kept, picture cropped. */
    CENTER_CROP,
    /** View filled, picture stretched. */
    FIT_XY
}
