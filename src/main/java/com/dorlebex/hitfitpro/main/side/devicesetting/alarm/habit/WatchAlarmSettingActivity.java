/*
 * Lets the user create or edit one watch alarm, held as a ReminderEntity whose time is stored as
 * seconds since midnight and whose repeat is a seven-character string of "0"/"1". onCreate takes
 * the alarm from the intent or builds a default one a minute ahead. It then fills the hour and
 * minute pickers, the seven-cell repeat grid and the label row from that alarm, and device feature
 * flags with cached display settings decide which rows show. Saving, from the save button or one
 * of five quick buttons, copies the pickers, grid and label back into the alarm, stores it through
 * DataManager and asks BLEController to push alarms to the watch. Label and icon choices come back
 * through onActivityResult, repeat strings may arrive over EventBus, and deleting posts an
 * AlarmDeleteMsg carrying the alarm id.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import schedule.ui.WeekRepeatAdapter;

import app.data.DataManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import message.AlarmDeleteMsg;
import app.message.AlarmRepeatMsg;
import app.message.MessageMsg;

import app.ui.PrefsUtil;

import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.PlayerEventDispatcher;
import app.util.ShapeUtils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.FeatureType;
import com.dorlebex.hitfitpro.ble.entity.devicesetting.DisplaySettings;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.ble.manager.ModuleVersionManager;
import com.dorlebex.hitfitpro.common.entity.ReminderEntity;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleIconActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleLableActivity;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import skin.support.content.res.SkinCompatResources;

/**
 * Handles clicks for the label, icon, back, save and delete rows itself in onClick; the quick
 * buttons, switch, grid and pickers use their own listeners.
 */
