/*
 * Shows a menstrual-cycle summary screen: five cards for the current period, the predicted next
 * period, ovulation day, fertile window and safe days, plus a calendar view below them. Each time
 * the activity resumes, initData reads the stored cycle settings and last-period date from
 * preferences. It computes every date through CycleCalculator and writes day ranges into the
 * cards. It then selects the first card. Tapping a card goes through onClick to selectPeriod,
 * which highlights that card and hands its date pair and color code to the calendar. The title
 * opens a date picker (request 1001) and the settings icon opens another screen (request 1002);
 * results come back through onActivityResult.
 */
package com.dorlebex.hitfitpro.female;

import cycle.CycleCalculator;
import app.model.date.DateEntity;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.female.view.FemaleCalendarActivityView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * The activity is its own click listener, so a single onClick dispatches on view id for the back
 * arrow, the five cards, the title and the settings icon.
 */
public class VelveVioDateActivity extends BaseActivity implements View.OnClickListener {

    public ConstraintLayout menstrualLayout;
    public ConstraintLayout predictLayout;
    public ConstraintLayout ovulationLayout;
    public ConstraintLayout fertilePeriodLayout;
    public ConstraintLayout safePeriodLayout;
    public ConstraintLayout blogLayout;
    public ImageView backImage;
    public TextView titleText;
    public TextView menstrualTitle;
    public TextView predictTitle;
    public TextView ovulationTitle;
    public TextView fertilePeriodTitle;
    public TextView safePeriodTitle;
    public TextView menstrualValue;
    public TextView predictValue;
    public TextView ovulationValue;
    public TextView fertilePeriodValue;
    public TextView safePeriodValue1;
    public TextView safePeriodValue2;
    /**
     * The five *Bg views act as per-card markers: selectPeriod paints each one in its category
     * color while idle and in btn_text_color when its card is the chosen one.
     */
    public TextView menstrualBg;
    public TextView predictBg;
    public TextView ovulationBg;
    public TextView fertileBg;
    public TextView safeBg;


    /**
     * Set only by parsing the stored last-period string. If that string is blank or has no dash,
     * these keep their previous values (zero on first run), and those values still feed every
     * CycleCalculator call in initData.
     */
    public int lastPeriodYear;
    public int lastPeriodMonth;
    public int lastPeriodDay;
    /**
     * The code reads index 0 as the range start and index 1 as the range end, both for the label
     * and for the calendar.
     */
    public List<DateEntity> predictDates = new ArrayList<>();
    public List<DateEntity> fertileDates = new ArrayList<>();
    /**
     * Holds two windows: indices 0–1 are the first, indices 2–3 the second. The first window is
     * treated as empty when its start falls after its end.
     */
    public List<DateEntity> safeDates = new ArrayList<>();
    public DateEntity ovulationDate;
    public FemaleCalendarActivityView calendarView;
    public List<Object> blogList = new ArrayList<>();
    /**
     * Reloaded from preferences on every initData, with 0 when unset; both are always passed
     * together to the calculator.
     */
    public int menstrualLength = 0;
    public int periodLength = 0;
    public String selectedDate;
    public TextView blogTitle;
    public RecyclerView blogRecycler;
    public ImageView settingImage;
    /**
     * Anchor for the ovulation, fertile and safe calculations, which take its year, month and day
     * rather than the last-period start.
     */
    public DateEntity menstrualEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's addContentView must run before any findViewByIds lookup below, or the
        // lookups have no layout to search.
        addContentView(R.layout.activity_female_date);

        menstrualLayout = (ConstraintLayout) findViewByIds(R.id.layout_menstrual);
        predictLayout = (ConstraintLayout) findViewByIds(R.id.layout_predict);
        ovulationLayout = (ConstraintLayout) findViewByIds(R.id.layout_ovulation);
        fertilePeriodLayout = (ConstraintLayout) findViewByIds(R.id.layout_fertilePeriod);
        safePeriodLayout = (ConstraintLayout) findViewByIds(R.id.layout_safePeriod);
        blogLayout = (ConstraintLayout) findViewByIds(R.id.layout_blog);

        calendarView = (FemaleCalendarActivityView) findViewByIds(R.id.calender_view);

