/*
 * Wraps a wearable Controller so that FOTA traffic reaches a FotaListener. An incoming message is
 * forwarded only when its second space-separated word is one of the receiver tags set in the
 * constructor. Progress and connection state changes are passed on unfiltered. Sends go through
 * the base class, and any exception is printed instead of thrown.
 */
package fota;

import com.mediatek.wearable.Controller;

import java.util.HashSet;

/**
 * Controller that passes FOTA messages for its receiver tags, progress and connection changes to a listener.
 */
public class FotaController extends Controller {

    public FotaListener mListener;

    public FotaController(final HashSet tags, FotaListener l) {
            super("[FOTA_UPDATE][FotaController]", 9);
        setReceiverTags(tags);
        mListener = l;
    }
    /**
     * Calls the base send directly, with no lock, the critical flag as the fourth argument and a
     * timeout of 0, so the send override below is bypassed.
     */
    public void sendQuietly(String cmd, byte[] data, boolean isCritical) {
        try {
            super.send(cmd, data, false, isCritical, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void init() {
        super.init();
    }

    @Override
    public void onConnectionStateChange(final int newState) {
        super.onConnectionStateChange(newState);
        // The base class handles the state change before the listener is told.
        mListener.onConnectionStateChange(newState);
    }

    @Override
    public void onProgress(final float percent) {
        mListener.onProgress(percent);
    }

    @Override
    public void onReceive(final byte[] bytes) {
        super.onReceive(bytes);
        // Decodes with the platform default charset; for example, "X FOTA data" makes "FOTA" the
        // tag checked, and the listener still gets the full raw bytes.
        String response = new String(bytes);
        String[] res =  response.split(" ");
        String MagicWord = res[1];
        if (!getReceiverTags().contains(MagicWord))
            return;
        mListener.onMessage(bytes);
    }

    @Override
    public void send(final String cmd, final byte[] data, final boolean needLock, final boolean needUnlock,
            final int timeout) {
        try {
            super.send(cmd, data, needLock, needUnlock, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tearDown() {
        super.tearDown();
    }

}
