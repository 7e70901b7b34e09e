// Stand-in for the MediaTek SDK's com.mediatek.ctrl.sync.DataSyncController: sends the phone's time, time zone and language to the watch.
package com.mediatek.ctrl.sync;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Syncs on every connect and whenever the locale changes (the app's LocaleChangeReceiver is registered while the
 * controller is on the link). Payload: "time=..;zone=..;offset=..;locale=..;hour24=..".
 */
public class DataSyncController extends Controller {
    private static DataSyncController instance;

    private final Context context;
    private app.sync.LocaleChangeReceiver localeReceiver;

    private DataSyncController(Context context) {
        super("DataSyncController", 9);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DataSyncController getInstance(Context context) {
        if (instance == null) {
            instance = new DataSyncController(context);
        }
        return instance;
    }

    /** The locale changed: sync again (name as the callers use it). */
    public static void a(DataSyncController controller) {
        controller.syncData();
    }

    @Override
    public void init() {
        if (localeReceiver == null) {
            localeReceiver = new app.sync.LocaleChangeReceiver(this);
            context.registerReceiver(localeReceiver, new android.content.IntentFilter(android.content.Intent.ACTION_LOCALE_CHANGED));
        }
    }

    @Override
    public void tearDown() {
        if (localeReceiver != null) {
            context.unregisterReceiver(localeReceiver);
            localeReceiver = null;
        }
    }

    @Override
    public void onConnectionStateChange(int newState) {
        super.onConnectionStateChange(newState);
        if (newState == WearableManager.STATE_CONNECTED) {
            syncData();
        }
    }

    public void syncData() {
        if (!WearableManager.getInstance().isAvailable()) {
            return;
        }
        long now = System.currentTimeMillis();
        TimeZone zone = TimeZone.getDefault();
        String payload = "time=" + now
                + ";zone=" + zone.getID()
                + ";offset=" + zone.getOffset(now) / 1000
                + ";locale=" + Locale.getDefault().toLanguageTag()
                + ";hour24=" + (DateFormat.is24HourFormat(context) ? 1 : 0);
        try {
            send("data_sync", payload.getBytes(StandardCharsets.UTF_8), false, false, 0);
        } catch (IllegalStateException e) {
            Log.w("DataSyncController", "sync not sent: " + e.getMessage());
        }
    }
}
