/*
 * Edits one watch alarm or schedule reminder. onCreate takes a ReminderEntity from the intent, or
 * builds a new one set one minute from now, and fills the hour and minute pickers, the seven-day
 * repeat grid and the label row from it. Picker listeners keep hour and minute current, the repeat
 * grid flips entries of repeatList in place, and the label and icon screens report back through
 * onActivityResult. saveAlarm copies this state into the entity, stores it through DataManager and
 * asks BLEController to push alarms. Delete only posts the alarm id on the EventBus. The activity
 * stays registered on the EventBus from onCreate to onDestroy so repeat messages can change the
 * entity.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Intent;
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

import app.data.DataManager;
import message.AlarmIdMsg;
import app.message.AlarmRepeatMsg;
import app.message.MessageMsg;
import app.ui.PrefsUtil;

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
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import schedule.ui.WeekRepeatAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import skin.support.content.res.SkinCompatResources;

/** 新增闹铃 */
public class WatchScheduleSettingActivity extends BaseActivity implements View.OnClickListener {

  /** 小时列表 */
  public NumberPickerView hourPicker;

  /** 分钟列表 */
  public NumberPickerView minutePicker;

  public TextView titleText;

  public TextView saveText;

  public RelativeLayout deleteLayout;

  public TextView labelText;
  /**
   * The entity being edited; every later step reads or writes it, so onCreate makes sure it is
   * non-null before initView or initRepeatList run.
   */
  public ReminderEntity alarm; // 闹铃

  /**
   * Hour and minute that saveAlarm writes back as seconds since midnight; seeded in initView from
   * the entity and then overwritten by the picker listeners with the picker index.
   */
  public int hour; // 时
  public int minute; // 分

  public String selectedHourText = "00";
  public String selectedMinuteText = "00";
  /**
   * Set by the hour picker listener, e.g. picking "14" stores 840; saveAlarm computes the time
   * from hour and minute, not from this value.
   */
  public int selectedHourMinutes = 0; // 所选小时换算成的分钟数
  public int selectedMinute = 0;

  /**
   * Filled once by initView with zero-padded strings, "00" to "23" and "00" to "59", and used as
   * the pickers' displayed values, so a picker index equals the numeric hour or minute.
   */
  public List hourList = new ArrayList(); // 时
  public List minuteList = new ArrayList(); // 分
  /**
   * One "0" or "1" string per character of the entity's repeat string, rebuilt by initRepeatList
   * and joined back into a string by getRepeat.
   */
  public List repeatList; // 重复
  public WeekRepeatAdapter repeatAdapter; // 适配器

  /**
   * Request codes that onActivityResult uses to tell which child screen returned a result.
   */
  private static final int INSERT_SCHEDULE_START = 101; // 添加重复
  private static final int INSERT_SCHEDULE_ICON = 102; // 添加图标
  private static final int INSERT_SCHEDULE_LABEL = 103; // 添加标签
  public ConstraintLayout repeatLayout;
  public RelativeLayout labelLayout;
  public ImageView backImage;
  public RelativeLayout iconLayout;
  public ImageView iconImage;
  public RecyclerView repeatRecyclerView;
  public SwitchButton repeatSwitch;
  public int alarmType;
  public TextView selectIconHint;
  /**
   * Starts as the watch-alarm module; onCreate switches it to the schedule-setting module when the
   * connected device reports bit 2 in its module flags.
   */
  public int moduleType = FeatureType.WATCH_ALARM.value(); // 获取模块

