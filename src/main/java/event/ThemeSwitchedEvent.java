package event;

/**
 * Posted after the user switched the app theme.
 */
public class ThemeSwitchedEvent {
}
