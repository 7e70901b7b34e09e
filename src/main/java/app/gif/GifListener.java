/*
 * A single callback with no arguments that reports the end of playback.
 */
package app.gif;

/**
 * Told when a GIF played by GifLoader has finished its single run.
 */
public interface GifListener {
    void onLoaded();
}
