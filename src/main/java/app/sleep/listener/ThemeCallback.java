/*
 * Carries no data, so the receiver has to read the new theme itself.
 */
package app.sleep.listener;

/**
 * Told when the selected theme changed, so the host can refresh its background.
 */
public interface ThemeCallback {
    void onCallBack();
}
