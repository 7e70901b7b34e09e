package app.model4;

/**
 * Posted when the current theme was changed and themed screens must redraw.
 */
public class ThemeRefreshEvent {
}
