/*
 * Gives band traffic one entry point. Whichever typed form a caller uses, the receiver sees the
 * same type and payload in onData, and it cannot tell the forms apart unless it overrides them.
 */
package bluetooth.callback;

/**
 * Receives data and events from the band, keyed by a numeric type (e.g. 16 sync progress,
 * 25 connected, 32 notify ready, 4097 sync report, 4099 progress/heart rate, 4121 game records).
 * An implementation gives onData; every other form ends in it.
 */
public interface DataCallback {

    /** Data or an event from the band. */
    void onData(int type, Object data);

    /** Result of a request (0/1 status codes, or a parsed object). */
    default void onResult(int type, Object data) {
        onData(type, data);
    }

    /** An event pushed by the band, with its value as text. */
    default void onEvent(int type, String value) {
        onData(type, value);
    }

    /** Data received from the band, as JSON text. */
    default void onDataReceived(int type, String json) {
        onData(type, json);
    }

    /** Forwards a message to the receiver of this callback. */
    default void send(int type, String value) {
        onData(type, value);
    }
}
