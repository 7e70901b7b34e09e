/*
 * Declares the playback, pivot, scale type, pause and release calls a video player implements.
 */
package playback;

import video.ScaleType;

public interface VideoPlayer {
    void play();

    void stop();

    void setPivot(float x, float y);

    ScaleType getScaleType();

    void onPause();

    void release();
}
