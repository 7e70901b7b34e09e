/*
 * Runs a dedicated looper thread that owns a FotaHandler bound to its FotaOperator.
 */
package fota;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mediatek.ctrl.fota.common.FotaOperator;

public class LooperThread extends Thread {
    public final FotaOperator operator;
    public Handler handler;

    public LooperThread(FotaOperator operator) {
        this.operator = operator;
    }

    public static FotaOperator getOperator(LooperThread thread) {
        return thread.operator;
    }

    @Override
    public void run() {
        Looper.prepare();
        // The handler is created after Looper.prepare on this thread, so its no-argument
        // constructor binds it to this thread's looper; the field stays null until run reaches
        // this point.
        handler = new FotaHandler(this);
        // Blocks here, handling messages until the looper quits.
        Looper.loop();
    }

    public void quit() {
        Log.d("[FOTA_UPDATE][FotaOperator]", "[LooperThread][quit] enter");
    }
}
