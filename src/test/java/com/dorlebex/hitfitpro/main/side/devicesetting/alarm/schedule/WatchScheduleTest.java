/*
 * Tests the schedule list and setting screens with a simulated band connected with features 282.
 * One test adds a 7:30 schedule with an icon, waits for the band to hold it, deletes the phone's
 * copies and checks that a fresh list screen reads it back from the band; the other fills the list
 * to ten and checks that add is refused with a dialog. pick drives a NumberPicker by setting its
 * value and then calling the listener the screen registered, and openList settles pending work
 * after building the list.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.NumberPicker;
import app.data.DataManager;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.common.entity.ReminderEntity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Schedules (this band's alarm kind): added on the phone, kept by the band, read back from it; the list's limit. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class WatchScheduleTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /** Turns a wheel to a value as a user's scroll does. */
    static void pick(NumberPicker picker, int value) {
        // The old value is taken before setValue so the listener gets the real previous value.
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue doesn't notify the OnValueChangeListener, so the screen's listener
        // is called by hand as a scroll would call it.
        Shadows.shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    static WatchScheduleListActivity openList() {
        WatchScheduleListActivity list = Robolectric.buildActivity(WatchScheduleListActivity.class).setup().get();
        // Lets the list's loading work finish before the caller reads alarmList.
        LocalStandIns.settle();
        return list;
    }

    @Test
    public void addedScheduleIsKeptByTheBandAndReadBack() {
        FcBand band = BandOnAir.onAir();
        band.setFeatures(282);
        BandOnAir.connect(band);
        WatchScheduleListActivity list = openList();
        // The list works on alarm type 1, the same type the DataManager lookups and pushAlarms
        // below use.
        assertEquals(1, list.alarmType);
        list.addButton.performClick();
        Intent add = Shadows.shadowOf(list).getNextStartedActivity();
        WatchScheduleSettingActivity setting = Robolectric.buildActivity(WatchScheduleSettingActivity.class, add).setup().get();
        pick(setting.hourPicker, 7);
        pick(setting.minutePicker, 30);
        // the icon row opens the icon screen; what it hands back is kept with the schedule
        setting.iconLayout.performClick();
        Intent iconAsked = Shadows.shadowOf(setting).getNextStartedActivity();
        WatchScheduleIconActivity icons = Robolectric.buildActivity(WatchScheduleIconActivity.class, iconAsked).setup().get();
        icons.selectedIndex = 3;   // as a tap on the fourth icon would
        icons.saveButton.performClick();
        // Robolectric doesn't pass a finished activity's result back by itself, so the icon
        // screen's result code and Intent are handed to the setting screen here.
        Shadows.shadowOf(setting).receiveResult(iconAsked, Shadows.shadowOf(icons).getResultCode(), Shadows.shadowOf(icons).getResultIntent());
        setting.saveText.performClick();
        // The save is done once the band holds at least one schedule record.
        assertTrue(LocalStandIns.waitFor(() -> band.getSchedules().length > 0));
        String dev = band.getAddress();
        assertEquals(3, DataManager.getInstance().getAlarmList(dev, 1).get(0).getIconType());

        // the phone forgets it; the list screen reads it back from the band
        for (ReminderEntity r : DataManager.getInstance().getAlarmList(dev, 1)) DataManager.getInstance().deleteAlarm(r.getAlarmId());
        // A new list screen, so alarmList can be filled only from what the band answers.
        WatchScheduleListActivity again = openList();
        assertTrue(LocalStandIns.waitFor(() -> again.alarmList.size() == 1));
        // 7:30 is stored as seconds from midnight: 7 * 3600 + 30 * 60 = 27000.
        assertEquals(7 * 3600L + 30 * 60L, (long) again.alarmList.get(0).getReminderTime());
    }

    @Test
    public void addingBeyondTheLimitIsRefused() {
        FcBand band = BandOnAir.onAir();
        band.setFeatures(282);
        BandOnAir.connect(band);
        // Ten records are saved straight into DataManager, each an hour apart (0, 3600, ... 32400
        // seconds), so the list starts full.
        for (int n = 0; n < 10; n++) {
            ReminderEntity r = new ReminderEntity(com.dorlebex.hitfitpro.HealthRecords.UID, band.getAddress(), null, 0L, 1, true,
                    "0000000", "Get up", "", 0L, 0L, 0L, 8);
            r.setReminderTime(n * 3600L);
            DataManager.getInstance().saveAlarm(r);
        }
        // Sends the saved type-1 records to the band, so the list screen's read-back returns all
        // ten.
        com.dorlebex.hitfitpro.ble.BLEController.getInstance().pushAlarms(1);
        WatchScheduleListActivity list = openList();
        // the list is refilled once the band has answered
        assertTrue(LocalStandIns.waitFor(() -> list.alarmList.size() == 10));
        assertEquals(10, list.alarmList.size());
        list.addButton.performClick();
        // With ten schedules listed, the add button starts no setting screen and shows a dialog
        // instead.
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
