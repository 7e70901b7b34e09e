package flags;

/**
 * Posted after login so the main service reconnects the bound band.
 */
public class MainEvent {
}
