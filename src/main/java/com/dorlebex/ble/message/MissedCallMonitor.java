/*
 * Listens for phone call-state changes and call-log changes and forwards call events to the BLE
 * device through BleManager's protocol, shaped by the device mode. onCallStateChanged handles
 * ringing, then off-hook or idle, using the ringing flag to link them. A content observer on the
 * call log posts message 100 to callHandler on the main looper, which sends a missed-call notice.
 * Both paths read the notification settings JSON stored under "KEY_NOTIFICATION3" and act only
 * when isCall() is true. lastNumber is shared between the paths: every state-change branch sets
 * it, and the handler clears a non-empty value and skips sending that one time.
 */
package com.dorlebex.ble.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.ble.entity.cmd.NotificationCommand;

import prefs.PreferenceHelper;
import log.BleLogger;
import log.LogType;
import app.ble2.BleManager;
import call.CallNotifier;

import java.util.Timer;

public class MissedCallMonitor extends PhoneStateListener {

    public Context context = null;
    /**
     * Last state passed to onCallStateChanged, updated only when call notifications are enabled.
     */
    public int callState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Number from the latest ringing event; callHandler reads it to build the missed-call notice.
     */
    public String incomingNumber = null;

    public Timer timer = null;

    public CallLogObserver logObserver = null;

    public ContentResolver resolver = null;

