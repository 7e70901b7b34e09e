// Stand-in for the support library's android.support.v4.media.session.MediaControllerCompat: wraps a framework MediaController.
package android.support.v4.media.session;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

public final class MediaControllerCompat {
    private final MediaController controller;

    public MediaControllerCompat(MediaController controller) {
        this.controller = controller;
    }

    public MediaControllerCompat(Context context, MediaSession.Token token) {
        this(new MediaController(context, token));
    }

    /** Current playback state of the session, or null when it has none. */
    public PlaybackState getPlaybackState() {
        return controller.getPlaybackState();
    }

    public String getPackageName() {
        return controller.getPackageName();
    }

    public MediaController getMediaController() {
        return controller;
    }
}
