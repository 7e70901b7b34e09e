/*
 * Tests the stress screen over stored records. Two tests fill the store, one directly and one
 * through a simulated band sync, then open the screen for a day and check its high, low and
 * average labels. A third test drives the hour picker dialog. HealthRecords supplies the signed-in
 * user and device ids and builds the activity with its DATE extra. The labels fill asynchronously,
 * hence the waits.
 */
package com.dorlebex.hitfitpro.stress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.data.DataManager;
import app.util.DateUtils;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.*;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Stress screen as the home card opens it, over stress values stored as a sync stores them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class StressActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void showsTheDaysRangeAndAverage() {
        DataManager dm = HealthRecords.signedInWithBand();
        // saveStressIfNew is the store call a sync uses. The values 30 and 70 give a high of 70, a
        // low of 30 and an average of (30 + 70) / 2 = 50.
        dm.saveStressIfNew(new StressRecord(null, HealthRecords.UID, HealthRecords.DEV, false, "2026-03-10 09:00:00", 32400, 30, 0, 0));
        dm.saveStressIfNew(new StressRecord(null, HealthRecords.UID, HealthRecords.DEV, false, "2026-03-10 15:00:00", 54000, 70, 0, 0));
        StressActivity a = HealthRecords.open(StressActivity.class, "DATE", "2026-03-10");
        // The labels fill after the screen loads its data, so the test waits for the high value
        // before reading all three.
        LocalStandIns.waitFor(() -> "70".contentEquals(a.highValue.getText()));
        assertEquals("70", a.highValue.getText().toString());
        assertEquals("30", a.lowValue.getText().toString());
        assertEquals("50", a.avgValue.getText().toString());
    }

    @Test
    public void showsTheStressTheBandSynced() {
        FcBand band = BandOnAir.onAir();
        int[] values = {25, 62, 73, 40};
        // Readings are placed at 8:15, 11:15, 14:15 and 17:15 (hour 8 + 3 * i). Their average is
        // (25 + 62 + 73 + 40) / 4 = 50, the high 73 and the low 25.
        for (int i = 0; i < values.length; i++) band.addStress(HealthRecords.at("2026-03-10", 8 + 3 * i, 15), values[i]);
        BandOnAir.connect(band);
        DataManager dm = DataManager.getInstance();
        // untilSynced waits until all four readings are in the store for the whole day, so the
        // screen opens over a complete sync.
        assertTrue(BandOnAir.untilSynced(() -> dm.getStressList(null, "2026-03-10 00:00:00", "2026-03-10 23:59:59").size() == 4));
        StressActivity a = HealthRecords.open(StressActivity.class, "DATE", "2026-03-10");
        LocalStandIns.waitFor(() -> "73".contentEquals(a.highValue.getText()));
        assertEquals("73", a.highValue.getText().toString());
        assertEquals("25", a.lowValue.getText().toString());
        assertEquals("50", a.avgValue.getText().toString());
    }

    @Test
    public void hourPickerConfirmedAsItStandsKeepsTheShownHour() {
        HealthRecords.signedInWithBand();
        StressActivity a = HealthRecords.open(StressActivity.class, "DATE", "2026-03-10");
        a.weekTab.performClick();
        // hour and its label are captured after the week tab is selected, so both final assertions
        // compare against that tab's state.
        int hour = a.hour;
        String shown = a.hourTimeText.getText().toString();
        // the user turns the wheel to the next hour, then cancels
        a.hourTimeText.performClick();
        NumberPickerView picker = a.hourDialog.findViewById(R.id.picker_view);
        // (hour + 1) % 24 wraps at midnight: from 23 it gives 0.
        picker.setValue((hour + 1) % 24);
        // The change listener is invoked by hand with the old and new values, so the activity
        // receives the turn as a user scroll reports it before the cancel.
        Shadows.shadowOf(picker).getOnValueChangeListener().onValueChange(picker, hour, (hour + 1) % 24);
        a.hourDialog.findViewById(R.id.tv_cancel).performClick();
        // reopened and confirmed untouched, the picker shows and keeps the current hour
        a.hourTimeText.performClick();
        // Confirming without a turn must leave hour and its label unchanged, so a change seen
        // before a cancel does not carry into the next opening.
        a.hourDialog.findViewById(R.id.tv_action).performClick();
        assertEquals(hour, a.hour);
        assertEquals(shown, a.hourTimeText.getText().toString());
    }
}
