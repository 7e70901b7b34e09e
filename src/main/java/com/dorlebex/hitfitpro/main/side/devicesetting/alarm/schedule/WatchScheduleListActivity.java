/*
 * Shows the connected watch's alarm or schedule reminders, and lets the user add, edit, toggle and
 * delete them, pushing each change to the watch over BLE. onCreate picks the reminder type, entry
 * limit and lock row from a module feature bit, builds the views, and fills alarmList from the
 * local store. initData then syncs with the watch on a worker thread, and its callbacks post back
 * through handler to reload the store and redraw. alarmList is handed to the adapter and refilled
 * in place (clear, then addAll), so each change to it must be followed by notifyDataSetChanged.
 * Deletes come either from a swiped row through a confirm dialog, or from an AlarmEvent on the
 * event bus.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import app.ble2.BleManager;
import app.data.DataManager;
import device.DeviceManager;
import event.DeviceInfoChangedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import message.AlarmEvent;
import app.util.CommonDialogManager;
import app.util.SkinImageLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.ResultListener;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.common.entity.ReminderEntity;
import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model.AlarmEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import schedule.ui.ScheduleListAdapter;

import skin.support.content.res.SkinCompatResources;

public class WatchScheduleListActivity extends BaseActivity implements ScheduleListAdapter.OnScheduleActionListener, View.OnClickListener {
    public TextView titleText;
    public ImageView backButton;
    public ImageView addButton;

    public RelativeLayout switchLayout;
    public TextView scheduleTipText;
    public DeleteRecyclerView scheduleListView;
    public ScheduleListAdapter adapter;
    public SwitchButton closeScheduleSwitch;
    public ConstraintLayout noDataLayout;
    /**
     * 1 when bit 2 of the BLE module value is set, else 0; it selects which stored list is read
     * and pushed, and only type 0 shows the empty-state layout.
     */
    public int alarmType;
    /**
     * Latest list read from the store; the sync callbacks compare it with alarmList to decide
     * whether a redraw is needed.
     */
    public List<ReminderEntity> dbAlarmList = new ArrayList<>();
    /**
     * Stays -1 until delete() records the swiped row; deleteType reads it after the user confirms,
     * so it must hold a valid index by then.
     */
    public int deletePosition = -1;
    public ArrayList<ReminderEntity> alarmList = new ArrayList<>();
    /**
     * Upper bound for the add button and the limit tip; onCreate overwrites this default with 10
     * or 5.
     */
    public int maxCount = 10;
    /**
     * True only on the type-0 path; it picks the alarm wording over the schedule wording in the
     * limit tips.
     */
    public boolean isAlarm;
    public LinearLayout lockLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_schedule);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.noDataLayout = (ConstraintLayout) findViewByIds(R.id.layout_no_data);
        this.scheduleListView = (DeleteRecyclerView) findViewByIds(R.id.srlv_schedule);
        this.titleText = (TextView) findViewByIds(R.id.tv_title);
        this.backButton = (ImageView) findViewByIds(R.id.iv_back);
        this.backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        this.addButton = (ImageView) findViewByIds(R.id.iv_add);
        this.addButton.setImageDrawable(getDrawable(new SkinImageLoader().getDrawableIdentifier("add_icon", this)));
        this.addButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color4));

        switchLayout = (RelativeLayout) findViewByIds(R.id.rly_schedule_switch);
        scheduleTipText = (TextView) findViewByIds(R.id.tv_scheduleTip);
        closeScheduleSwitch = (SwitchButton) findViewByIds(R.id.swbtn_closeSchdule);
        lockLayout = (LinearLayout) findViewByIds(R.id.layout_lock);

        this.addButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        // The same feature bit drives three settings: when set, type 1, a limit of 10 and a
        // visible lock row; when clear, type 0, a limit of 5 and the lock row hidden.
        this.alarmType = BleFeatureFlags.isBit2Set(BLEController.getInstance().getModule()) ? 1 : 0;

        if (BleFeatureFlags.isBit2Set(BLEController.getInstance().getModule())) {
            maxCount = 10;
            isAlarm = false;
            lockLayout.setVisibility(View.VISIBLE);
        } else {
            maxCount = 5;
            isAlarm = true;
            lockLayout.setVisibility(View.GONE);
        }

        // Must run before loadAlarms, because loadAlarms calls adapter.notifyDataSetChanged and
        // setupViews is where the adapter is created.
        setupViews();

        // Shows stored entries at once; initData then syncs with the watch and reloads the store
        // once the sync reports success.
        loadAlarms();

        initData();
    }

    /**
     * Picks one of three paths on a worker thread. If the controller is connected, the connect
     * state is 4 and commands are ready, it calls syncReminders. Otherwise, if the device state is
     * 2 and the connect state is 4, it calls syncClockAlarms from the handler. Otherwise it just
     * reloads the store. The loading dialog is dismissed on the handler when a result arrives,
     * when a failure code arrives, or when the worker throws.
     */
    private void initData() {
        // Emptied before the sync, so the later size comparison in isListChanged counts any
        // non-empty store result as a change.
        alarmList.clear();
        showLoadingDialog();
        Log.d("test_log", "getWatchConfig: 1  ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("test_log", "getWatchAlarm: start ");
                    if (BLEController.getInstance().isConnected() && BleManager.getInstance().getConnectState() == 4
                            && BLEController.getInstance().isCommandReady()) {
                        BLEController.getInstance().syncReminders(new ResultListener() {
                            @Override
                            public void onResult(int resultCode, Object result) {
                                // Only result code 1 refreshes the list; any other code only
                                // dismisses the loading dialog.
                                if (resultCode != 1) {
                                    postDismissLoadDialog();
                                }
                                if (resultCode == 1) {
                                    // 数据同步监听器
                                    // 监听手表端数据同到数据库后获取数据显示
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadDialog();
                                            String userId = BLEController.getInstance().getDeviceId();
                                            dbAlarmList = DataManager.getInstance().getAlarmList(userId,
                                                    alarmType);
                                            // Example: the store returns 3 entries while alarmList
                                            // was emptied at the start, so 3 != 0 makes isChange
                                            // true and the adapter redraws; if both sizes are 0,
                                            // nothing redraws.
                                            boolean isChange = isListChanged(dbAlarmList, alarmList);
                                            // Refilled in place rather than replaced, so the list
                                            // object given to the adapter stays the one being
                                            // shown.
                                            alarmList.clear();
                                            alarmList.addAll(dbAlarmList);
                                            Log.d("test_log", " " + isChange);
                                            if (adapter != null) {
                                                if (isChange) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                                updateEmptyView();
                                                // The switch row and tip are only ever shown here;
                                                // an empty result leaves their visibility as it was.
                                                if (alarmList != null && alarmList.size() > 0) {
                                                    switchLayout.setVisibility(View.VISIBLE);
                                                    scheduleTipText.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            Log.d("test_log", "getWatchAlarm: end ");
                                        }
                                    });

                                }
                            }
                        });
                    } else {
                        // Fallback when the first set of checks fails but the device state is 2
                        // and the connect state is 4.
                        if (BleManager.getInstance().getDevice().getState() == 2 &&
                                BleManager.getInstance().getConnectState() == 4) {
                            // 发送msg 到设备
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null && alarmList != null && dbAlarmList != null) {
                                        // The adapter and list checks decide whether this sync
                                        // starts at all; if they fail, nothing dismisses the
                                        // loading dialog on this path.
                                        BLEController.getInstance().syncClockAlarms(new ResultListener() {
                                            @Override
                                            public void onResult(int resultCode, Object result) {
                                                if (resultCode != 1) {
                                                    postDismissLoadDialog();
                                                }
                                                if (resultCode == 1) {
                                                    // 数据同步监听器
                                                    // 监听手表端数据同到数据库后获取数据显示
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissLoadDialog();
                                                            String userId = BLEController.getInstance().getDeviceId();
                                                            dbAlarmList = DataManager.getInstance().getAlarmList(userId,
                                                                    alarmType);
                                                            boolean isChange = isListChanged(dbAlarmList, alarmList);
                                                            alarmList.clear();
                                                            alarmList.addAll(dbAlarmList);
                                                            Log.d("test_log", " " + isChange);
                                                            if (adapter != null) {
                                                                if (isChange) {
                                                                    adapter.notifyDataSetChanged();
                                                                }
                                                                updateEmptyView();
                                                                if (alarmList != null && alarmList.size() > 0) {
                                                                    switchLayout.setVisibility(View.VISIBLE);
                                                                    scheduleTipText.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                            Log.d("test_log", "getWatchAlarm: end ");
                                                        }
                                                    });

                                                }
                                            }
                                        });
                                    }
                                }
                            });

                            return;
                        } else {
                            // No sync is possible on this path, so the stored list is shown as it
                            // is.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadDialog();
                                    String userId = BLEController.getInstance().getDeviceId();
                                    dbAlarmList = DataManager.getInstance().getAlarmList(userId, alarmType);
                                    alarmList.clear();
                                    alarmList.addAll(dbAlarmList);
                                    // Of the three initData paths, only this one sorts; the two
                                    // sync paths keep the order the store returns.
                                    sortItems();
                                    adapter.notifyDataSetChanged();
                                    updateEmptyView();
                                    if (alarmList != null && alarmList.size() > 0) {
                                        switchLayout.setVisibility(View.VISIBLE);
                                        scheduleTipText.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers only exceptions thrown directly in the worker's try; code inside
                    // posted runnables and listeners runs later, outside this catch.
                    postDismissLoadDialog();
                }
            }
        }).start();

        // Runs at once on the calling thread, without waiting for the worker or the sync.
        if (scheduleListView != null) {
            scheduleListView.resetSwipe();
        }
    }

    /**
     * Used from the worker and from listener callbacks, so the dismissal runs on handler's thread.
     */
    private void postDismissLoadDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadDialog();
            }
        });
    }

    /**
     * Wires the adapter to alarmList with this activity as the row listener, then restores the
     * saved alarm switch state.
     */
    private void setupViews() {
        titleText.setText(getString(R.string.deviceFunc_alarm_title));
        adapter = new ScheduleListAdapter(this, alarmList, this);
        scheduleListView.setAdapter(adapter);
        scheduleListView.setItemSwipe(false);
        scheduleListView.setViewIndexWidth(1);
        scheduleListView.setLayoutManager(new LinearLayoutManager(this));
        scheduleListView.setItemAnimator(new DefaultItemAnimator());

        // Replaces the skin-resolved icon that onCreate set with the packaged drawable.
        addButton.setImageResource(R.drawable.add_icon);

        boolean isSwitch = DeviceManager.getInstance().getDeviceSetting().isSwitchWatchAlarm();
        // Set before the listener is attached, so the initial value is neither saved again nor
        // pushed to the watch.
        closeScheduleSwitch.setChecked(isSwitch);

        closeScheduleSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {

                // Each toggle updates the stored device setting, saves it and pushes the switch to
                // the watch; the success toast is shown without waiting for any result from the
                // push.
                DeviceSettingEntity deviceSettingEntity = DeviceManager.getInstance().getDeviceSetting();
                deviceSettingEntity.setSwitchWatchAlarm(isChecked);
                DeviceManager.getInstance().setDeviceSetting(deviceSettingEntity);
                DeviceManager.getInstance().saveDeviceSetting();
                BLEController.getInstance().pushWatchAlarmSwitch();
                Toast.makeText(WatchScheduleListActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // The whole list of the current type is synced, not only the given alarm
    private void syncAlarmToWatch(ReminderEntity alarm) {
        BLEController.getInstance().pushAlarms(alarmType);
    }

    /**
     * Runs on the main thread. It deletes the stored entry by the event's id, then looks for the
     * matching row in alarmList, removes it and pushes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAlarm(AlarmEvent msg) {

        if (alarmList != null) {
            DataManager.getInstance().deleteAlarm(msg.getAlarmId());
        }

        for (ReminderEntity reminder : alarmList) {
            Log.v("YHF_TEST", "alarm.getAlarmId =" + reminder.getAlarmId() + " msg.getAlarmId =" + msg.getAlarmId());
            if (reminder.getAlarmId().equals(msg.getAlarmId())) {
                alarmList.remove(reminder);

                DataManager.getInstance().deleteAlarm(reminder.getAlarmId());
                syncAlarmToWatch(reminder);
                // Leaving right after the remove keeps the for-each loop from going on over a
                // modified ArrayList, which would throw ConcurrentModificationException.
                break;
            }
        }

        adapter.notifyDataSetChanged();

        updateEmptyView();
        // Both branches show the row and tip, so they stay visible even when the last entry is
        // deleted.
        if (null != alarmList && alarmList.size() > 0) {
            switchLayout.setVisibility(View.VISIBLE);
            scheduleTipText.setVisibility(View.VISIBLE);
        } else {
            switchLayout.setVisibility(View.VISIBLE);
            scheduleTipText.setVisibility(View.VISIBLE);
        }
        showMaxCountTip();
    }

    @Override
    public void itemClick(int position, int isOrNotChange) {

        if (alarmList.size() > position) {
            ReminderEntity reminder = alarmList.get(position);

            switch (isOrNotChange) {
                case 0:
                    if (BleManager.getInstance().getDevice().getState() == 2) {

                        Intent mIntent = new Intent(HitFitApplication.getInstance(), WatchScheduleSettingActivity.class);
                        // Unlike the add path in onClick, this sends the chosen entity along with
                        // the type.
                        mIntent.putExtra("ALARM_OPERATION_VALUE", reminder);
                        mIntent.putExtra("ALARM_TYPE", alarmType);
                        startActivity(mIntent);

                    } else {
                        BLEController.getInstance().showConnectTip(this);
                    }
                    break;
                case 2:
                    reminder.setStatus(!reminder.getStatus());
                    // The new timestamp is stored together with the flipped status before the
                    // entity is saved and the list is pushed.
                    reminder.setUpdateTime(System.currentTimeMillis());
                    // Removes the entity and puts the same object back at the same index, so the
                    // list's size and order do not change.
                    alarmList.remove(position);
                    alarmList.add(position, reminder);
                    DataManager.getInstance().saveAlarm(reminder);
                    Log.v("YHF_TEST", "System currentTimeMillis = " + System.currentTimeMillis());
                    Toast.makeText(this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                    syncAlarmToWatch(reminder);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void delete(int position) {
        deletePosition = position;
        showDeleteDialog();
    }

    public void deleteType(int type) {
        switch (type) {
            case 0:

                if (alarmList != null && alarmList.size() != 0) {
                    // Deletes from the store and pushes the list before the row is removed from
                    // alarmList just below; the removal itself runs even when the list is empty.
                    ReminderEntity alarm = alarmList.get(deletePosition);
                    DataManager.getInstance().deleteAlarm(alarm.getAlarmId());
                    syncAlarmToWatch(alarm);
                }
                alarmList.remove(deletePosition);


                if (null != alarmList && alarmList.size() > 0) {
                    switchLayout.setVisibility(View.VISIBLE);
                    scheduleTipText.setVisibility(View.VISIBLE);
                } else {
                    switchLayout.setVisibility(View.VISIBLE);
                    scheduleTipText.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();

                updateEmptyView();
                // Shows the limit tip only if the list is still at or above maxCount after the
                // removal.
                showMaxCountTip();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Example: type 0 has a limit of 5, so with 5 entries a tap shows the limit tip and never
        // opens the editor; with 4 entries it opens the editor with only the type.
        if (view.getId() == R.id.iv_add) {
            if (BleManager.getInstance().getDevice().getState() == 2) {
                if (alarmList.size() >= maxCount) {
                    String content = isAlarm ? this.getString(R.string.deviceFunc_alarm_alarmMaxTip) : this.getString(R.string.deviceFunc_alarm_scheduleMaxTip);
                    CommonDialogManager.getInstance().showSimpleTipDialog(this, content, this.getString(R.string.dialog_OK));
                    return;
                }

                Intent intent = new Intent(this, WatchScheduleSettingActivity.class);
                intent.putExtra("ALARM_TYPE", alarmType);
                startActivity(intent);
            } else {
                BLEController.getInstance().showConnectTip(this);
            }
        }
        // A separate check rather than an else, because a click is handled by view id only.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Keeps the first character and reverses the rest, then parses the result as base 2. Example:
     * "0110" gives c[0]='0', then c[3]='0', c[2]='1', c[1]='1', so "0011", which is 3. More than 8
     * digits, a value above 127, or any character other than 0 or 1 makes Byte.parseByte throw
     * NumberFormatException.
     */
    public byte getRepeat(String s) {
        char[] c = s.toCharArray();
        StringBuilder st = new StringBuilder();
        for (int i = 0; i < c.length; i++) {
            if (i != 0) {
                st.append(c[c.length - i]);
            } else {
                st.append(c[0]);
            }
        }
        return Byte.parseByte(st.toString(), 2);
    }

    /**
     * Sizes are compared first; then each pair at the same index is round-tripped through
     * AlarmEntity with Gson and the JSON is compared. Gson drops fields that AlarmEntity lacks, so
     * only the shared fields count. Order matters: the same entries in a different order count as
     * a change.
     */
    public final boolean isListChanged(List<ReminderEntity> a, ArrayList<ReminderEntity> b){
        if (a.size() != b.size()){
            return true;
        }else {
            Gson gson = new Gson();
            for (int i = 0; i < a.size(); i++) {
                ReminderEntity aItem = a.get(i);
                ReminderEntity bItem= b.get(i);
                AlarmEntity aJson = gson.fromJson(gson.toJson(aItem),AlarmEntity.class);
                AlarmEntity bJson = gson.fromJson(gson.toJson(bItem),AlarmEntity.class);
                if (!gson.toJson(aJson).equals(gson.toJson(bJson))){
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before posting the event below, so this activity does not receive its own
        // DeviceInfoChangedEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        sendFirebaseTime("alarm_page_stay");
        EventBus.getDefault().post(new DeviceInfoChangedEvent());
    }

    /**
     * Only type 0 ever shows the empty-state layout; for type 1 it stays hidden even when the list
     * is empty.
     */
    public void updateEmptyView() {
        if (alarmType == 0) {
            if (alarmList != null && alarmList.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onCreate and from each onResume, so returning from the editor reloads the list.
     * A null store result leaves alarmList and the view unchanged.
     */
    public final void loadAlarms() {
        String userId = BLEController.getInstance().getDeviceId();
        dbAlarmList = DataManager.getInstance().getAlarmList(userId, alarmType);
        if (dbAlarmList == null) return;

        alarmList.clear();
        alarmList.addAll(dbAlarmList);
        sortItems();
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAlarms();
    }

    /**
     * Returns early below the limit; for example, with a limit of 5 and 4 entries nothing is
     * shown, while 5 or more shows the tip with a confirm callback that does nothing.
     */
    public final void showMaxCountTip() {
        if (alarmList == null || alarmList.size() < maxCount) return;

        // 弹窗提示
        String content = isAlarm ? this.getString(R.string.deviceFunc_alarm_alarmMaxTip) : this.getString(R.string.deviceFunc_alarm_scheduleMaxTip);
        CommonDialogManager.getInstance().showSimpleTipDialog(this, content, this.getString(R.string.dialog_OK));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
            }
        });
    }

    /**
     * Sorts ascending by reminder time using the difference cast to int; for example, 900 against
     * 1200 gives -300, so the 900 entry comes first.
     */
    public final void sortItems() {
        Collections.sort(alarmList, new Comparator<ReminderEntity>() {
            @Override
            public int compare(ReminderEntity o1, ReminderEntity o2) {
                return (int) (o1.getReminderTime() - o2.getReminderTime());
            }
        });
    }

    /**
     * On confirm it resets the swipe, removes the row at deletePosition, closes the dialogs and
     * shows a toast; on cancel it only resets the swipe and closes the dialogs.
     */
    public void showDeleteDialog() {

        CommonDialogManager.getInstance().showCommonDialog(this,
                getString(R.string.dialog_deleteAlarm),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_action));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                scheduleListView.resetSwipe();
                deleteType(0);
                CommonDialogManager.getInstance().dismissAll();
                Toast.makeText(WatchScheduleListActivity.this, getText(R.string.toast_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                scheduleListView.resetSwipe();
                CommonDialogManager.getInstance().dismissAll();
            }
        });
    }


}
