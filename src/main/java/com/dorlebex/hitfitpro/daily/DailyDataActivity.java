/*
 * Hosts a daily data screen that reads a date and a data type from the launching intent, places
 * one DailyWeekFragment in the content area and hands both values to it. The day and week tab
 * texts switch the fragment's mode by toggling which of two indicator views is visible and then
 * refreshing it. The back icon closes the screen. onCreate must run initView before showFragment,
 * because the fragment is given the date and type that initView reads.
 */
package com.dorlebex.hitfitpro.daily;

import app.util.DateUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import daily.week.DailyWeekFragment;

import skin.support.content.res.SkinCompatResources;

public class DailyDataActivity extends BaseActivity implements View.OnClickListener {

    public TextView weekText, dayText ;
    public TextView viewWeekText,viewDayText ;
    public ImageView backImage ;
    public DailyWeekFragment dailyFragment ;
    public String date ;
    public int type;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_daily_data);
        initView();
        showFragment();
    }


    private void initView (){
        dayText = (TextView) findViewByIds(R.id.tv_day);
        weekText = (TextView) findViewByIds(R.id.tv_week);
        backImage = (ImageView) findViewByIds(R.id.iv_back);
        viewDayText = (TextView) findViewByIds(R.id.view_tv_day);
        viewWeekText = (TextView) findViewByIds(R.id.view_tv_week);
        // The color is resolved through the skin library, so the icon follows the active skin.
        backImage.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color)); //设置图片颜色
        
        weekText.setOnClickListener(this);
        dayText.setOnClickListener(this);
        backImage.setOnClickListener(this);

        date = getIntent().getStringExtra("DAILY_DATE");
        type = getIntent().getIntExtra("DAILY_TYPE",0);
        // A missing DAILY_DATE extra falls back to today's date, while a missing DAILY_TYPE
        // already defaults to 0 above.
        if (date == null){
            date = DateUtils.getTodayDate();
        }
    }

    @Override public void onClick(View v) {
        if (v.getId() ==  R.id.iv_back){
            finish();
        }else if (v.getId() ==  R.id.tv_day){
            viewWeekText.setVisibility(View.GONE);
            viewDayText.setVisibility(View.VISIBLE);
            // dailyFragment is non-null here because onCreate calls showFragment before any click
            // can arrive.
            dailyFragment.setDayMode(true);
            dailyFragment.refresh();
        }else if (v.getId() ==  R.id.tv_week){
            viewWeekText.setVisibility(View.VISIBLE);
            viewDayText.setVisibility(View.GONE);
            dailyFragment.setDayMode(false);
            dailyFragment.refresh();
        }
    }


    @Override public void onDestroy() {
        super.onDestroy();
        // Passes the key daily_page_stay to the inherited sendFirebaseTime as the screen is torn
        // down.
        sendFirebaseTime("daily_page_stay");
    }

    public void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is created and added only once; a later call reuses the same instance and
        // only sends type and date again.
        if (dailyFragment == null) {
            dailyFragment = new DailyWeekFragment();
            transaction.replace(R.id.content_view, dailyFragment);
        }

        transaction.show(dailyFragment);
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, and the setters below act on the fragment object right after the commit
        // is scheduled.
        transaction.commitAllowingStateLoss();
        dailyFragment.setDataType(type);
        dailyFragment.setSelectedDate(date);
    }

}
