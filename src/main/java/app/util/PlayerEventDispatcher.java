/*
 * Static no-op hooks for player and dialog events. Each method takes a
 * DialogManager.DialogCallback plus event values and returns without touching any of them. Callers
 * can route any event here and nothing happens, so no argument, including a null callback, can
 * cause an error. Behaviour added to any hook would run for every caller that already invokes it.
 */
package app.util;

public abstract class PlayerEventDispatcher {

    /**
     * The body is empty; start and stop events are accepted and ignored.
     */
    public static void onStart(DialogManager.DialogCallback dialogCallback) {
    }

    public static void onStop(DialogManager.DialogCallback dialogCallback) {
    }

    /**
     * The playing, loading and muted flags are ignored, so repeated or contradictory calls have no
     * effect.
     */
    public static void onPlayStateChanged(DialogManager.DialogCallback dialogCallback, boolean playing) {
    }

    public static void onLoadingChanged(DialogManager.DialogCallback dialogCallback, boolean loading) {
    }

    /**
     * Width, height and rotation are not checked; zero or negative sizes pass without effect.
     */
    public static void onVideoSizeChanged(DialogManager.DialogCallback dialogCallback, int width, int height, int rotation) {
    }

    /**
     * The error message, even a null one, is dropped; errors are neither shown nor logged here.
     */
    public static void onError(DialogManager.DialogCallback dialogCallback, String message) {
    }

    public static void onCompletion(DialogManager.DialogCallback dialogCallback) {
    }

    /**
     * Position and duration are not compared, so a position past the duration passes silently.
     */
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

    // Default hooks of the remaining callback methods; like the ones above they do nothing.
    public static void dismiss(DialogManager.DialogCallback dialogCallback) {
    }

    /**
     * The date parts are accepted without any range check.
     */
    public static void onDateSelected(DialogManager.DialogCallback dialogCallback, int year, int month, int day) {
    }

    public static void onDoubleSelected(DialogManager.DialogCallback dialogCallback, int first, int second) {
    }

    public static void onDuration(DialogManager.DialogCallback dialogCallback, int first, int second, int third) {
    }

    public static void onInputConfirm(DialogManager.DialogCallback dialogCallback, String input) {
    }

    public static void onMute(DialogManager.DialogCallback dialogCallback, boolean checked) {
    }

    public static void onOptionSelected(DialogManager.DialogCallback dialogCallback, boolean option) {
    }

    public static void onPause(DialogManager.DialogCallback dialogCallback) {
    }

    public static void onProgressMode(DialogManager.DialogCallback dialogCallback, int mode) {
    }

    public static void onRepeat(DialogManager.DialogCallback dialogCallback, boolean checked) {
    }

    public static void onRestartSelected(DialogManager.DialogCallback dialogCallback, int type) {
    }

    public static void onSecondaryChanged(DialogManager.DialogCallback dialogCallback, boolean checked) {
    }

    public static void onShuffle(DialogManager.DialogCallback dialogCallback, boolean checked) {
    }

    public static void onSingleSelected(DialogManager.DialogCallback dialogCallback, int index) {
    }

    public static void onSpeed(DialogManager.DialogCallback dialogCallback, int first, int second) {
    }

    public static void onSwitchChanged(DialogManager.DialogCallback dialogCallback, boolean checked) {
    }

    public static void onTitle(DialogManager.DialogCallback dialogCallback, String title) {
    }

    /**
     * The last hook; like the rest, it has no side effect.
     */
    public static void onVolume(DialogManager.DialogCallback dialogCallback, int value) {
    }
}
