/*
 * Handles messages on the LooperThread's looper for that thread's FotaOperator. Message code 100
 * notifies every callback of the operator, then passes false to FotaOperator.a.
 */
package fota;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.ctrl.fota.common.IFotaOperatorCallback;

import java.util.concurrent.CopyOnWriteArrayList;

public class FotaHandler extends Handler {
    public final LooperThread thread;

    public FotaHandler(LooperThread thread) {
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message code other than 100 is ignored.
        switch (msg.what) {
            case 100:
                Log.d("[FOTA_UPDATE][FotaOperator]", "[handleMessage] MSG_FOTA_TYPE_UNABLE_TO_GET");
                // The callback list is a CopyOnWriteArrayList, so callbacks added or removed
                // during this loop do not break the iteration.
                for (IFotaOperatorCallback cb :
                        (CopyOnWriteArrayList<IFotaOperatorCallback>) FotaOperator.b(LooperThread.getOperator(thread))) {
                    cb.onFotaTypeReceived(5);
                }
                FotaOperator.a(LooperThread.getOperator(thread), false);
                break;
        }
    }
}
