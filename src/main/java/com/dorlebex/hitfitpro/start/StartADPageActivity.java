/*
 * Shows the saved splash ad in a non-looping banner pager, and leaves for the main screen when the
 * ad is skipped, times out or is finished. loadAdList turns the ad config JSON from preferences
 * into AdItem pages: a single countdown page for type 1, or one page per media entry for other
 * types. An AdBannerAdapter renders the pages. Its listener opens a clicked ad link in a chooser
 * and sends skip or finish to goToMain.
 */
package com.dorlebex.hitfitpro.start;

import app.ui.PrefsUtil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.http.utils.ad.entity.GetADEntity;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 启动广告页
 */
public class StartADPageActivity extends BaseActivity {

    public BannerViewPager bannerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_start_ad);
        bannerView = findViewById(R.id.bvp_centerData);
        List<AdItem> pageData = new ArrayList<>();
        loadAdList(pageData);
        // No ad was saved or readable, so the screen moves straight on to the main screen.
        if (pageData.size() == 0) {
            goToMain();
        }
        AdBannerAdapter adBannerAdapter = new AdBannerAdapter();
        adBannerAdapter.setListener(new AdBannerAdapter.AdActionListener() {
            @Override
            public void onAdClicked(String url) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // The chooser opens only when at least one app resolves the link.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    intent.resolveActivity(getPackageManager());
                    startActivity(Intent.createChooser(intent, ""));
                }
            }

            @Override
            public void onAdFinished() {
                goToMain();
            }

            @Override
            public void onAdSkipped() {
                goToMain();
            }
        });
        // The pager's indicator is hidden because each AdBannerAdapter page draws its own dots and
        // finish button; looping is off so the last page stays last.
        bannerView.setIndicatorSlideMode(4)
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorVisibility(View.GONE)
                .setPageMargin(0).setRevealWidth(0).setCanLoop(false)
                .setIndicatorGravity(0)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {

                    }
                })
                .setAdapter(adBannerAdapter)
                .create(pageData);
    }

    /**
     * Fills pageData in place. Any failure, such as bad JSON or a URL list shorter than the media
     * list, is only logged, and pages added before it stay.
     */
    private void loadAdList(List<AdItem> pageData) {
        try {
            String adConfig = PrefsUtil.getString2(this, "ad_config", "");
            if (adConfig != null) {
                GetADEntity.AdConfig adEntity = null;
                try {
                    adEntity = new Gson().fromJson(adConfig, GetADEntity.AdConfig.class);
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }
                if (adEntity != null) {
                    if (adEntity.getType() == 1) {
                        // A single page with index 1 of count 1; the adapter's type 1 path then
                        // uses the skip value to seed the countdown.
                        AdItem adItem = new AdItem(adEntity.getType(), 1, 1, adEntity.getMedia(), adEntity.getUrl());
                        adItem.setSkip(adEntity.getSkip());
                        pageData.add(adItem);
                    } else {
                        List<String> mediaList = adEntity.getMediaList();
                        List<String> urlList = adEntity.getUrlList();
                        // Indices are 1-based and the count is the media list size, so the last
                        // page's index equals the count and it shows the finish button. For
                        // example, 3 media give indices 1, 2 and 3. Each URL is taken from the
                        // same position as its media.
                        for (int i = 0; i < mediaList.size(); i++) {
                            AdItem adItem = new AdItem(adEntity.getType(), mediaList.size(), i + 1
                                    , mediaList.get(i), urlList.get(i));
                            adItem.setSkip(adEntity.getSkip());
                            pageData.add(adItem);
                        }
                    }
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * finish removes the ad screen, so going back from the main screen does not return here.
     */
    public final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
