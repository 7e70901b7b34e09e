/*
 * Edits one habit reminder. The reminder is a HabitEntry taken from the launching intent's "data"
 * extra, or a fresh one when that extra is absent, and every user change is written straight into
 * that object. Start and end times are kept as minutes since midnight and edited through a shared
 * two-column hour/minute picker. The label comes back from WatchHabitLabelActivity through
 * activityLauncher. Repeat days live in repeatDays, which saveHabit joins into the repeat code
 * before passing the entry to HabitCtrl to store and sync to the device.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.HabitEntry;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.message.AlarmRepeatMsg;
import app.message.MessageMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import schedule.ui.WeekRepeatAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class HabitSettingActivity extends BaseActivity {
    public ImageView backIcon;
    public RelativeLayout labelLayout, deleteLayout;
    public TextView titleText, saveText, labelText, startValueText, endValueText;
    public ConstraintLayout repeatLayout, startTimeLayout, endTimeLayout;
    public RecyclerView repeatRecycler;
    public SwitchButton repeatSwitch, alarmSwitch;
    public HabitEntry habit;
    public WeekRepeatAdapter repeatAdapter;
    public List<String> repeatDays;
    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * which the Activity Result API requires. The callback copies the returned "Message" and
     * "MessageType" extras into habit. A blank message leaves the current label as it is, but the
     * type is overwritten whenever result data exists, and it falls back to 0 when the extra is
     * missing.
     */
    public ActivityResultLauncher activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
        @Override
        public void onActivityResult(Object o) {
            ActivityResult rts = (ActivityResult) o;
            if (rts != null && rts.getData() != null) {
                Log.d("app_test", " rts ");
                String message = rts.getData().getStringExtra("Message");
                int type = rts.getData().getIntExtra("MessageType", 0);
                if (!FormatUtils.isBlank(message)) {
                    habit.setMessage(message);
                    labelText.setText(message);
                    labelText.setTextColor(SkinCompatResources.getColor(HabitSettingActivity.this, R.color.theme_text_color));
                }
                habit.setType(type);
            }
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_habit_setting);
        // EventBus throws if the same subscriber registers twice, so registration is guarded and
        // paired with the unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        startValueText = (TextView) findViewByIds(R.id.tv_start_value);
        endValueText = (TextView) findViewByIds(R.id.tv_end_value);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        deleteLayout = (RelativeLayout) findViewByIds(R.id.rlay_delete);
        labelText = (TextView) findViewByIds(R.id.et_label);
        repeatRecycler = (RecyclerView) findViewByIds(R.id.recycler_view_repeat);
        repeatLayout = (ConstraintLayout) findViewByIds(R.id.rlay_repeat);
        repeatSwitch = (SwitchButton) findViewByIds(R.id.btn_repeat_switch);
        alarmSwitch = (SwitchButton) findViewByIds(R.id.btn_alarm_switch);
        labelLayout = (RelativeLayout) findViewByIds(R.id.rlay_label);
        startTimeLayout = (ConstraintLayout) findViewByIds(R.id.layout_start_time);
        endTimeLayout = (ConstraintLayout) findViewByIds(R.id.layout_end_time);
        saveText.setVisibility(View.VISIBLE);
        saveText.setText(getString(R.string.deviceFunc_alarm_save));
        deleteLayout.setOnClickListener(this::onDeleteClick);
        saveText.setOnClickListener(this::onSaveClick);
        backIcon.setOnClickListener(this::onBackClick);
        startTimeLayout.setOnClickListener(this::onStartTimeClick);
        endTimeLayout.setOnClickListener(this::onEndTimeClick);
        labelText.setOnClickListener(this::onLabelClick);
        // The delete button gets a filled shape in the theme colour. The two time rows each get
        // their own outlined drawable instead of sharing one instance.
        GradientDrawable buttonBg = ShapeUtils.createShape(0,
                DensityUtils.dpToPx(this, 22), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color));
        deleteLayout.setBackground(buttonBg);
        GradientDrawable stroke = ShapeUtils.createShape(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 20), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color));
        startTimeLayout.setBackground(stroke);
        GradientDrawable stroke1 = ShapeUtils.createShape(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 20), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color));
        endTimeLayout.setBackground(stroke1);

        titleText.setText(getString(R.string.deviceFunc_habit));
        // Without a "data" extra this is a new habit: a default entry is used and delete is hidden
        // because nothing is stored yet. Only an existing habit overwrites the label view, so a
        // new one keeps the layout's own text.
        habit = (HabitEntry) getIntent().getSerializableExtra("data");
        if (habit == null) {
            habit = new HabitEntry();
            deleteLayout.setVisibility(View.GONE);
        } else {
            labelText.setText(habit.getMessage());
            labelText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        }
        // Times are minutes since midnight; for example, 450 is hour 7, minute 30.
        startValueText.setText(DateUtils.formatHhMm(habit.getStartTime()));
        endValueText.setText(DateUtils.formatHhMm(habit.getEndTime()));
        alarmSwitch.setChecked(habit.isEnable());
        alarmSwitch.setOnCheckedChangeListener(this::onAlarmToggled);
        // Called last because it reads habit.getRepeat(), so habit must already be set and its
        // repeat code must be non-null.
        initRepeatSwitch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the stored habit by id, then returns "delete" = 1 with result code 0, which equals
     * RESULT_CANCELED. The caller therefore has to check the extra rather than the result code.
     */
    private void onDeleteClick(View view) {
        HabitCtrl.getInstance().deleteHabit(habit.getId());
        Intent intent = new Intent();
        intent.putExtra("delete", 1);
        setResult(0, intent);
        finish();
    }

    private void onSaveClick(View view) {
        saveHabit();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onStartTimeClick(View view) {
        showStartTimePicker();
    }

    private void onEndTimeClick(View view) {
        showEndTimePicker();
    }

    /**
     * Sends the current message and type so the label screen can show them; the reply is handled
     * by the activityLauncher callback.
     */
    private void onLabelClick(View view) {
        Intent intent = new Intent(this, WatchHabitLabelActivity.class);
        intent.putExtra("Message", habit.getMessage());
        intent.putExtra("type", habit.getType());
        activityLauncher.launch(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRepeat(AlarmRepeatMsg message) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLabel(MessageMsg message) {
    }

    public final void onAlarmToggled(SwitchButton button, boolean isChecked) {
        habit.setEnable(isChecked);
    }

    /**
     * With repeat on, the stored code is the joined day flags, for example [1,0,1,0,0,0,0] gives
     * "1010000"; with repeat off, it is all zeros. An id of 0 marks an entry that was never saved,
     * and such an entry gets the current time in milliseconds as its id. The entry is stored and
     * then synced before the screen closes.
     */
    public final void saveHabit() {
        if (repeatSwitch.isChecked())
            habit.setRepeat(buildRepeatCode());
        else
            habit.setRepeat("0000000");
        if (habit.getId() == 0)
            habit.setId(System.currentTimeMillis());
        HabitCtrl.getInstance().saveHabit(habit);
        HabitCtrl.getInstance().syncHabitsToDevice();
        finish();
    }

    /**
     * Both lists start at 0, so a picker index equals the hour or minute value. A start of 450
     * opens at indices 7 and 30, and choosing 8 and 15 stores 8*60+15 = 495. The callback is set
     * on the shared singleton after the dialog is shown and replaces any earlier callback.
     */
    public final void showStartTimePicker() {
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(DateUtils.padTwo(i));
        }
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(DateUtils.padTwo(i));
        }
        Log.d(TAG, "showStartTimeDialog: "+habit.getStartTime() );
        CommonDialogManager.getInstance().showDoublePicker(
                this,
                hours,
                minutes,
                habit.getStartTime() / 60,
                habit.getStartTime() % 60);
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int firstIndex, int secondIndex) {
                habit.setStartTime(firstIndex * 60 + secondIndex);
                startValueText.setText(DateUtils.formatHhMm(habit.getStartTime()));
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
            }

        });
    }

    /**
     * Same flow as the start picker, applied to the end time. Nothing here compares the end time
     * with the start time.
     */
    public final void showEndTimePicker() {
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(DateUtils.padTwo(i));
        }
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(DateUtils.padTwo(i));
        }
        Log.d(TAG, "showStartTimeDialog: "+habit.getEndTime() );
        CommonDialogManager.getInstance().showDoublePicker(
                this,
                hours,
                minutes,
                habit.getEndTime() / 60,
                habit.getEndTime() % 60);
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int firstIndex, int secondIndex) {
                habit.setEndTime(firstIndex * 60 + secondIndex);
                endValueText.setText(DateUtils.formatHhMm(habit.getEndTime()));
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
            }

        });
    }

    /**
     * Shows a cancel/delete confirmation on the shared dialog manager. Confirming runs doDelete
     * and then closes all dialogs.
     */
    public void showDeleteDialog() {
        CommonDialogManager.getInstance().showCommonDialog(this,
                getString(R.string.dialog_deleteAlarm),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_delete));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                doDelete();
                CommonDialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void doDelete() {

    }

    /**
     * Joins the flags in list order, so the code has one character per repeatDays entry.
     */
    public final String buildRepeatCode() {
        String result = "";
        for (String s : repeatDays) {
            result += s;
        }
        return result;
    }

    /**
     * Rebuilds both the list and the adapter on every call, so any toggles made before the call
     * are discarded. A repeat string of any length produces that many entries.
     */
    private void initRepeatDays(String repeat) {
        // One entry per weekday, "1" marks a repeat day
        repeatDays = new ArrayList<>();
        char[] chars = repeat.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            repeatDays.add(String.valueOf(chars[i]));
        }

        // A tap flips the entry at index by removing it and inserting the opposite flag at the
        // same index, which keeps the weekday order. An index beyond the list is ignored.
        repeatAdapter = new WeekRepeatAdapter(this, repeatDays, new WeekRepeatAdapter.OnDayClickListener() {
            @Override
            public void itemClick(int index) {
                if (repeatDays.size() > index) {
                    String data = repeatDays.get(index);
                    repeatDays.remove(index);
                    repeatAdapter.notifyDataSetChanged();
                    if (data.equals("1")) {
                        repeatDays.add(index, "0");
                    } else {
                        repeatDays.add(index, "1");
                    }
                    repeatAdapter.notifyDataSetChanged();
                }
            }
        });

        // Seven spans lay the week out in a single row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        repeatRecycler.setLayoutManager(staggeredGridLayoutManager);
        repeatRecycler.setItemAnimator(new DefaultItemAnimator());
        repeatRecycler.setAdapter(repeatAdapter);
    }

    public final void initRepeatSwitch() {
        // The switch starts on, and the grid starts visible, unless the stored code is all zeros.
        repeatSwitch.setChecked(!habit.getRepeat().equals("0000000"));
        repeatRecycler.setVisibility(habit.getRepeat().equals("0000000") ? View.GONE : View.VISIBLE);

        repeatSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Turning repeat on resets habit's code to all zeros and rebuilds the grid, so no
                // days are selected. Turning it off hides the grid and rebuilds it from habit's
                // stored code, dropping unsaved taps.
                if (isChecked) {
                    habit.setRepeat("0000000");
                    repeatRecycler.setVisibility(View.VISIBLE);
                    initRepeatDays(habit.getRepeat());
                } else {
                    repeatRecycler.setVisibility(View.GONE);
                    initRepeatDays(habit.getRepeat());
                }
            }
        });
        // Builds the grid even when it is hidden, so buildRepeatCode always has a list to join.
        initRepeatDays(habit.getRepeat());
    }
}
