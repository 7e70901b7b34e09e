/*
 * Shows one screen that lists either habit reminders or watch alarms, picked by tab, and narrows
 * the list by time of day. Both sources are loaded into their own lists: habits come from
 * HabitCtrl, and alarms come from DataManager for the connected device ID. The filter methods then
 * copy the matching entries into displayList, wrapped as TypedPayload, and that list feeds the
 * adapter. The mode and filterType fields decide which source and which time window initData uses,
 * so every tab, filter, delete and resume path ends in initData. Edits, toggles and deletes are
 * saved first and then pushed to the watch over BLE.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import app.ble2.BleManager;
import app.data.DataManager;
import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.ResultListener;
import com.dorlebex.hitfitpro.common.entity.ReminderEntity;
import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.HabitEntry;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.TypedPayload;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import device.DeviceManager;
import skin.support.content.res.SkinCompatResources;

public class HabitListActivity extends BaseActivity {

    /**
     * View references are looked up once in onCreate and are null until then, so no handler or
     * filter method may run before onCreate has assigned them.
     */
    private ImageView backButton, addButton;
    private View alarmLayout, habitLayout;
    private View allDayLayout, monLayout, sunLayout, sleepLayout;
    private View habitView, alarmView;
    private View noDataLayout, lockLayout;

    private DeleteRecyclerView scheduleRecyclerView;
    private SwitchButton closeScheduleSwitch;

    // 0: 习惯   1: 手表闹钟
    private int mode = 0;
    /**
     * Indexes the four filter chips: 0 is all day, 1 is allDayLayout's neighbour monLayout, 2 is
     * sunLayout and 3 is sleepLayout. The same value also picks the time window in both filter
     * methods.
     */
    private int filterType = 0; // 0: 整天   1: 早起   2：约会  3：睡眠
    /**
     * Never changed in the shown code. It is sent as the ALARM_TYPE extra and passed to
     * pushAlarms, so a new value would change which alarm group is edited and synced.
     */
    private int alarmType = 1;
    private HabitAlarmAdapter adapter;
    /**
     * Rows the adapter shows. Each wraps a HabitEntry (kind 0) or a ReminderEntity (kind 1).
     * Positions from the adapter index into this filtered list, not into habitList or
     * watchAlarmList.
     */
    public List<TypedPayload> displayList = new ArrayList<>();
    /**
     * Holds the position in displayList that the open delete dialog refers to; -1 means none. It
     * must be set before either delete dialog is shown.
     */
    private int pendingDeletePosition = -1;

    /**
     * Unfiltered source lists. Each is cleared and refilled from storage by its loader, and the
     * filters only read them.
     */
    private ArrayList<ReminderEntity> watchAlarmList = new ArrayList<>();
    private List<HabitEntry> habitList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addContentView and findViewByIds come from BaseActivity. The ids must exist in
        // activity_habit or the fields below stay null.
        addContentView(R.layout.activity_habit);
        backButton = findViewByIds(R.id.iv_back);
        addButton = findViewByIds(R.id.iv_add);
        alarmLayout = findViewByIds(R.id.layout_alarm);
        habitLayout = findViewByIds(R.id.layout_habit);

        allDayLayout = findViewByIds(R.id.layout_all_day);
        sunLayout = findViewByIds(R.id.layout_sun);
        monLayout = findViewByIds(R.id.layout_mon);
        sleepLayout = findViewByIds(R.id.layout_sleep);

        habitView = findViewByIds(R.id.view_habit);
        alarmView = findViewByIds(R.id.view_alarm);

        noDataLayout = findViewByIds(R.id.layout_no_data);
        lockLayout = findViewByIds(R.id.layout_lock);

        scheduleRecyclerView = findViewByIds(R.id.srlv_schedule);
        closeScheduleSwitch = findViewByIds(R.id.swbtn_closeSchdule);
        // Gives the alarm-only lock panel a white background with 10dp rounded corners, taken from
        // the current skin.
        lockLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.color_white)));
        backButton.setColorFilter(SkinCompatResources.getColor(HabitListActivity.this, R.color.theme_text_color));
        addButton.setColorFilter(SkinCompatResources.getColor(HabitListActivity.this, R.color.theme_text_color4));
        backButton.setOnClickListener(this::onBackClick);
        addButton.setOnClickListener(this::onAddClick);
        alarmLayout.setOnClickListener(this::onAlarmLayoutClick);
        habitLayout.setOnClickListener(this::onHabitLayoutClick);

        allDayLayout.setOnClickListener(this::onAllDayClick);
        monLayout.setOnClickListener(this::onMonClick);
        sunLayout.setOnClickListener(this::onSunClick);
        sleepLayout.setOnClickListener(this::onSleepClick);

        // Starts the switch from the stored device setting before the listener is attached, so
        // this first setChecked does not save or push anything.
        boolean switchWatchAlarm = DeviceManager.getInstance().getDeviceSetting().isSwitchWatchAlarm();
        closeScheduleSwitch.setChecked(switchWatchAlarm);
        closeScheduleSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each toggle reads the current setting, saves it, reloads the settings, then
                // pushes only the alarm switch state to the watch. The toast is shown without
                // waiting for a BLE result.
                DeviceSettingEntity deviceSetting = DeviceManager.getInstance().getDeviceSetting();
                deviceSetting.setSwitchWatchAlarm(isChecked);
                DeviceManager.getInstance().saveSettings(deviceSetting);
                DeviceManager.getInstance().refreshSettings();
                BLEController.getInstance().pushWatchAlarmSwitch();
                Toast.makeText(HabitListActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
            }
        });



        // The same adapter serves both tabs. The delete callback picks a dialog by the current
        // mode, because alarms and habits are removed through different stores.
        adapter = new HabitAlarmAdapter(this, displayList, new HabitAlarmAdapter.OnItemActionListener() {
            @Override
            public void delete(int position) {
                if(mode == 1) {
                    pendingDeletePosition = position;
                    showDeleteDialog();
                    return;
                }
                pendingDeletePosition = position;
                showDeleteDialog2();

            }

            @Override
            public void itemClick(int position, int mode) {
                // The second argument is the adapter's action code (0 for a row tap, 2 for the
                // enable toggle), not the tab mode.
                onItemAction(position, mode);
            }
        });

        scheduleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        scheduleRecyclerView.setAdapter(adapter);

        // performClick runs onHabitLayoutClick, so the screen always opens on the habit tab with
        // the all-day filter and a loaded habit list.
        updateTabs();
        habitLayout.performClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are reloaded on every resume, so changes made in the setting and edit screens
        // appear on return. Only the current tab's list ends up in displayList.
        loadWatchAlarms();
        initHabitList();
    }

    private void onBackClick(View v) {
        HabitListActivity.this.finish();
    }

    private void onAddClick(View v){
        openAddSetting();
    }

    private void onAlarmLayoutClick(View v) {
        // Switching tabs resets the filter to all day, so the highlighted chip and the list always
        // match.
        mode = 1;
        filterType = 0;
        updateTabs();
        updateFilterBackground();
        // initAlarmData reloads the list only after a successful sync. If the watch is not ready,
        // the list keeps what onResume loaded from local storage.
        initAlarmData();
    }

    public void initAlarmData(){
        showLoadingDialog();
        new Thread(() -> {
            // Syncs only when BLE is connected, BleManager is in mode 4 and the controller accepts
            // commands. In every other case the loading dialog is just dismissed through the
            // handler.
            if(BLEController.getInstance().isConnected() && (BleManager.getInstance().getMode() == 4)) {
                if(BLEController.getInstance().isCommandReady() ){
                    BLEController.getInstance().syncReminders(new ResultListener() {
                        @Override
                        public void onResult(int code, Object msg) {
                            // Result code 1 means the sync finished, so the loading dialog is
                            // closed and alarms are re-read from DataManager. Any other code only
                            // closes the dialog, with no reload.
                            if(code == 1){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadDialog();
                                        loadWatchAlarms();
                                        Log.d("test_log","getWatchAlarm: end ");
                                    }
                                });
                            }else {
                                dismissLoadDialog();
                            }

                        }
                    });
                } else {
                    handler.post(() -> dismissLoadDialog());
                }
            } else {
                handler.post(() -> dismissLoadDialog());
            }
        }).start();
    }

    private void onHabitLayoutClick(View v) {
        mode = 0;
        filterType = 0;
        updateTabs();
        updateFilterBackground();
        // initHabitList reads HabitCtrl synchronously; unlike the alarm tab, no BLE round trip
        // happens first.
        initHabitList();
    }

    private void onAllDayClick(View v) {
        filterType = 0;
        updateFilterBackground();
        // Chip clicks keep the current tab and only re-filter the lists already in memory; nothing
        // is reloaded from storage or the watch.
        initData();
    }

    private void onMonClick(View v) {
        filterType = 1;
        updateFilterBackground();
        initData();
    }

    private void onSunClick(View v) {
        filterType = 2;
        updateFilterBackground();
        initData();
    }

    private void onSleepClick(View v) {
        filterType = 3;
        updateFilterBackground();
        initData();
    }

    private void initData() {
        // Only mode 0 shows habits; any other value is treated as the alarm tab.
        if (mode == 0) {
            filterHabits();
        } else {
            filterWatchAlarms();
        }

        // The empty view follows the filtered list, so a filter that matches nothing shows the
        // placeholder even when the tab has data.
        updateEmptyView();
    }

    public void showDeleteDialog() {
        // 显示通用对话框
        CommonDialogManager.getInstance().showCommonDialog(this, getString(R.string.dialog_deleteAlarm),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_action));

        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                // 用户点击了确定按钮
                scheduleRecyclerView.resetSwipe();
                // Deletes the stored alarm and pushes the alarm set. loadWatchAlarms then re-reads
                // storage, so watchAlarmList drops the removed entry as well as displayList.
                deleteSelectedAlarm();
                CommonDialogManager.getInstance().dismissAll();
                Toast.makeText(HabitListActivity.this, getText(R.string.toast_success), Toast.LENGTH_SHORT).show();
                loadWatchAlarms();
            }

            @Override
            public void onCancel() {
                // 用户点击了取消按钮或对话框被关闭
                scheduleRecyclerView.resetSwipe();
                CommonDialogManager.getInstance().dismissAll();
            }
        });
    }

    public void showDeleteDialog2() {
        // 显示通用对话框
        CommonDialogManager.getInstance().showCommonDialog(this, getString(R.string.dialog_deleteAlarm),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_action));

        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                // 用户点击了确定按钮
                scheduleRecyclerView.resetSwipe();


                // The bounds check guards against the list having been refiltered while the dialog
                // was open. If it fails, the dialog stays open and nothing is deleted.
                if (pendingDeletePosition != -1 && pendingDeletePosition < displayList.size()) {
                    HabitEntry value = (HabitEntry) displayList.get(pendingDeletePosition).getPayload();
                    // The habit is removed by ID, then the whole habit set is resent to the
                    // device. Both lists are rebuilt afterwards, and the final initData runs for
                    // the current mode.
                    HabitCtrl.getInstance().deleteHabit(value.getId());
                    HabitCtrl.getInstance().syncHabitsToDevice();
                    CommonDialogManager.getInstance().dismissAll();
                    Toast.makeText(HabitListActivity.this, getText(R.string.toast_success), Toast.LENGTH_SHORT).show();
                    initHabitList();
                    loadWatchAlarms();
                }
            }

            @Override
            public void onCancel() {
                // 用户点击了取消按钮或对话框被关闭
                scheduleRecyclerView.resetSwipe();
                CommonDialogManager.getInstance().dismissAll();
            }
        });
    }

    private void filterWatchAlarms() {
        // The list is cleared and refilled in place, then notifyDataSetChanged runs once at the
        // end, so the adapter keeps working on this same instance.
        displayList.clear();
        if (mode == 1) {
            // reminderTime is in seconds after midnight, as the 61200 = 17:00 comment shows.
            // Filter 1 keeps 18000 to 28800 inclusive, which is 5:00 to 8:00.
            if (filterType == 0) {
                for (ReminderEntity entry : watchAlarmList) {
                    TypedPayload typedPayload = new TypedPayload();
                    typedPayload.setKind(1);
                    typedPayload.setPayload(entry);
                    displayList.add(typedPayload);
                }
            } else if (filterType == 1) { // 早起
                for (ReminderEntity entry : watchAlarmList) {
                    // Example: a 7:30 alarm has reminderTime 27000. It passes this filter and
                    // filter 2, because the two windows overlap from 7:00 to 8:00.
                    if(entry.getReminderTime() < 18000 || entry.getReminderTime() > 28800) {
                        continue;
                    }
                    TypedPayload typedPayload = new TypedPayload();
                    typedPayload.setKind(1);
                    typedPayload.setPayload(entry);
                    displayList.add(typedPayload);
                }

            } else if (filterType == 2) { // 约会
                for (ReminderEntity entry : watchAlarmList) {
                    // Keeps 25200 to 39600 inclusive, which is 7:00 to 11:00. Alarms between 11:00
                    // and 17:00 show only under all day.
                    if(entry.getReminderTime() < 25200 || entry.getReminderTime() > 39600) {
                        continue;
                    }
                    TypedPayload typedPayload = new TypedPayload();
                    typedPayload.setKind(1);
                    typedPayload.setPayload(entry);
                    displayList.add(typedPayload);
                }
            } else {  // 睡眠
                for (ReminderEntity entry : watchAlarmList) {
                    // Example: 22:00 is 79200, which is above 61200, so that alarm is kept as
                    // sleep. Exactly 5:00 (18000) and 17:00 (61200) are excluded.
                    if(entry.getReminderTime() >= 18000 && entry.getReminderTime() <= 61200) { // 5:00~17:00 之外的归为睡眠
                        continue;
                    }
                    TypedPayload typedPayload = new TypedPayload();
                    typedPayload.setKind(1);
                    typedPayload.setPayload(entry);
                    displayList.add(typedPayload);
                }
            }


        }

        adapter.notifyDataSetChanged();

    }

    private void filterHabits() {
        displayList.clear();
        if (mode == 0) {
            if (filterType == 0) {
                for (HabitEntry entry : habitList) {
                    TypedPayload typedPayload = new TypedPayload();
                    // Inside this branch mode is 0, so habit rows get kind 0. Watch alarm rows use
                    // kind 1.
                    typedPayload.setKind(mode);
                    typedPayload.setPayload(entry);
                    displayList.add(typedPayload);
                }
            } else if (filterType == 1) { // 早起
                for (HabitEntry entry : habitList) {
                    // Habit startTime is in minutes after midnight, unlike the alarms' seconds, so
                    // the same windows are written as 300 to 480 here. Example: 06:30 is 390 and
                    // passes.
                    if(entry.getStartTime() < 5 * 60 || entry.getStartTime() > 8 * 60) {
                        continue;
                    }
                    TypedPayload typedPayload = new TypedPayload();
                    typedPayload.setKind(mode);
                    typedPayload.setPayload(entry);
                    displayList.add(typedPayload);
                }

            } else if (filterType == 2) { // 约会
                for (HabitEntry entry : habitList) {
                    // Keeps 420 to 660 minutes (7:00 to 11:00). Like the alarm filters, it
                    // overlaps the morning window from 7:00 to 8:00.
                    if(entry.getStartTime() < 7 * 60 || entry.getStartTime() > 11 * 60) {
                        continue;
                    }
                    TypedPayload typedPayload = new TypedPayload();
                    typedPayload.setKind(mode);
                    typedPayload.setPayload(entry);
                    displayList.add(typedPayload);
                }
            } else {  // 睡眠
                for (HabitEntry entry : habitList) {
                    // Example: a habit starting at 23:00 has startTime 1380, which is above 1020,
                    // so it is kept. One at 12:00 (720) is skipped.
                    if(entry.getStartTime() >= 5 * 60 && entry.getStartTime() <= 17 * 60) { // 5:00~17:00 之外的归为睡眠
                        continue;
                    }
                    TypedPayload typedPayload = new TypedPayload();
                    typedPayload.setKind(mode);
                    typedPayload.setPayload(entry);
                    displayList.add(typedPayload);
                }
            }

        }

        adapter.notifyDataSetChanged();

    }


    public void updateTabs() {
        if (mode == 0) { // 习惯
            habitView.setVisibility(View.VISIBLE);
            alarmView.setVisibility(View.GONE);
            // The lock panel is shown only on the alarm tab.
            lockLayout.setVisibility(View.GONE);
        } else { // 手表日程
            habitView.setVisibility(View.GONE);
            alarmView.setVisibility(View.VISIBLE);
            lockLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateFilterBackground() {
        // All four chips are cleared to transparent first, so switching filters never leaves two
        // chips highlighted.
        allDayLayout.setBackgroundColor(Color.parseColor("#00000000"));
        sunLayout.setBackgroundColor(Color.parseColor("#00000000"));
        sleepLayout.setBackgroundColor(Color.parseColor("#00000000"));
        monLayout.setBackgroundColor(Color.parseColor("#00000000"));
        // The chosen chip gets a shape with 21dp radius in the skin colour theme_text_color5. The
        // checks run in order and at most one matches.
        if (filterType == 0) {
            // 选中
            allDayLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 21.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        }
        if (filterType == 1) {
            // 选中
            monLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 21.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        }

        if (filterType == 2) {
            // 选中
            sunLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 21.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        }

        if (filterType == 3) {
            // 选中
            sleepLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 21.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        }

    }

    private void openAddSetting() {
        if (mode == 0) {
            // The habit tab opens HabitSettingActivity with no extras. The alarm tab passes
            // alarmType so the new alarm lands in the same group that pushAlarms sends.
            startActivity(new Intent(this, HabitSettingActivity.class));
        } else {
            // 启动添加手表日程页面
            Intent intent = new Intent(this, WatchAlarmSettingActivity.class);
            intent.putExtra("ALARM_TYPE", alarmType);
            startActivity(intent);
        }
    }


    private void deleteSelectedAlarm() {
        // pendingDeletePosition indexes displayList, so the alarm tab must still show the same
        // filtered rows as when the swipe happened. initData then re-filters the cached list.
        if (pendingDeletePosition != -1) {
            ReminderEntity value = (ReminderEntity) displayList.get(pendingDeletePosition).getPayload();
            DataManager.getInstance().deleteAlarm(value.getAlarmId());
            pushAlarmToWatch(value);
            initData();
        }
    }

    /**
     * 推送日程到手表
     */
    private void pushAlarmToWatch(ReminderEntity entity) {
        // Sends the whole alarm set for alarmType rather than one entry, so it covers both deletes
        // and toggles.
        BLEController.getInstance().pushAlarms(alarmType);
    }

    private void updateEmptyView(){
        // Also shown when the source list itself is empty.
        if(displayList.size() == 0){
            noDataLayout.setVisibility(View.VISIBLE);
        }else {
            noDataLayout.setVisibility(View.GONE);
        }

    }


    private void loadWatchAlarms() {
        String deviceId = BLEController.getInstance().getDeviceId();
        // The list comes from local storage for the current device ID, with 1 passed as the type
        // argument. A sync through initAlarmData is what brings the watch's data into storage.
        List<ReminderEntity> data = DataManager.getInstance().getAlarmList(deviceId, 1);
        watchAlarmList.clear();
        watchAlarmList.addAll(data);
        // onCreate does not call this before creating the adapter, but onResume and the delete
        // paths do. The guard keeps initData from running without an adapter, and initData
        // re-filters whichever tab is active.
        if (adapter != null) {
            initData();
        }
    }

    private void onItemAction(int position, int mode) {
        // A position at or past the end of displayList, for example after a refilter, is ignored.
        if (displayList.size() > position) {
            if (this.mode == 1) {

                ReminderEntity value = (ReminderEntity) displayList.get(position).getPayload();
                if (mode == 0) {
                    // 点击了Item
                    if (BleManager.getInstance().getProtocol().getProtocolState() == 2) {
                        Intent intent1 = new Intent(HitFitApplication.getInstance(), WatchAlarmSettingActivity.class);
                        intent1.putExtra("ALARM_OPERATION_VALUE", value);
                        intent1.putExtra("ALARM_TYPE", alarmType);
                        startActivity(intent1);
                    } else {
                        BLEController.getInstance().showConnectTip(this);
                    }

                } else if (mode == 2) {
                    // 滑动开关代表是否生效
                    ReminderEntity updateValue = value;
                    // The ReminderEntity is changed in place, and it is the same object held in
                    // watchAlarmList, so the cached list sees the new status without a reload. The
                    // timestamp is set before saving.
                    updateValue.setStatus(!value.getStatus());
                    updateValue.setUpdateTime(System.currentTimeMillis());
                    // 更新显示列表中的数据
                    adapter.notifyItemChanged(position);
                    // 保存到数据库
                    DataManager.getInstance().saveAlarm(updateValue);

                    Log.v("DEV_TEST", "System currentTimeMillis = " + System.currentTimeMillis());
                    Toast.makeText(HabitListActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                    pushAlarmToWatch(updateValue);
                }
            } else {
                // Habit payloads are cast without checking kind. This relies on displayList being
                // rebuilt by filterHabits whenever mode is 0.
                HabitEntry value = (HabitEntry) displayList.get(position).getPayload();
                if (mode == 0) {
                    // 点击了Item
                    if (BleManager.getInstance().getProtocol().getProtocolState() == 2) {
                        // Habit edits go to HabitEditActivity with only the entry, and no
                        // ALARM_TYPE extra.
                        Intent intent1 = new Intent(HitFitApplication.getInstance(), HabitEditActivity.class);
                        intent1.putExtra("ALARM_OPERATION_VALUE", value);
                        startActivity(intent1);
                    } else {
                        BLEController.getInstance().showConnectTip(this);
                    }

                } else if (mode == 2) {
                    // 滑动开关代表是否生效
                    HabitEntry updateValue = value;
                    // The enable flag is flipped on the shared HabitEntry, saved through
                    // HabitCtrl, and then the full habit set is synced. Unlike the alarm branch,
                    // notifyItemChanged is not called here.
                    updateValue.setEnable(!value.isEnable());
                    updateValue.setUpdateTime(System.currentTimeMillis());
                    // 保存并推送到手表
                    HabitCtrl.getInstance().saveHabit(updateValue);
                    HabitCtrl.getInstance().syncHabitsToDevice();
                    Log.v("DEV_TEST", "System currentTimeMillis = " + System.currentTimeMillis());
                    Toast.makeText(HabitListActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    public void initHabitList() {
        // A null result from HabitCtrl leaves habitList empty rather than failing, so initData
        // then shows the no-data view.
        habitList.clear();
        List<HabitEntry> habits = HabitCtrl.getInstance().getHabits();
        if (habits != null) {
            habitList.addAll(habits);
        }
        initData();
    }

}
