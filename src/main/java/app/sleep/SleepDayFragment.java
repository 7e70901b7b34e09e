/*
 * Shows one night's sleep for the date held by the hosting SleepActivity: durations, a stage or
 * heart-rate chart, a score with reference checks, a bedtime-activity picker, wake-up-state cards
 * and comparison figures from SleepApi. onCreateView finds and styles the views and calls
 * loadSleepData. That method reads SleepDataHelper on a pool thread and posts three messages
 * (codes 102, 101, 103) to a main-thread Handler. Each message carries its load's generation
 * number, and the Handler applies it only when that number is still current and the fragment is
 * active. Taps on the date open a calendar whose result triggers a reload, while the state cards
 * write straight back through SleepDataHelper.
 */
package app.sleep;

import app.api.SleepApi;
import app.sleep.model.SleepStateItem;
import app.sleep.listener.OnStateClickListener;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sleep.view.SleepDayChartView;
import com.dorlebex.hitfitpro.sleep.view.SleepHeartChartView;
import com.dorlebex.hitfitpro.sleep.view.SleepPieChart;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.sleep.entity.SleepResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.content.res.SkinCompatResources;

/**
 * @Description: 睡眠详细数据页面
 */
public class SleepDayFragment extends Fragment implements View.OnClickListener, SleepHeartChartView.HeartChartCallback {
    public ConstraintLayout blogLayout;
    public ConstraintLayout scoreLayout;
    public ConstraintLayout wakeStateLayout;
    public TextView timeText;
    public TextView sleepValueText;
    public ConstraintLayout heartLayout;
    public SleepHeartChartView heartChart;
    public TextView noDataText;
    public TextView deepValueText, lightValueText, awakeValueText;
    public TextView deepIconText, lightIconText, awakeIconText;
    public ConstraintLayout goodStateLayout, sleepyStateLayout, calmStateLayout, poorStateLayout, sickStateLayout;
    public ImageView goodSelectIcon, sleepySelectIcon, calmSelectIcon, poorSelectIcon, sickSelectIcon;

    public ConstraintLayout bedtimeStateLayout;
    public RecyclerView bedTimeRecycler;
    /**
     * Holds the ten SleepStateItem entries built by initStateItems; an entry's index plus one is
     * the bedtime-state code that is saved and read back, so the order of entries fixes what each
     * stored code means.
     */
    public List stateList = new ArrayList();
    public BedTimeAdapter stateAdapter;

    public ConstraintLayout comparisonLayout;
    public TextView scoreText;
    public ImageView goodStateIcon, sleepyStateIcon, calmStateIcon, poorStateIcon, sickStateIcon;
    public SleepPieChart goBedPieChart, wakeUpPieChart;
    public RecyclerView blogRecycler;
    public TextView blogTitleText;

    public ConstraintLayout comparisonDataLayout;


    public TextView bedText, wakeText;
    public TextView comparisonNoDataText;
    public TextView deepPercentText, lightPercentText, awakeCountText, bedtimeText, wakeUpText;
    public TextView deepReferenceText, lightReferenceText, awakeReferenceText, bedtimeReferenceText, wakeUpReferenceText;

    public SleepDayChartView sleepDayChart;
    /**
     * Replaced by each applySleepData with the list from the current load and handed to
     * sleepDayChart.
     */
    public List sleepStateList = new ArrayList(); // 数据
    public ImageView heartIcon;
    public TextView heartText;
    /**
     * When true, heartChart is shown instead of sleepDayChart; tapping the heart card flips it,
     * and it resets to false each time the fragment is shown again.
     */
    public boolean heartMode = false;
    /**
     * Fallback date string that getDate2 reads only when no activity is attached; it is set by
     * setDate2, by onCreateView (today when still null) and by the calendar result.
     */
    public String date;



    public SleepDataHelper sleepRepository; // 数据仓库
    /**
     * Every show, date change and create submits a new load task. With three threads, loads can
     * overlap, so only messages from the latest load are applied.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Incremented on the main thread by each loadSleepData, and every posted message carries the
     * value current when its load was submitted. Example: loads submitted as 1 then 2 leave this
     * at 2, so any late message tagged 1 is ignored.
     */
    private int loadGeneration;
    /**
     * Set true in onCreateView and false in onDestroy; while it is false the Handler applies
     * nothing, so results that arrive after destroy leave the views alone.
     */
    public boolean isActive;

