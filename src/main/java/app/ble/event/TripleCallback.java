package app.ble.event;

/**
 * Listener that receives three int values in a single call.
 */
public interface TripleCallback {

    void onValues(int a, int b, int c);

    /** Name the calendar adapters call a picked date (year, month, day) by. */
    default void onDateSelected(int year, int month, int day) {
        onValues(year, month, day);
    }
}
