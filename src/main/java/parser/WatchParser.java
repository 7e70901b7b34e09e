/*
 * Combines the three Dalvanex listener interfaces into one type, so one object can take
 * connection, event and data callbacks. The static getInstance returns the shared WatchDataParser
 * instance, which is the object to register with the band client.
 */
package parser;

import app.watch.WatchDataParser;

import com.dalvanex.blesdk.interfaces.OnDeviceConnectListener;
import com.dalvanex.blesdk.interfaces.OnDeviceDataReceiveListener;
import com.dalvanex.blesdk.interfaces.OnDeviceEventListener;

/**
 * Receiver of everything a Dalvanex band sends: connection changes, device events and data.
 * The app's one implementation is app.watch.WatchDataParser.
 */
public interface WatchParser extends OnDeviceConnectListener, OnDeviceEventListener, OnDeviceDataReceiveListener {

    /** The shared parser the band client reports to. */
    static WatchParser getInstance() {
        return WatchDataParser.getInstance();
    }
}
