package app.model4;

/**
 * Theme message received by the preview screen.
 */
public class ThemeMessageEvent {
}
