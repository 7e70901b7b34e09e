/*
 * Shows a three-page onboarding pager with a next button. Going past the last page clears the
 * first-start preference and opens the login choice screen. onCreate builds the pages, wires a
 * GuideBannerAdapter into the pager and keeps currentPage in sync through the page-change
 * callback. onClick reads currentPage to decide between advancing one page and leaving. A separate
 * indicator view receives the same position, since the pager's own indicator colours are fully
 * transparent.
 */
package com.dorlebex.hitfitpro.start;

import app.ui.PrefsUtil;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * description:: 引导页
 */
public class GuideStartPageActivity extends BaseActivity implements View.OnClickListener {

    public BannerViewPager bannerView;
    public ImageView nextButton;
    public int currentPage = 0;
    /**
     * Fixed to the three pages built in onCreate; it is used only for the indicator's dot count.
     */
    public int pageCount = 3;
    public com.dorlebex.hitfitpro.start.view.IndicatorView indicatorView;

    @Override
    public void onClick(View v) {
        // Positions are zero-based, so 2 is the last page. There the first-start preference is
        // written as false before the next screen starts, and finish removes the guide from the
        // back stack.
        if (currentPage == 2) {
            PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "start_page_first", false);
            Intent intent = new Intent(this, LoginChoiceActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Jumps to the next page without animation; the page-change callback then updates
            // currentPage and the dots.
            bannerView.setCurrentItem(bannerView.getCurrentItem() + 1, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_start_pagectivity);
        bannerView = findViewById(R.id.bvp_centerData);
        nextButton = findViewById(R.id.iv_next);
        indicatorView = findViewById(R.id.view_indicator);
        indicatorView.setMainColor(Color.parseColor("#FDA725"));
        nextButton.setOnClickListener(this);
        nextButton.setImageDrawable(getDrawable(R.drawable.iv_next));
        nextButton.setColorFilter(SkinCompatResources.getColor(this, R.color.common_text_color_white));
        // A filled shape with a 30dp radius, in the same accent colour as the indicator's main
        // colour.
        nextButton.setBackground(ShapeUtils.createShape(0, DensityUtils.dp(this, 30.0F), 0, 0, Color.parseColor("#FDA725")));
        // Ids 0, 1 and 2 match the page positions, and GuideBannerAdapter uses them as view types.
        List<GuideItem> pageData = new ArrayList<>();
        pageData.add(new GuideItem(0, getString(R.string.guide_rankTitle), getString(R.string.guide_rankContentTip), R.drawable.start_page_item_func));
        pageData.add(new GuideItem(1, getString(R.string.guide_themeFunctionTitle), getString(R.string.guide_themeFunctionTip), R.drawable.start_page_item_theme));
        pageData.add(new GuideItem(2, getString(R.string.guide_watchfaceTitle), getString(R.string.guide_watchfaceTip), R.drawable.start_page_item_watch));
        GuideBannerAdapter guideBannerAdapter = new GuideBannerAdapter();
        guideBannerAdapter.setListener(new GuideBannerAdapter.GuideCallback() {

        });
        bannerView.setIndicatorSlideMode(4)
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorSliderColor(Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"))
                .setPageMargin(0).setRevealWidth(0).setCanLoop(false)
                .setIndicatorGravity(0)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {

                    }
                })
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        Log.d(TAG, "onPageSelected: " + position);
                        // Keeps the dots and currentPage in step whether the page changed by a
                        // swipe or by the next button.
                        indicatorView.setCurrent(position);
                        currentPage = position;
                    }
                })
                .setAdapter(guideBannerAdapter)
                .create(pageData);
        // Starting indicator state: three dots, with the current page highlighted.
        indicatorView.setCount(pageCount);
        indicatorView.setCurrent(currentPage);
    }
}
