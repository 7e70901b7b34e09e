/*
 * Shows one week of sleep data: a date-range header, a per-day chart, weekly total, average and
 * per-stage durations, a row of bedtime-activity icons and a row of wake-mood icons per day, and a
 * comparison section filled from a network call. init binds the views and calls refreshData, which
 * runs getWeekSleepSummary on a worker thread and posts the resulting map to the main-thread
 * handler, which passes it to bindSleepData. A generation number carried in each message, together
 * with the attached flag, makes the handler drop results from superseded refreshes or results that
 * arrive after onDestroy. The week comes from the hosting SleepActivity's date while attached,
 * otherwise from the date field. Returning from the calendar screen and becoming visible again
 * both start a new refresh.
 */
package app.sleep;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;
import app.prefs.PrefKeys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sleep.view.SleepPieChart;
import com.dorlebex.hitfitpro.sleep.view.SleepWeekChartView;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.sleep.entity.SleepResponse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sleep.model.DailySleepRecord;
import app.api.SleepApi;

import skin.support.content.res.SkinCompatResources;

/**
 * Registers itself as the click listener for the date header and as the chart's day-selection
 * callback, so init wires both by passing this.
 */
public class SleepWeekFragment extends Fragment implements View.OnClickListener, SleepWeekChartView.OnDaySelectedListener {
    public ConstraintLayout totalDataLayout, wakeStateLayout, blogLayout, comparisonLayout, comparisonDataLayout;
    public View bedtimeStateView;
    public LinearLayout wakeLayout, bedtimeLayout;
    public RecyclerView blogRecycler;
    /**
     * One bedtime icon and one wake icon per day; bindSleepData fills view 1 from list index 0
     * through view 7 from index 6.
     */
    public ImageView wakeWeek1View, wakeWeek2View, wakeWeek3View, wakeWeek4View, wakeWeek5View, wakeWeek6View, wakeWeek7View, bedtimeWeek1View, bedtimeWeek2View, bedtimeWeek3View, bedtimeWeek4View, bedtimeWeek5View, bedtimeWeek6View, bedtimeWeek7View;
    public TextView timeView, totalView, sleepValueView, bedTextView, wakeTextView,
            deepIconView,
            lightIconView,
            remIconView,
            awakeIconView,
            deepValueView,
            deepTextView,
            lightValueView,
            lightTextView,
            remValueView,
            remTextView,
            awakeValueView,
            awakeTextView,
            totalValueView,
            avgValueView,
            blogTitleView,
            noDataWakeView,
            noDataBedView,
            noDataComparisonView,
            weekSunView,
            weekMonView,
            weekTueView,
            weekWedView,
            weekThuView,
            weekFriView,
            weekSatView;

    public SleepWeekChartView weekChartView;

    public SleepPieChart goBedChart, wakeUpChart;
    /**
     * Set only by bindSleepData, and read afterwards by onDaySelected to show the chosen day's
     * start and end times.
     */
    public List<DailySleepRecord> sleepWeekList;
    public SleepDataHelper dataRepository;
    /**
     * Fallback date used when no SleepActivity is attached; refreshData sets it to today if it is
     * still null, and the calendar result overwrites it.
     */
    public String date;
    /**
     * Worker pool for the weekly summary query, so the database or file work stays off the main
     * thread; onDestroy shuts it down.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Raised on the main thread by each refreshData call; each worker task captures the value it
     * was started with so that the handler can recognise stale results.
     */
    private int loadGeneration;
    /**
     * True from init until onDestroy; the handler ignores every message while it is false, so
     * views are not touched after the fragment is destroyed.
     */
    public boolean attached;

