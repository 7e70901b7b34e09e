/*
 * Manually creates or edits a phone-side sport record: onCreate either loads an existing
 * SportRecord by the id in the intent or starts a new one dated today, then fills the form and
 * attaches input watchers. The date and start-time pickers write into the shared fields date and
 * startMinuteOfDay, and updateStartTimeText combines the two into the record's start time in
 * seconds. saveSport validates the name and duration, converts each field to stored units, and
 * writes through DataManager before finishing with a result. Until the user taps the start-time
 * view, typing a duration moves the start time back from the current time.
 */
package com.dorlebex.hitfitpro.sport;

import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.FormatUtils;
import app.util.RoundMode;
import app.util.UnitUtils;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.data.DataManager;
import app.prefs.PrefKeys;

/**
 * 手机端手动添加sport
 */

public class AddSportActivity extends BaseActivity implements View.OnClickListener {



    public ImageView backIcon;
    public TextView saveView;
    public TextView titleView;
    public TextView dateView, startTimeView;
    /**
     * Set once the start-time view is tapped; from then on, editing the duration no longer
     * recomputes the start time.
     */
    public boolean userPickedStartTime;
    public EditText desEdit,stepEdit,nameEdit,calorieEdit,distanceEdit,timeEdit;
    public TextView desCountView ;
    public TextView distanceLabel;
    public SportRecord sportRecord;
    public String date;
    /**
     * Start of the activity within the selected day; for example 615 means 10:15. Valid values run
     * from 0 to 1439.
     */
    public int startMinuteOfDay = 0; // minutes from midnight


