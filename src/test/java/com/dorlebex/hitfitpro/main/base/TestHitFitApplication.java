package com.dorlebex.hitfitpro.main.base;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;

import com.google.firebase.FirebaseApp;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import bandsim.BandLinks;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The application as Robolectric starts it (it takes a Test-prefixed application class when there is one): Android
 * runs the manifest's FirebaseInitProvider before Application.onCreate, Robolectric runs no providers, so this does
 * what the provider does first. It also does what the system does and Robolectric does not: it creates a bound service for
 * bindService (Robolectric hands out a null binder): ZhBraceletService, which BraceletServiceManager binds;
 * and its radio knows the names of the band stand-ins on the air.
 */
public class TestHitFitApplication extends HitFitApplication {

    /**
     * Kept in a field so the plain canvas stays reachable as long as the application does.
     */
    private android.graphics.Canvas windowCanvas;

    @Override
    public void onCreate() {
        // a new process has no Firebase app yet, nor a topic store (an earlier test's hold that test's context)
        FirebaseApp.clearInstancesForTest();
        try {
            // TopicsStore keeps a static weak reference to its store; setting it to null makes
            // Firebase build a new one for this context. A renamed class or field stops the start
            // with IllegalStateException.
            field(Class.forName("com.google.firebase.messaging.TopicsStore"), "topicsStoreWeakReference").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        FirebaseApp.initializeApp(this);
        // each test's application opens its own database (the DataManager singleton outlives the application)
        app.data.DataManager.instance = null;
        app.net.ApiSession.instance = null;
        com.dorlebex.hitfitpro.skin.SkinStyleManager.instance = null;
        diagnose.NetworkDiagnoser.instance = null;   // nor counted a failed request
        // nor has a request in flight (an answer that came after the last test went to that test's looper, so its
        // key would hold every later request to the same address)
        app.net.RequestDeduplicator.pendingCalls.clear();
        // Both deduplicator collections are emptied, so no listener is left waiting on a call from
        // an earlier application.
        app.net.RequestDeduplicator.waitingListeners.clear();
        try { // nor has a new process seen a tap yet
            // Zero stands for no tap ever accepted, as the comment above states.
            field(app.util.ClickThrottle.class, "lastAcceptedTime").setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // nor connected a band a moment ago (the band layer outlives the application; a connect within 10 s is skipped)
        if (app.ble2.BleManager.instance != null && app.ble2.BleManager.instance.getProtocol() instanceof app.device.WristbandSyncManager) {
            ((app.device.WristbandSyncManager) app.ble2.BleManager.instance.getProtocol()).lastConnectTime = 0;
        }
        // nor seen a sync or a face push a moment ago (the parser and controller outlive the application, and the clock
        // starts again: a sync's end within 2 s of the last is taken for the same one, and a sync is skipped within 30 s
        // of one not ended or 15 s of a push)
        if (com.dorlebex.hitfitpro.main.service.ServiceDataParser.instance != null) {
            com.dorlebex.hitfitpro.main.service.ServiceDataParser.instance.lastSyncTime = 0;
        }
        if (com.dorlebex.hitfitpro.ble.BLEController.instance != null) {
            // Sync state 0 and a reset command time clear the controller's memory of an earlier
            // test's sync.
            com.dorlebex.hitfitpro.ble.BLEController.instance.setSyncState(0);
            com.dorlebex.hitfitpro.ble.BLEController.instance.resetCommandTime();
        }
        // under legacy graphics every window's recording canvas goes by native id 1, which only a plain canvas registers
        windowCanvas = new android.graphics.Canvas();
        // This is registered before super.onCreate, so a bind made from there already gets the
        // binder. Robolectric.setupService creates ZhBraceletService, and the result of its
        // onBind(null) is what a bindService to that component receives.
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, ZhBraceletService.class),
                Robolectric.setupService(ZhBraceletService.class).onBind(null));
        super.onCreate();
        // the radio knows the names of the bands on the air (a device learns them from their advertisements)
        for (BandLinks.Band band : BandLinks.enabled() ? BandLinks.scan() : java.util.List.<BandLinks.Band>of()) {
            // Naming the adapter's device for each address lets code that reads the device name
            // see the band's name; when BandLinks is not enabled, the loop runs over an empty
            // list.
            Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(band.getAddress())).setName(band.getName());
        }
    }

    /**
     * Finds a field declared on the given class itself, not an inherited one, and opens it to
     * reflection; callers pass null as the target because both fields they use are static.
     */
    private static java.lang.reflect.Field field(Class<?> type, String name) throws NoSuchFieldException {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