  /**
   * Returns seconds since midnight for the current time plus 60 seconds. For example, at 14:30
   * this is 14*3600 + 30*60 + 60 = 52260, which initView shows as 14:31.
   */
  private Long getDefaultReminderTime() {
    Calendar calendar = Calendar.getInstance();
    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
    int currentMinute = calendar.get(Calendar.MINUTE);
    int alarmTime = currentHour * 3600 + currentMinute * 60 + 60;
    return (long) alarmTime;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // This check is separate from the if/else chain below, so a repeat result is applied on its
    // own; each branch needs non-null data because the extras are read from it.
    if (requestCode == INSERT_SCHEDULE_START && data != null) {
      String repeat = data.getStringExtra("REPEAT");
      alarm.setRepeat(repeat);
    }
    // An icon result also hides the "select icon" hint, because the alarm now has an icon.
    if (requestCode == INSERT_SCHEDULE_ICON && data != null) {
      int selectedIcon = data.getIntExtra("ICON", 0);
      alarm.setIconType(selectedIcon);
      selectIconHint.setVisibility(View.GONE);
    } else if (requestCode == INSERT_SCHEDULE_LABEL && data != null) {
      // The label screen returns both a type and the text. The text is shown in labelText, and
      // saveAlarm later reads the message from there.
      int messageType = data.getIntExtra("MessageType", 0);
      String message = data.getStringExtra("Message");
      labelText.setText(message);
      alarm.setMessageType(messageType);
      alarm.setMessage(message);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addContentView(R.layout.activity_add_schedule);

    // The isRegistered guard matters because EventBus throws if the same subscriber is registered
    // twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    hourPicker = (NumberPickerView) findViewByIds(R.id.num_picker_hour);
    minutePicker = (NumberPickerView) findViewByIds(R.id.num_picker_minute);
    titleText = (TextView) findViewByIds(R.id.tv_title);
    saveText = (TextView) findViewByIds(R.id.tv_save);
    backImage = (ImageView) findViewByIds(R.id.iv_back);
    backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
    deleteLayout = (RelativeLayout) findViewByIds(R.id.rlay_delete);
    labelText = (TextView) findViewByIds(R.id.tv_label);
    repeatRecyclerView = (RecyclerView) findViewByIds(R.id.recycler_view_repeat);
    repeatLayout = (ConstraintLayout) findViewByIds(R.id.rlay_repeat);
    repeatSwitch = (SwitchButton) findViewByIds(R.id.btn_repeat_switch);
    labelLayout = (RelativeLayout) findViewByIds(R.id.rlay_label);
    iconLayout = (RelativeLayout) findViewByIds(R.id.rlay_icon);
    iconImage = (ImageView) findViewByIds(R.id.iv_icon);
    selectIconHint = (TextView) findViewByIds(R.id.tv_select_icon_hint); // 选择图标
    saveText.setVisibility(View.VISIBLE);
    saveText.setText(getString(R.string.deviceFunc_alarm_save));
    // ALARM_TYPE decides which rows are shown further down: 0 hides the label and icon rows. A
    // missing extra counts as 0.
    alarmType = getIntent().getIntExtra("ALARM_TYPE", 0);
    repeatLayout.setOnClickListener(this);
    labelLayout.setOnClickListener(this);
    deleteLayout.setOnClickListener(this);
    saveText.setOnClickListener(this);
    backImage.setOnClickListener(this);
    iconLayout.setOnClickListener(this);
    saveText.setOnClickListener(this);
    deleteLayout.setBackground(
        ShapeUtils.createShape(
            0,
            DensityUtils.dp2px(this, 22.0F),
            0,
            0,
            SkinCompatResources.getColor(this, R.color.theme_color)));
    // initData must run before the null check, since it is the only place an existing alarm is
    // read from the intent.
    initData();
    if (alarm == null) {
      // The default label text depends on whether WatchFaceCtrl reports module support.
      // getMessageTypeByLabel uses the same test to pick its table of label strings.
      String initAlarm =
          WatchFaceCtrl.getInstance().isModuleSupported()
              ? HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp)
              : HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_wakeUp);
      alarm =
          new ReminderEntity(
              DataManager.getInstance().getCurrentUserId(),
              BLEController.getInstance().getDeviceId(),
              "",
              0L,
              alarmType,
              true,
              "0000000",
              initAlarm,
              "",
              System.currentTimeMillis(),
              System.currentTimeMillis(),
              0L,
              8);
      // A new alarm starts one minute after now instead of the constructor's zero time.
      alarm.setReminderTime(getDefaultReminderTime());
      // Message type 1 means the label is the stored free text; any other type is turned into a
      // fixed label by FormatUtils.
      if (alarm.getMessageType() == 1) {
        labelText.setText(alarm.getMessage());
      } else {
        labelText.setText(FormatUtils.getAlarmLabel(alarm.getMessageType())); // 格式化标签
      }
      // A new alarm has nothing to delete yet, so the delete button appears only when editing an
      // alarm that came in through the intent.
      deleteLayout.setVisibility(View.GONE);
    } else {
      if (alarm.getMessageType() == 1) {
        labelText.setText(alarm.getMessage());
      } else {
        labelText.setText(FormatUtils.getAlarmLabel(alarm.getMessageType())); // 格式化标签
      }
      deleteLayout.setVisibility(View.VISIBLE);
    }
    // "0000000" means no repeat day is selected, so any other string turns the repeat switch on
    // and shows the day grid.
    repeatSwitch.setChecked(!alarm.getRepeat().equals("0000000"));
    repeatRecyclerView.setVisibility(alarm.getRepeat().equals("0000000") ? View.GONE : View.VISIBLE);
    repeatSwitch.setOnCheckedChangeListener(
        new SwitchButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            // Turning the switch on clears the days to "0000000" before rebuilding the grid.
            // Turning it off only hides the grid, and saveAlarm then stores "0000000".
            if (isChecked) {
              alarm.setRepeat("0000000");
              repeatRecyclerView.setVisibility(View.VISIBLE);
              initRepeatList(alarm.getRepeat());
            } else {
              repeatRecyclerView.setVisibility(View.GONE);
              initRepeatList(alarm.getRepeat());
            }
          }
        });
    initRepeatList(alarm.getRepeat());
    // The icon hint shows for alarms without an id and for type-0 alarms, and stays hidden for
    // existing alarms of other types.
    if (alarm.getAlarmId() == null || alarm.getAlarmType() == 0) {
      selectIconHint.setVisibility(View.VISIBLE);
    } else {
      selectIconHint.setVisibility(View.GONE);
    }
    initView();
    hourPicker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
    minutePicker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
    // This visibility is a default. The device-capability block below runs afterwards and can
    // override it.
    if (alarmType == 0) {
      labelLayout.setVisibility(View.GONE);
      iconLayout.setVisibility(View.GONE);
    } else {
      labelLayout.setVisibility(View.VISIBLE);
      iconLayout.setVisibility(View.GONE);
    }
    // When module bit 2 is set, the cached module settings for the schedule-setting module are
    // read as JSON and decide whether the icon, label and repeat rows are shown. Gson returns null
    // for a null string, so with no cached entry the visibility set above stays.
    if (BleFeatureFlags.isBit2Set(BLEController.getInstance().getModule())) {
      moduleType = FeatureType.SCHEDULE_SETTING.value();
      Map cachedDeviceModules = ModuleVersionManager.getInstance().getCachedDeviceModules();
      String json = (String) cachedDeviceModules.get(String.valueOf(moduleType));
      Gson gson = new Gson();
      DisplaySettings info = gson.fromJson(json, DisplaySettings.class);
      if (info != null) {
        iconLayout.setVisibility(info.isIcon() ? View.VISIBLE : View.GONE);
        labelLayout.setVisibility(info.isLabel() ? View.VISIBLE : View.GONE);
        repeatLayout.setVisibility(info.isRepeat() ? View.VISIBLE : View.GONE);
      }
    } else {
      moduleType = FeatureType.WATCH_ALARM.value();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering here pairs with the guarded register in onCreate, so the EventBus does not
    // keep this finished activity as a subscriber.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /** 初始化数据 */
  private void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      // A missing extra gives null, which onCreate treats as a new alarm. A failed cast is caught
      // and printed, which also leaves alarm null.
      try {
        alarm = (ReminderEntity) intent.getSerializableExtra("ALARM_OPERATION_VALUE");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /** 初始化重复列表 */
  private void initRepeatList(String repeat) {

    // Builds a new list each call, so the adapter created below always works on the current repeat
    // string rather than a list left over from before.
    repeatList = new ArrayList();
    char[] charArray = repeat.toCharArray();
    for (int i = 0; i < charArray.length; i++) {
      char c = charArray[i];
      repeatList.add(String.valueOf(c));
    }

    repeatAdapter =
        new WeekRepeatAdapter(
            this,
            repeatList,
            new WeekRepeatAdapter.OnDayClickListener() {
              @Override
              public void itemClick(int position) {
                // The position check stops the click from going past the list. The entry is
                // flipped by removing it and inserting the opposite value at the same index: for
                // "0010000", clicking position 0 gives "1010000".
                if (repeatList.size() > position) {
                  String str = (String) repeatList.get(position);
                  repeatList.remove(position);
                  repeatAdapter.notifyDataSetChanged();
                  if (str.equals("1")) {
                    repeatList.add(position, "0"); // 没选
                  } else {
                    repeatList.add(position, "1"); // 选中
                  }
                  repeatAdapter.notifyDataSetChanged();
                }
              }
            });
    // Seven columns put all seven repeat entries in one row, one per character of the repeat
    // string.
    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
    repeatRecyclerView.setLayoutManager(layoutManager);
    repeatRecyclerView.setItemAnimator(new DefaultItemAnimator());
    repeatRecyclerView.setAdapter(repeatAdapter);
  }

  /** 初始化界面 */
  private void initView() {
    titleText.setText(getString(R.string.deviceFunc_alarm_title));
    saveText.setText(getString(R.string.deviceFunc_alarm_save));
    // Splits seconds since midnight into hour and minute. For 52260: 52260 / 3600 = 14, and (52260
    // % 3600) / 60 = 1860 / 60 = 31.
    hour = (int) (alarm.getReminderTime() / 3600L);
    minute = (int) ((alarm.getReminderTime() % 3600L) / 60L);

    alarm.getMessage();
    // These loops append to the lists, and initView runs only once from onCreate, so each list
    // ends up with exactly 60 and 24 entries.
    for (int i = 0; i < 60; i++) {
      if (i <= 9) {
        minuteList.add("0" + i);
      } else {
        minuteList.add(String.valueOf(i));
      }
    }

    for (int i = 0; i < 24; i++) {
      if (i <= 9) {
        hourList.add("0" + i);
      } else {
        hourList.add(String.valueOf(i));
      }
    }

    String[] hourData = new String[hourList.size()];
    hourData = (String[]) hourList.toArray(hourData);
    String[] minuteData = new String[minuteList.size()];
    minuteData = (String[]) minuteList.toArray(minuteData);
    minutePicker.setDisplayedValues(minuteData);
    minutePicker.setMinValue(0);
    minutePicker.setMaxValue(minuteList.size() - 1);
    // The index equals the numeric value because the displayed values start at "00", so setting
    // index 31 shows "31".
    minutePicker.setValue(minute); // 设置初始值
    hourPicker.setDisplayedValues(hourData);
    hourPicker.setMaxValue(hourList.size() - 1);
    hourPicker.setMinValue(0);
    hourPicker.setValue(hour); // 设置初始值

    minutePicker.setOnValueChangedListener(
        new NumberPickerView.ValueChangedListener() {
          @Override
          public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
            String[] displayedValues = minutePicker.getDisplayedValues();
            selectedMinuteText = displayedValues[newValue];
            minute = newValue;
            // Strips one leading zero before parsing, e.g. "07" becomes "7" and "00" becomes "0";
            // minute itself is set straight from newValue.
            if (!selectedMinuteText.startsWith("0")) {
              selectedMinute = Integer.parseInt(selectedMinuteText);
            } else {
              selectedMinute = Integer.parseInt(selectedMinuteText.substring(1)); // 去除第一个0
            }
          }
        });
    hourPicker.setOnValueChangedListener(
        new NumberPickerView.ValueChangedListener() {
          @Override
          public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
            String[] displayedValues = hourPicker.getDisplayedValues();
            selectedHourText = displayedValues[newValue];
            hour = newValue;
            if (!selectedHourText.startsWith("0")) {
              selectedHourMinutes = Integer.parseInt(selectedHourText) * 60;
            } else {
              selectedHourMinutes = Integer.parseInt(selectedHourText.substring(1)) * 60; // 去除第一个0
            }
          }
        });
  }

  /** 保存闹铃，并发送到手表 */
  private void saveAlarm() {
    // The switch decides what is saved: on stores the grid's current days joined by getRepeat, off
    // stores "0000000" no matter what the grid holds.
    if (repeatSwitch.isChecked()) {
      alarm.setRepeat(getRepeat());
    } else {
      alarm.setRepeat("0000000");
    }
    alarm.setAlarmType(alarmType);
    // The message saved is the text shown in labelText, which comes either from the initial setup
    // or from the label screen's result.
    alarm.setMessage(labelText.getText().toString());
    // Stored as seconds since midnight, the same unit initView reads back; for 14:31 this is
    // 14*3600 + 31*60 = 52260.
    alarm.setReminderTime(hour * 3600L + minute * 60L);
    alarm.setUpdateTime(System.currentTimeMillis());
    alarm.setStatus(true);
    // A type-1 label on a type-1 alarm is matched against the known label strings, unless it
    // appears in the saved custom-label list. The + "" turns a null message into the text "null",
    // so isDiyLabel never gets a null.
    if (alarm.getMessageType() == 1
        && alarm.getAlarmType() == 1
        && !isDiyLabel(alarm.getMessage() + "")) {
      alarm.setMessageType(getMessageTypeByLabel(alarm.getMessage()));
    }
    // The alarm is stored through DataManager before the push to the watch is requested.
    DataManager.getInstance().saveAlarm(alarm);
    sendAlarmToWatch(alarm);
    Log.d("exampleco1", "saveAlarm: " + alarm);
    Toast.makeText(
            HitFitApplication.getInstance(),
            getResources().getString(R.string.toast_success),
            Toast.LENGTH_SHORT)
        .show();
  }

  /** 通过标签获取对应的消息类型 */
  private int getMessageTypeByLabel(String label) {
    // Checks the label strings in a fixed order and returns the code of the first one the label
    // contains, so a label holding two of these strings gets the earlier one's code. Which table
    // is used depends on the same module-support test as the default label in onCreate.
    if (WatchFaceCtrl.getInstance().isModuleSupported()) {
      if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_getUp))) {
        return 8;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_brushTeeth))) {
        return 3;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatBreakfast))) {
        return 4;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatLunch))) {
        return 6;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports))) {
        return 7;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_homework))) {
        return 5;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToSchool))) {
        return 10;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome))) {
        return 11;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed))) {
        return 9;
      }
    } else {
      if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_wakeUp))) {
        return 8;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_breakfast))) {
        return 4;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToWork))) {
        return 3;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_lunch))) {
        return 6;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports))) {
        return 7;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_meeting))) {
        return 5;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome))) {
        return 11;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed))) {
        return 9;
      } else if (label.contains(
          HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_familyTime))) {
        return 10;
      }
    }
    // A label that matches none of the strings keeps type 1, the free-text type.
    return 1;
  }

  private boolean isDiyLabel(String label) {
    // Custom labels are stored as a JSON array string under SAVE_DIY_SCHEDULE. An empty or blank
    // value, or one that fails to parse (the exception is caught), makes the label count as not
    // custom.
    String alarmDIY =
        PrefsUtil.getString2(
            HitFitApplication.getInstance(), "SAVE_DIY_SCHEDULE", "");
    if (!FormatUtils.isBlank(alarmDIY)) // 空判断
    {
      try {
        JSONArray jsonArrayDiy = new JSONArray(alarmDIY);
        for (int i = 0; i < jsonArrayDiy.length(); i++) {
          // Needs an exact match with an array entry, unlike the substring matching in
          // getMessageTypeByLabel.
          if (label.equals(jsonArrayDiy.get(i))) {
            return true;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /** 闹钟通知 */
  private void sendAlarmToWatch(ReminderEntity alarm) {
    // The push is chosen by this activity's alarmType field; the entity passed in is not read
    // here.
    BLEController.getInstance().pushAlarms(alarmType);
  }

  /** 获取重复信息 */
  private String getRepeat() {
    // Joins the per-day strings back in list order, so the result has the same length and day
    // order as the string initRepeatList was given.
    String str1 = "";
    for (Object str : repeatList) {
      str1 += (String) str; // 这样做先计算一个字符串连接，然后执行赋值
    }
    return str1;
  }

  @Override
  public void onClick(View v) {
    v.getId();
    if (v.getId() == R.id.rlay_label) {
      Intent intent = new Intent(this, WatchScheduleLableActivity.class);
      intent.putExtra("MessageType", alarm.getMessageType());
      intent.putExtra("Message", labelText.getText().toString());
      startActivityForResult(intent, INSERT_SCHEDULE_LABEL);
    }
    if (v.getId() == R.id.rlay_icon) {
      Intent intent = new Intent(this, WatchScheduleIconActivity.class);
      intent.putExtra("index", alarm.getIconType());
      startActivityForResult(intent, INSERT_SCHEDULE_ICON);
    }
    if (v.getId() == R.id.iv_back) {
      finish();
    }
    // Saving also closes the screen; saveAlarm runs its storage and push steps before finish is
    // called.
    if (v.getId() == R.id.tv_save) {
      saveAlarm();
      finish();
    }
    if (v.getId() == R.id.rlay_delete) {
      showDeleteDialog();
    }
    v.getId();
  }

  /***
   * 删除 dialog
   */
  public void showDeleteDialog() {
    // Shows the dialog first and then sets the callback on the same shared CommonDialogManager
    // instance. Both buttons close all of its dialogs.
    CommonDialogManager.getInstance()
        .showCommonDialog(
            this,
            getString(R.string.dialog_deleteAlarm),
            getString(R.string.dialog_cancel),
            getString(R.string.dialog_delete));
    CommonDialogManager.getInstance()
        .setCallback(
            new CommonDialogManager.DialogCallback() {
              @Override
              public void onConfirm() {
                deleteType(0); // 删除操作
                CommonDialogManager.getInstance().dismissAll();
              }

              @Override
              public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
              }
            });
  }

  /** 删除事件 0 删除 */
  public void deleteType(int i) {
    if (i == 0) {
      deleteAlarm();
    }
  }

  /***
   * 删除闹钟
   */
  private void deleteAlarm() {
    // The alarm is not removed here. The activity posts its id as an AlarmIdMsg on the EventBus
    // and closes, so for a new alarm with no id the id posted is null.
    AlarmIdMsg msg = new AlarmIdMsg();
    msg.setAlarmId(alarm.getAlarmId());
    EventBus.getDefault().post(msg);
    finish();
  }

  /***
   * 接收重复信息
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveRepeat(AlarmRepeatMsg repeat) {
    alarm.setRepeat(repeat.getAlarmRepeat());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveLabel(MessageMsg repeat) {}
}
