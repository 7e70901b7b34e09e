package com.dorlebex.hitfitpro.dial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import app.ble.callback.DeviceState;
import app.state.TaskState;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.dial.ctrl.DialDfuManager;
import com.dorlebex.hitfitpro.game.BandOnAir;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DialPushTest {

    /** Push states as dial.ctrl.DialDfuManager posts them. */
    public static class States {
        public final List<DeviceState> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(DeviceState state) {
            seen.add(state);
        }

        boolean has(TaskState mode) {
            for (DeviceState s : seen) if (s.getMode() == mode) return true;
            return false;
        }
    }

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /** A face file is pushed to the band with progress to the end, and the band then holds it. */
    @Test
    public void faceIsPushedWithProgressAndInstalled() throws Exception {
        FcBand band = BandOnAir.connect();
        byte[] face = new byte[2500];
        for (int i = 0; i < face.length; i++) face[i] = (byte) (i * 7);
        File file = new File(HitFitApplication.getInstance().getCacheDir(), "face.bin");
        Files.write(file.toPath(), face);

        States states = new States();
        EventBus.getDefault().register(states);
        DialDfuManager.getInstance().startBinUpdate(file.getAbsolutePath());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(LocalStandIns.waitFor(() -> states.has(TaskState.FINISH) || states.has(TaskState.FAIL)));
        EventBus.getDefault().unregister(states);
        assertTrue(states.has(TaskState.FINISH));
        assertTrue(states.seen.stream().anyMatch(s -> s.getMode() == TaskState.SENDING && s.getProgress() > 0 && s.getProgress() < 100));
        assertArrayEquals(face, band.getInstalledDials().get(0));
    }
}