    /**
     * 保存数据 验证数据
     */
    private void saveSport() {
        // Validation comes first, so a missing name or duration leaves the record unchanged and
        // the screen open.
        String name = nameEdit.getText().toString().trim();
        String timeStr = timeEdit.getText().toString();

        if (FormatUtils.isBlank(name)) {

            CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.sport_add_inputSportTitleTip));
            return;
        }
        // A duration of "0" is rejected the same as an empty one, because a sport needs a positive
        // number of minutes.
        if (FormatUtils.isBlank(timeStr) || Integer.parseInt(timeStr) == 0) {
            CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.sport_add_inputSportTimeTip));
            return;
        }

        sportRecord.setSportName(nameEdit.getText().toString().trim());
        sportRecord.setDate(date);
        String calorieStr = calorieEdit.getText().toString();
        if (!FormatUtils.isBlank(calorieStr)) {
            // Calories are stored as typed; a blank field leaves any value the record already had.
            float f = Float.parseFloat(calorieStr);
            sportRecord.setTotalCalorie(f);
        }
        try {
            String distanceStr = distanceEdit.getText().toString();
            if (!FormatUtils.isBlank(distanceStr)) {
                // Grouping commas are removed before parsing, so "1,234.5" becomes "1234.5". A
                // lone "." is turned into "0" so that Float.parseFloat does not throw.
                distanceStr = distanceStr.replace(",", "");
                if (distanceStr.equals(".")) {
                    distanceStr = "0";
                }

                // Distance is stored in metres. Metric input "5" is stored as 5000, and imperial
                // input is first scaled by 1000 and then by UnitUtils.miToKm. A parse failure in
                // this block stores 0.
                float distance = UnitUtils.isImperial() ? Float.parseFloat(distanceStr) * 1000 * UnitUtils.miToKm : Float.parseFloat(distanceStr) * 1000;

                sportRecord.setTotalDistance(distance);
            }
        } catch (Exception e) {
            sportRecord.setTotalDistance(0);
        }

        if (!FormatUtils.isBlank(timeStr)) {
            int m = Integer.parseInt(timeStr);
            // Duration is typed in minutes and stored in seconds, so 45 becomes 2700.
            sportRecord.setSportTime(m * 60);
        }
        String stepStr = stepEdit.getText().toString();
        if (!FormatUtils.isBlank(stepStr)) {
            sportRecord.setTotalSteps(Integer.parseInt(stepStr));
        }
        String desText = desEdit.getText().toString();
        sportRecord.setSportDes(desText);
        sportRecord.setSportType(998);
        sportRecord.setDeviceId("PHONE");
        sportRecord.setUserId(DataManager.getInstance().getCurrentUserId());
        // A record that already has an id goes through updateSport; a new record without an id is
        // inserted with saveSport.
        if (sportRecord.getId() != null && (sportRecord.getId() != 0L || sportRecord.getId() != -1L)) {
            DataManager.getInstance().updateSport(sportRecord);
        }else {
            DataManager.getInstance().saveSport(sportRecord);
        }
        Toast.makeText(this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
        // The caller receives result code 101 before this screen closes.
        setResult(101);
        finish();

    }


    private void showDatePicker() {


        // The dialog opens on today's month and day, with the current year passed as the year
        // argument.
        Calendar now = Calendar.getInstance();
        int minYear = now.get(Calendar.YEAR);
        int defaultMonth = now.get(Calendar.MONTH) + 1;
        int defaultDay = now.get(Calendar.DAY_OF_MONTH);
        int opt1=0;
        int opt2=1;
        CommonDialogManager.getInstance().showDateNoYearDialog(this, minYear, defaultMonth,defaultDay, opt1, opt2);
        // The callback is set on the shared dialog manager after the dialog is shown, and it
        // replaces any earlier callback.
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onDateSelected(int opt1, int opt2, int opt3) {
                //opt1 = year;opt2 = month;opt3 = day
                Log.d(TAG, "onDate:  "+opt1+" "+opt2+" "+opt3);
                // Builds date as year-month-day with a zero-padded month and day, so month 3 and
                // day 7 become 03 and 07. This is the form updateDateText and updateStartTimeText
                // parse.
                date = opt1 + "-" + DateUtils.padTwo(opt2)+ "-" + DateUtils.padTwo(opt3);
                updateDateText();

                // The start time is recomputed so the record's start moves to the newly chosen day
                // while keeping the same hour and minute.
                updateStartTimeText();

                CommonDialogManager.getInstance().dismissAll();
            }
        });
    }

    private void showStartTimeDialog() {
        List<String> hours = new ArrayList<>();
        // Hour labels "00" to "23" and minute labels "00" to "59" line up with their list indices,
        // so each selected index is the value itself.
        for (int i = 0; i < 24; i++) hours.add(DateUtils.padTwo(i));
        List<String> mins = new ArrayList<>();
        for (int i = 0; i < 60; i++) mins.add(DateUtils.padTwo(i));

        Log.d(TAG, "showStartTimeDialog: "+startMinuteOfDay);

        // The pickers open on the current start: 615 gives hour index 10 and minute index 15.
        CommonDialogManager.getInstance().showDoublePicker(this, hours, mins, startMinuteOfDay / 60, startMinuteOfDay % 60);
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int opt1, int opt2) {
                // Converts the picked hour and minute back into minutes of the day, so 10 and 15
                // give 615.
                startMinuteOfDay = opt1 * 60 + opt2;
                updateStartTimeText();
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids are checked one after another without else; a view matches at most one of them.
        if (v.getId() == R.id.iv_back) {
            finish();

        }
        if (v.getId() == R.id.tv_save) {
            saveSport();

        }
        if (v.getId() == R.id.tv_start_time) {
            // The flag is set before the dialog opens, so it stays set even if the dialog is
            // cancelled.
            userPickedStartTime = true;
                    showStartTimeDialog();


        }
        if (v.getId() == R.id.tv_date) {
            showDatePicker();


        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_add_sport);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        saveView = findViewByIds(R.id.tv_save);
        titleView = findViewByIds(R.id.tv_title);
        dateView = findViewByIds(R.id.tv_date);
        startTimeView = findViewByIds(R.id.tv_start_time);
        desCountView = findViewByIds(R.id.tv_des_num);

        stepEdit = findViewByIds(R.id.et_step);
        nameEdit = findViewByIds(R.id.et_sport_name);
        calorieEdit = findViewByIds(R.id.et_cal);
        distanceEdit = findViewByIds(R.id.et_distance);
        timeEdit = findViewByIds(R.id.et_time);
        desEdit = findViewByIds(R.id.et_sport_des);
        distanceLabel = findViewByIds(R.id.tv_distance_text);

        saveView.setText(getString(R.string.family_add_save));
        titleView.setText(R.string.sport_add_title);
        backIcon.setOnClickListener(this);
        saveView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);

        Calendar now = Calendar.getInstance();
        // A new record starts at the current hour and minute; a loaded record overrides this
        // below.
        startMinuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

        // -1 is the default when no sport id is passed, and it means a new record.
        long sportId = getIntent().getLongExtra(PrefKeys.sportId,-1L);
        if (sportId != -1L) {
            sportRecord = DataManager.getInstance().findSportById(sportId);

            date = sportRecord.getDate();
            stepEdit.setText(String.valueOf(sportRecord.getTotalSteps()));
            // Calories are shown as a whole number by truncation, so 123.7 shows as 123.
            calorieEdit.setText(String.valueOf((int) sportRecord.getTotalCalorie()));
            // Metres are turned into kilometres, 0.001 is added, and the value goes through
            // UnitUtils.convertFloatUnit. It is then formatted to two decimals, rounding down.
            String s = FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((sportRecord.getTotalDistance() / 1000)+0.001f, 7), RoundMode.ROUND_DOWN, "##0.00");
            // Long results are cut to six characters, so "1234.56" is shown as "1234.5".
            if (s.length() > 6) {
                String string = s.substring(0, 6);
                s=string;
            }


            distanceEdit.setText(s);
            // The stored seconds are shown as whole minutes, so 2700 shows as 45.
            timeEdit.setText(String.valueOf(sportRecord.getSportTime()/60));
            nameEdit.setText(sportRecord.getSportName());

            Calendar cal = Calendar.getInstance();
            // The stored start time is in seconds. It is multiplied to milliseconds and passed
            // through DateUtils.toUtcMillis before the hour and minute are read, whereas
            // updateStartTimeText stores the value through DateUtils.toLocalMillis.
            cal.setTimeInMillis(DateUtils.toUtcMillis(sportRecord.getStartTime() * 1000L));
            startMinuteOfDay = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

                if (!FormatUtils.isBlank(sportRecord.getSportDes())) {
                    desEdit.setText(sportRecord.getSportDes());
                }
            
        }else {
            sportRecord = new SportRecord();
            date = DateUtils.getTodayDate();
        }
        if (UnitUtils.isImperial()) {
            distanceLabel.setText(getString(R.string.sport_add_distance)+" ("+getString(R.string.unit_mi)+")");
        } else {
            distanceLabel.setText(getString(R.string.sport_add_distance)+" ("+getString(R.string.unit_km)+")");

        }
        // Both labels are refreshed only after date, sportRecord and startMinuteOfDay are set,
        // because updateStartTimeText writes into sportRecord.
        updateDateText();
        updateStartTimeText();

        // All watchers are attached after the form is filled, so loading a record does not trigger
        // clamping or a recomputed start time.
        desEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text over 1000 characters is cut back to 1000. That setText fires this watcher
                // again, and the second pass updates the counter to 1000.
                if (desEdit.getText().toString().length() > 1000) {
                    desEdit.setText(desEdit.getText().toString().substring(0, 1000));
                } else {
                    desCountView.setText(desEdit.getText().toString().length() + " /1,000");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        timeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged: ");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the start time has not been picked by hand, the start time is the current
                // time minus the duration. For example, at 14:30 with 45 minutes typed, the start
                // becomes 13:45, which is 825.
                if (!userPickedStartTime && !FormatUtils.isBlank(timeEdit.getText().toString().trim())) {
                    Calendar c = Calendar.getInstance();
                    int min = Integer.parseInt(timeEdit.getText().toString().trim());
                    c.setTimeInMillis(System.currentTimeMillis() - min * 60 * 1000);
                    startMinuteOfDay = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
                    updateStartTimeText();
                }
            }
        });

        calorieEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!FormatUtils.isBlank(calorieEdit.getText().toString())) {

                    // A lone "." is skipped because Float.parseFloat would throw on it. Values
                    // over 999999 are replaced with 999999, and the re-fired watcher then leaves
                    // that value unchanged.
                    if (!calorieEdit.getText().toString().equals(".") && Float.parseFloat(calorieEdit.getText().toString().trim()) > 999999) {
                        calorieEdit.setText("999999");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        distanceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!FormatUtils.isBlank(distanceEdit.getText().toString())) {
                    // A lone "." is turned into "0" so the parse below has a number to read.
                    if (distanceEdit.getText().toString().equals(".")) {
                        distanceEdit.setText("0");
                    }

                    if (!distanceEdit.getText().toString().equals("\\.") && Float.parseFloat(distanceEdit.getText().toString().trim()) > 999999) {
                        distanceEdit.setText("999999");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        stepEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!FormatUtils.isBlank(stepEdit.getText().toString())) {

                    // The step count is parsed as a float so that any numeric text can be compared
                    // with the 999999 cap.
                    if (!stepEdit.getText().toString().equals(".") && Float.parseFloat(stepEdit.getText().toString().trim()) > 999999) {
                        stepEdit.setText("999999");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



    }

    /**
     * Shows the selected date as a localized month name followed by the two-digit day.
     */
    public final void updateDateText() {
        Calendar cal = Calendar.getInstance();
        // date must be in the year-month-day form built by the date picker or by
        // DateUtils.getTodayDate.
        cal.setTimeInMillis(DateUtils.parseDateMillis(date));
        String month = FormatUtils.getMonthName(this, cal.get(Calendar.MONTH) + 1);
        dateView.setText(month + " " + DateUtils.padTwo(cal.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Adds startMinuteOfDay to the start of the selected day, shows the result as HH:mm, and
     * writes it into sportRecord as seconds. The largest offset, 1439 × 60000 ms, still fits in an
     * int. sportRecord must already be set when this runs.
     */
    public final void updateStartTimeText() {
        long dayStart = DateUtils.parseDateMillis(date);
        long startTime = dayStart + startMinuteOfDay * 60 * 1000;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTime);
        startTimeView.setText(DateUtils.padTwo(cal.get(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.padTwo(cal.get(Calendar.MINUTE)));
        sportRecord.setStartTime(DateUtils.toLocalMillis(startTime) / 1000L);
    }





}
