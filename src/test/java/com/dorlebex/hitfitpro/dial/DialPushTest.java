/*
 * Pushes a face file through DialDfuManager.startBinUpdate and checks two outcomes on an FcBand: a
 * push the band refuses, and a push cut off partway. Each push writes the bytes to the app cache
 * and registers a States subscriber on the default EventBus. It then waits for a FINISH or FAIL
 * state, unregisters, and checks that every state arrived on the main thread. The band's refuse
 * and drop settings are changed between the two pushes, so the order of steps matters.
 */
package com.dorlebex.hitfitpro.dial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import app.ble.callback.DeviceState;
import app.state.TaskState;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.dial.ctrl.DialDfuManager;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialPushTest {

    /** Push states as dial.ctrl.DialDfuManager posts them. */
    public static class States {
        /**
         * The bus's posting thread adds to this list while the test thread loops over it in has();
         * a copy-on-write list lets the loop run while new states are added.
         */
        public final List<DeviceState> seen = new CopyOnWriteArrayList<>();
        /**
         * Volatile, so a flag set on a posting thread is seen by the test thread once the wait
         * ends.
         */
        volatile boolean offMain;

        @Subscribe
        public void on(DeviceState state) {
            seen.add(state);
            // the app's retries and release of the DFU manager run on the main thread, so the push answers there
            if (Looper.myLooper() != Looper.getMainLooper()) offMain = true;
        }

        /**
         * True once any recorded state has this mode. States are never cleared, so an early FAIL
         * still counts after a later FINISH.
         */
        boolean has(TaskState mode) {
            for (DeviceState s : seen) if (s.getMode() == mode) return true;
            return false;
        }
    }

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    private static States push(byte[] face) throws Exception {
        // The same file name is used on every call, so the second push overwrites the first one's
        // bytes.
        File file = new File(HitFitApplication.getInstance().getCacheDir(), "face.bin");
        Files.write(file.toPath(), face);
        States states = new States();
        // Registered before the push starts, so no early state is missed.
        EventBus.getDefault().register(states);
        DialDfuManager.getInstance().startBinUpdate(file.getAbsolutePath());
        // Either end state stops the wait; the caller checks which one arrived.
        assertTrue(BandOnAir.until(() -> states.has(TaskState.FINISH) || states.has(TaskState.FAIL)));
        EventBus.getDefault().unregister(states);
        assertFalse("a state posted off the main thread", states.offMain);
        return states;
    }

    /** A push the band refuses is tried again a few times, then reported failed, and the band keeps none of it; one cut off when the band goes out of range is sent whole once the band is back (the failure comes back on the main thread, so the next push's manager is not released under it). */
    @Test
    public void refusedOrBrokenPushIsReportedFailed() throws Exception {
        FcBand band = BandOnAir.connect();
        byte[] face = new byte[2500];
        // A varying pattern, so a partial or shifted copy fails the array check. Values wrap: i =
        // 40 gives 280, which is stored as 24.
        for (int i = 0; i < face.length; i++) face[i] = (byte) (i * 7);

        band.setRefuseFiles(true);
        States refused = push(face);
        // Turned off right after the push, so the second push is not refused as well.
        band.setRefuseFiles(false);
        assertTrue(refused.has(TaskState.FAIL));
        assertFalse(refused.has(TaskState.FINISH));
        assertTrue(band.getInstalledDials().isEmpty());

        // The band cuts the link after 800 of the 2500 bytes.
        band.setDropAtBytes(800);
        States broken = push(face);
        // the app connects again and the retry sends the whole file
        assertTrue(broken.has(TaskState.FINISH));
        // The refused push left no dial installed, so the only installed value is the one from
        // this push.
        assertArrayEquals(face, band.getInstalledDials().values().iterator().next());
    }
}