    //睡眠总时长及其显示文本
    public int totalSleepMinutes;
    public String totalTimeText;
    /**
     * Bound to the main looper, so the apply methods run on the UI thread even though the data is
     * read on a pool thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops the message when the fragment is no longer active or when its gen tag belongs
            // to an older load. For one load, messages arrive in send order: 102, then 101, then
            // 103.
            if (msg == null || !isActive || msg.getData().getInt("gen") != loadGeneration) return;
            switch (msg.what) {
                case 101:
                    SleepRecord sleepRecord = (SleepRecord) msg.obj;
                    bindSleepDetails(sleepRecord,msg.arg1,msg.arg2); // 绑定详情（时间、阶段）
                    if (sleepRecord != null){
                        // Only a real record starts the comparison request, which passes the deep
                        // sleep time and the end time as its two values.
                        loadComparison(sleepRecord.getDeepSleepTime(),sleepRecord.getEndTime()); // 加载对比数据
                    }

                    //判断并修改对比数据布局的显隐
                    //仅在有睡眠总时长时显示comparisonDataLayout，否则显示无数据提示，并隐藏comparisonDataLayout
                    if (sleepRecord == null || sleepRecord.getTotalTime() == 0) {
                        comparisonNoDataText.setVisibility(View.VISIBLE);
                        comparisonDataLayout.setVisibility(View.INVISIBLE);
                    } else {
                        comparisonNoDataText.setVisibility(View.GONE);
                        comparisonDataLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 102:
                    // The map from getSleepStateInfo is applied first, so updateChartVisibility
                    // sees the new stage list.
                    applySleepData((Map<String, Object>) msg.obj);
                    updateChartVisibility();
                    break;
                case 103:
                    // Heart data is applied before updateChartVisibility, so an empty list shows
                    // the heart-rate tip when heartMode is on.
                    applyHeartRate((Map<String, Object>) msg.obj);
                    updateChartVisibility();
                    break;
            }
        }
    };

    //主线程更新 UI
    public final void applySleepData(Map<String, Object> data) {
        // Each get is cast to int by unboxing, so a missing key would throw NullPointerException;
        // the map must hold all seven keys.
        int sleepStartMinute = (int) data.get("SLEEP_START_TIME"); // 开始时间
        int sleepEndMinute = (int) data.get("SLEEP_END_TIME");  // 结束时间
        sleepStateList=(List) data.get("SLEEP_STATE_LIST");  // 睡眠状态列表
        int deep=(int)data.get("SLEEP_DEEP_PRE");  // 深睡百分比
        int light=(int)data.get("SLEEP_LIGHT_PRE");  // 浅睡百分比
        int awake=(int)data.get("SLEEP_AWAKE_COUNT");  // 起夜次数
        int score= (int) data.get("SLEEP_SCORE"); // 分数

        sleepDayChart.setTimeRange(sleepStartMinute, sleepEndMinute);  // 更新图表时间范围
        sleepDayChart.setDataList(sleepStateList);  // 更新睡眠状态数据

        // In heart mode the stage chart stays hidden, so this step switches between chart and
        // no-data text only in stage mode.
        if (!heartMode){
            if (sleepStateList.size() == 0){
                noDataText.setVisibility(View.VISIBLE);
                sleepDayChart.setVisibility(View.INVISIBLE);
            }else {
                noDataText.setVisibility(View.INVISIBLE);
                sleepDayChart.setVisibility(View.VISIBLE);
            }
        }

        // 更新UI
        if (score > 0){
            // A score of zero or less shows dashes before the unit label; for example 0 gives "--
            // " plus the label and 82 gives "82 " plus the label.
            scoreText.setText(score + " " + getString(R.string.sleep_scoreText));
        }else {
            scoreText.setText("-- " + getString(R.string.sleep_scoreText));
        }


        if (deep > 0){
            deepPercentText.setText( deep + "%");
        }else {
            deepPercentText.setText("--");
        }

        // A deep percent inside 20 to 60 keeps the theme color, matching the reference line from
        // updateHeader. Outside that range only a positive value switches to sleep_heart_color, so
        // 65 is highlighted while 0 (shown as dashes) and 45 are not.
        if (deep < 20 || deep > 60){
            if (deep > 0) {
                deepPercentText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.sleep_heart_color));
            }else {
                deepPercentText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.theme_text_color));
            }
        }else {
            deepPercentText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.theme_text_color));
        }



        if (light > 0){
            lightPercentText.setText(light + "%");
        }else {
            lightPercentText.setText("--");
        }

        // A light percent over 55 is highlighted, matching the "< 55%" reference line.
        if (light > 55){
            lightPercentText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.sleep_heart_color));
        }else {
            lightPercentText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.theme_text_color));
        }

        // More than two awakenings is highlighted, so 3 is highlighted and 2 is not; a count of
        // zero shows dashes.
        if (awake > 2){
            awakeCountText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.sleep_heart_color));
        }else {
            awakeCountText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.theme_text_color));
        }

        if (awake != 0){
            awakeCountText.setText(awake + "");
        }else {
            awakeCountText.setText("--");
        }



        // Start and end are minutes of the day; formatMinSecOrDash turns them into clock text, and
        // "--:--" is the placeholder text checked below.
        String bedtime=DateUtils.formatMinSecOrDash(sleepStartMinute);
        String wakeUp=DateUtils.formatMinSecOrDash(sleepEndMinute);

        // A start minute strictly between 0 and 660 (before 11:00) is highlighted unless its text
        // is the placeholder. For example 90 (01:30) is highlighted and 1380 (23:00) is not.
        if ((sleepStartMinute < 11*60&& sleepStartMinute > 0)||(sleepStartMinute > 11*60&& sleepStartMinute < 0)){
            if (!bedtime.equals("--:--")){
                bedtimeText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.sleep_heart_color));
            }else {
                bedtimeText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.theme_text_color));
            }
        }else {
            bedtimeText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.theme_text_color));
        }

        // An end minute under 360 (06:00) or over 660 (11:00) is highlighted; for example 300 and
        // 720 are highlighted and 420 (07:00) is not.
        if ((sleepEndMinute < 11*60&& sleepEndMinute < 6*60)||(sleepEndMinute > 11*60)){
            if (!bedtime.equals("--:--")){
                wakeUpText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.sleep_heart_color));
            }else {
                wakeUpText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.theme_text_color));
            }
        }else {
            wakeUpText.setTextColor(SkinCompatResources.getColor(getActivity(),R.color.theme_text_color));
        }

        bedtimeText.setText(bedtime);
        wakeUpText.setText(wakeUp);




    }

    /**
     * Sets only the fallback date; while an activity is attached, getDate2 still returns the
     * activity's date.
     */
    public void setDate2(String date) {
        this.date = date;
    }


