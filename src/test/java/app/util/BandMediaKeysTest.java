/*
 * Sends the band's media-control event into the app and checks that the phone's music volume goes
 * from 3 to 4. The first event (play / pause) makes MediaKeyController take the audio service. The
 * test waits until that field is set before sending volume up, so the volume event finds a
 * controller that already holds an AudioManager.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The band's music controls reach the phone: play / pause, then volume up raises the music volume. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class BandMediaKeysTest {

    @BeforeClass
    public static void standIns() {
        // Started once for the whole class, before any test connects a band.
        LocalStandIns.start("fc");
    }

    @Test
    public void volumeUpFromTheBand() {
        FcBand band = BandOnAir.connectFc();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Starting from a known level of 3 means a single step up gives exactly 4; flag 0 asks for
        // no volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        band.raiseEvent(7, 3, new byte[]{0});   // media control, state 0: play / pause (the controller takes the audio service)
        LocalStandIns.waitFor(() -> MediaKeyController.getInstance().audioManager != null);
        band.raiseEvent(7, 3, new byte[]{5});   // state 5: volume up
        // waitFor reports whether the condition came true, so the test fails if the volume never
        // reaches 4.
        assertTrue(LocalStandIns.waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 4));
    }
}
