package com.dorlebex.hitfitpro.main.camera;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Remote camera: the band switches to its shutter, takes the photo and leaves the camera screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class BandShutterTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void bandIsTheShutter() {
        FcBand band = BandOnAir.connectFc();
        CameraTipActivity tip = Robolectric.buildActivity(CameraTipActivity.class).setup().get();
        tip.confirmButton.performClick();
        assertTrue(LocalStandIns.waitFor(band::isCameraOpen));
        // The tip screen's started intent is used to build the camera screen, because Robolectric
        // only records the start.
        Intent next = Shadows.shadowOf(tip).getNextStartedActivity();
        ActivityController<MirrorActivity2> c = Robolectric.buildActivity(MirrorActivity2.class, next).setup();
        MirrorActivity2 camera = c.get();
        band.raiseEvent(7, 1, null);   // the band's shutter
        // the capture is asked for; this host has no camera, so the capture reports its failure
        assertTrue(LocalStandIns.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Photo capture failed")));
        // A failed capture leaves the screen able to capture again.
        assertTrue(camera.canCapture);
        band.raiseEvent(7, 5, null);   // the band leaves the camera
        assertTrue(LocalStandIns.waitFor(camera::isFinishing));
        // Runs the rest of the screen's lifecycle; only after destroy is the band expected to
        // leave camera mode.
        c.pause().stop().destroy();
        assertTrue(LocalStandIns.waitFor(() -> !band.isCameraOpen()));
    }
}
