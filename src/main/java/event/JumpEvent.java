package event;

/**
 * Asks the home screen to jump to its target page.
 */
public class JumpEvent {
}