        backImage = (ImageView) findViewByIds(R.id.iv_back);
        backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);

        menstrualTitle = (TextView) findViewByIds(R.id.tv_menstrual_title);
        predictTitle = (TextView) findViewByIds(R.id.tv_predict_title);
        ovulationTitle = (TextView) findViewByIds(R.id.tv_ovulation_title);
        fertilePeriodTitle = (TextView) findViewByIds(R.id.tv_fertilePeriod_title);
        safePeriodTitle = (TextView) findViewByIds(R.id.tv_safePeriod_title);

        menstrualValue = (TextView) findViewByIds(R.id.tv_menstrual_value);
        predictValue = (TextView) findViewByIds(R.id.tv_predict_value);
        ovulationValue = (TextView) findViewByIds(R.id.tv_ovulation_value);
        fertilePeriodValue = (TextView) findViewByIds(R.id.tv_fertilePeriod_value);
        safePeriodValue1 = (TextView) findViewByIds(R.id.tv_safePeriod_value_1);
        safePeriodValue2 = (TextView) findViewByIds(R.id.tv_safePeriod_value_2);

        menstrualBg = (TextView) findViewByIds(R.id.bg_menstrual);
        predictBg = (TextView) findViewByIds(R.id.bg_perdict);
        ovulationBg = (TextView) findViewByIds(R.id.bg_ovulation);
        fertileBg = (TextView) findViewByIds(R.id.bg_fertile);
        safeBg = (TextView) findViewByIds(R.id.bg_safe);

        blogRecycler = (RecyclerView) findViewByIds(R.id.recycler_blog);
        blogTitle = (TextView) findViewByIds(R.id.tv_blog_title);

        settingImage = (ImageView) findViewByIds(R.id.iv_setting);
        settingImage.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        // Every view registered here routes to onClick in this class; titleText and settingImage
        // open other activities for a result instead of selecting a card.
        backImage.setOnClickListener(this);
        menstrualLayout.setOnClickListener(this);
        predictLayout.setOnClickListener(this);
        ovulationLayout.setOnClickListener(this);
        fertilePeriodLayout.setOnClickListener(this);
        safePeriodLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);
        settingImage.setOnClickListener(this);

        // Only neutral card backgrounds are painted here. Text and calendar data come from
        // initData, which onResume calls after onCreate, so all views are bound before any value
        // is set.
        initView();

        blogLayout.setVisibility(View.GONE);

        // Called on the controller singleton once per activity creation, not on each resume.
        BLEController.getInstance().pushWomenHealth();
    }

    /**
     * Reads settings, computes every range and fills the cards and calendar. It ends by selecting
     * the menstrual card, so all fields it sets must be ready before that final click.
     */
    private void initData() {
        selectedDate = DateUtils.getTodayDate();
        titleText.setText(getResources().getString(R.string.female_title));
        menstrualLength = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femaleMenstrualLength, 0);
        periodLength = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femalePeriodLength, 0);

        // The value is split on dashes and read as year, month, day in that order. A non-numeric
        // part makes Integer.parseInt throw, and fewer than three parts makes the array index
        // throw.
        String lastPeriod = PrefsUtil.getString2(this, PrefKeys.femaleMenstrualLast, "");
        if (!FormatUtils.isBlank(lastPeriod)) {
            if (lastPeriod.contains("-")) {
                String[] split = lastPeriod.split("-");
                lastPeriodYear = Integer.parseInt(split[0]);
                lastPeriodMonth = Integer.parseInt(split[1]);
                lastPeriodDay = Integer.parseInt(split[2]);
            }
        }
        // Computed first because ovulation, fertile and safe dates all derive from it, while the
        // current and predicted periods derive from the last-period start.
        menstrualEnd = CycleCalculator.getMenstrualEnd(lastPeriodYear, lastPeriodMonth, lastPeriodDay, menstrualLength);
        ovulationDate = CycleCalculator.getOvulationDay(menstrualEnd.getYear(), menstrualEnd.getMonth(), menstrualEnd.getDay(), menstrualLength, periodLength);
        ovulationValue.setText("" + ovulationDate.getDay());

        // Only day numbers are shown, so a period that crosses a month end reads like "29-3".
        menstrualValue.setText(CycleCalculator.getMenstrualStart(lastPeriodYear, lastPeriodMonth, lastPeriodDay, menstrualLength).getDay() + "-" + CycleCalculator.getMenstrualEnd(lastPeriodYear, lastPeriodMonth, lastPeriodDay, menstrualLength).getDay());

        // Only entries 0 and 1 are read below, so the returned list needs at least two elements.
        predictDates = CycleCalculator.getPredictedPeriod(lastPeriodYear, lastPeriodMonth, lastPeriodDay, menstrualLength, periodLength);

        predictValue.setText(predictDates.get(0).getDay() + "-" + predictDates.get(1).getDay());
        fertileDates = CycleCalculator.getFertilePeriod(menstrualEnd.getYear(), menstrualEnd.getMonth(), menstrualEnd.getDay(), menstrualLength, periodLength);
        fertilePeriodValue.setText(fertileDates.get(0).getDay() + "-" + fertileDates.get(1).getDay());
        safeDates = CycleCalculator.getSafePeriods(menstrualEnd.getYear(), menstrualEnd.getMonth(), menstrualEnd.getDay(), menstrualLength, periodLength);

        // getTimeMillis is used here only to order the two dates. If the first safe window starts
        // after it ends, its label is blanked, while the second window's label is still written.
        if (getTimeMillis(safeDates.get(0).getYear(), safeDates.get(0).getMonth(), safeDates.get(0).getDay()) > getTimeMillis(safeDates.get(1).getYear(), safeDates.get(1).getMonth(), safeDates.get(1).getDay())) {
            safePeriodValue1.setText("");
        } else {
            safePeriodValue1.setText(safeDates.get(0).getDay() + "-" + safeDates.get(1).getDay());
        }

        safePeriodValue2.setText(safeDates.get(2).getDay() + "-" + safeDates.get(3).getDay());


        // A fresh object from getMenstrualStart, which is mutated below. endDate is the predicted
        // period's end, so the calendar spans the current period through the predicted next one.
        DateEntity startDate = CycleCalculator.getMenstrualStart(lastPeriodYear, lastPeriodMonth, lastPeriodDay, menstrualLength);
        DateEntity endDate = predictDates.get(1);

        // getCalendarDays widens both ends to whole Sunday–Saturday weeks, so k counts days of
        // full weeks covering the range.
        int k = getCalendarDays(startDate, endDate);
        // Move the start back so that at least five weeks are shown
        if (k < 28) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, startDate.getYear());
            calendar.set(Calendar.MONTH, startDate.getMonth() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, startDate.getDay());
            long startMillis = calendar.getTimeInMillis();
            // Worked example: k = 21, three weeks, gives minus = 14, so the start moves 14 days
            // earlier and the widened span grows past 28 days.
            long minus = 35 - k;
            // minus is a long, so the whole product is computed in long arithmetic; each day is
            // taken as exactly 24 hours of milliseconds.
            startMillis -= (minus * 24 * 60 * 60 * 1000);
            calendar.setTimeInMillis(startMillis);
            startDate.setYear(calendar.get(Calendar.YEAR));
            // Calendar months are 0-based and DateEntity months are 1-based, hence the +1 here and
            // the -1 above.
            startDate.setMonth(calendar.get(Calendar.MONTH) + 1);
            startDate.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        }

        // The last two arguments are the first safe window's start and the second window's end,
        // the outer bounds of both safe windows.
        calendarView.setDateRange(startDate, endDate, safeDates.get(0), safeDates.get(3));
        // performClick goes through onClick to selectPeriod(1), so every recompute leaves the
        // menstrual card selected and the calendar showing the current period.
        menstrualLayout.performClick();
    }

    /**
     * All six cards, including the hidden blog card, get the same shape built from 1 dp and 10 dp
     * sizes with theme color5 and the background color.
     */
    private void initView() {
        menstrualLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0f), DensityUtils.dpToPx(this, 10.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        predictLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0f), DensityUtils.dpToPx(this, 10.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        ovulationLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0f), DensityUtils.dpToPx(this, 10.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        fertilePeriodLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0f), DensityUtils.dpToPx(this, 10.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        safePeriodLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0f), DensityUtils.dpToPx(this, 10.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        blogLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0f), DensityUtils.dpToPx(this, 10.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
    }

    /**
     * Type 1–5 matches the cards in order: menstrual, predicted, ovulation, fertile, safe. All
     * cards, markers and texts are first reset to the idle look, so only the chosen card ends up
     * highlighted.
     */
    public final void selectPeriod(int type) {
        menstrualLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0f), DensityUtils.dpToPx(this, 10.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        predictLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0f), DensityUtils.dpToPx(this, 10.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        ovulationLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0f), DensityUtils.dpToPx(this, 10.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        fertilePeriodLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0f), DensityUtils.dpToPx(this, 10.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        safePeriodLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0f), DensityUtils.dpToPx(this, 10.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        // Idle markers take their category color; the chosen card's marker is repainted in
        // btn_text_color inside the switch.
        menstrualBg.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(this, R.color.velveVio_red)));
        predictBg.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(this, R.color.velveVio_pick)));
        ovulationBg.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(this, R.color.velveVio_purple)));
        fertileBg.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(this, R.color.velveVio_pinkishPurple)));
        safeBg.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(this, R.color.velveVio_green)));

        menstrualValue.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        menstrualTitle.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        fertilePeriodTitle.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        fertilePeriodValue.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        ovulationTitle.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        ovulationValue.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        predictTitle.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        predictValue.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        safePeriodTitle.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        safePeriodValue1.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        safePeriodValue2.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        // For the chosen type, the card is filled with its category color and its texts switch to
        // btn_text_color. The calendar then gets a date list with its start at index 0 and its end
        // at index 1, plus setColor(type).
        switch (type) {
            case 1:
                menstrualValue.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));
                menstrualTitle.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));
                menstrualLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0f), 0, 0, SkinCompatResources.getColor(this, R.color.velveVio_red)));
                menstrualBg.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0f), 1, 0, SkinCompatResources.getColor(this, R.color.btn_text_color)));

                // The range is rebuilt from the calculator with the same inputs initData used for
                // the label, instead of being kept in a field.
                List<DateEntity> dateEntityList = new ArrayList<>();
                dateEntityList.add(CycleCalculator.getMenstrualStart(lastPeriodYear, lastPeriodMonth, lastPeriodDay, menstrualLength));
                dateEntityList.add(CycleCalculator.getMenstrualEnd(lastPeriodYear, lastPeriodMonth, lastPeriodDay, menstrualLength));

                calendarView.setDate(dateEntityList);
                calendarView.setColor(1);
                break;
            case 2:
                predictTitle.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));
                predictValue.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));
                predictLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0f), 0, 0, SkinCompatResources.getColor(this, R.color.velveVio_pick)));
                predictBg.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0f), 1, 0, SkinCompatResources.getColor(this, R.color.btn_text_color)));
                calendarView.setDate(predictDates);
                calendarView.setColor(2);
                break;
            case 3:
                ovulationTitle.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));
                ovulationValue.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));
                ovulationLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0f), 0, 0, SkinCompatResources.getColor(this, R.color.velveVio_purple)));
                ovulationBg.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0f), 1, 0, SkinCompatResources.getColor(this, R.color.btn_text_color)));
                // The single ovulation day is added twice so the calendar still receives a start
                // and an end, both the same day.
                List<DateEntity> dateEntities = new ArrayList<>();
                dateEntities.add(ovulationDate);
                dateEntities.add(ovulationDate);
                calendarView.setDate(dateEntities);
                calendarView.setColor(3);
                break;
            case 4:
                fertilePeriodTitle.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));
                fertilePeriodValue.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));
                fertilePeriodLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0f), 0, 0, SkinCompatResources.getColor(this, R.color.velveVio_pinkishPurple)));
                fertileBg.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0f), 1, 0, SkinCompatResources.getColor(this, R.color.btn_text_color)));
                calendarView.setDate(fertileDates);
                calendarView.setColor(4);
                break;
            case 5:
                safePeriodTitle.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));
                safePeriodValue1.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));
                safePeriodValue2.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));
                safePeriodLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0f), 0, 0, SkinCompatResources.getColor(this, R.color.velveVio_green)));
                safeBg.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0f), 1, 0, SkinCompatResources.getColor(this, R.color.btn_text_color)));
                // Same ordering test as initData. When the first window is empty, only entries 2
                // and 3 are passed; otherwise all four go to the calendar.
                if (getTimeMillis(safeDates.get(0).getYear(), safeDates.get(0).getMonth(), safeDates.get(0).getDay()) > getTimeMillis(safeDates.get(1).getYear(), safeDates.get(1).getMonth(), safeDates.get(1).getDay())) {
                    List<DateEntity> dateEntities1 = new ArrayList<>();
                    dateEntities1.add(safeDates.get(2));
                    dateEntities1.add(safeDates.get(3));

                    calendarView.setDate(dateEntities1);
                } else {
                    calendarView.setDate(safeDates);
                }
                calendarView.setColor(5);
                break;
            // Any other type leaves every card in its idle look and the calendar unchanged.
            default:
                break;
        }
    }

    /**
     * Days from the Sunday on or before the start date to the Saturday on or after the end date.
     */
    public final int getCalendarDays(DateEntity startDate, DateEntity endDate) {
        // Both Calendar instances keep the current time of day, so the time fields cancel in the
        // subtraction below.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(startDate.getYear(), startDate.getMonth() - 1, startDate.getDay());
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting day1Week -
        // 1 days lands on the Sunday; for example, a Wednesday (4) moves back 3 days.
        int day1Week = calendar1.get(Calendar.DAY_OF_WEEK);
        if (day1Week != 1) {
            calendar1.add(Calendar.DAY_OF_MONTH, -day1Week + 1);
        }
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(endDate.getYear(), endDate.getMonth() - 1, endDate.getDay());
        int day2Week = calendar2.get(Calendar.DAY_OF_WEEK);
        if (day2Week != 7) {
            // Adding 7 - day2Week days lands on the Saturday; for example, a Thursday (5) moves
            // forward 2 days.
            calendar2.add(Calendar.DAY_OF_MONTH, 7 - day2Week);
        }
        long time1 = calendar1.getTime().getTime();
        long time2 = calendar2.getTime().getTime();
        // The +1 counts both end days: a Sunday to the Saturday two weeks later is 20 days apart,
        // so the result is 21.
        return (int) ((time2 - time1) / (1000 * 60 * 60 * 24)) + 1;
    }

    /**
     * Takes a 1-based month and keeps the current time of day. The result is only comparable with
     * other values built the same way, which is how initData and selectPeriod use it.
     */
    public long getTimeMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result carries a "date" string that DateUtils parses to millis. A null
        // intent, such as one from backing out, skips the update.
        if (requestCode == 1001 && data != null) {
            selectedDate = data.getStringExtra("date");
            titleText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(selectedDate), "MMM. yyyy"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateUtils.parseDateMillis(selectedDate));
            // The calendar is moved to the chosen year and 1-based month. The cycle data is not
            // recomputed here.
            calendarView.setYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }
        // Recomputes whatever the result code is. onResume also calls initData when the activity
        // returns to the foreground.
        if (requestCode == 1002) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputing on every resume makes preference changes from other screens appear without
        // an explicit result.
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.layout_menstrual) {
            selectPeriod(1);
        } else if (v.getId() == R.id.layout_predict) {
            selectPeriod(2);
        } else if (v.getId() == R.id.layout_ovulation) {
            selectPeriod(3);
        } else if (v.getId() == R.id.layout_fertilePeriod) {
            selectPeriod(4);
        } else if (v.getId() == R.id.layout_safePeriod) {
            selectPeriod(5);
        } else if (v.getId() == R.id.tv_title) {
            // The picker's result comes back under request 1001 and moves the calendar to the
            // chosen month.
            Intent intent = new Intent(VelveVioDateActivity.this, VelveVioCalendarActivity.class);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.iv_setting) {
            // Returning from the settings screen under 1002 triggers initData so the new lengths
            // and dates take effect.
            Intent intent = new Intent(VelveVioDateActivity.this, VelveVioActivity.class);
            startActivityForResult(intent, 1002);
        }
    }
}
