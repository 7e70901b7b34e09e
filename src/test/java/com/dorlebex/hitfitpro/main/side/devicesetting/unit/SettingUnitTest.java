/*
 * Creates a tourist account on the server and links its id to the phone's current user, then
 * drives the length-unit and temperature-unit screens. Each save is checked on the phone's user,
 * in the server's store for the length unit, and in the band's config section 2 after the screen
 * is torn down. accountOnServer blocks in waitFor until the register callback has filled its
 * one-slot array.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.data.DataManager;
import app.util.UnitUtils;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.UserResponse;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Units: the choice goes to the server, then to the phone's user and the band (function flag 3, length unit). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class SettingUnitTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /** The signed-in user's account on the server, as the start screen makes it; its account name. */
    private static String accountOnServer() {
        // A one-element array lets the anonymous callback store the response, since it can only
        // capture effectively final locals.
        Object[] account = new Object[1];
        new UserApi().registerTourist(RuntimeEnvironment.getApplication(), new HttpBaseUtils.OnResponseListenerBase<Object>() {
            @Override
            public void onSuccess(Object data) {
                account[0] = data;
            }

            @Override
            public void onFail(Object data) {
            }
        });
        assertTrue(LocalStandIns.waitFor(() -> account[0] != null));
        UserInfo2 user = DataManager.getInstance().getCurrentUser();
        // The user's web id is set to the server account's id, linking the phone user and the
        // account whose store is checked later.
        user.setWebId(String.valueOf(((UserResponse) account[0]).getData2().getId()));
        DataManager.getInstance().saveUser(user);
        // The account name is the key for the server store lookup in the metric test.
        return ((UserResponse) account[0]).getData2().getAccount();
    }

    @Test
    public void metricIsKeptByServerPhoneAndBand() {
        FcBand band = BandOnAir.connectFc();
        String account = accountOnServer();
        // imperial (metricUnit 1) on the phone and the band (function flag 3, the length unit)
        UserInfo2 user = DataManager.getInstance().getCurrentUser();
        user.setMetricUnit(1);
        DataManager.getInstance().saveUser(user);
        // Low byte 0x08 sets bit 3, so the band starts on the imperial length unit like the phone.
        band.setConfigSection(2, new byte[]{0, 0x08});

        ActivityController<SettingUnitActivity> c = Robolectric.buildActivity(SettingUnitActivity.class).setup();
        assertEquals(View.VISIBLE, c.get().topIcon.getVisibility());    // imperial marked
        c.get().bottomOption.performClick();    // metric
        c.get().saveButton.performClick();
        // The screen finishes once the save is done, so every check after this waits on nothing
        // else.
        assertTrue(LocalStandIns.waitFor(() -> c.get().isFinishing()));
        // metricUnit 2 is metric, against the imperial 1 set above.
        assertEquals(2, DataManager.getInstance().getCurrentUser().getMetricUnit());
        // start returns the server, whose store holds the account's saved metric value.
        assertEquals(2, LocalStandIns.start("fc").store().account(account).get("metric").getAsInt());
        assertEquals(c.get().getString(R.string.unit_km), UnitUtils.getDistanceUnit());
        // The screen is fully torn down before the band's flag is awaited.
        c.pause().stop().destroy();
        // function flags [high byte, low byte]: the length-unit flag is cleared for metric
        assertTrue(LocalStandIns.waitFor(() -> (band.getConfigSection(2)[1] & 0x08) == 0));
    }

    @Test
    public void temperatureUnitIsKeptByPhoneAndBand() {
        FcBand band = BandOnAir.connectFc();
        accountOnServer();
        ActivityController<com.dorlebex.hitfitpro.main.side.devicesetting.temperature.SettingTempActivity> c =
                Robolectric.buildActivity(com.dorlebex.hitfitpro.main.side.devicesetting.temperature.SettingTempActivity.class).setup();
        // Bit 4 (0x10) starts cleared on the band.
        assertEquals(0, band.getConfigSection(2)[1] & 0x10);
        c.get().topOption.performClick();    // unit 1
        c.get().saveButton.performClick();
        assertTrue(LocalStandIns.waitFor(() -> c.get().isFinishing()));
        // The top option saves temperature unit 1 on the phone's user.
        assertEquals(1, DataManager.getInstance().getCurrentUser().getTempUnit());
        c.pause().stop().destroy();
        // function flag 4 is the temperature unit 1
        assertTrue(LocalStandIns.waitFor(() -> (band.getConfigSection(2)[1] & 0x10) != 0));
    }
}
