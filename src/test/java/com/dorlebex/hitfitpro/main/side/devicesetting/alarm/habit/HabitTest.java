package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.packet.Packet;
import app.protocol.PacketCodec;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.manager.ModuleVersionManager;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.HabitEntry;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleIconActivity;
import com.dorlebex.http.utils.layout.entity.LayoutMapResponse;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcHabit;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import util.DialogManager;

/** Habits: added on the habit screens, each kept by the band stand-in with its id, start, length, on/off and repeat; the alarm screen's icon row. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class HabitTest {

    @BeforeClass
    public static void standIns() {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");   // windows shown: the lists lay out their rows
        LocalStandIns.start("fc");
    }

    @AfterClass
    public static void hideWindows() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    /** The band's habit list, read as the app reads it back from the band (PacketCodec.decodeHabits). */
    private static List<FcHabit> kept(FcBand band) {
        return PacketCodec.decodeHabits(new Packet((byte) 2, (byte) 0xA2, band.getHabits()), false);
    }

    private static void tapRow(RecyclerView list, int position) {
        assertTrue(LocalStandIns.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The add button's screen, opened as the list opens it, with the list stopped behind it. */
    private static HabitSettingActivity openAddScreen(ActivityController<HabitListActivity> listScreen) {
        listScreen.get().findViewById(R.id.iv_add).performClick();
        Intent add = Shadows.shadowOf(listScreen.get()).getNextStartedActivity();
        listScreen.pause().stop();
        return Robolectric.buildActivity(HabitSettingActivity.class, add).setup().get();
    }

    @Test
    public void addedHabitAndItsSwitchAreKeptByTheBand() {
        FcBand band = BandOnAir.onAir();
        band.setFeatures(296);
        BandOnAir.connect(band);
        ActivityController<HabitListActivity> listScreen = Robolectric.buildActivity(HabitListActivity.class).setup();
        HabitListActivity list = listScreen.get();
        HabitSettingActivity setting = openAddScreen(listScreen);
        setting.startTimeLayout.performClick();
        DialogManager.getInstance().callback.onDoubleSelected(23, 30);
        setting.endTimeLayout.performClick();
        DialogManager.getInstance().callback.onDoubleSelected(1, 30);     // past midnight: 2 hours
        setting.alarmSwitch.performClick();
        setting.repeatSwitch.performClick();
        tapRow(setting.repeatRecycler, 0);                                 // Sunday
        tapRow(setting.repeatRecycler, 1);                                 // Monday
        setting.saveText.performClick();
        assertTrue(LocalStandIns.waitFor(() -> band.getHabits() != null && band.getHabits()[0] == 1));
        long id = ((HabitEntry) HabitCtrl.getInstance().getHabits().get(0)).getId();
        FcHabit habit = kept(band).get(0);
        assertEquals(id & 0xff, habit.getId());                            // one byte of the id, as the record carries it
        Calendar start = Calendar.getInstance();
        start.setTime(habit.getStartTime());
        assertEquals(23 * 60 + 30, start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE));
        assertEquals(120, habit.getDuration());
        assertEquals(1, habit.getState());
        assertEquals(0b1000001, habit.getRepeat());                        // Monday bit 0 .. Saturday bit 5, Sunday bit 6

        // back on the list, its row opens the edit screen, whose switch turns the habit off on the band
        listScreen.restart().resume();
        tapRow(list.findViewById(R.id.srlv_schedule), 0);
        HabitEditActivity edit = Robolectric.buildActivity(HabitEditActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(edit.switchEnable.isChecked());
        edit.switchEnable.performClick();
        assertTrue(LocalStandIns.waitFor(() -> kept(band).get(0).getState() == 0));
        assertEquals(id & 0xff, kept(band).get(0).getId());
        assertEquals(0b1000001, kept(band).get(0).getRepeat());
    }

    /** The switch on a habit's row in the list turns the habit off on the band. */
    @Test
    public void habitSwitchOnTheListIsKeptByTheBand() {
        FcBand band = BandOnAir.onAir();
        band.setFeatures(296);
        BandOnAir.connect(band);
        ActivityController<HabitListActivity> listScreen = Robolectric.buildActivity(HabitListActivity.class).setup();
        HabitListActivity list = listScreen.get();
        HabitSettingActivity setting = openAddScreen(listScreen);
        setting.startTimeLayout.performClick();
        DialogManager.getInstance().callback.onDoubleSelected(7, 0);
        setting.endTimeLayout.performClick();
        DialogManager.getInstance().callback.onDoubleSelected(8, 0);
        setting.alarmSwitch.performClick();
        setting.saveText.performClick();
        assertTrue(LocalStandIns.waitFor(() -> band.getHabits() != null && band.getHabits()[0] == 1 && kept(band).get(0).getState() == 1));

        listScreen.restart().resume();
        RecyclerView rows = list.findViewById(R.id.srlv_schedule);
        assertTrue(LocalStandIns.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null));
        ((HabitAlarmAdapter.HabitViewHolder) rows.findViewHolderForAdapterPosition(0)).switchButton.performClick();
        assertTrue(LocalStandIns.waitFor(() -> kept(band).get(0).getState() == 0));
        assertTrue(!((HabitEntry) HabitCtrl.getInstance().getHabits().get(0)).isEnable());
    }

    /** The alarm screen's icon row, shown by the band's cached display settings, opens the icon screen; its answer sets the icon. */
    @Test
    public void alarmIconRowOpensTheIconScreen() {
        BandOnAir.connect(BandOnAir.onAir());
        LayoutMapResponse modules = new LayoutMapResponse();     // the band's settings for schedules (3), as the app caches the server's answer
        modules.setDataParse(Collections.singletonMap("3", "{\"icon\":true,\"label\":true,\"repeat\":true}"));
        ModuleVersionManager.getInstance().cacheDeviceModules(modules, "");
        WatchAlarmSettingActivity setting = Robolectric.buildActivity(WatchAlarmSettingActivity.class,
                new Intent().putExtra("ALARM_TYPE", 1)).setup().get();
        assertEquals(View.VISIBLE, setting.iconLayout.getVisibility());
        setting.iconLayout.performClick();
        Intent icons = Shadows.shadowOf(setting).getNextStartedActivity();
        assertEquals(WatchScheduleIconActivity.class.getName(), icons.getComponent().getClassName());
        Shadows.shadowOf(setting).receiveResult(icons, 1, new Intent().putExtra("ICON", 3));
        assertEquals(3, setting.alarm.getIconType());
    }
}