    // 主线程更新 UI
    public final void applyHeartRate(Map<String, Object> data) {
        // The start and end values go to setTimeRange as the chart's horizontal bounds, and min
        // and max set its vertical range.
        int heartStartIndex = (int) data.get("SLEEP_HEART_START"); // 心率开始索引
        int heartEndIndex = (int) data.get("SLEEP_HEART_END");  // 心率结束索引
        int maxHeartRate=(int) data.get("SLEEP_HEART_MAX");  // 最大心率
        int minHeartRate=(int) data.get("SLEEP_HEART_MIN");  // 最小心率
        List heartRateList=(List) data.get("SLEEP_HEART_LIST");  // 心率列表

        heartChart.setHeartRateRange(minHeartRate, maxHeartRate); // 设置心率范围
        heartChart.setTimeRange(heartStartIndex, heartEndIndex);  // 设置时间范围
        heartChart.setDataList(heartRateList);  // 设置心率数据
    }

    // 异步加载
    private void loadSleepData() {
        // Pre-incremented on the main thread before the task is submitted; the task captures this
        // value so its messages can be matched against later loads.
        final int generation = ++loadGeneration;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 获取睡眠记录
                SleepRecord sleepRecord = sleepRepository.getSleepRecord(getDate2());
                // The detail message is built now but sent only after the state data, because its
                // arg1 and arg2 need the start and end minutes from that map.
                Message detailMsg = Message.obtain();
                detailMsg.what = 101;
                detailMsg.obj = sleepRecord;
                detailMsg.getData().putInt("gen", generation);
                // 状态数据
                Map<String, Object> sleepStateData = sleepRepository.getSleepStateInfo(getDate2());
                Message stateMsg = Message.obtain();
                stateMsg.what = 102;
                stateMsg.obj = sleepStateData;
                stateMsg.getData().putInt("gen", generation);
                // Sent first so the stage chart and score update before the details; the Handler
                // applies the three messages in send order.
                handler.sendMessage(stateMsg);

                // Unboxing again requires both keys to be present; these minutes feed both the
                // detail message and the heart-rate query.
                int sleepStartMinute = (int) sleepStateData.get("SLEEP_START_TIME"); // 开始时间
                int sleepEndMinute = (int) sleepStateData.get("SLEEP_END_TIME");  // 结束时间
                detailMsg.arg1 = sleepStartMinute; // 开始时间
                detailMsg.arg2 = sleepEndMinute; // 结束时间
                handler.sendMessage(detailMsg);

                // 心率数据
                Map<String, Object> sleepHeartData = sleepRepository.buildSleepHeartRate(getDate2(),sleepStartMinute,sleepEndMinute);
                // The heart data depends on the same start and end minutes, so it is fetched last
                // and arrives third.
                Message heartMsg = Message.obtain();
                heartMsg.what = 103;
                heartMsg.obj = sleepHeartData;
                heartMsg.getData().putInt("gen", generation);
                handler.sendMessage(heartMsg);

            }
        });
    }


    /**
     * Gives each card a rounded, bordered background: a 1dp border in theme_text_color5 and a
     * theme_bg_color fill. The radius is 10dp for most cards, 18dp for the date text and 15dp for
     * the heart card. Colors are read through the skin resources at the moment this runs.
     */
    private void applyBackgrounds() {
        blogLayout.setBackground(ShapeUtils.createShape(
                DensityUtils.dp2px(getActivity(),1), // 边框宽度
                DensityUtils.dp2px(getActivity(),10), // 圆角半径
                0,
                SkinCompatResources.getColor(getActivity(),R.color.theme_text_color5), // 边框颜色
                SkinCompatResources.getColor(getActivity(),R.color.theme_bg_color)
        ));

        scoreLayout.setBackground(ShapeUtils.createShape(
                DensityUtils.dp2px(getActivity(),1),
                DensityUtils.dp2px(getActivity(),10),
                0,
                SkinCompatResources.getColor(getActivity(),R.color.theme_text_color5),
                SkinCompatResources.getColor(getActivity(),R.color.theme_bg_color)
        ));

        wakeStateLayout.setBackground(ShapeUtils.createShape(
                DensityUtils.dp2px(getActivity(),1),
                DensityUtils.dp2px(getActivity(),10),
                0,
                SkinCompatResources.getColor(getActivity(),R.color.theme_text_color5),
                SkinCompatResources.getColor(getActivity(),R.color.theme_bg_color)
        ));

        timeText.setBackground(ShapeUtils.createShape(
                DensityUtils.dp2px(getActivity(),1),
                DensityUtils.dp2px(getActivity(),18),
                0,
                SkinCompatResources.getColor(getActivity(),R.color.theme_text_color5),
                SkinCompatResources.getColor(getActivity(),R.color.theme_bg_color)
        ));

        heartLayout.setBackground(ShapeUtils.createShape(
                DensityUtils.dp2px(getActivity(),1),
                DensityUtils.dp2px(getActivity(),15),
                0,
                SkinCompatResources.getColor(getActivity(),R.color.theme_text_color5),
                SkinCompatResources.getColor(getActivity(),R.color.theme_bg_color)
        ));

        comparisonLayout.setBackground(ShapeUtils.createShape(
                DensityUtils.dp2px(getActivity(),1),
                DensityUtils.dp2px(getActivity(),10),
                0,
                SkinCompatResources.getColor(getActivity(),R.color.theme_text_color5),
                SkinCompatResources.getColor(getActivity(),R.color.theme_bg_color)
        ));

        bedtimeStateLayout.setBackground(ShapeUtils.createShape(
                DensityUtils.dp2px(getActivity(),1),
                DensityUtils.dp2px(getActivity(),10),
                0,
                SkinCompatResources.getColor(getActivity(),R.color.theme_text_color5),
                SkinCompatResources.getColor(getActivity(),R.color.theme_bg_color)
        ));




        // The five wake-up state icons get a borderless fill with a 22dp radius.
        goodStateIcon.setBackground(ShapeUtils.createShape(
                0,
                DensityUtils.dp2px(getActivity(),22),
                0,
                0,
                SkinCompatResources.getColor(getActivity(),R.color.theme_text_color5)
        ));

        sleepyStateIcon.setBackground(ShapeUtils.createShape(
                0,
                DensityUtils.dp2px(getActivity(),22),
                0,
                0,
                SkinCompatResources.getColor(getActivity(),R.color.theme_text_color5)
        ));

        calmStateIcon.setBackground(ShapeUtils.createShape(
                0,
                DensityUtils.dp2px(getActivity(),22),
                0,
                0,
                SkinCompatResources.getColor(getActivity(),R.color.theme_text_color5)
        ));

        poorStateIcon.setBackground(ShapeUtils.createShape(
                0,
                DensityUtils.dp2px(getActivity(),22),
                0,
                0,
                SkinCompatResources.getColor(getActivity(),R.color.theme_text_color5)
        ));

        sickStateIcon.setBackground(ShapeUtils.createShape(
                0,
                DensityUtils.dp2px(getActivity(),22),
                0,
                0,
                SkinCompatResources.getColor(getActivity(),R.color.theme_text_color5)
        ));


        // The three legend swatches use a 4dp radius, each in its own stage color.
        deepIconText.setBackground(ShapeUtils.createShape(
                0,
                DensityUtils.dp2px(getActivity(),4),
                1,
                0,
                SkinCompatResources.getColor(getActivity(),R.color.sleep_deep_color)
        ));
        lightIconText.setBackground(ShapeUtils.createShape(
                0,
                DensityUtils.dp2px(getActivity(),4),
                1,
                0,
                SkinCompatResources.getColor(getActivity(),R.color.sleep_light_color)
        ));
        awakeIconText.setBackground(ShapeUtils.createShape(
                0,
                DensityUtils.dp2px(getActivity(),4),
                1,
                0,
                SkinCompatResources.getColor(getActivity(),R.color.sleep_awake_color)
        ));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the Fragment framework attaches the returned view to its
        // container.
        View view = inflater.inflate(R.layout.item_sleep_day, null, false);
        // A new helper is created with each view; every load and save in this class goes through
        // it.
        sleepRepository = new SleepDataHelper();
        isActive = true;

        blogLayout=view.findViewById(R.id.layout_blog);
        scoreLayout=view.findViewById(R.id.layout_score);
        wakeStateLayout=view.findViewById(R.id.layout_wake_state);
        timeText=view.findViewById(R.id.tv_time);
        sleepValueText=view.findViewById(R.id.tv_sleep_value);
        heartChart=view.findViewById(R.id.heart_day_view);
        noDataText=view.findViewById(R.id.tv_no_data);
        deepValueText=view.findViewById(R.id.tv_deep_value);
        lightValueText=view.findViewById(R.id.tv_light_value);
        awakeValueText=view.findViewById(R.id.tv_awake_value);


        awakeIconText=view.findViewById(R.id.view_icon_awake);
        deepIconText=view.findViewById(R.id.view_icon_deep);
        lightIconText=view.findViewById(R.id.view_icon_light);

        goodSelectIcon=view.findViewById(R.id.iv_select_good);
        sleepySelectIcon=view.findViewById(R.id.iv_select_sleepy);
        calmSelectIcon=view.findViewById(R.id.iv_select_calm);
        poorSelectIcon=view.findViewById(R.id.iv_select_poor);
        sickSelectIcon=view.findViewById(R.id.iv_select_sick);

        goodStateLayout=view.findViewById(R.id.layout_state_good);
        sleepyStateLayout=view.findViewById(R.id.layout_state_sleepy);
        calmStateLayout=view.findViewById(R.id.layout_state_calm);
        poorStateLayout=view.findViewById(R.id.layout_state_poor);
        sickStateLayout=view.findViewById(R.id.layout_state_sick);

        bedTimeRecycler=view.findViewById(R.id.bed_time_recycler_view);
        bedtimeStateLayout=view.findViewById(R.id.layout_bedtime_state);

        sleepDayChart=view.findViewById(R.id.sleep_day_view);
        heartIcon=view.findViewById(R.id.img_icon);
        heartText=view.findViewById(R.id.tv_heart_text);

        deepPercentText=view.findViewById(R.id.tv_deep_actual_value);
        lightPercentText=view.findViewById(R.id.tv_light_actual_value);
        awakeCountText=view.findViewById(R.id.tv_awake_actual_value);
        bedtimeText=view.findViewById(R.id.tv_bedtime_actual_value);
        wakeUpText=view.findViewById(R.id.tv_wake_up_actual_value);

        heartLayout=view.findViewById(R.id.layout_sleep_heart);
        comparisonLayout=view.findViewById(R.id.layout_comparison);


        scoreText=view.findViewById(R.id.tv_sleep_score);

        goodStateIcon=view.findViewById(R.id.iv_state_good);
        sleepyStateIcon=view.findViewById(R.id.tv_state_sleepy);
        calmStateIcon=view.findViewById(R.id.tv_state_calm);
        poorStateIcon=view.findViewById(R.id.tv_state_poor);
        sickStateIcon=view.findViewById(R.id.tv_state_sick);

        goBedPieChart=view.findViewById(R.id.go_bed_view);
        wakeUpPieChart=view.findViewById(R.id.wake_up_view);

        blogRecycler=view.findViewById(R.id.recycler_blog);
        blogTitleText=view.findViewById(R.id.tv_blog_title);

        bedText=view.findViewById(R.id.tv_bed_text);
        wakeText=view.findViewById(R.id.tv_wake_text);


        comparisonNoDataText=view.findViewById(R.id.tv_no_data_comparison);

        comparisonDataLayout=view.findViewById(R.id.layout_comparison_data); // 睡眠对比数据


        deepReferenceText=view.findViewById(R.id.tv_deep_reference_text);
        lightReferenceText=view.findViewById(R.id.tv_light_reference_text);
        awakeReferenceText=view.findViewById(R.id.tv_awake_reference_text);
        bedtimeReferenceText=view.findViewById(R.id.tv_bedtime_reference_text);
        wakeUpReferenceText=view.findViewById(R.id.tv_wake_up_reference_text);



        // The five state cards, the heart card and the date text all route to onClick, which tells
        // them apart by view id.
        goodStateLayout.setOnClickListener(this);
        sleepyStateLayout.setOnClickListener(this);
        calmStateLayout.setOnClickListener(this);
        poorStateLayout.setOnClickListener(this);
        sickStateLayout.setOnClickListener(this);
        heartLayout.setOnClickListener(this);
        // heartChart reports a selected range back through onHeartRateSelected.
        heartChart.setCallBack(this);

        timeText.setOnClickListener(this);

        // Today is only a fallback, because getDate2 prefers the date held by SleepActivity
        // whenever an activity is attached.
        if (date == null){
            date = DateUtils.getTodayDate();
        }



        // Views must be found before the backgrounds and header are set. loadSleepData comes last
        // so its messages find every view in place.
        applyBackgrounds();

        updateHeader();

        loadSleepData();

        blogLayout.setVisibility(View.GONE);


        return view;
    }


    /**
     * Reads the date from the hosting activity cast to SleepActivity, so the fragment must be
     * hosted there. When detached, for example on a pool thread after the activity is gone, it
     * falls back to the field.
     */
    public String getDate2(){
        String date2;
        if (getActivity()!=null){
            date2= ((SleepActivity)getActivity()).getDate();
        }
        else {
            date2=this.date;
        }
        return date2;
    }



    /**
     * Rebuilds the ten items with selectState highlighted and sets a fresh adapter on a
     * five-column vertical grid, which gives two rows. It runs on every detail bind, so each load
     * replaces the adapter.
     */
    public final void setupStateList(int selectState) {
        initStateItems(selectState);

        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(5, RecyclerView.VERTICAL);
        bedTimeRecycler.setLayoutManager(manager);
        stateAdapter = new BedTimeAdapter(getActivity(), stateList, new OnStateClickListener() {
            @Override
            public void onStateClick(int position) {
                // The selection is updated in stateList before the adapter is notified. It is then
                // saved as position plus one, so tapping the third item stores 3.
                highlightBedtimeState(position);
                stateAdapter.notifyDataSetChanged();
                sleepRepository.saveBedtimeState(getDate2(), position + 1);
                Log.d("sleepdev","onCallBacK: "+position);
            }

        });
        bedTimeRecycler.setAdapter(stateAdapter);
    }
    /**
     * Clears and refills the list in a fixed order, then marks selectState. A value outside 0 to
     * 9, such as -1 from a stored 0, leaves no item selected.
     */
    public final void initStateItems(int selectState) {
        stateList.clear();
        SleepStateItem sleepData;

        sleepData=new SleepStateItem(false,R.drawable.state_bath,getString(R.string.sleep_bedtimeState_bath));
        stateList.add(sleepData);

        sleepData=new SleepStateItem(false,R.drawable.state_read,getString(R.string.sleep_bedtimeState_read));
        stateList.add(sleepData);

        sleepData=new SleepStateItem(false,R.drawable.state_drink,getString(R.string.sleep_bedtimeState_drink));
        stateList.add(sleepData);

        sleepData=new SleepStateItem(false,R.drawable.state_dinner,getString(R.string.sleep_bedtimeState_dinner));
        stateList.add(sleepData);

        sleepData=new SleepStateItem(false,R.drawable.state_music,getString(R.string.sleep_bedtimeState_music));
        stateList.add(sleepData);

        sleepData=new SleepStateItem(false,R.drawable.state_home,getString(R.string.sleep_bedtimeState_housework));
        stateList.add(sleepData);

        sleepData=new SleepStateItem(false,R.drawable.state_cell,getString(R.string.sleep_bedtimeState_cellPhone));
        stateList.add(sleepData);

        sleepData=new SleepStateItem(false,R.drawable.state_sport,getString(R.string.sleep_bedtimeState_sports));
        stateList.add(sleepData);

        sleepData=new SleepStateItem(false,R.drawable.state_game,getString(R.string.sleep_bedtimeState_games));
        stateList.add(sleepData);

        sleepData=new SleepStateItem(false,R.drawable.state_work,getString(R.string.sleep_bedtimeState_work));
        stateList.add(sleepData);

        highlightBedtimeState(selectState);
    }

    /**
     * Requests comparison figures for the given deep sleep time and end time. On success, two zero
     * figures switch to the no-data text and any other values fill the pie charts. An exception
     * while reading the response is printed and otherwise ignored, and a failure leaves the views
     * as they were.
     */
    public final void loadComparison(int deep, int wake) {
        new SleepApi().requestComparison(deep, wake, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    try {
                        SleepResponse.SleepInfo2 comparisonData = ((SleepResponse) data).getData2();

                        if (comparisonData != null)
                        {
                            // Both figures being zero is treated as no data, so the data layout is
                            // hidden instead of showing two 0% charts.
                            if (comparisonData.getDeepSleep() == 00 && comparisonData.getWakeUp() == 00){
                                comparisonNoDataText.setVisibility(View.VISIBLE);
                                comparisonDataLayout.setVisibility(View.INVISIBLE);
                            }else {
                                updatePieCharts(comparisonData.getDeepSleep(), comparisonData.getWakeUp());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Object data) {

            }
        });
    }

    // 更新进度数据
    public final void updatePieCharts(int deepSleep, int wakeUp) {
        // 更新图表
        if (goBedPieChart != null) goBedPieChart.setProgress(deepSleep);
        if (wakeUpPieChart != null) wakeUpPieChart.setProgress(wakeUp);

        // 更新 UI
        String wakeTime=String.valueOf(wakeUp)+"%";
        String goBedTime=String.valueOf(deepSleep)+"%";

        // Formats the value into a resource string and colors only the value: the span runs back
        // from the first '%' over the value's length. For example, "35%" whose '%' sits at index
        // 20 colors indexes 18 to 20. This requires that no '%' appears earlier in the formatted
        // text.
        String text3=getActivity().getResources().getString(R.string.sleep_deepTip,goBedTime);
        int index3=text3.indexOf("%");
        SpannableString spannableString=new SpannableString(text3);
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(SkinCompatResources.getColor(getActivity(),R.color.sleep_deep_color));
        spannableString.setSpan(foregroundColorSpan,index3-goBedTime.length()+1,index3+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        bedText.setText(spannableString);

        // The same span rule is applied to the wake-up figure, and the result goes to wakeText.
        String text4=getResources().getString(R.string.sleep_earlierTip,wakeTime);
        int index=text4.indexOf("%");
        SpannableString spannableString1=new SpannableString(text4);
        ForegroundColorSpan foregroundColorSpan1=new ForegroundColorSpan(SkinCompatResources.getColor(getActivity(),R.color.sleep_deep_color));
        spannableString1.setSpan(foregroundColorSpan1,index-wakeTime.length()+1,index+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bedText.setText(spannableString);

        wakeText.setText(spannableString1);


    }

    /**
     * Shows the date from getDate2 as abbreviated month, a dot, a two-digit day and the year. It
     * then sets the fixed reference lines that applySleepData's highlight thresholds mirror.
     */
    public void updateHeader() {
        long valueTime = DateUtils.parseDateMillis(getDate2());
        String opText = DateUtils.formatDateWithPattern(valueTime, "MMM. dd yyyy");

        timeText.setText(opText);


        // The segment callback is registered with an empty body, so selecting a stage segment
        // changes nothing in this fragment.
        sleepDayChart.setCallBack(new SleepDayChartView.DayChartCallback(){

            @Override
            public void onSegmentSelected(int position) {

            }
        });

        deepReferenceText.setText(getString(R.string.sleep_reference)+" 20-60%");
        lightReferenceText.setText(getString(R.string.sleep_reference)+"  < 55%");
        awakeReferenceText.setText(getString(R.string.sleep_reference)+"  < 0-2"+getString(R.string.sleep_frequency));
        bedtimeReferenceText.setText(getString(R.string.sleep_reference)+" 00:00"+getString(R.string.sleep_ago));
        wakeUpReferenceText.setText(getString(R.string.sleep_reference)+" 06:00"+getString(R.string.sleep_after));
    }
    @Override
    public void onHeartRateSelected(int startRate, int endRate) {
        // Builds "endRate - startRate" plus the bpm unit and writes it over the total sleep text;
        // for example, arguments 52 and 78 show "78 - 52". The next bindSleepDetails writes the
        // total back.
        String range = String.valueOf(endRate + " - " + startRate);
        sleepValueText.setText( range + " " + getString(R.string.unit_bpm));
    }

    /**
     * Shows the chart that matches heartMode and shows the matching no-data text when that chart
     * has no data. The icon and label show the mode that a tap on the heart card would switch to.
     */
    public final void updateChartVisibility() {
        if (heartMode) {
            sleepDayChart.setVisibility(View.INVISIBLE);
            heartChart.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);

            if (heartChart.getDataList().size() == 0) {
                heartChart.setVisibility(View.INVISIBLE);
                noDataText.setText(R.string.sleep_heartRateTip);
                noDataText.setVisibility(View.VISIBLE);
            }

            heartIcon.setImageResource(R.drawable.fi_moon);
            heartText.setText("S");
        } else {
            sleepDayChart.setVisibility(View.VISIBLE);
            heartChart.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);

            heartIcon.setImageResource(R.drawable.sleep_heart);
            heartText.setText("Hr");

            if (sleepDayChart.getDataList() == null || sleepDayChart.getDataList().size() == 0) {
                noDataText.setText(R.string.sleep_noData);
                sleepDayChart.setVisibility(View.INVISIBLE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks only position as selected while walking every entry. Each entry is removed and
     * re-inserted at the same index, so the list's order and size do not change.
     */
    public final void highlightBedtimeState(int position) {
        for (int i=0 ; i<stateList.size() ; i++){
            SleepStateItem sleepData= (SleepStateItem) stateList.get(i);

            if (i == position){
                sleepData.setSelected(true);
            }else {
                sleepData.setSelected(false);
            }

            stateList.remove(i);
            stateList.add(i,sleepData);
        }
    }

    /**
     * Stores the wake-up state code (1 to 5, from onClick) for the current date.
     */
    public final void saveSleepState(int states){
        sleepRepository.saveWakeUpState(getDate2(), states);
    }

    /**
     * Shows the check icon only for a stateCode from 1 to 5; any other code, such as 0 when there
     * is no record, hides all five.
     */
    public final void updateStateIcons(int stateCode) {
        goodSelectIcon.setVisibility(stateCode == 1 ? View.VISIBLE : View.INVISIBLE);
        sleepySelectIcon.setVisibility(stateCode == 2 ? View.VISIBLE : View.INVISIBLE);
        calmSelectIcon.setVisibility(stateCode == 3 ? View.VISIBLE : View.INVISIBLE);
        poorSelectIcon.setVisibility(stateCode == 4 ? View.VISIBLE : View.INVISIBLE);
        sickSelectIcon.setVisibility(stateCode == 5 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 matches the request sent from onClick for the date text; a calendar that returns no
        // Intent is ignored.
        if (requestCode == 1001 && data != null) {
            date = data.getStringExtra("date");
            if (getActivity() != null) {
                ((SleepActivity)getActivity()).setDate(date);
            }

            // The new date is pushed to SleepActivity first, so getDate2 returns it for the header
            // and the new load.
            updateHeader();
            loadSleepData();
        }
    }
    /**
     * Fills the duration texts from the record, treating null as an all-zero record so every text
     * shows dashes. It then rebuilds the bedtime picker and the wake-up icons from the stored
     * states.
     */
    public final void bindSleepDetails(SleepRecord record,int sleepStartTime,int sleepEndTime) {

        if (record == null) {
            record = new SleepRecord();
            record.setAwakeSleepTime(0);
            record.setTotalTime(0);
            record.setDeepSleepTime(0);
            record.setLightSleepTime(0);
        }

        totalSleepMinutes = record.getTotalTime();
        if (totalSleepMinutes == 0) {
            sleepValueText.setText("-" + " h " + "-" + " m");
            totalTimeText = "-" + " h " + "-" + " m";
        } else {
            // Splits minutes into hours and the remainder, passing the remainder through
            // DateUtils.padTwoLong; for example 445 gives 7 h and 25.
            int hours = record.getTotalTime() / 60;
            int minutes = record.getTotalTime() % 60;
            sleepValueText.setText(hours + " h " + DateUtils.padTwoLong(minutes) + " m");
            totalTimeText = hours + " h " + DateUtils.padTwoLong(minutes) + " m";
        }

        if (record.getDeepSleepTime() == 0) {
            deepValueText.setText("-" + " h " + "-" + " m");
        } else {
            int hours = record.getDeepSleepTime() / 60;
            int minutes = record.getDeepSleepTime() % 60;
            deepValueText.setText(hours + " h " + DateUtils.padTwoLong(minutes) + " m");
        }

        if (record.getLightSleepTime() == 0) {
            lightValueText.setText("-" + " h " + "-" + " m");
        } else {
            int hours = record.getLightSleepTime() / 60;
            int minutes = record.getLightSleepTime() % 60;
            lightValueText.setText(hours + " h " + DateUtils.padTwoLong(minutes) + " m");
        }

        // 夜间清醒 = 就寝总时长 - 深睡 - 浅睡
        int duration = (sleepEndTime - sleepStartTime + 1440) % 1440;
        int awake = duration - record.getDeepSleepTime() - record.getLightSleepTime();
        if (awake <= 0) {
            awakeValueText.setText("-" + " h " + "-" + " m");
        } else {
            awakeValueText.setText(awake / 60 + " h " + DateUtils.padTwoLong(awake % 60) + " m");
        }

        // The stored bedtime state is 1-based and the picker is 0-based, so a stored 3 selects the
        // third item and a stored 0 selects none.
        int bedtimeState = record.getBedtimeState();
        setupStateList(bedtimeState - 1);

        updateStateIcons(record.getWakeUpState());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each show returns to the stage chart before reloading, which drops any heart-mode
            // choice.
            heartMode = false;

            updateHeader();
            loadSleepData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before shutdown so messages already queued on the main looper are ignored;
        // shutdown lets a running load finish but rejects new tasks.
        isActive = false;
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

    @Override
    public void onClick(View view) {

        // The date text opens the calendar with DAILY_TYPE 1, and its result comes back through
        // onActivityResult with request code 1001.
        if (view.getId() == R.id.tv_time) {
            Intent intent = new Intent(getActivity(), CalendarActivity.class);
            intent.putExtra("DAILY_TYPE",1);
            startActivityForResult(intent,1001);
        }


        // Each wake-up card updates the icons at once and saves its code; the view ids are
        // distinct, so at most one branch runs per click.
        if (view.getId() == R.id.layout_state_good) {
            updateStateIcons(1);
            saveSleepState(1);
        }
        if (view.getId() == R.id.layout_state_sleepy) {
            updateStateIcons(2);
            saveSleepState(2);
        }
        if (view.getId() == R.id.layout_state_calm) {
            updateStateIcons(3);
            saveSleepState(3);
        }
        if (view.getId() == R.id.layout_state_poor) {
            updateStateIcons(4);
            saveSleepState(4);
        }
        if (view.getId() == R.id.layout_state_sick) {
            updateStateIcons(5);
            saveSleepState(5);
        }
        if (view.getId() == R.id.layout_sleep_heart) {
            // The heart card only flips the mode and re-runs the visibility logic; it reloads no
            // data.
            heartMode = !heartMode;
            updateChartVisibility();
        }

    }
}
