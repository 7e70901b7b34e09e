package com.dorlebex.hitfitpro.main.side.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.test.config.TestConfig;
import app.util.CommonDialogManager;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The band test screen: it picks from the device list the server's config gives and saves the overrides TestConfig applies. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class BleTestActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /** The wheel turned to a row: the picker reports it to the screen's callback. */
    private static void pick(int row) {
        CommonDialogManager.getInstance().callback.onSingleSelected(row);
    }

    private static String[] wheel() {
        return ((NumberPickerView) CommonDialogManager.getInstance().bottomSheet.findViewById(R.id.picker_view)).getDisplayedValues();
    }

    @Test
    public void picksADeviceAndItsBleNameAndSavesTheOverride() {
        Application app = RuntimeEnvironment.getApplication();
        BleDeviceManager.getInstance().requestDeviceConfig(app);
        assertTrue(LocalStandIns.waitFor(() -> BleDeviceManager.getInstance().getDeviceWebInfo(app, "HitFit Band") != null));

        BleTestActivity a = HealthRecords.open(BleTestActivity.class, null, null);
        a.findViewById(R.id.tv_device).performClick();
        assertEquals("HitFit K1", wheel()[1]);
        pick(1);
        a.findViewById(R.id.tv_ble).performClick();
        assertArrayEquals(new String[]{"HF-K1"}, wheel());
        pick(0);
        assertEquals("device:HitFit K1  ble:HF-K1-000  firm:  project:0000", a.currentText.getText().toString());

        a.findViewById(R.id.tv_save).performClick();
        assertTrue(a.isFinishing());
        assertTrue(TestConfig.getInstance().isSwitchOn());
        assertEquals("HF-K1-000", TestConfig.getInstance().getBle1("HitFit Band"));

        BleTestActivity again = HealthRecords.open(BleTestActivity.class, null, null);
        again.findViewById(R.id.tv_close).performClick();
        assertFalse(TestConfig.getInstance().isSwitchOn());
        assertEquals("HitFit Band", TestConfig.getInstance().getBle1("HitFit Band"));
    }
}
