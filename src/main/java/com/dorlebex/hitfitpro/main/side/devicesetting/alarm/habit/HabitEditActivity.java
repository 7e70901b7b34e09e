/*
 * Shows the detail screen for one habit: its completion rate and counts, its start and end times,
 * its weekly repeat days and an enable switch. The habit arrives as a serialized extra, and every
 * figure is computed from that object when the screen opens. Toggling the switch saves the habit
 * through HabitCtrl and then uploads the full list to the band. Tapping the alarm row opens
 * HabitSettingActivity, and this screen closes when that screen reports a deletion. initRepeat
 * must run before getDayStatus, because the day count reads the repeat flags that initRepeat
 * builds.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.HabitEntry;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.view.HabitProgressView;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HabitEditActivity extends BaseActivity {
    public View dataLayout;
    public  View alarmLayout;
    public  View startTimeLayout;
    public  View endTimeLayout;
    public View repeatLayout;
    public RecyclerView repeatRecycler;
    public HabitProgressView progressView;
    public TextView goalView;
    public  ImageView iconView;

    public  TextView tvAchieved;
    public TextView tvAllDay;

    public  TextView tvConDay;

    public  TextView tvLastTime;

    public TextView tvStartValue;
    public TextView tvEndValue;
    public SwitchButton switchEnable;

    public View backButton;
    public TextView titleView;

    public ImageView rightIcon;
    public HabitEntry habit;
    /**
     * Holds one single-character string per character of the repeat pattern. initRepeat fills it,
     * and the adapter and getDayStatus both read it.
     */
    public List repeatFlags;
    public WeekdayAdapter repeatAdapter;
    /**
     * Registered in a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. Any result other than a "delete" extra of 1,
     * including a cancel with no data, leaves this screen open.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if(result.getData() !=null &&  result.getData().getIntExtra("delete", 0) == 1) {
                        finish();
                    }
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_habit_edit);
        dataLayout = findViewByIds(R.id.layout_data);
        alarmLayout = findViewByIds(R.id.layout_alarm);
        startTimeLayout = findViewByIds(R.id.layout_start_time);
        endTimeLayout = findViewByIds(R.id.layout_end_time);
        repeatLayout = findViewByIds(R.id.layout_repeat);
        repeatRecycler = (RecyclerView) findViewByIds(R.id.recycler_view_repeat);
        progressView = (HabitProgressView) findViewByIds(R.id.view_progress);
        goalView = (TextView) findViewByIds(R.id.tv_goal);
        iconView = (ImageView) findViewByIds(R.id.iv_icon);
        tvAchieved = (TextView) findViewByIds(R.id.tv_habit_achievted);
        tvAllDay = (TextView) findViewByIds(R.id.tv_habit_all_day);
        tvConDay = (TextView) findViewByIds(R.id.tv_con_day_value);
        tvLastTime = (TextView) findViewByIds(R.id.tv_last_time_value);
        tvStartValue = (TextView) findViewByIds(R.id.tv_start_value);
        tvEndValue = (TextView) findViewByIds(R.id.tv_end_value);
        switchEnable = (SwitchButton) findViewByIds(R.id.switch_btn);

        backButton = findViewByIds(R.id.iv_back);
        backButton.setOnClickListener(v -> onBackClick(v));
        titleView = (TextView) findViewByIds(R.id.tv_title);
        rightIcon = (ImageView) findViewByIds(R.id.iv_right);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.habit_edit_list));
        rightIcon.setOnClickListener(v -> onTipClick(v));

        // Card backgrounds are built in code from skin colours, so they follow the active skin;
        // sizes are converted from dp to pixels.
        dataLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 5) ,DensityUtils.dpToPx(this, 10), 0, SkinCompatResources.getColor(this,R.color.habit_text_goal),
                SkinCompatResources.getColor(this, R.color.color_white)));
        alarmLayout.setBackground(ShapeUtils.createShape(0 , DensityUtils.dpToPx(this, 10), 0,0, SkinCompatResources.getColor(this, R.color.color_white)));
        repeatLayout.setBackground(ShapeUtils.createShape(0 , DensityUtils.dpToPx(this, 10), 0,0, SkinCompatResources.getColor(this, R.color.color_white)));
        endTimeLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1) , DensityUtils.dpToPx(this, 20), 0,SkinCompatResources.getColor(this,R.color.theme_text_color5),  SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        startTimeLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1) , DensityUtils.dpToPx(this, 20), 0,SkinCompatResources.getColor(this,R.color.theme_text_color5),  SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        habit = (HabitEntry) getIntent().getSerializableExtra("ALARM_OPERATION_VALUE");
        // Without the extra, the screen keeps its layout defaults, and the switch and the alarm
        // row get no listeners. The back and tip buttons were wired above and still work.
        if(habit == null){
          return;
        }

        initRepeat(habit.getRepeat());

        // The rate is achieved days * 100 / elapsed days in integer division, so 3 of 4 days gives
        // 75. A zero day count leaves the rate at 0 instead of dividing by zero. Values above 100
        // are not clamped.
        int dayCount = getDayStatus(habit);
        int goal = 0;
        if(dayCount != 0){
            goal = (habit.getAchievted()* 100/dayCount);
        }
        goalView.setText(goal + "%");
        tvAchieved.setText(String.valueOf(habit.getAchievted()));
        tvAllDay.setText(String.valueOf(dayCount));
        iconView.setImageDrawable(HabitCtrl.getInstance().getTypeIcon(habit));
        progressView.setProgress(goal);
        titleView.setText(habit.getMessage());
        // The streak field always shows 0 and the last-time field always shows today's date; both
        // come from HabitCtrl, not from the habit.
        tvConDay.setText(String.valueOf(HabitCtrl.getInstance().getDefaultCount()));
        tvLastTime.setText(HabitCtrl.getInstance().getTodayDate());
        // Start and end are stored as minutes of the day and shown as hours and minutes.
        tvStartValue.setText(DateUtils.formatHhMm(habit.getStartTime()));
        tvEndValue.setText(DateUtils.formatHhMm(habit.getEndTime()));
        switchEnable.setChecked(habit.isEnable());
        switchEnable.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                // Saving comes first because the sync reads the list back from storage; without it
                // the new flag would not reach the band.
                habit.setEnable(isChecked);
                HabitCtrl.getInstance().saveHabit(habit);
                HabitCtrl.getInstance().syncHabitsToDevice();
            }
        });
        alarmLayout.setOnClickListener(v -> onRepeatClick(v));
    }
    private void onRepeatClick(View v) {
        Intent intent = new Intent(this, HabitSettingActivity.class);
        // The habit goes out as the "data" extra. Launching through resultLauncher lets a deletion
        // there close this screen.
        intent.putExtra("data", habit);
        resultLauncher.launch(intent);
    }

    private void onTipClick(View v) {
        startActivity(new Intent(this, HabitTipActivity.class));
    }

    private void onBackClick(View v) {
        // Back only closes the screen; the switch has already saved any change.
        finish();
    }

    /**
     * 获取已完成的总天数
     * @return 已完成的总天数
     */
    public final int getDayStatus(HabitEntry habit) {
        // A habit with no creation time gets the current time on this in-memory object only, is
        // not saved here, and counts as 0 days.
        if(habit.getCreateTime() == 0){
            habit.setCreateTime(System.currentTimeMillis());
            return 0;
        }
        // Formatting to yyyy-MM-dd and parsing back drops the time of day. startTime is therefore
        // the creation day plus the start minutes, and endTime is today plus the end minutes. The
        // product of minutes and 60000 stays in int range, since 1439 minutes is 86,340,000 ms.
        long startTime = DateUtils.parseDateMillis(DateUtils.formatMillis(habit.getCreateTime(),"yyyy-MM-dd")) + habit.getStartTime() * 60 * 1000;
        long endTime = DateUtils.parseDateMillis(DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd")) +  habit.getEndTime() * 60 * 1000;
        // Counts the "1" flags; a pattern with none is a one-off habit.
        Iterator<String> iterator = repeatFlags.iterator();
        int count = 0;
        while (iterator.hasNext()){
            String value = iterator.next();
            if(value.equals("1")){
                count++;
            }
        }
        if(count == 0){///不重复
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(habit.getCreateTime());
            int cal_time = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            // A one-off created after its end minute first ends on the next day. One created at
            // 23:00 (1380) with end 07:00 (420) counts 1 only after 07:00 on the following day.
            // 86400000 is one day in milliseconds.
            if(cal_time >habit.getEndTime()){
                long nextTime = DateUtils.parseDateMillis(DateUtils.formatMillis(habit.getCreateTime(),"yyyy-MM-dd")) + habit.getEndTime() * 60 * 1000 + 86400000;
                if(nextTime > System.currentTimeMillis()){
                    return 0;
                }
                return 1;
            }
            // Otherwise the one-off ends on its creation day, and it counts 1 once that end time
            // has passed.
            long lastTime = DateUtils.parseDateMillis(DateUtils.formatMillis(habit.getCreateTime(),"yyyy-MM-dd")) + habit.getEndTime() * 60 * 1000;
            if(lastTime > System.currentTimeMillis()){
                return 0;///还没结束
            }else{
                return 1;
            }
        }
        // Repeating habits are counted by RepeatUtils over the span above, with each time split
        // into hours and minutes; a start of 450 becomes 7 and 30.
        return  RepeatUtils.countMatchingDays(startTime,endTime,habit.getRepeat(),habit.getStartTime()/60,habit.getStartTime()%60,habit.getEndTime()/60,habit.getEndTime()%60);
    }

    public final void initRepeat(String data) {
        // Each character becomes its own entry, so a seven-character pattern fills one row of the
        // seven-column grid below.
        repeatFlags = new ArrayList();
        for (char c : data.toCharArray()) {
            repeatFlags.add(String.valueOf(c));
        }
        repeatAdapter = new WeekdayAdapter(this, repeatFlags, new WeekdayAdapter.OnDayClickListener() {
            // The click handler is empty, so tapping a day on this screen changes nothing.
            @Override
            public void itemClick(int position) {

            }
        });
        //1.设置列数和排列方向
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        repeatRecycler.setLayoutManager(layoutManager);
        //2.设置添加数据的动画
        repeatRecycler.setItemAnimator(new DefaultItemAnimator());
        //3.设置adapter
        repeatRecycler.setAdapter(repeatAdapter);
    }
}
