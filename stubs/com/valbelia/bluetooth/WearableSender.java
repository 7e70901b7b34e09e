// Stand-in for the KCT (valbelia) SDK's com.valbelia.bluetooth.WearableSender: the text-command channel over the MediaTek wearable link.
package com.valbelia.bluetooth;

import android.os.Handler;

import com.mediatek.wearable.Controller;

import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One sender per controller handler (so add/removeController see the same object). Frames from the
 * band are posted to the handler as message 1 (read data).
 */
public class WearableSender extends Controller {
    private static final String TAG = "kct_cmd";
    private static final int CMD_TYPE = 9;
    private static final int MSG_READ_DATA = 1;
    private static final Map<Handler, WearableSender> SENDERS = new WeakHashMap<>();

    private final Handler handler;

    private WearableSender(Handler handler) {
        super(TAG, CMD_TYPE);
        this.handler = handler;
        HashSet<String> tags = new HashSet<>();
        tags.add(TAG);
        setReceiverTags(tags);
    }

    public static synchronized WearableSender forHandler(Handler handler) {
        WearableSender sender = SENDERS.get(handler);
        if (sender == null) {
            sender = new WearableSender(handler);
            SENDERS.put(handler, sender);
        }
        return sender;
    }

    @Override
    public void onReceive(byte[] data) {
        if (data != null && data.length > 0) {
            handler.obtainMessage(MSG_READ_DATA, data).sendToTarget();
        }
    }
}
