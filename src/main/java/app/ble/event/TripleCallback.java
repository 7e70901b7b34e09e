package app.ble.event;

/**
 * Listener that receives three int values in a single call.
 */
public interface TripleCallback {

    void onValues(int a, int b, int c);
}
