package app.util;

/**
 * Every hook has an empty body, so calls do nothing and the callback is never invoked. These are
 * static methods, so a subclass cannot override them; new behaviour must go into these bodies.
 */
public abstract class PlayerEventDispatcher {

    public static void onStart(DialogManager.DialogCallback dialogCallback) {
    }

    public static void onStop(DialogManager.DialogCallback dialogCallback) {
    }

    public static void onPlayStateChanged(DialogManager.DialogCallback dialogCallback, boolean playing) {
    }

    public static void onLoadingChanged(DialogManager.DialogCallback dialogCallback, boolean loading) {
    }

    public static void onVideoSizeChanged(DialogManager.DialogCallback dialogCallback, int width, int height, int rotation) {
    }

    public static void onError(DialogManager.DialogCallback dialogCallback, String message) {
    }

    public static void onCompletion(DialogManager.DialogCallback dialogCallback) {
    }

    public static void onProgress(DialogManager.DialogCallback dialogCallback, int position, int duration) {
    }

    public static void onMuteChanged(DialogManager.DialogCallback dialogCallback, boolean muted) {
    }

    public static void onBufferingUpdate(DialogManager.DialogCallback dialogCallback, int percent) {
    }

    public static void onInfo(DialogManager.DialogCallback dialogCallback, int what, int extra) {
    }

    public static void onStateChanged(DialogManager.DialogCallback dialogCallback, int state) {
    }
}
