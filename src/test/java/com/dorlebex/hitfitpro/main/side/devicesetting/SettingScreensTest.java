/*
 * Tests that each band setting screen sends what the user picks to a connected FcBand, and that a
 * screen shows settings read back from the band. Each test connects a band through BandOnAir and
 * opens a screen with open. It drives the pickers by calling DialogManager's current callback
 * directly instead of touching the dialog. Most tests then close the screen with leave, since
 * those screens send as they close. The band's config sections are read as bytes and checked with
 * minutes, which joins two bytes big-endian, and with kept, which polls until a section exists and
 * a further condition holds.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.devicesetting.disturb.NoDisturbActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.gesture.DeviceGestureActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.heartrate.DeviceHeartRateActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertActivity;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import util.DialogManager;

/**
 * The band's reminder and switch screens: what the user sets is kept by the band stand-in in its config section
 * (4 sedentary, 5 drink water, 7 heart rate, 8 raise to wake, 9 do not disturb: [switch, start(2), end(2), ...] in
 * minutes); a period that ends before it starts is refused.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class SettingScreensTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.startShown("fc");
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // setup() takes the screen through create, start and resume, so its views are ready to
        // click.
        return Robolectric.buildActivity(screen).setup();
    }

    /** Leaves the screen (its settings are saved and sent as it closes). */
    private static void leave(ActivityController<?> screen) {
        screen.pause().stop().destroy();
    }

    private static int minutes(byte[] section, int at) {
        // Two bytes big-endian, each masked to 0..255: 0x02, 0x58 give 2 << 8 | 0x58 = 512 + 88 =
        // 600, that is 10:00.
        return (section[at] & 0xff) << 8 | (section[at + 1] & 0xff);
    }

    private static boolean kept(FcBand band, int section, BooleanSupplier more) {
        // The null check comes first, so the extra condition can index the section freely.
        return LocalStandIns.waitFor(() -> band.getConfigSection(section) != null && more.getAsBoolean());
    }

    @Test
    public void sedentaryReminderIsKeptByTheBand() {
        FcBand band = BandOnAir.connectFc();
        ActivityController<SedentaryAlertActivity> c = open(SedentaryAlertActivity.class);
        SedentaryAlertActivity s = c.get();
        // Clicks only when the switch is off, so it ends on whatever state the screen opened with.
        if (!s.alertSwitch.isChecked()) s.alertSwitch.performClick();
        s.timeValueText.performClick();
        // The pair is checked below as 540 and 1080 minutes, that is 9 × 60 and 18 × 60.
        DialogManager.getInstance().callback.onDoubleSelected(18, 35);   // 09:00 - 18:00
        leave(c);
        // The wait keys on the new start time, 540 at bytes 1 and 2, so a section 4 the band
        // already held does not end it early.
        assertTrue(kept(band, 4, () -> minutes(band.getConfigSection(4), 1) == 540));
        byte[] b = band.getConfigSection(4);
        // Bit 0 of byte 0 is the switch; the end time, 1080, is at bytes 3 and 4.
        assertEquals(1, b[0] & 1);
        assertEquals(1080, minutes(b, 3));
    }

    @Test
    public void periodEndingBeforeItStartsIsRefused() {
        FcBand band = BandOnAir.connectFc();
        // Called before the snapshot and again before the comparison, so both reads of section 5
        // come after the same settling.
        LocalStandIns.settle();
        byte[] before = band.getConfigSection(5);
        ActivityController<DrinkingWaterActivity> c = open(DrinkingWaterActivity.class);
        c.get().timeSettingValueView.performClick();
        DialogManager.getInstance().callback.onDoubleSelected(40, 10);   // 20:00 - 05:30
        leave(c);
        // The reversed period is reported with the child-lock time-error string as a toast.
        assertEquals(c.get().getString(R.string.deviceFunc_childLock_timeError), ShadowToast.getTextOfLatestToast());
        LocalStandIns.settle();
        // Section 5 must match the snapshot byte for byte; assertArrayEquals also passes when both
        // reads are null.
        assertArrayEquals(before, band.getConfigSection(5));
    }

    @Test
    public void drinkReminderIsKeptByTheBand() {
        FcBand band = BandOnAir.connectFc();
        ActivityController<DrinkingWaterActivity> c = open(DrinkingWaterActivity.class);
        DrinkingWaterActivity d = c.get();
        if (!d.switchButton.isChecked()) d.switchButton.performClick();
        d.intervalsValueView.performClick();
        // The interval picked here is expected as 90 at byte 5.
        DialogManager.getInstance().callback.onSingleSelected(2);      // every 90 minutes
        DialogManager.getInstance().callback.onConfirm();
        leave(c);
        // Byte 5 is masked so that 90 reads as unsigned; byte 0 is the switch.
        assertTrue(kept(band, 5, () -> (band.getConfigSection(5)[5] & 0xff) == 90));
        assertEquals(1, band.getConfigSection(5)[0]);
    }

    @Test
    public void heartRateSwitchIsKeptByTheBand() {
        FcBand band = BandOnAir.connectFc();
        ActivityController<DeviceHeartRateActivity> c = open(DeviceHeartRateActivity.class);
        // The test flips whatever state the screen opened with and expects the band's byte 0 to
        // follow, so it passes from either starting state.
        boolean on = !c.get().heartRateSwitch.isChecked();
        c.get().heartRateSwitch.performClick();
        // This screen sends on its save button, so it is not left before the check.
        c.get().saveText.performClick();
        assertTrue(kept(band, 7, () -> band.getConfigSection(7)[0] == (on ? 1 : 0)));
    }

    @Test
    public void raiseToWakeIsKeptByTheBand() {
        FcBand band = BandOnAir.connectFc();
        ActivityController<DeviceGestureActivity> c = open(DeviceGestureActivity.class);
        // Flipped as in the heart-rate test; this screen sends as it is left.
        boolean on = !c.get().gestureSwitch.isChecked();
        c.get().gestureSwitch.performClick();
        leave(c);
        assertTrue(kept(band, 8, () -> band.getConfigSection(8)[0] == (on ? 1 : 0)));
    }

    @Test
    public void doNotDisturbIsKeptByTheBand() {
        FcBand band = BandOnAir.connectFc();
        ActivityController<NoDisturbActivity> c = open(NoDisturbActivity.class);
        if (!c.get().disturbSwitch.isChecked()) c.get().disturbSwitch.performClick();
        c.get().timeValueText.performClick();
        DialogManager.getInstance().callback.onDoubleSelected(44, 13);   // 22:00 - 07:00, over midnight
        assertEquals("22:00 - 07:00", c.get().timeValueText.getText().toString());
        leave(c);
        // the screen's switch goes to the band as its all-day switch (bit 1), as WristbandSyncManager sends it
        assertTrue(kept(band, 9, () -> (band.getConfigSection(9)[0] & 2) != 0 && minutes(band.getConfigSection(9), 1) == 1320));
        assertEquals(420, minutes(band.getConfigSection(9), 3));
    }

    @Test
    public void sedentaryScreenShowsTheBandsSetting() {
        // onAir brings the band up without connecting, so its section 4 can be set before the app
        // first reads it.
        FcBand band = BandOnAir.onAir();
        // set on the band: on, 10:00 - 16:00, every 45 minutes
        band.setConfigSection(4, new byte[]{1, 0x02, 0x58, 0x03, (byte) 0xC0, 45});
        // The start bytes 0x02, 0x58 make 600 minutes, the end bytes 0x03, 0xC0 make 960, and byte
        // 5 is 45.
        BandOnAir.connect(band);
        // the sync after connecting reads the band's settings
        assertTrue(BandOnAir.untilSynced(() -> device.DeviceManager.getInstance().getSetting().getSedentaryEntity().getStartTime() == 600));
        // Opened without being left; only its displayed values are checked.
        SedentaryAlertActivity s = open(SedentaryAlertActivity.class).get();
        assertEquals("10:00 - 16:00", s.timeValueText.getText().toString());
        assertTrue(s.alertSwitch.isChecked());
    }

    @Test
    public void emergencyInfoIsKeptByTheBand() {
        FcBand band = BandOnAir.connectFc();
        com.dorlebex.hitfitpro.main.side.devicesetting.ice.WatchICEActivity ice =
                open(com.dorlebex.hitfitpro.main.side.devicesetting.ice.WatchICEActivity.class).get();
        ice.editOne.setText("Ann Lee");
        ice.editTwo.setText("+15550100");
        ice.editThree.setText("Blood type 0+");
        // The confirm button sends all three fields at once.
        ice.confirmText.performClick();
        // three labels [length, bytes]
        assertTrue(LocalStandIns.waitFor(() -> band.getCustomLabels() != null));
        // Each label goes as its length byte followed by its UTF-8 bytes: "Ann Lee" is 7 long
        // (\007), "+15550100" is 9 (\t) and "Blood type 0+" is 13 (\r), which is what the expected
        // string spells.
        assertEquals("\007Ann Lee\t+15550100\rBlood type 0+",
                new String(band.getCustomLabels(), java.nio.charset.StandardCharsets.UTF_8));
    }
    @Test
    public void stepGoalReachesTheBand() {
        FcBand band = BandOnAir.connectFc();
        ActivityController<com.dorlebex.hitfitpro.main.side.goal.GoalsSettingActivity> c =
                open(com.dorlebex.hitfitpro.main.side.goal.GoalsSettingActivity.class);
        c.get().stepGoalView.performClick();
        // Index 23 of the step list is checked below as 12000.
        DialogManager.getInstance().callback.onSingleSelected(23);     // 12,000 steps
        DialogManager.getInstance().callback.onConfirm();
        assertEquals("12000", c.get().stepGoalView.getText().toString());
        leave(c);
        assertTrue(LocalStandIns.waitFor(() -> band.getStepGoal() == 12000));
        // Besides reaching the band, the goal is saved locally as the active goal's daily steps.
        assertEquals(12000, app.data.DataManager.getInstance().getActiveGoal().getDayStep());
    }

    @Test
    public void wearHandIsKeptByTheBand() {
        FcBand band = BandOnAir.connectFc();
        com.dorlebex.hitfitpro.main.side.devicesetting.lefthand.LeftOrRightHandActivity hand =
                open(com.dorlebex.hitfitpro.main.side.devicesetting.lefthand.LeftOrRightHandActivity.class).get();
        hand.bottomText.performClick();     // right hand
        hand.saveText.performClick();
        // function flag 0 is set for the right hand
        assertTrue(LocalStandIns.waitFor(() -> (band.getConfigSection(2)[1] & 0x01) != 0));
        // A new screen is opened for each save, so the second save starts from what the first one
        // left.
        hand = open(com.dorlebex.hitfitpro.main.side.devicesetting.lefthand.LeftOrRightHandActivity.class).get();
        hand.topText.performClick();        // left hand
        hand.saveText.performClick();
        assertTrue(LocalStandIns.waitFor(() -> (band.getConfigSection(2)[1] & 0x01) == 0));
        // A third screen, opened after the left-hand save, shows the left choice selected.
        assertEquals(android.view.View.VISIBLE,
                open(com.dorlebex.hitfitpro.main.side.devicesetting.lefthand.LeftOrRightHandActivity.class).get().topSelectIcon.getVisibility());
    }
    @Test
    public void genderReachesTheBandAtTheNextSync() {
        FcBand band = BandOnAir.connectFc();
        // the sync after connecting pushes the user's settings
        assertTrue(BandOnAir.untilSynced(() -> !band.isMale()));    // the signed-in user is female
        ActivityController<com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity> c =
                open(com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity.class);
        c.get().findViewById(R.id.layout_personal_gender).performClick();
        // The bottom sheet's top option is male, and tv_action confirms it.
        DialogManager.getInstance().bottomSheet.findViewById(R.id.tv_top).performClick();     // male
        DialogManager.getInstance().bottomSheet.findViewById(R.id.tv_action).performClick();
        leave(c);
        // Leaving the screen saves the change locally, but the band learns it only at the next
        // sync.
        assertTrue(app.data.DataManager.getInstance().getCurrentUser().getGender());
        // Drops the link and waits until BLEController sees it gone; the wait's result is not
        // asserted.
        band.dropConnections();
        LocalStandIns.waitFor(() -> !com.dorlebex.hitfitpro.ble.BLEController.getInstance().isConnected());
        BandOnAir.connect(band);
        // the user info (2, 0x07) the sync sends after connecting, once per connection
        assertTrue(BandOnAir.untilSynced(() -> band.getReceived().stream().filter(r -> r[0] == 2 && r[1] == 0x07).count() == 2));
        assertTrue(band.isMale());
    }
    @Test
    public void childLockIsKeptByTheBandAndAShortPasswordRefused() {
        FcBand band = BandOnAir.connectFc();
        com.dorlebex.hitfitpro.main.side.devicesetting.child.ChildLockActivity lock =
                open(com.dorlebex.hitfitpro.main.side.devicesetting.child.ChildLockActivity.class).get();
        // The switch is turned on first, so the password rule applies.
        lock.childLockSwitch.performClick();
        lock.screenPwdLayout.performClick();
        ((android.widget.EditText) lock.passwordDialog.findViewById(R.id.et_tipMessageMain)).setText("12345");
        // Five digits are confirmed, which the screen does not accept as a lock password.
        lock.passwordDialog.findViewById(R.id.tv_action).performClick();
        lock.backButton.performClick();
        // a lock that is on needs a password of six
        assertTrue(!lock.isFinishing());
        lock.screenPwdLayout.performClick();
        ((android.widget.EditText) lock.passwordDialog.findViewById(R.id.et_tipMessageMain)).setText("246810");
        lock.passwordDialog.findViewById(R.id.tv_action).performClick();
        // Six digits are accepted and shown; back then closes the screen, and the band reports its
        // screen locked.
        assertEquals("246810", lock.screenSettingText.getText().toString());
        lock.backButton.performClick();
        assertTrue(lock.isFinishing());
        assertTrue(LocalStandIns.waitFor(band::isScreenLocked));
    }
    @Test
    public void handWashReminderIsKeptByTheBand() {
        FcBand band = BandOnAir.connectFc();
        ActivityController<com.dorlebex.hitfitpro.main.side.devicesetting.handwash.HandWashActivity> c =
                open(com.dorlebex.hitfitpro.main.side.devicesetting.handwash.HandWashActivity.class);
        com.dorlebex.hitfitpro.main.side.devicesetting.handwash.HandWashActivity w = c.get();
        if (!w.washSwitch.isChecked()) w.washSwitch.performClick();
        w.timeText.performClick();
        DialogManager.getInstance().callback.onDoubleSelected(16, 35);   // 08:00 - 18:00
        w.intervalsText.performClick();
        DialogManager.getInstance().callback.onSingleSelected(1);        // every 60 minutes
        DialogManager.getInstance().callback.onConfirm();
        assertEquals("08:00 - 18:00", w.timeText.getText().toString());
        leave(c);
        // section 6: [switch, start(2), end(2), interval]; the band's own holds 60 minutes too, its end is 22:00
        assertTrue(kept(band, 6, () -> minutes(band.getConfigSection(6), 3) == 1080));
        byte[] b = band.getConfigSection(6);
        assertEquals(1, b[0]);
        // Bytes 1 and 2 read 480 (08:00), and byte 5 reads 60.
        assertEquals(480, minutes(b, 1));
        assertEquals(60, b[5] & 0xff);
    }
    @Test
    public void medalsEarnedOnTheBandShowOnTheMedalScreen() {
        FcBand band = BandOnAir.onAir();
        band.setFeatures(517);
        band.addMedal(2, 1, System.currentTimeMillis());   // level 2 of the first kind
        BandOnAir.connect(band);
        com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.WatchMedalActivity screen =
                open(com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.WatchMedalActivity.class).get();
        // Waits for the band's one medal to reach ModelCtrl before the screen's groups are read.
        assertTrue(LocalStandIns.waitFor(() -> com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.ModelCtrl.getInstance()
                .loadDeviceMedals().size() == 1));
        // the screen reloads its groups when the band's medals have come (on the band's thread: the list may be refilling)
        assertTrue(LocalStandIns.waitFor(() -> {
            try {
                // Group 0, entry 2 is the earned level-2 medal. An index error while the list
                // refills counts as not ready, and the poll tries again.
                return ((com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalEntity)
                        ((com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalGroup) screen.medals.get(0)).getMedals().get(2)).isHas();
            } catch (IndexOutOfBoundsException refilling) {
                return false;
            }
        }));
        java.util.List<?> first = ((com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalGroup) screen.medals.get(0)).getMedals();
        // Level 1 of the same kind stays unearned: only the level the band reported is marked.
        assertTrue(!((com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalEntity) first.get(1)).isHas());
        // the earned medal opens its detail, with the day the band gave it
        screen.openMedalDetail(1, 2, true);
        android.content.Intent detail = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.WatchMedalGetActivity got = Robolectric.buildActivity(
                com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.WatchMedalGetActivity.class, detail).setup().get();
        // The medal was added with the current time, so its day shows the current year after a
        // comma.
        assertTrue(got.timeText.getText().toString(), got.timeText.getText().toString().contains(
                "," + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)));
    }
    @Test
    public void habitReachesTheBandWithItsStartTime() {
        FcBand band = BandOnAir.onAir();
        band.setFeatures(296);
        BandOnAir.connect(band);
        com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.HabitSettingActivity habit =
                open(com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.HabitSettingActivity.class).get();
        habit.startTimeLayout.performClick();
        // On this screen the pair is an hour and a minute, shown as 07:30.
        DialogManager.getInstance().callback.onDoubleSelected(7, 30);
        assertEquals("07:30", habit.startValueText.getText().toString());
        habit.saveText.performClick();
        // Byte 0 reading 1 marks the habit as written.
        assertTrue(LocalStandIns.waitFor(() -> band.getHabits() != null && band.getHabits()[0] == 1));
        // the start time (4 bytes after id, type, repeat, state) in PacketCodec.encodeTimestamp's form
        byte[] h = band.getHabits();
        // For 07:30, p3 would be 0x77 and p4 would have its top two bits 10. Then hour = (p2 & 1)
        // << 4 | 0x77 >> 4 = 7, and minute = (0x77 & 0xf) << 2 | 2 = 28 + 2 = 30.
        int p2 = h[6] & 0xff, p3 = h[7] & 0xff, p4 = h[8] & 0xff;
        assertEquals(7, (p2 & 1) << 4 | p3 >> 4);
        assertEquals(30, (p3 & 0xf) << 2 | p4 >> 6);
    }
}