    /**
     * Runs on the main looper; the same handler is given to CallLogObserver, so observer callbacks
     * run there too.
     */
    public Handler callHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Message 100 is posted by CallLogObserver when the missed count rises above its
            // previous value.
            if (what == 100) {
                BleLogger.getInstance().debug(LogType.NOTIFICATION, "CallService", "  call handleMessage: ");
                // A number left by a tracked ringing/answer/idle sequence makes this one log
                // change a no-op, and clearing it lets the next one through.
                if (!TextUtils.isEmpty(lastNumber)) {
                    lastNumber = "";
                    return;
                }

                if (!TextUtils.isEmpty(incomingNumber)) {
                    String name = ContactNameResolver.getContactName(context, incomingNumber);
                    String content = getMessageContent2(name);
                    int missedCount = missedCount();
                    BleLogger.getInstance().debug(LogType.NOTIFICATION, "CallService", "handleMessage:-"
                            + incomingNumber + "-" + name + "-" + content);

                    // An empty preference or a null parse result falls back to a default
                    // NotificationCommand, so isCall() then reflects that object's defaults.
                    String notificationJson = PreferenceHelper.getString(BleManager.getInstance().getApplication(), "KEY_NOTIFICATION3", "");
                    NotificationCommand notificationCommand = null;
                    if (!TextUtils.isEmpty(notificationJson)) {
                        Gson gson = new Gson();
                        notificationCommand = gson.fromJson(notificationJson, NotificationCommand.class);
                    }
                    if (notificationCommand == null) {
                        notificationCommand = new NotificationCommand();
                    }
                    if (notificationCommand.isCall()) {
                        int mode = BleManager.getInstance().getMode();
                        // Mode 1 sends the full missed-call record (number, name, text, count);
                        // modes 2, 3 and 5 send only the caller name, and any other mode sends a
                        // call event.
                        if (mode == 1) {
                            BleManager.getInstance().getProtocol().sendMissedCall(
                                    0,
                                    1,
                                    incomingNumber,
                                    name,
                                    content,
                                    missedCount);
                        } else if (mode == 2) {
                            BleManager.getInstance().getProtocol().sendAppMessage(0, "", name);
                        } else if (mode == 3) {
                            BleManager.getInstance().getProtocol().sendTextMessage(0, 1, name);
                        } else if (mode == 5) {
                            BleManager.getInstance().getProtocol().sendTextMessage(1, 1, name);
                        } else {
                            BleManager.getInstance().getProtocol().sendCallEvent(0, 1, name, name);
                        }
                    }
                }
            }
        }
    };

    /**
     * Posts resetRunnable, which clears sending 1500 ms after the most recent ringing event in the
     * fallback mode.
     */
    public Handler resetHandler = new Handler(Looper.getMainLooper());
    /**
     * Compared with the resolved caller name in the duplicate check before a call event is sent.
     */
    public String lastSentNumber = "000000";
    /**
     * True from a fallback-mode send until resetRunnable runs; while true, a repeat for the same
     * name is skipped.
     */
    public boolean sending = false;
    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            sending = false;
        }
    };
    public String lastNumber;
    /**
     * Set to 1 on a ringing event with a number and back to 0 on idle. The idle and off-hook
     * branches act only when it is 1, so an off-hook with no prior ringing sends nothing.
     */
    public int ringing = 0;

    /**
     * Registers the call-log observer on CallLog.Calls.CONTENT_URI without descendants. A failed
     * registration is printed and leaves only the state listener working. Call-state callbacks
     * also need this object registered as a PhoneStateListener, which the constructor does not do.
     */
    public MissedCallMonitor(Context context) {
        BleLogger.getInstance().debug(LogType.NOTIFICATION, "CallService", "CallService(), CallService created!");

        this.context = context;
        resolver = context.getContentResolver();

        logObserver = new CallLogObserver(callHandler);

        try {
            resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, logObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-line notice; for caller "Home" the result is "Miss call: Home\r\nMissed Call
     * Count:1".
     */
    public final String getMessageContent2(String caller) {
        StringBuilder builder = new StringBuilder();

        builder.append("Miss call").append(": ").append(caller).append("\r\n");
        builder.append("Missed Call Count:").append(missedCount());

        BleLogger.getInstance().debug(LogType.NOTIFICATION, "CallService", "getMessageContent(), content=" + builder);

        return builder.toString();

    }


    /**
     * Returns the constant 1, so every count-based check in this class sees one missed call.
     */
    public final int missedCount() {
        return 1;
    }

    public class CallLogObserver extends ContentObserver {
        public Handler handler = null;

        /**
         * Count seen at the previous change, starting at 0.
         */
        public int lastCount = 0;

        public CallLogObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }


        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                // With a count of 1, the first change after construction passes 0 < 1 and posts
                // message 100. Then lastCount becomes 1, so later changes post nothing and the
                // zero branch is not reached.
                int missedCount = missedCount();
                if (missedCount == 0) {
                    BleManager.getInstance().getProtocol().sendCallSignal(0, 0);
                } else {
                    if (lastCount < missedCount) {
                        Message message = new Message();
                        message.what = 100;
                        // Hands off to callHandler, which builds and sends the missed-call notice
                        // on the main thread.
                        handler.sendMessage(message);
                    }

                }
                // Stored after either branch so the next change compares against this value.
                lastCount = missedCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs for each call-state transition. The order ringing then off-hook or idle drives what the
     * device is told, and any exception in the body is caught and printed.
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        BleLogger.getInstance().debug(LogType.NOTIFICATION, "CallService", "onCallStateChanged(), incomingNumber" + incomingNumber + "   " + state);

        Log.d("CallService", "onCallStateChanged(), incomingNumber " + incomingNumber + "   " + state);
        try {
            String notificationJson = PreferenceHelper.getString(BleManager.getInstance().getApplication(), "KEY_NOTIFICATION3", "");
            NotificationCommand notificationCommand = null;
            if (!TextUtils.isEmpty(notificationJson)) {
                Gson gson = new Gson();
                notificationCommand = gson.fromJson(notificationJson, NotificationCommand.class);
            }
            if (notificationCommand == null) {
                notificationCommand = new NotificationCommand();
            }
            if (notificationCommand.isCall()) {
                // Updates CallNotifier with the number and resolved name on every transition,
                // including idle events whose number may be empty.
                CallNotifier.getInstance().setIncomingNumber(incomingNumber);
                String name = ContactNameResolver.getContactName(context, incomingNumber);
                CallNotifier.getInstance().setCallerName(name);
                // Records the number in both incomingNumber and lastNumber, so the log change that
                // follows this call is skipped by callHandler.
                if (state == TelephonyManager.CALL_STATE_RINGING && null != incomingNumber) {
                    ringing = 1;
                    this.incomingNumber = incomingNumber;
                    lastNumber = incomingNumber;
                    int mode = BleManager.getInstance().getMode();
                    // mode 1 sends nothing while ringing
                    if (mode == 2) {
                        BleManager.getInstance().getProtocol().sendAppMessage(0, name, name);
                    } else if (mode == 3) {
                        BleLogger.getInstance().debug(LogType.NOTIFICATION, "CallService", "handleMessage: ");
                        BleManager.getInstance().getProtocol().sendTextMessage(0, 1, name);
                    } else if (mode == 5) {
                        BleManager.getInstance().getProtocol().sendTextMessage(1, 1, name);
                    } else if (mode != 1) {
                        resetHandler.removeCallbacks(resetRunnable);
                        resetHandler.postDelayed(resetRunnable, 1500);
                        if (lastSentNumber.equals(name) && sending) return;
                        sending = true;
                        BleManager.getInstance().getProtocol().sendCallEvent(0, 1, name, name);
                    }

                } else if (state == TelephonyManager.CALL_STATE_IDLE && !TextUtils.isEmpty(incomingNumber) && ringing == 1) {
                    ringing = 0;
                    lastNumber = incomingNumber;
                    int mode = BleManager.getInstance().getMode();
                    if (mode == 2) {
                        BleManager.getInstance().getProtocol().sendCallEvent(5, 5, "", "");
                    } else if (mode == 3) {
                        BleLogger.getInstance().debug(LogType.NOTIFICATION, "CallService", "CALL_STATE_IDLE: ");
                        BleManager.getInstance().getProtocol().endCall();
                    } else if (mode == 4) {
                        BleLogger.getInstance().debug(LogType.NOTIFICATION, "CallService", "CALL_STATE_IDLE: ");
                        BleManager.getInstance().getProtocol().sendCallEvent(0, 3, name, name);
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK && !TextUtils.isEmpty(incomingNumber) && ringing == 1) { //接听
                    lastNumber = incomingNumber;
                    int mode = BleManager.getInstance().getMode();
                    if (mode == 2) {
                        // Mode 2 sends event (4,4), mode 3 ends the call on the device and mode 4
                        // sends event type 2.
                        BleManager.getInstance().getProtocol().sendCallEvent(4, 4, "", "");
                    } else if (mode == 3) {
                        BleLogger.getInstance().debug(LogType.NOTIFICATION, "CallService", "CALL_STATE_OFFHOOK: ");
                        BleManager.getInstance().getProtocol().endCall();
                    } else if (mode == 4) {
                        BleLogger.getInstance().debug(LogType.NOTIFICATION, "CallService", "CALL_STATE_OFFHOOK: ");
                        BleManager.getInstance().getProtocol().sendCallEvent(0, 2, name, name);
                    }
                }
                callState = state;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
