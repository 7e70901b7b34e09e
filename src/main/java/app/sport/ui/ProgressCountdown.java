/*
 * Runs a background countdown that sends the handler a stream of messages with what 1001 until the
 * value reaches zero or a newer countdown takes over. startCountdown and the worker loop share
 * value and thread under this object's lock. stop clears both, so the loop ends at its next check.
 */
package app.sport.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ProgressCountdown {
    public Handler handler;
    public float value;
    public float limit = 10000;
    public float decrement = 90;
    public long interval = 10;
    public float scale=100;
    public Thread thread;

    public ProgressCountdown(Handler handler) {
        this.handler = handler;
    }

    /**
     * Each step lowers the magnitude by scale (100) every interval (10 ms) and sends the remainder
     * with val's sign, times decrement / limit. For example, val -300 sends -1.8, -0.9 and then
     * -0.0. A val of 0 sends nothing, and 250 ends one step below zero, sending 1.35, 0.45 and
     * -0.45.
     */
    public synchronized void startCountdown(float val){
        value=Math.abs(val);

        thread=new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts the value down to zero, posting the signed scaled remainder each step
                while (true){
                    synchronized (ProgressCountdown.this) {
                        // A newer countdown or stop() replaces thread and ends this one
                        if (thread!=Thread.currentThread() || getValue()<=0) break;
                        value-=getScale();

                        float ret=val>0?getValue():-getValue();

                        Message message=Message.obtain();
                        message.obj=ret/getLimit()*getDecrement();
                        Log.v("DEV_TEST","message.obj = "+message.obj);
                        message.what=1001;
                        handler.sendMessage(message);
                    }
                    try {
                        Thread.sleep(getInterval());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * The worker only sees the cleared thread at its next locked check, so it may still finish its
     * current sleep first.
     */
    public void stop(){
        value=0;
        thread=null;
    }


    private float getValue() {
        return value;
    }

    private float getLimit() {
        return limit;
    }

    private float getScale() {
        return scale;
    }

    private float getDecrement() {
        return decrement;
    }

    private long getInterval() {
        return interval;
    }
}