    /**
     * Bound to the main looper so that bindSleepData always runs on the UI thread, even though the
     * summary is built on an executor thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Three drop conditions: no message, fragment destroyed, or a generation that differs
            // from the latest one. For example, two quick refreshes raise the generation to 1 and
            // then 2; if task 1 finishes last, its message still carries 1 and is ignored.
            if (msg == null || !attached || msg.getData().getInt("gen") != loadGeneration) return;
            switch (msg.what) {
                // 104 is the message refreshData posts with the map from getWeekSleepSummary. Each
                // refresh posts its own result, and only the latest refresh's result is applied.
                case 104:   //周睡眠数据
                    // The worker stores the map from getWeekSleepSummary in msg.obj, so this
                    // unchecked cast holds as long as that method returns Map<String, Object>.
                    Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
                    bindSleepData(dataMap);
                    break;
                default:
                    break;
            }
        }
    };

    //点击日历
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && data != null) {
            // The date is stored locally and also pushed to SleepActivity, because getDate3 reads
            // the activity's date first while attached; updating only the field would leave the
            // week unchanged.
            date = data.getStringExtra("date");
            if (getActivity() != null) {
                ((SleepActivity) getActivity()).setDate(date);
            }
            // Reloads the summary for the week that contains the new date.
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the date header is wired to this listener, in init; any other id falls through to
        // default.
        switch (v.getId()) {
            case R.id.tv_time:  //日历
                Intent intent = new Intent(getActivity(), CalendarActivity.class);
                // Request code 1002 must match the check in onActivityResult, or the chosen date
                // is never applied.
                intent.putExtra("DAILY_TYPE", 1);
                startActivityForResult(intent, 1002);
                break;

            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs before the view is returned, so the first data load starts while the view is
        // still being created.
        View view = inflater.inflate(R.layout.item_sleep_week, null, false);
        init(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Clearing attached first means any summary still queued on the handler is dropped;
        // shutdown lets a running task finish, but its message is then ignored.
        super.onDestroy();
        attached = false;
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes each time the fragment is shown again, so a date changed elsewhere in
        // SleepActivity is picked up through getDate3.
        if (!hidden) {
            refreshData();
        }
    }

    /**
     * Sets the two pie charts to the given percentages and writes a tip under each, with the
     * number and its percent sign colored. deepS is used for the bedtime chart and tip, wakeS for
     * the wake-up chart and tip.
     */
    private void showSleepProgress(int deepS, int wakeS) {
        if (goBedChart != null) {
            goBedChart.setProgress(deepS);
        }
        if (wakeUpChart != null) {
            wakeUpChart.setProgress(wakeS);
        }
        String earlier = wakeS + "%";
        String percent = deepS + "%";
        String deepTip = getResources().getString(R.string.sleep_deepTip, percent);
        // indexOf finds the first '%' in the formatted tip. The span covers the two characters
        // before it and the sign itself, so a value of 85 colors the text "85%".
        int percentIndex = deepTip.indexOf("%");
        SpannableString stringSpan = new SpannableString(deepTip);
        stringSpan.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getActivity(), R.color.sleep_deep_color)), percentIndex - 2, percentIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bedTextView.setText(stringSpan);

        String earlierTip = getResources().getString(R.string.sleep_earlierTip, earlier);
        int percentIndex2 = earlierTip.indexOf("%");
        SpannableString stringSpan2 = new SpannableString(earlierTip);
        stringSpan2.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getActivity(), R.color.sleep_deep_color)), percentIndex2 - 2, percentIndex2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bedTextView.setText(stringSpan);
        wakeTextView.setText(stringSpan2);
    }

    /**
     * 获取睡眠对比信息
     */
    private void loadComparison(int deepS, int wakeS) {
        new SleepApi().loadSleepData(deepS, wakeS, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object result) {
                // A null result, a result that is not a SleepResponse (caught below), or a missing
                // data2 leaves the comparison views as bindSleepData set them.
                if (result != null) {
                    try {
                        SleepResponse mSleepInfo = (SleepResponse) result;
                        SleepResponse.SleepInfo2 data2 = mSleepInfo.getData2();
                        if (data2 != null) {
                            // When both returned values are zero, the section switches back to its
                            // no-data text even though bindSleepData had just made the data layout
                            // visible.
                            if (data2.getDeepSleep() == 0 && data2.getWakeUp() == 0) {
                                noDataComparisonView.setVisibility(View.VISIBLE);
                                comparisonDataLayout.setVisibility(View.INVISIBLE);
                            } else {
                                showSleepProgress(data2.getDeepSleep(), data2.getWakeUp());
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Object errorMsg) {
            }
        });
    }

    /**
     * Binds every view by id, wires the listeners, starts the first load and applies the themed
     * backgrounds. attached must be true and all views found before refreshData runs, because
     * refreshData writes to timeView and the weekday labels straight away, and the handler checks
     * attached.
     */
    private void init(View inflate) {
        dataRepository = new SleepDataHelper();
        attached = true;
        timeView = (TextView) inflate.findViewById(R.id.tv_time);
        totalView = (TextView) inflate.findViewById(R.id.tv_total);
        sleepValueView = (TextView) inflate.findViewById(R.id.tv_sleep_value);
        weekChartView = (SleepWeekChartView) inflate.findViewById(R.id.sleep_week_view);
        totalDataLayout = (ConstraintLayout) inflate.findViewById(R.id.layout_total_data);
        wakeStateLayout = (ConstraintLayout) inflate.findViewById(R.id.layout_wake_state);
        bedtimeStateView = inflate.findViewById(R.id.layout_bedtime_state);
        blogLayout = (ConstraintLayout) inflate.findViewById(R.id.layout_blog);
        comparisonLayout = (ConstraintLayout) inflate.findViewById(R.id.layout_comparison);
        blogRecycler = (RecyclerView) inflate.findViewById(R.id.recycler_blog);
        wakeWeek1View = (ImageView) inflate.findViewById(R.id.iv_wake_week1);
        wakeWeek2View = (ImageView) inflate.findViewById(R.id.iv_wake_week2);
        wakeWeek3View = (ImageView) inflate.findViewById(R.id.iv_wake_week3);
        wakeWeek4View = (ImageView) inflate.findViewById(R.id.iv_wake_week4);
        wakeWeek5View = (ImageView) inflate.findViewById(R.id.iv_wake_week5);
        wakeWeek6View = (ImageView) inflate.findViewById(R.id.iv_wake_week6);
        wakeWeek7View = (ImageView) inflate.findViewById(R.id.iv_wake_week7);
        bedtimeWeek1View = (ImageView) inflate.findViewById(R.id.iv_bedtime_week1);
        bedtimeWeek2View = (ImageView) inflate.findViewById(R.id.iv_bedtime_week2);
        bedtimeWeek3View = (ImageView) inflate.findViewById(R.id.iv_bedtime_week3);
        bedtimeWeek4View = (ImageView) inflate.findViewById(R.id.iv_bedtime_week4);
        bedtimeWeek5View = (ImageView) inflate.findViewById(R.id.iv_bedtime_week5);
        bedtimeWeek6View = (ImageView) inflate.findViewById(R.id.iv_bedtime_week6);
        bedtimeWeek7View = (ImageView) inflate.findViewById(R.id.iv_bedtime_week7);
        goBedChart = (SleepPieChart) inflate.findViewById(R.id.go_bed_view);
        wakeUpChart = (SleepPieChart) inflate.findViewById(R.id.wake_up_view);
        bedTextView = (TextView) inflate.findViewById(R.id.tv_bed_text);
        wakeTextView = (TextView) inflate.findViewById(R.id.tv_wake_text);
        deepIconView = (TextView) inflate.findViewById(R.id.view_icon_deep);
        deepValueView = (TextView) inflate.findViewById(R.id.tv_sleep_deep_value);
        deepTextView = (TextView) inflate.findViewById(R.id.tv_sleep_deep_text);
        lightIconView = (TextView) inflate.findViewById(R.id.view_icon_light);
        lightValueView = (TextView) inflate.findViewById(R.id.tv_sleep_light_value);
        lightTextView = (TextView) inflate.findViewById(R.id.tv_sleep_light_text);
        remIconView = (TextView) inflate.findViewById(R.id.view_icon_rem);
        remValueView = (TextView) inflate.findViewById(R.id.tv_sleep_rem_value);
        remTextView = (TextView) inflate.findViewById(R.id.tv_sleep_rem_text);
        awakeIconView = (TextView) inflate.findViewById(R.id.view_icon_awake);
        awakeValueView = (TextView) inflate.findViewById(R.id.tv_sleep_awake_value);
        awakeTextView = (TextView) inflate.findViewById(R.id.tv_sleep_awake_text);
        totalValueView = (TextView) inflate.findViewById(R.id.tv_sleep_total);
        avgValueView = (TextView) inflate.findViewById(R.id.tv_sleep_avg);
        blogTitleView = (TextView) inflate.findViewById(R.id.tv_blog_title);
        noDataWakeView = (TextView) inflate.findViewById(R.id.tv_no_data_wake_state);
        noDataBedView = (TextView) inflate.findViewById(R.id.tv_no_data_bed_state);
        wakeLayout = (LinearLayout) inflate.findViewById(R.id.layout_wake);
        bedtimeLayout = (LinearLayout) inflate.findViewById(R.id.layout_bedtime);
        noDataComparisonView = (TextView) inflate.findViewById(R.id.tv_no_data_comparison);
        comparisonDataLayout = (ConstraintLayout) inflate.findViewById(R.id.layout_comparison_data);
        weekSunView = (TextView) inflate.findViewById(R.id.tv_week_sun);
        weekMonView = (TextView) inflate.findViewById(R.id.tv_week_mon);
        weekTueView = (TextView) inflate.findViewById(R.id.tv_week_tue);
        weekWedView = (TextView) inflate.findViewById(R.id.tv_week_wed);
        weekThuView = (TextView) inflate.findViewById(R.id.tv_week_thu);
        weekFriView = (TextView) inflate.findViewById(R.id.tv_week_fri);
        weekSatView = (TextView) inflate.findViewById(R.id.tv_week_sat);
        // Tapping the date range opens the calendar (see onClick); the chart reports taps on a day
        // through onDaySelected.
        timeView.setOnClickListener(this);
        weekChartView.setCallBack(this);
        // Starts the asynchronous load; bindSleepData runs later on the main thread when the
        // result message arrives.
        refreshData();
        setBackground();
        //隐藏blog
        blogLayout.setVisibility(View.GONE);
    }

    /**
     * Updates the header and weekday labels at once, and loads the weekly summary on the executor.
     * The result is delivered to the handler tagged with a new generation number.
     */
    private void refreshData() {
        // Gives the fallback date a value so that getDate3 has something to return when no
        // activity is attached.
        if (null == date) {
            date = DateUtils.getTodayDate();
        }
        // The week is computed from getDate3, not directly from the date field, so while attached
        // the activity's date decides which week is shown.
        List weekDate = DateUtils.getWeekDates(getDate3(), "yyyy-MM-dd");
        // The header uses the first and last entries of the week list, each parsed to millis and
        // formatted as "MMM. dd yyyy", then joined with " - ".
        timeView.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis((String) weekDate.get(0)), "MMM. dd yyyy") + " - " + DateUtils.formatDateWithPattern(DateUtils.parseDateMillis((String) weekDate.get(weekDate.size() - 1)), "MMM. dd yyyy"));
        totalView.setText(getText(R.string.sleep_averageSleepDuration));
        blogTitleView.setText(getString(R.string.sleep_blogTitle));
        // Incremented before the task is submitted; the final value is captured so that the
        // message carries this refresh's number and older results fail the handler's check.
        final int generation = ++loadGeneration;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; getDate3 is evaluated again here rather than reusing the
                // value computed for the header.
                Map<String, Object> weekSleepSummary = dataRepository.getWeekSleepSummary(getDate3());
                Message msg = Message.obtain();
                msg.what = 104;
                msg.obj = weekSleepSummary;
                // The generation travels in the message's Bundle; handleMessage compares it with
                // loadGeneration before binding.
                msg.getData().putInt("gen", generation);
                handler.sendMessage(msg);
            }
        });
        // Labels go in order 0 to 6, with index 0 on the Sunday view and index 6 on the Saturday
        // view.
        weekSunView.setText(FormatUtils.getWeekdayInitial(0));
        weekMonView.setText(FormatUtils.getWeekdayInitial(1));
        weekTueView.setText(FormatUtils.getWeekdayInitial(2));
        weekWedView.setText(FormatUtils.getWeekdayInitial(3));
        weekThuView.setText(FormatUtils.getWeekdayInitial(4));
        weekFriView.setText(FormatUtils.getWeekdayInitial(5));
        weekSatView.setText(FormatUtils.getWeekdayInitial(6));
    }

    @Override
    public void onDaySelected(int index) {
        if (index < sleepWeekList.size()) {
            DailySleepRecord dailySleepRecord = (DailySleepRecord) sleepWeekList.get(index);
            String sleepTotal = DateUtils.formatMinSec(dailySleepRecord.getStartMinute()) + " - " + DateUtils.formatMinSec(dailySleepRecord.getEndMinute());
            sleepValueView.setText(sleepTotal);
        }
    }

    /**
     * Builds the rounded, themed backgrounds with ShapeUtils.createShape. Colors come from
     * SkinCompatResources, so they follow the skin that is active when init runs. The header uses
     * 18 dp, the panels 10 dp, the day icons 22 dp and the stage legend dots 4 dp.
     */
    private void setBackground() {
        timeView.setBackground(ShapeUtils.createShape(DensityUtils.dipToPx(getActivity(), 1), DensityUtils.dipToPx(getActivity(), 18), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        totalDataLayout.setBackground(ShapeUtils.createShape(DensityUtils.dipToPx(getActivity(), 1), DensityUtils.dipToPx(getActivity(), 10), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        wakeStateLayout.setBackground(ShapeUtils.createShape(DensityUtils.dipToPx(getActivity(), 1), DensityUtils.dipToPx(getActivity(), 10), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        bedtimeStateView.setBackground(ShapeUtils.createShape(DensityUtils.dipToPx(getActivity(), 1), DensityUtils.dipToPx(getActivity(), 10), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        blogLayout.setBackground(ShapeUtils.createShape(DensityUtils.dipToPx(getActivity(), 1), DensityUtils.dipToPx(getActivity(), 10), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        comparisonLayout.setBackground(ShapeUtils.createShape(DensityUtils.dipToPx(getActivity(), 1), DensityUtils.dipToPx(getActivity(), 10), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        wakeWeek1View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        wakeWeek2View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        wakeWeek3View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        wakeWeek4View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        wakeWeek5View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        wakeWeek6View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        wakeWeek7View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        bedtimeWeek1View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        bedtimeWeek2View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        bedtimeWeek3View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        bedtimeWeek4View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        bedtimeWeek5View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        bedtimeWeek6View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        bedtimeWeek7View.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 22), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        deepIconView.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 4), 1, 0, SkinCompatResources.getColor(getActivity(), R.color.sleep_deep_color)));
        lightIconView.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 4), 1, 0, SkinCompatResources.getColor(getActivity(), R.color.sleep_light_color)));
        remIconView.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 4), 1, 0, SkinCompatResources.getColor(getActivity(), R.color.sleep_rem_color)));
        awakeIconView.setBackground(ShapeUtils.createShape(0, DensityUtils.dipToPx(getActivity(), 4), 1, 0, SkinCompatResources.getColor(getActivity(), R.color.sleep_awake_color)));
    }

    /**
     * Maps a bedtime-activity code to its drawable: 1 to 10 each have their own icon, and any
     * other code, including 0, gets state_null.
     */
    public int stateIcon(int state) {
        switch (state) {
            case 1:
                return R.drawable.state_bath;
            case 2:
                return R.drawable.state_read;
            case 3:
                return R.drawable.state_drink;
            case 4:
                return R.drawable.state_dinner;
            case 5:
                return R.drawable.state_music;
            case 6:
                return R.drawable.state_home;
            case 7:
                return R.drawable.state_cell;
            case 8:
                return R.drawable.state_sport;
            case 9:
                return R.drawable.state_game;
            case 10:
                return R.drawable.state_work;
            default:
                return R.drawable.state_null;
        }

    }

    /**
     * Maps a wake-mood code to its drawable: 1 to 5 each have their own icon, and any other value
     * falls back to state_null.
     */
    public int emotionIcon(int emotion) {
        switch (emotion) {
            case 1:
                return R.drawable.state_good;
            case 2:
                return R.drawable.state_sleepy;
            case 3:
                return R.drawable.state_calm;
            case 4:
                return R.drawable.state_poor;
            case 5:
                return R.drawable.state_sick;
            default:
                return R.drawable.state_null;
        }

    }

    /**
     * Writes only the fallback field; while an activity is attached, getDate3 ignores this value
     * and returns the activity's date.
     */
    public void setDate3(String date) {
        this.date = date;
    }

    //获取日期
    public String getDate3() {
        // Returns SleepActivity's date when the fragment has an activity, and the date field
        // otherwise. The cast assumes the host is a SleepActivity.
        String date2;
        if (getActivity() != null) {
            date2 = ((SleepActivity) getActivity()).getDate();
        } else {
            date2 = date;
        }
        return date2;
    }


    /**
     * Fills every weekly view from the summary map built by getWeekSleepSummary. Each key read
     * here must be present with an Integer value, because the (int) casts unbox and a missing key
     * throws. The SLEEP_WEEK_LIST entry must hold at least seven records, since indexes 0 to 6 are
     * read directly.
     */
    public final void bindSleepData(Map<String, Object> sleepSummary) {
        int avgSleep = (int) sleepSummary.get("SLEEP_WEEK_AVG");
        int startTime = (int) sleepSummary.get("SLEEP_WEEK_START");
        int endTime = (int) sleepSummary.get("SLEEP_WEEK_END");
        int sleepCount = (int) sleepSummary.get("SLEEP_WEEK_COUNT");
        int summation = (int) sleepSummary.get("SLEEP_WEEK_TOTAL");
        int avgDeep = (int) sleepSummary.get("SLEEP_AVG_DEEP");
        int avgWake = (int) sleepSummary.get("SLEEP_AVG_WAKE");

        int sumDeep = (int) sleepSummary.get(PrefKeys.sleepWeekSumDeep);
        int sumLight = (int) sleepSummary.get(PrefKeys.sleepWeekSumLight);
        int sumRem = (int) sleepSummary.get(PrefKeys.sleepWeekSumRem);
        int sumAwake = (int) sleepSummary.get(PrefKeys.sleepWeekSumAwake);
        sleepWeekList = (List<DailySleepRecord>) sleepSummary.get("SLEEP_WEEK_LIST");
        // Durations are in minutes: 445 gives 445 / 60 = 7 hours, and the remainder 25 is passed
        // to padTwoLong for the minutes part. Zero shows the "- h - m" placeholder instead.
        if (avgSleep == 0) {
            sleepValueView.setText("- h - m");
        } else {
            sleepValueView.setText((avgSleep / 60) + " h " + DateUtils.padTwoLong(avgSleep % 60) + " m");
        }
        // The chart gets the week's start and end times before its data list, so the range is set
        // when the entries are laid out.
        weekChartView.setTimeRange(startTime, endTime);
        weekChartView.setDataList(sleepWeekList);

        // weekTime is always computed, but the check below shows the placeholder instead when the
        // weekly total is zero.
        String weekTime = (summation / 60) + " h " + DateUtils.padTwoLong(summation % 60) + " m";
        String averageTime = avgSleep == 0 ? "- h - m" : (avgSleep / 60) + " h " + DateUtils.padTwoLong(avgSleep % 60) + " m";
        String deepValue = sumDeep == 0 ? "- h - m" : (sumDeep / 60) + " h " + DateUtils.padTwoLong(sumDeep % 60) + " m";
        String lightValue = sumLight == 0 ? "- h - m" : (sumLight / 60) + " h " + DateUtils.padTwoLong(sumLight % 60) + " m";
        String remValue = sumRem == 0 ? "- h - m" : (sumRem / 60) + " h " + DateUtils.padTwoLong(sumRem % 60) + " m";
        String awakeValue = sumAwake == 0 ? "- h - m" : (sumAwake / 60) + " h " + DateUtils.padTwoLong(sumAwake % 60) + " m";

        if (summation == 0) {
            totalValueView.setText("- h - m");
        } else {
            totalValueView.setText(weekTime);
        }
        avgValueView.setText(averageTime);
        deepValueView.setText(deepValue);
        lightValueView.setText(lightValue);
        // The REM label, value and legend dot are hidden together when the week has no REM
        // minutes, and shown together otherwise.
        if (sumRem == 0) {
            remTextView.setVisibility(View.GONE);
            remValueView.setVisibility(View.GONE);
            remIconView.setVisibility(View.GONE);
        } else {
            remTextView.setVisibility(View.VISIBLE);
            remValueView.setVisibility(View.VISIBLE);
            remIconView.setVisibility(View.VISIBLE);
        }
        remValueView.setText(remValue);
        awakeValueView.setText(awakeValue);

        // Despite the names, each flag becomes true as soon as any day has a recorded value. When
        // it stays false, the matching icon row is made invisible and its no-data text is shown.
        boolean bedtimeNoData=false;
        boolean wakeNoData=false;
        // Day i of the list feeds icon i + 1. A state of 0 means nothing was recorded and shows
        // state_null; any other value goes through stateIcon.
        if (sleepWeekList.get(0).getState() != 0) {
            bedtimeWeek1View.setImageResource(stateIcon(sleepWeekList.get(0).getState()));
            bedtimeNoData=true;
        } else {
            bedtimeWeek1View.setImageResource(R.drawable.state_null);
        }
        if (sleepWeekList.get(1).getState() != 0) {
            bedtimeWeek2View.setImageResource(stateIcon(sleepWeekList.get(1).getState()));
            bedtimeNoData=true;
        } else {
            bedtimeWeek2View.setImageResource(R.drawable.state_null);
        }
        if (sleepWeekList.get(2).getState() != 0) {
            bedtimeWeek3View.setImageResource(stateIcon(sleepWeekList.get(2).getState()));
            bedtimeNoData=true;
        } else {
            bedtimeWeek3View.setImageResource(R.drawable.state_null);
        }
        if (sleepWeekList.get(3).getState() != 0) {
            bedtimeWeek4View.setImageResource(stateIcon(sleepWeekList.get(3).getState()));
            bedtimeNoData=true;
        } else {
            bedtimeWeek4View.setImageResource(R.drawable.state_null);
        }
        if (sleepWeekList.get(4).getState() != 0) {
            bedtimeWeek5View.setImageResource(stateIcon(sleepWeekList.get(4).getState()));
            bedtimeNoData=true;
        } else {
            bedtimeWeek5View.setImageResource(R.drawable.state_null);
        }
        if (sleepWeekList.get(5).getState() != 0) {
            bedtimeWeek6View.setImageResource(stateIcon(sleepWeekList.get(5).getState()));
            bedtimeNoData=true;
        } else {
            bedtimeWeek6View.setImageResource(R.drawable.state_null);
        }
        if (sleepWeekList.get(6).getState() != 0) {
            bedtimeWeek7View.setImageResource(stateIcon(sleepWeekList.get(6).getState()));
            bedtimeNoData=true;
        } else {
            bedtimeWeek7View.setImageResource(R.drawable.state_null);
        }
        // INVISIBLE rather than GONE keeps the icon row's space, so the no-data text replaces it
        // without shifting the layout.
        if (bedtimeNoData) {
            noDataBedView.setVisibility(View.GONE);
            bedtimeLayout.setVisibility(View.VISIBLE);
        } else {
            noDataBedView.setVisibility(View.VISIBLE);
            bedtimeLayout.setVisibility(View.INVISIBLE);
        }
        // Same pattern for wake mood: emotion 0 shows state_null, and any other value goes through
        // emotionIcon and marks the row as having data.
        if (sleepWeekList.get(0).getEmotion() != 0) {
            wakeWeek1View.setImageResource(emotionIcon(sleepWeekList.get(0).getEmotion()));
            wakeNoData=true;
        } else {
            wakeWeek1View.setImageResource(R.drawable.state_null);
        }
        if (sleepWeekList.get(1).getEmotion() != 0) {
            wakeWeek2View.setImageResource(emotionIcon(sleepWeekList.get(1).getEmotion()));
            wakeNoData=true;
        } else {
            wakeWeek2View.setImageResource(R.drawable.state_null);
        }
        if (sleepWeekList.get(2).getEmotion() != 0) {
            wakeWeek3View.setImageResource(emotionIcon(sleepWeekList.get(2).getEmotion()));
            wakeNoData=true;
        } else {
            wakeWeek3View.setImageResource(R.drawable.state_null);
        }
        if (sleepWeekList.get(3).getEmotion() != 0) {
            wakeWeek4View.setImageResource(emotionIcon(sleepWeekList.get(3).getEmotion()));
            wakeNoData=true;
        } else {
            wakeWeek4View.setImageResource(R.drawable.state_null);
        }
        if (sleepWeekList.get(4).getEmotion() != 0) {
            wakeWeek5View.setImageResource(emotionIcon(sleepWeekList.get(4).getEmotion()));
            wakeNoData=true;
        } else {
            wakeWeek5View.setImageResource(R.drawable.state_null);
        }
        if (sleepWeekList.get(5).getEmotion() != 0) {
            wakeWeek6View.setImageResource(emotionIcon(sleepWeekList.get(5).getEmotion()));
            wakeNoData=true;
        } else {
            wakeWeek6View.setImageResource(R.drawable.state_null);
        }
        if (sleepWeekList.get(6).getEmotion() != 0) {
            wakeWeek7View.setImageResource(emotionIcon(sleepWeekList.get(6).getEmotion()));
            wakeNoData=true;
        } else {
            wakeWeek7View.setImageResource(R.drawable.state_null);
        }
        if (wakeNoData) {
            wakeLayout.setVisibility(View.VISIBLE);
            noDataWakeView.setVisibility(View.GONE);
        } else {
            wakeLayout.setVisibility(View.INVISIBLE);
            noDataWakeView.setVisibility(View.VISIBLE);
        }
        // The comparison request is made only when the week has a non-zero total; otherwise the
        // section shows its no-data text and no network call is made.
        if (summation == 0) {
            noDataComparisonView.setVisibility(View.VISIBLE);
            comparisonDataLayout.setVisibility(View.INVISIBLE);
        } else {
            noDataComparisonView.setVisibility(View.GONE);
            comparisonDataLayout.setVisibility(View.VISIBLE);
            // The averages read from SLEEP_AVG_DEEP and SLEEP_AVG_WAKE go to loadComparison, whose
            // callback may later switch the section back to no-data or fill the pie charts.
            loadComparison(avgDeep, avgWake);
        }
    }
}
