/*
 * Lets the user edit menstrual-cycle settings: menstrual length, cycle length, a reminder switch
 * and the date of the last menstruation. initData loads the stored preferences into fields, falls
 * back to defaults where a value is 0, and shows the values. The wheel and date dialogs update
 * those fields. Saving writes them back to preferences and sends the same values to the band in a
 * VelveVioCmd over BLE. Each picker registers its callback on the shared CommonDialogManager
 * instance right after showing its dialog. When entryFlag is 1, saving can also open the calendar
 * detail screen.
 */
package com.dorlebex.hitfitpro.female;

import app.ble2.BleManager;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import app.util.CommonDialogManager;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.ble.entity.cmd.VelveVioCmd;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

//# 女性生理周期
public class VelveVioActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleView;
    public TextView periodLengthView;
    public TextView menstrualLengthView;
    public TextView lastMenstruationView;
    public TextView saveView;
    public ConstraintLayout menstrualReminderLayout;
    public ConstraintLayout menstrualLengthLayout;
    public ConstraintLayout periodLengthLayout;

    public ConstraintLayout lastMenstruationLayout;
    public SwitchButton reminderSwitch;
    /**
     * Wheel labels "1" to "15"; index i stands for i + 1 days, which showLengthPicker relies on
     * when mapping positions.
     */
    public List menstrualLengthChoices = new ArrayList<>();
    /**
     * Date of the last menstruation; selectedMonth is 1-based (1 = January), unlike
     * Calendar.MONTH.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;

    /**
     * Wheel labels "20" to "50"; index i stands for i + 20 days.
     */
    public List periodLengthChoices = new ArrayList<>();

    /**
     * 0 means unset; initData replaces it with 20 and menstrualLength's 0 with 1.
     */
    public int periodLength = 0;//生理周期
    public int menstrualLength = 0;//经期长度
    /**
     * Read from the "flag" extra and 0 when absent. Only the value 1 opens VelveVioDateActivity
     * after saving.
     */
    public int entryFlag;//入口标识，为1时保存后如有数据直接显示日历详情页面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_female_care);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this ,R.color.theme_text_color));
        titleView = findViewByIds(R.id.tv_title);
        periodLengthView = findViewByIds(R.id.tv_periodLengthDaysValue);
        menstrualLengthView = findViewByIds(R.id.tv_menstrualLengthDaysValue);
        lastMenstruationView = findViewByIds(R.id.tv_lastMenstruationDays);
        saveView = findViewByIds(R.id.tv_save);
        menstrualReminderLayout = findViewByIds(R.id.layout_menstrualReminder);
        menstrualLengthLayout = findViewByIds(R.id.layout_menstrualLength);
        periodLengthLayout = findViewByIds(R.id.layout_periodLength);
        lastMenstruationLayout = findViewByIds(R.id.layout_lastMenstruation);
        reminderSwitch = findViewByIds(R.id.swbtn_menstrualReminder);
        entryFlag = getIntent().getIntExtra("flag", 0);

        menstrualReminderLayout.setOnClickListener(this);
        menstrualLengthLayout.setOnClickListener(this);
        periodLengthLayout.setOnClickListener(this);
        lastMenstruationLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveView.setOnClickListener(this);

        // initData writes text into the views, so it must run after they are looked up above.
        initData();
        initView();
    }

    private void initData() {
        titleView.setText(this.getResources().getString((R.string.female_title)));
        saveView.setText(this.getResources().getString((R.string.female_save)));
        for (int i=1;i<=15;i++){
            menstrualLengthChoices.add(String.valueOf(i));
        }
        for (int i = 20; i <= 50; i++) {
            periodLengthChoices.add(String.valueOf(i));
        }
        // A stored 0 means nothing was saved and is replaced just below by the first wheel entry.
        menstrualLength = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femaleMenstrualLength,0);
        periodLength = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femalePeriodLength, 0);
        reminderSwitch.setChecked(PrefsUtil.getBoolean2(HitFitApplication.getInstance(), PrefKeys.femaleSwitch, false));
        if (periodLength == 0) {
            periodLength = 20;
        }
        if (menstrualLength == 0) {
            menstrualLength = 1;
        }
        menstrualLengthView.setText(menstrualLength+this.getResources().getString(R.string.female_daysUnit));
        periodLengthView.setText(periodLength + this.getResources().getString((R.string.female_daysUnit)));
        // This array is indexed with selectedMonth - 1, so it needs an entry for each of the
        // twelve months.
        String[] monthNames = HitFitApplication.getInstance().getResources().getStringArray(R.array.yuefen);
        String lastMenstruation = PrefsUtil.getString2(this, PrefKeys.femaleMenstrualLast, "");
        // saveData stores the date as yyyy-MM-dd, so split("-") yields year, 1-based month and day
        // in that order.
        if (!FormatUtils.isBlank(lastMenstruation) && lastMenstruation.contains("-")) {
            String[] split = lastMenstruation.split("-");
            selectedYear = Integer.parseInt(split[0]);
            selectedMonth = Integer.parseInt(split[1]);
            selectedDay = Integer.parseInt(split[2]);
        } else {
            // With no stored date, today is the default; Calendar.MONTH is 0-based, hence the + 1.
            Calendar cal = Calendar.getInstance();
            selectedYear = cal.get(Calendar.YEAR);
            selectedMonth = cal.get(Calendar.MONTH) + 1;
            selectedDay = cal.get(Calendar.DAY_OF_MONTH);
        }
        lastMenstruationView.setText(monthNames[selectedMonth - 1] + " " + selectedDay + " " + selectedYear);
    }

    private void initView() {
        int bgColor = SkinCompatResources.getColor(this, R.color.theme_bg_color);
        // Each row gets its own drawable built from the same skin background color.
        menstrualReminderLayout.setBackground(ShapeUtils.createShape(0,0,0,0,bgColor));
        menstrualLengthLayout.setBackground(ShapeUtils.createShape(0,0,0,0,bgColor));
        periodLengthLayout.setBackground(ShapeUtils.createShape(0,0,0,0,bgColor));
        lastMenstruationLayout.setBackground(ShapeUtils.createShape(0,0,0,0,bgColor));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_menstrualReminder) {

        } else if (v.getId() == R.id.layout_menstrualLength) {
            // 0 selects the menstrual-length wheel and 1 the cycle-length wheel.
            showLengthPicker(0);
        } else if (v.getId() == R.id.layout_periodLength) {
            showLengthPicker(1);
        } else if (v.getId() == R.id.layout_lastMenstruation) {
            // The dialog is not shown while the activity is finishing.
            if (!isFinishing()) {
                showDatePicker();
            }
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_save) {
            // initData leaves both fields non-zero, so the tip dialog is only a fallback.
            if (periodLength != 0 && menstrualLength != 0) {
                saveData();
                // finish only marks the activity to close, so the startActivity call that follows
                // still launches from this context.
                finish();
                // hasCycleData rereads the preferences that saveData has just written.
                if (entryFlag == 1 && hasCycleData()) {
                    //直接显示日历详情页
                    startActivity(new Intent(this, VelveVioDateActivity.class));

                }
            } else {
                CommonDialogManager.getInstance().showSimpleTipDialog(this, getString(R.string.female_tip), getString(R.string.dialog_OK));
            }
        }
    }

    /**
     * Reads the stored lengths, not the fields, and returns true only when both are non-zero; the
     * reminder flag it reads does not affect the result.
     */
    public final boolean hasCycleData() {
        int menstrualLength = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femaleMenstrualLength,0);
        int periodLength = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femalePeriodLength, 0);
        boolean isOpenReminder = PrefsUtil.getBoolean2(HitFitApplication.getInstance(), PrefKeys.femaleSwitch, false);
        if (menstrualLength == 0 || periodLength == 0) {
            return false;
        }
        return true;
    }

    public final void saveData() {
        PrefsUtil.putInt2(HitFitApplication.getInstance(), PrefKeys.femalePeriodLength, periodLength);//生理周期
        PrefsUtil.putInt2(HitFitApplication.getInstance(), PrefKeys.femaleMenstrualLength, menstrualLength);//经期长度
        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), PrefKeys.femaleSwitch, reminderSwitch.isChecked());
        // The Calendar starts at the current time and only year, month and day are replaced before
        // formatting, so the time of day does not affect the yyyy-MM-dd text.
        Calendar c = Calendar.getInstance();
        //上次经期时间
        c.set(Calendar.YEAR, selectedYear);
        // Calendar.MONTH is 0-based, so a selectedMonth of 4 becomes field value 3 and is
        // formatted back as "04".
        c.set(Calendar.MONTH, selectedMonth - 1);
        c.set(Calendar.DAY_OF_MONTH, selectedDay);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String day = sdf.format(c.getTime());
        // initData parses this string the next time the screen opens.
        PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.femaleMenstrualLast, day);
        //向手环设备下发配置
        VelveVioCmd velveVioCmd = new VelveVioCmd();
        // The command is filled with the same values just written to preferences.
        velveVioCmd.setMenstrualLength(menstrualLength);
        velveVioCmd.setPeriodLength(periodLength);
        velveVioCmd.setReminderEnabled(reminderSwitch.isChecked());
        velveVioCmd.setLastMenstruation(day);
        BleManager.getInstance().getProtocol().send(velveVioCmd);
    }

    public final void showDatePicker() {
        // The current 1-based month is passed in, and the callback below treats the month it
        // receives the same way by indexing month names with month - 1.
        CommonDialogManager.getInstance().showDateDialog(this, selectedYear, selectedMonth, selectedDay, 0, 1900);
        // The callback is registered on the shared manager instance immediately after the dialog
        // is shown.
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                selectedYear = year;
                selectedDay = day;
                selectedMonth = month;
                //更新显示的UI
                String[] monthNames = HitFitApplication.getInstance().getResources().getStringArray(R.array.yuefen);
                lastMenstruationView.setText(monthNames[selectedMonth - 1] + " " + selectedDay + " " + selectedYear);
            }
        });
    }

    /**
     * Type 1 edits the cycle length with the 20–50 list, and any other type edits the menstrual
     * length with the 1–15 list. The wheel opens at the current value's index, for example
     * periodLength 28 gives index 8. onSingleSelected writes the field directly as the wheel
     * moves, and onConfirm only closes the dialog, applies the fallback and refreshes the label.
     */
    public final void showLengthPicker(final int type) {
        List data = new ArrayList<>();
        int selectedIndex = 0;
        if (type == 1) {
            if (periodLength != 0) {
                selectedIndex = periodLength - 20;
            }
            data = periodLengthChoices;
        } else {
            if (menstrualLength != 0) {
                selectedIndex = menstrualLength - 1;
            }
            data = menstrualLengthChoices;
        }
        CommonDialogManager.getInstance().showSingleWheelPicker(this, data, selectedIndex);
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                // Cancel only closes the dialog; any value onSingleSelected already wrote stays in
                // the field.
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSingleSelected(int position) {
                if (type == 1) {
                    // Position 0 maps to 20 days, matching periodLengthChoices.
                    periodLength = position + 20;
                } else {
                    // Position 0 maps to 1 day, matching menstrualLengthChoices.
                    menstrualLength = position + 1;
                }
            }

            @Override
            public void onConfirm() {
                CommonDialogManager.getInstance().dismissAll();
                // If the field is still 0, it falls back to the first wheel entry.
                if (type == 1 && periodLength == 0) {
                    periodLength = 20;
                }
                if (type == 0 && menstrualLength == 0) {
                    menstrualLength = 1;
                }
                //更新UI
                if (type == 1) {
                    periodLengthView.setText(periodLength + " " + getResources().getString((R.string.female_daysUnit)));
                } else {
                    menstrualLengthView.setText(menstrualLength + " " + getResources().getString((R.string.female_daysUnit)));
                }
            }
        });
    }


}
