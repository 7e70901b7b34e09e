package devicesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device tab: the band's feature menu and its find-band entry. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class DeviceSettingFragmentTest {

    /**
     * Runs once for the whole class, before any test connects a band or opens the fragment.
     */
    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /** The device tab as MainActivity shows it (page 4). */
    static DeviceSettingFragment open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceSettingFragment f = new DeviceSettingFragment();
        // commitNow attaches the fragment at once instead of on a later main-loop pass, so the
        // settle call that follows already finds it attached with its views built.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        LocalStandIns.settle();
        return f;
    }

    static List<String> labels(DeviceSettingFragment f) {
        List<String> out = new ArrayList<>();
        // Labels are read from the adapter's model list appItems rather than from views, so they
        // include entries not laid out on screen; every item is cast to MenuItem2, and any other
        // type there throws ClassCastException.
        for (Object item : f.appItems) out.add(((app.device.settings.MenuItem2) item).getLabel());
        return out;
    }

    static View item(DeviceSettingFragment f, int label) {
        String text = f.getString(label);
        // Only rows the recycler has currently laid out as children are searched, and the resource
        // text is compared with each row's tv_name text for exact equality.
        for (int i = 0; i < f.appRecyclerView.getChildCount(); i++) {
            View v = f.appRecyclerView.getChildAt(i);
            if (((TextView) v.findViewById(R.id.tv_name)).getText().toString().equals(text)) return v;
        }
        // A missing row fails the test with the whole menu in the message, showing what was
        // offered instead.
        throw new AssertionError(text + " not in " + labels(f));
    }

    @Test
    public void menuFollowsTheBandAndFindsIt() {
        FcBand band = BandOnAir.connectFc();
        DeviceSettingFragment f = open();
        // The header must show the connected band's own name.
        assertEquals(band.getName(), f.deviceNameView.getText().toString());
        // the server lists every feature bit for this band; the time display entry is never offered
        List<String> menu = labels(f);
        for (int label : new int[]{R.string.user_device_findWatch, R.string.user_device_watchAlarm, R.string.user_device_favContact,
                R.string.user_device_sedentary, R.string.user_device_drinkWater, R.string.user_device_notDisturb,
                R.string.user_device_messagePush}) {
            // The label text is the assertion message, so a failure names the missing entry.
            assertTrue(f.getString(label), menu.contains(f.getString(label)));
        }
        assertTrue(!menu.contains(f.getString(R.string.deviceSetting_timeSetting)));
        item(f, R.string.user_device_findWatch).performClick();
        // The tap must reach the band: waitFor polls until the band has counted exactly one find
        // request, so a missing request fails, as does a second one sent before the check.
        assertTrue(LocalStandIns.waitFor(() -> band.getFindBandCount() == 1));
    }

    @Test
    public void unpairClearsTheBandAndOffersTheScan() {
        FcBand band = BandOnAir.onAir();
        // Going on air and connecting are two steps, and section 4 is written afterwards with a
        // non-zero first byte, which the factory-reset check at the end depends on.
        BandOnAir.connect(band);
        band.setConfigSection(4, new byte[]{1, 0x02, 0x58, 0x03, (byte) 0xC0, 45});
        DeviceSettingFragment f = open();
        f.deviceLayout.performClick();   // the band's name opens its information
        // In Robolectric the tap only records the started intent, so the information activity is
        // built from that intent by hand.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(f.getActivity()).getNextStartedActivity();
        com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity info =
                Robolectric.buildActivity(com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity.class, next).setup().get();
        info.unpairText.performClick();
        // Confirms the unpair dialog by calling its stored callback directly, as a press on its
        // confirm button would.
        util.DialogManager.getInstance().callback.onConfirm();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(info);
        // A one-element array lets the lambda keep the intent it polled, since a captured local
        // must be effectively final.
        android.content.Intent[] scan = new android.content.Intent[1];
        assertTrue(LocalStandIns.waitFor(() -> (scan[0] = shadow.getNextStartedActivity()) != null));
        assertEquals(com.dorlebex.hitfitpro.common.scan.ScanActivity.class.getName(), scan[0].getComponent().getClassName());
        assertTrue(band.getConfigSection(4)[0] == 0);   // the band is back to its factory settings
        // Unpairing must also drop the app's current device, not only reset the band.
        assertTrue(app.data.DataManager.getInstance().getCurrentDevice() == null);
    }
}
