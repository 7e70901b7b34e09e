/*
 * Hosts a sleep screen that switches between a day fragment and a week fragment inside one
 * container, driven by two tab views. onCreate resolves the date to show, which is the "DATE"
 * intent extra or today's date when that extra is absent. It then wires the tab and back clicks to
 * onClick and opens the day tab. Each tab click records the tab in currentTab and calls
 * showFragment. Both fragments receive the date once, when showFragment first creates them.
 */
package com.dorlebex.hitfitpro.sleep;

import app.sleep.SleepDayFragment;
import app.sleep.SleepWeekFragment;
import app.util.DateUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import skin.support.content.res.SkinCompatResources;

public class SleepActivity extends BaseActivity implements View.OnClickListener {

    public TextView dayTab,weekTab;
    public TextView dayLabel,weekLabel;

    public SleepDayFragment dayFragment;
    public SleepWeekFragment weekFragment;
    /**
     * Null until onCreate fills it; calling setDate after that does not reach fragments that
     * already exist.
     */
    public String date = null;
    /**
     * Starts as "DAY", so the first fragment shown is the day view.
     */
    public String currentTab = "DAY";
    public ImageView backIcon;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sleep);
        dayLabel = (TextView) findViewByIds(R.id.view_tv_day);
    weekLabel = (TextView) findViewByIds(R.id.view_tv_week);
    dayTab = (TextView) findViewByIds(R.id.tv_day);
    weekTab = (TextView) findViewByIds(R.id.tv_week);
    backIcon = (ImageView) findViewByIds(R.id.iv_back);
    backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
    date = getIntent().getStringExtra("DATE");
    if(date == null){
        date = DateUtils.getTodayDate();
    }
    dayTab.setOnClickListener(this);
    weekTab.setOnClickListener(this);
    backIcon.setOnClickListener(this);
    showFragment(currentTab);
    initData();
    }

    public final void initData() {
    }

    public void showFragment(String type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any value other than "DAY" falls through to the week branch.
        if(type.equals("DAY")){
            // Each fragment is created and added only on first use; after that it is only shown or
            // hidden, so the other fragment keeps its state while out of view.
            if (dayFragment == null) {
                dayFragment = new SleepDayFragment();
                dayFragment.setDate2(date);
                transaction.add(R.id.layout_fragment, dayFragment);
            }
            transaction.show(dayFragment);
            if (weekFragment != null) {
                transaction.hide(weekFragment);
            }
            weekLabel.setVisibility(View.GONE);
            dayLabel.setVisibility(View.VISIBLE);
        }else{
            if (weekFragment == null) {
                weekFragment = new SleepWeekFragment();
                weekFragment.setDate3(date);
                transaction.add(R.id.layout_fragment, weekFragment);
            }
            transaction.show(weekFragment);
         if (dayFragment != null) {
                transaction.hide(dayFragment);
            }
            weekLabel.setVisibility(View.VISIBLE);
            dayLabel.setVisibility(View.GONE);
        }
      
        // Commits even when the activity state has already been saved; in that case this
        // transaction may not survive a restore.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_day) {
            currentTab = "DAY";
            showFragment(currentTab);
        }else if (v.getId()==R.id.tv_week){
            currentTab = "WEEK";
            showFragment(currentTab);
        }
        else if (v.getId()==R.id.iv_back){
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendFirebaseTime("sleep_page_stay");
    }
}