public class WatchAlarmSettingActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleText, saveText, labelText;
    public ImageView backButton, iconImage;
    public SwitchButton repeatSwitch;
    public ConstraintLayout repeatLayout;
    public TextView iconHint;
    public RelativeLayout deleteLayout, labelLayout, iconLayout;
    public NumberPickerView hourPicker, minutePicker;
    public RecyclerView repeatList;

    public View quickLayout;
    /**
     * Quick buttons for 5, 10, 20, 30 and 60 minutes from now, in that order; their row is shown
     * only when a new alarm is built here.
     */
    public ImageView imgItem1, imgItem2, imgItem3, imgItem4, imgItem5;
    public TextView txtItem1, txtItem2, txtItem3, txtItem4, txtItem5;

    /**
     * minutePicker 当前显示的文本
     */
    public String minutes = "00";


    /**
     * hourPicker 当前显示的文本
     */
    public String hours = "00";

    /**
     * hourPicker 当前值换算成的分钟数
     */
    public int hour = 0;

    /**
     * 时间选择器minutePicker当前值
     */
    public int min = 0;

    /**
     * 时间选择器NumberPickerView可滚动的内容
     */
    public List<String> displayedHours = new ArrayList<>();
    public List<String> displayedMinutes = new ArrayList<>();

    /**
     * 时间选择器hourPicker 下标
     */
    public int hourIndex;

    /**
     * 时间选择器minutePicker 下标
     */
    public int minuteIndex;
    /**
     * Adapter over repeatDays; replaced, together with repeatDays, on every initRepeatList call.
     */
    public WeekRepeatAdapter repeatAdapter;
    /**
     * One-character strings "0" or "1", one per grid cell, split from the alarm's repeat string
     * and joined back by getRepeatString; it is a raw List, so reads cast elements to String.
     */
    public List repeatDays;

    /**
     * Taken from the ALARM_TYPE extra, 0 when absent; written into the alarm on save, decides
     * label and icon row visibility, and is what sendToDevice pushes.
     */
    public int alarmType = 0;

    /**
     * The alarm being edited; it is null only until onCreate has read the intent or built a
     * default, and every later method assumes it is set.
     */
    public ReminderEntity alarm;
    /**
     * Feature code for the watch; switched to the schedule-setting code when the device module has
     * bit 2 set, and then used as the key into the cached display settings.
     */
    public int alarmSourceType = FeatureType.WATCH_ALARM.value();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_setting_alarm);

        // Guarded because EventBus throws when the same subscriber registers twice; paired with
        // the unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hourPicker = findViewByIds(R.id.num_picker_hour);

        minutePicker = findViewByIds(R.id.num_picker_minute);

        titleText = findViewByIds(R.id.tv_title);


        saveText = findViewByIds(R.id.tv_save);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        deleteLayout = findViewByIds(R.id.rlay_delete);


        labelText = findViewByIds(R.id.tv_label);

        repeatList = findViewByIds(R.id.recycler_view_repeat);
        repeatLayout = findViewByIds(R.id.rlay_repeat);

        repeatSwitch = findViewByIds(R.id.btn_repeat_switch);


        labelLayout = findViewByIds(R.id.rlay_label);
        iconLayout = findViewByIds(R.id.rlay_icon);
        iconImage = findViewByIds(R.id.iv_icon);
        iconHint = findViewByIds(R.id.tv_select_icon_hint);

        quickLayout = findViewByIds(R.id.layout_quick);
        imgItem1 = findViewByIds(R.id.img_5_min);
        txtItem1 = findViewByIds(R.id.text_5_min);
        imgItem2 = findViewByIds(R.id.img_10_min);
        txtItem2 = findViewByIds(R.id.text_10_min);
        imgItem3 = findViewByIds(R.id.img_20_min);
        txtItem3 = findViewByIds(R.id.text_20_min);
        imgItem4 = findViewByIds(R.id.img_30_min);
        txtItem4 = findViewByIds(R.id.text_30_min);

        imgItem5 = findViewByIds(R.id.img_60_min);
        txtItem5 = findViewByIds(R.id.text_60_min);


        saveText.setVisibility(View.VISIBLE);
        saveText.setText(getString(R.string.deviceFunc_alarm_save));
        // Read before the default alarm is built below, since that constructor takes alarmType.
        alarmType = getIntent().getIntExtra("ALARM_TYPE", 0);
        repeatLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        iconLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        deleteLayout.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dpToPx(this, 22.0F), 0, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_color)));
        // Must run before the null check: an alarm passed under ALARM_OPERATION_VALUE means edit
        // mode, while a null result leads to a new alarm.
        readAlarmFromIntent();
        if (null == alarm) {
            // The default label text depends on whether the watch is a child device.
            String lableStr = WatchFaceCtrl.getInstance().isChildDevice() ? HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp) :
                    HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_wakeUp);
            alarm = new ReminderEntity(DataManager.getInstance().getCurrentUserId(),
                    BLEController.getInstance().getDeviceId(), "", 0L,
                    alarmType, true, "0000000",
                    lableStr, "", System.currentTimeMillis(),
                    System.currentTimeMillis(), 0L, 8);
            alarm.setReminderTime(getDefaultReminderTime());  // one minute from now, in seconds of the day
            // Message type 1 shows the alarm's own message text; any other type shows the fixed
            // label FormatUtils gives for that type.
            if (alarm.getMessageType() == 1) {
                labelText.setText(alarm.getMessage());
            } else {
                labelText.setText(FormatUtils.getAlarmLabel(alarm.getMessageType()));
            }
            // New alarm: hide delete, show quick buttons
            deleteLayout.setVisibility(View.GONE);
            quickLayout.setVisibility(View.VISIBLE);

        } else {
            // Existing alarm: show delete, hide quick buttons
            if (alarm.getMessageType() == 1) {
                labelText.setText(alarm.getMessage());
            } else {
                labelText.setText(FormatUtils.getAlarmLabel(alarm.getMessageType()));
            }
            deleteLayout.setVisibility(View.VISIBLE);
            quickLayout.setVisibility(View.GONE);
        }

        // An all-zero repeat string means a one-time alarm, so the switch starts off and the grid
        // hidden; any "1" turns both on.
        repeatSwitch.setChecked(!(alarm.getRepeat().equals("0000000")));
        repeatList.setVisibility(alarm.getRepeat().equals("0000000") ? View.GONE : View.VISIBLE);
        // Turning the switch on starts from an empty week ("0000000") and shows the grid; turning
        // it off only hides the grid, and saveAlarm then writes "0000000" because the switch is
        // off.
        repeatSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    alarm.setRepeat("0000000");
                    repeatList.setVisibility(View.VISIBLE);
                    initRepeatList(alarm.getRepeat());
                } else {
                    repeatList.setVisibility(View.GONE);
                    initRepeatList(alarm.getRepeat());
                }
            }
        });
        // Builds the grid once from the current repeat string before the user can touch the
        // switch.
        initRepeatList(alarm.getRepeat());
        if (null == alarm.getAlarmId() || 0 == alarm.getAlarmType()) { // 新闹钟或 alarmType = 0 时显示图标提示
            iconHint.setVisibility(View.VISIBLE);
        } else {
            iconHint.setVisibility(View.GONE);
        }
        // Reads the alarm's reminder time, so it has to run after the alarm is read or created.
        initPickers();
        hourPicker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        minutePicker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));

        if (alarmType == 0) {// 习惯：隐藏标签和图标
            labelLayout.setVisibility(View.GONE);
            iconLayout.setVisibility(View.GONE);
        } else {// 其他：显示标签，隐藏图标
            labelLayout.setVisibility(View.VISIBLE);
            iconLayout.setVisibility(View.GONE);
        }
        // When module bit 2 is set, cached DisplaySettings for the schedule feature override the
        // row visibility set above; otherwise the alarmType rules stand.
        if (BleFeatureFlags.isBit2Set(BLEController.getInstance().getModule())) {
            alarmSourceType = FeatureType.SCHEDULE_SETTING.value();
            Map<String, String> cachedMap = ModuleVersionManager.getInstance().getCachedDeviceModules();
            // Gson returns null for a missing map entry, which leaves the earlier visibility
            // unchanged.
            DisplaySettings settings = new Gson().fromJson(cachedMap.get(String.valueOf(alarmSourceType)), DisplaySettings.class);
            if (null != settings) {
                iconLayout.setVisibility(settings.isIcon() ? View.VISIBLE : View.GONE);
                labelLayout.setVisibility(settings.isLabel() ? View.VISIBLE : View.GONE);
                repeatLayout.setVisibility(settings.isRepeat() ? View.VISIBLE : View.GONE);
            }
        } else {
            alarmSourceType = FeatureType.WATCH_ALARM.value();
        }
        // Quick set buttons
        setupQuickButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Leaves alarm null when there is no intent, no such extra, or the extra can't be cast; the
     * exception is only printed.
     */
    public final void readAlarmFromIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            try {
                alarm = (ReminderEntity) intent.getSerializableExtra("ALARM_OPERATION_VALUE");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seconds since midnight for the next minute, e.g. 07:15 gives 7*3600 + 16*60 = 26160; at
     * minute 59 the minute becomes 60, so 10:59 gives 36000 + 3600 = 39600, the same as 11:00.
     */
    public final Long getDefaultReminderTime() {
        Calendar cal = Calendar.getInstance();
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE) + 1;
        return (long) (h * 3600 + m * 60);
    }

    /**
     * Maps a label to a message-type code by checking, in a fixed order, whether it contains one
     * of the localized preset phrases; the phrase set depends on whether the watch is a child
     * device, and the first hit wins, so matching is by substring, not whole text. Returns 1 when
     * no phrase is found.
     */
    public final int resolveMessageType(String message) {
        if (WatchFaceCtrl.getInstance().isChildDevice()) {
            if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_getUp))) {
                return 8;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_brushTeeth))) {
                return 3;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatBreakfast))) {
                return 4;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatLunch))) {
                return 6;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports))) {
                return 7;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_homework))) {
                return 5;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToSchool))) {
                return 10;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome))) {
                return 11;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed))) {
                return 9;
            }
        } else {
            if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_wakeUp))) {
                return 8;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_breakfast))) {
                return 4;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToWork))) {
                return 3;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_lunch))) {
                return 6;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports))) {
                return 7;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_meeting))) {
                return 5;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome))) {
                return 11;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed))) {
                return 9;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_familyTime))) {
                return 10;
            }
        }
        return 1;
    }

    /**
     * Captions are the minute count over the localized unit on two lines; only the images take
     * clicks.
     */
    public final void setupQuickButtons() {
        txtItem1.setText("5\n" + getString(R.string.unit_min));
        txtItem2.setText("10\n" + getString(R.string.unit_min));
        txtItem3.setText("20\n" + getString(R.string.unit_min));
        txtItem4.setText("30\n" + getString(R.string.unit_min));
        txtItem5.setText("60\n" + getString(R.string.unit_min));

        imgItem1.setOnClickListener(v -> onQuick5Click(v));
        imgItem2.setOnClickListener(v -> onQuick10Click(v));
        imgItem3.setOnClickListener(v -> onQuick20Click(v));
        imgItem4.setOnClickListener(v -> onQuick30Click(v));
        imgItem5.setOnClickListener(v -> onQuick60Click(v));
    }

    /**
     * Each quick handler saves an alarm that many minutes ahead and closes the screen right away.
     */
    public final void onQuick5Click(View view) {
        saveQuickAlarm(5);
        finish();
    }

    public final void onQuick10Click(View view) {
        saveQuickAlarm(10);
        finish();
    }

    public final void onQuick20Click(View view) {
        saveQuickAlarm(20);
        finish();
    }

    public final void onQuick30Click(View view) {
        saveQuickAlarm(30);
        finish();
    }

    public final void onQuick60Click(View view) {
        saveQuickAlarm(60);
        finish();
    }


    /**
     * Copies the screen state into the alarm: repeat from the grid when the switch is on,
     * "0000000" when off, the label text as message, and the time from the picker indices; status
     * is forced to true, so saving also enables the alarm.
     */
    public final void saveAlarm() {
        if (repeatSwitch.isChecked()) {
            alarm.setRepeat(getRepeatString());
        } else {
            alarm.setRepeat("0000000");
        }

        alarm.setAlarmType(alarmType);
        alarm.setMessage(labelText.getText().toString());
        // E.g. hourIndex 7 and minuteIndex 30 give 25200 + 1800 = 27000 seconds.
        alarm.setReminderTime(hourIndex * 3600L + minuteIndex * 60L);

        alarm.setUpdateTime(System.currentTimeMillis());
        alarm.setStatus(true);


        // Message type is recomputed from the label only for type-1 messages on alarm type 1 whose
        // label is not one of the saved DIY schedule labels; appending "" turns a null message
        // into the text "null" before the lookup.
        if (alarm.getMessageType() == 1 && alarm.getAlarmType() == 1 && !isInDiySchedule(alarm.getMessage() + "")) {
            alarm.setMessageType(resolveMessageType(alarm.getMessage()));
        }
        // Stored through DataManager first, then BLEController is asked to push alarms.
        DataManager.getInstance().saveAlarm(alarm);
        sendToDevice(alarm);

        Log.d("acme1", "saveAlarm: " + alarm);
        Toast.makeText(HitFitApplication.getInstance(),
                getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets a one-time alarm minutesFromNow ahead; Calendar wraps past midnight, so 23:50 plus 20
     * gives 00:10, stored as 600 seconds. The pickers, grid and label on screen are ignored.
     */
    public final void saveQuickAlarm(int minutesFromNow) {
        Calendar cal = Calendar.getInstance();
        // The largest offset, 60 * 60 * 1000 = 3,600,000 ms, fits in an int before being added to
        // the long time.
        cal.setTimeInMillis(System.currentTimeMillis() + minutesFromNow * 60 * 1000);
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);

        alarm.setRepeat("0000000");
        alarm.setAlarmType(alarmType);
        // Message is cleared and repeat zeroed, so a quick alarm carries no text and fires once.
        alarm.setMessage("");
        alarm.setReminderTime(h * 3600L + m * 60L);

        alarm.setUpdateTime(System.currentTimeMillis());
        alarm.setStatus(true);
        if (alarm.getMessageType() == 1 && alarm.getAlarmType() == 1 && !isInDiySchedule(alarm.getMessage() + "")) {
            alarm.setMessageType(resolveMessageType(alarm.getMessage()));
        }
        DataManager.getInstance().saveAlarm(alarm);
        sendToDevice(alarm);

        Log.d("acme1", "saveAlarm: " + alarm);
        Toast.makeText(HitFitApplication.getInstance(),
                getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * True only when the SAVE_DIY_SCHEDULE preference holds a JSON array with an element equal to
     * label; a blank preference, a parse error (printed, not thrown) or no match gives false, and
     * non-string elements never match.
     */
    public final boolean isInDiySchedule(String label) {
        String savedDIY = PrefsUtil.getString2(HitFitApplication.getInstance(), "SAVE_DIY_SCHEDULE", "");
        if (FormatUtils.isBlank(savedDIY)) {
            return false;
        } else {
            try {
                JSONArray jsonArray = new JSONArray(savedDIY);
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (label.equals(jsonArray.get(i))) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Asks BLEController to push the alarms of this screen's alarmType.
     */
    private void sendToDevice(ReminderEntity alm) {
        BLEController.getInstance().pushAlarms(alarmType);
    }

    /**
     * Only value 0 leads to deletion; any other value does nothing.
     */
    public void deleteType(int value) {
        if (value == 0) {
            postDeleteEvent();
        }
    }

    /**
     * Posts the alarm id on EventBus for subscribers to act on, then closes the screen.
     */
    private void postDeleteEvent() {
        AlarmDeleteMsg msg = new AlarmDeleteMsg();
        msg.setAlarmId(alarm.getAlarmId());
        EventBus.getDefault().post(msg);
        finish();
    }

    /**
     * Results are told apart by request code: 101 carries a REPEAT string, 102 an ICON id, 103 a
     * MessageType with its Message text; a null data intent is ignored for each.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && null != data) {
            String repeat = data.getStringExtra("REPEAT");
            alarm.setRepeat(repeat);
        }

        if (requestCode == 102 && null != data) {
            int iconResId = data.getIntExtra("ICON", 0);
            alarm.setIconType(iconResId);
            iconHint.setVisibility(View.GONE);
            // Returns early, leaving the 103 check unreached for this result.
            return;
        }
        if (requestCode == 103 && null != data) {
            int type = data.getIntExtra("MessageType", 0);
            String message = data.getStringExtra("Message");
            labelText.setText(message);
            alarm.setMessageType(type);
            alarm.setMessage(message);
        }
    }

    /**
     * Label and icon rows open pickers whose results come back as requests 103 and 102; save
     * stores and closes; delete asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlay_label:
                Intent intent = new Intent(this, WatchScheduleLableActivity.class);
                intent.putExtra("MessageType", alarm.getMessageType());
                intent.putExtra("Message", labelText.getText().toString());
                startActivityForResult(intent, 103);
                break;
            case R.id.rlay_icon:
                Intent iconIntent = new Intent(this, WatchScheduleIconActivity.class);
                iconIntent.putExtra("index", alarm.getIconType());
                startActivityForResult(iconIntent, 102);
                break;
            case R.id.iv_back:
                this.finish();
                break;
            // The screen closes right after saveAlarm returns.
            case R.id.tv_save:
                saveAlarm();
                this.finish();
                break;
            case R.id.rlay_delete:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the grid cells back into a string, e.g. ["1","0","0","0","0","0","1"] gives "1000001";
     * repeatDays must already exist from initRepeatList.
     */
    private String getRepeatString() {
        String repeat = "";
        Iterator<String> iter = repeatDays.iterator();
        while (iter.hasNext()) {
            String element = iter.next();
            repeat += element;
        }
        return repeat;
    }

    /**
     * Splits the repeat string into one cell per character, so "0100000" gives seven cells with
     * only the second on, and installs a fresh adapter and layout manager each time.
     */
    private void initRepeatList(final String repeat) {
        repeatDays = new ArrayList<>();
        char[] charArray = repeat.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            repeatDays.add(String.valueOf(charArray[i]));
        }
        repeatAdapter = new WeekRepeatAdapter(this, repeatDays, new WeekRepeatAdapter.OnDayClickListener() {
            @Override
            public void itemClick(int position) {
                // 点击时切换该天的重复状态
                if (repeatDays.size() > position) {
                    String day = (String) repeatDays.get(position);
                    // The cell is removed and reinserted at the same position with the flipped
                    // value, so the list keeps its length; the size check ignores positions
                    // outside the list.
                    repeatDays.remove(position);
                    repeatAdapter.notifyDataSetChanged();

                    if (day.equals("1")) {
                        repeatDays.add(position, "0");
                    } else {
                        repeatDays.add(position, "1");
                    }
                    repeatAdapter.notifyDataSetChanged();
                }
            }
        });
        // Seven columns so the seven cells sit in one row.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        repeatList.setLayoutManager(layoutManager);
        repeatList.setItemAnimator(new DefaultItemAnimator());
        repeatList.setAdapter(repeatAdapter);
    }

    /**
     * Delivered on the main thread; updates only the alarm's repeat string, not repeatDays or the
     * grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRepeat(AlarmRepeatMsg msg) {
        alarm.setRepeat(msg.getAlarmRepeat());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLabel(MessageMsg msg) {
    }

    /**
     * 显示删除闹钟弹框
     */
    public void showDeleteDialog() {
        CommonDialogManager.getInstance().showCommonDialog(this, getString(R.string.dialog_deleteAlarm),
                getString(R.string.dialog_cancel), getString(R.string.dialog_delete));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                PlayerEventDispatcher.onDuration(this, year, month, day);
            }

            @Override
            public void onInputConfirm(String input) {
                PlayerEventDispatcher.onTitle(this, input);

            }

            @Override
            public void onDoubleSelected(int first, int second) {
                PlayerEventDispatcher.onProgress(this, first, second);

            }

            @Override
            public void onSelectChanged(boolean isSelected) {
                PlayerEventDispatcher.onRepeat(this, isSelected);

            }

            @Override
            public void onConfirm() {
                // Goes through the static helper, which posts the delete event and finishes, then
                // closes all dialogs.
                triggerDelete(WatchAlarmSettingActivity.this);
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void dismiss() {
                PlayerEventDispatcher.onStart(this);
            }

            @Override
            public void onSecondaryChanged(boolean secondChecked) {
                PlayerEventDispatcher.onShuffle(this, secondChecked);
            }


            @Override
            public void onSingleSelected(int value) {
                PlayerEventDispatcher.onVolume(this, value);
            }

            @Override
            public void onOptionSelected(boolean checked) {
                PlayerEventDispatcher.onMute(this, checked);
            }

            @Override
            public void onDoubleChanged(int oldIndex, int newIndex) {
                PlayerEventDispatcher.onSpeed(this, oldIndex, newIndex);

            }

            @Override
            public void onRestartSelected(int targetStep) {
                PlayerEventDispatcher.onProgressMode(this, targetStep);
            }

            @Override
            public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
            }
        });

    }


    /**
     * Static entry the dialog callback uses to reach the private postDeleteEvent.
     */
    public static void triggerDelete(WatchAlarmSettingActivity activity) {
        activity.postDeleteEvent();
    }

    /**
     * Splits the stored seconds into the two indices, fills the wheels with two-digit labels and
     * sets them to those indices, then attaches listeners that keep the text, index and numeric
     * fields in step.
     */
    private void initPickers() {
        titleText.setText(getString(R.string.deviceFunc_alarm_title));
        saveText.setText(getString(R.string.deviceFunc_alarm_save));


        // E.g. 27000 seconds gives hour index 27000 / 3600 = 7 and minute index (27000 % 3600) /
        // 60 = 30.
        hourIndex = (int) (alarm.getReminderTime() / 3600);
        minuteIndex = (int) ((alarm.getReminderTime() % 3600) / 60);
        alarm.getMessage();


        //分钟初始化
        for (int i = 0; i < 60; i++) {
            // Values up to 9 get a leading zero, so every label has two digits, "00" to "59".
            if (i <= 9) {
                displayedMinutes.add("0" + i);
            } else {
                displayedMinutes.add(String.valueOf(i));
            }
        }
        //小时初始化
        for (int i = 0; i < 24; i++) {
            if (i <= 9) {
                displayedHours.add("0" + i);
            } else {
                displayedHours.add(String.valueOf(i));
            }
        }
        // Arrays are sized to the lists so toArray fills them in place; their lengths, 24 and 60,
        // set the maximum values 23 and 59.
        String[] hourhour = new String[displayedHours.size()];
        String[] minuteminute = new String[displayedMinutes.size()];

        minutePicker.setDisplayedValues(displayedMinutes.toArray(minuteminute));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minuteminute.length - 1);

        // The value is an index, which equals the minute because the labels start at "00".
        minutePicker.setValue(minuteIndex);

        hourPicker.setDisplayedValues(displayedHours.toArray(hourhour));
        hourPicker.setMaxValue(hourhour.length - 1);
        hourPicker.setMinValue(0);

        hourPicker.setValue(hourIndex);

        // The leading zero is cut before parsing, so "07" gives min 7 and "00" gives 0; saveAlarm
        // reads minuteIndex, not min.
        minutePicker.setOnValueChangedListener(new NumberPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldValue, int newValue) {
                String[] displayedValues = minutePicker.getDisplayedValues();
                minutes = displayedValues[newValue];
                minuteIndex = newValue;

                if (!getMinuteText(WatchAlarmSettingActivity.this).startsWith("0")) {
                    min = Integer.parseInt(getMinuteText(WatchAlarmSettingActivity.this));

                } else {
                    min = Integer.parseInt(getMinuteText(WatchAlarmSettingActivity.this).substring(1));

                }
            }
        });

        // hour holds the chosen hour in minutes, e.g. "08" gives 8 * 60 = 480; saveAlarm reads
        // hourIndex, not hour.
        hourPicker.setOnValueChangedListener(new NumberPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldValue, int newValue) {
                String[] displayedValues = hourPicker.getDisplayedValues();
                hours = displayedValues[newValue];
                hourIndex = newValue;

                if (!getHourText(WatchAlarmSettingActivity.this).startsWith("0")) {
                    hour = Integer.parseInt(getHourText(WatchAlarmSettingActivity.this)) * 60;

                } else {
                    hour = Integer.parseInt(getHourText(WatchAlarmSettingActivity.this).substring(1)) * 60;

                }

            }
        });
    }

    /**
     * Static accessors read the picker text fields of the given activity.
     */
    public static String getHourText(WatchAlarmSettingActivity demo) {
        return demo.hours;
    }

    public static String getMinuteText(WatchAlarmSettingActivity demo) {
        return demo.minutes;
    }

    public static RecyclerView getRepeatList(WatchAlarmSettingActivity demo) {
        return demo.repeatList;
    }


    /**
     * Static setters write the picker fields of the given activity directly; they change only the
     * fields, not the wheels shown.
     */
    public static void setHourText(WatchAlarmSettingActivity demo, String hour) {
        demo.hours = hour;
    }

    public static void setHourInMinutes(WatchAlarmSettingActivity demo, int model) {
        demo.hour = model;
    }

    public static void setHourIndex(WatchAlarmSettingActivity demo, int intex) {
        demo.hourIndex = intex;

    }

    public static void setMinuteText(WatchAlarmSettingActivity demo, String min) {
        demo.minutes = min;

    }

    public static void setMinuteValue(WatchAlarmSettingActivity demo, int minutes) {
        demo.min = minutes;

    }

    public static void setMinuteIndex(WatchAlarmSettingActivity demo, int intex) {
        demo.minuteIndex = intex;

    }

    /**
     * Rebuilds repeatDays and the grid from repeat, dropping any taps not yet saved.
     */
    public static void updateRepeatList(WatchAlarmSettingActivity demo, String repeat) {
        demo.initRepeatList(repeat);
    }


}
