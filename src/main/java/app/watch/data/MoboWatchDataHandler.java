/*
 * Only passes the callback to WatchDataHandler and overrides nothing, so both watch types behave
 * the same.
 */
package app.watch.data;

import bluetooth.callback.DataCallback;

/**
 * Data handler used when the connected watch is a "mobo" model; it speaks the same segmented
 * text protocol, so parsing and forwarding are those of {@link WatchDataHandler}.
 */
public class MoboWatchDataHandler extends WatchDataHandler {
    public MoboWatchDataHandler(DataCallback callback) {
        super(callback);
    }
}
