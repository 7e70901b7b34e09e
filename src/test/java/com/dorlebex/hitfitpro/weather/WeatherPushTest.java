/*
 * Pushes a forecast from a simulated GPS fix to a connected simulated band. The test connects the
 * band, starts the weather request, has the shadow location manager deliver a fix, and waits until
 * the band holds weather bytes. The assertions then read that byte array at fixed offsets.
 */
package com.dorlebex.hitfitpro.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import java.nio.charset.StandardCharsets;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

/** The phone's location gives the forecast from the server stand-in, which the band receives. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class WeatherPushTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void forecastForTheLocationReachesTheBand() {
        FcBand band = BandOnAir.connectFc();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = Shadows.shadowOf(lm);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The request is made first and the fix delivered afterwards, as an update to the running
        // request.
        WeatherManager.getInstance().requestWeather();   // as the home screen asks on resume
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        here.setTime(System.currentTimeMillis());
        shadow.simulateLocation(here);
        assertTrue(LocalStandIns.waitFor(() -> band.getWeather() != null));
        byte[] w = band.getWeather();
        // Bytes 6 and 7 are compared as low and high, and byte 8 gives the number of day entries
        // that follow.
        assertTrue("low <= high", w[6] <= w[7]);
        int days = w[8];
        // The city follows the day entries, 3 bytes each, as a length byte then UTF-8 text. With 3
        // days the length is at byte 9 + 9 = 18 and the text starts at byte 19.
        int cityAt = 9 + 3 * days;
        // The expected name comes from the simulated fix, with -0.12 shown as 0.1W.
        assertEquals("51.5N 0.1W", new String(w, cityAt + 1, w[cityAt], StandardCharsets.UTF_8));
    }
}
