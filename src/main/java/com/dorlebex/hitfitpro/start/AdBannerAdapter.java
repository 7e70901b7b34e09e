/*
 * Binds splash-ad pages for a banner pager and runs a one-second countdown that reports a skip to
 * the host when it reaches zero. bindData hands each AdItem to bindAdItem, which chooses the page
 * layout from the item's type. Type 1 shows the skip badge and restarts the countdown from the
 * item's skip value. Other types show either the page dots or, on the page whose index equals the
 * count, the finish button. Clicks on the image, the skip badge and the finish button go to the
 * AdActionListener given to setListener; without a listener, clicks and the countdown's end do
 * nothing.
 */
package com.dorlebex.hitfitpro.start;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.SportRecord;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import skin.support.content.res.SkinCompatResources;

/**
 * One countdown, handler and countdownView are shared by every page. Each type 1 bind resets the
 * count, and each bind points countdownView at the page bound last.
 */
public class AdBannerAdapter extends BaseBannerAdapter {

    public SportRecord currentAd = null;
    /**
     * Seconds left on the countdown. countdownTask counts it down, and each type 1 bind resets it
     * from AdItem.getSkip.
     */
    public int countdown = 0;
    /**
     * Main-looper handler, so countdownTask runs on the UI thread, where it may write to
     * countdownView.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public TextView countdownView;
    public AdActionListener listener;
    /**
     * Each run either shows one less second and re-posts itself a second later, or, once the count
     * is zero, reports a skip. For example, skip 3 shows 2, 1 and 0 at one-second steps, and the
     * run after that ends the ad, about four seconds after the bind.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown != 0) {
                if (countdownView != null) {
                    // The pre-decrement makes the shown number the value left after this tick.
                    countdownView.setText(--countdown + "");
                }
                startCountdown();
            } else {
                if (listener != null) {
                    listener.onAdSkipped();
                }
            }
        }
    };

    /**
     * Callbacks to the host screen. The link comes from the clicked image's tag. A skip comes from
     * the badge or from the ended countdown. Finish comes from the last page's button.
     */
    public interface AdActionListener {
        void onAdClicked(String link);

        void onAdSkipped();

        void onAdFinished();
    }

    /**
     * pos and pageSize are not read; the item carries its own 1-based index and page count.
     */
    public void bindAdItem(BaseViewHolder holder, AdItem entity, int pos, int pageSize) {
        ConstraintLayout footLayout = holder.itemView.findViewById(R.id.layout_btn);
        ImageView imageView = holder.itemView.findViewById(R.id.iv_image);
        IndicatorView indicatorView = holder.itemView.findViewById(R.id.view_indicator);
        ConstraintLayout skipLayout = holder.itemView.findViewById(R.id.layout_skip);
        if (entity.getType() == 1) {
            skipLayout.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.GONE);
            footLayout.setVisibility(View.GONE);
            // Removing any pending tick before the reset keeps a rebind from running two countdown
            // chains at once, which would count twice per second.
            handler.removeCallbacks(countdownTask);
            this.countdown = entity.getSkip();
            startCountdown();
        } else {
            skipLayout.setVisibility(View.GONE);
            // The loader sets index as i + 1, so equality marks the last page. For example, with 3
            // images, page 3 shows the finish button and pages 1 and 2 show dots.
            if (entity.getCount() == entity.getIndex()) {
                indicatorView.setVisibility(View.GONE);
                footLayout.setVisibility(View.VISIBLE);
            } else {
                indicatorView.setIndicatorState(entity.getIndex(), entity.getCount());
                indicatorView.setVisibility(View.VISIBLE);
                footLayout.setVisibility(View.GONE);
            }
        }
        Glide.with(HitFitApplication.getInstance())
                .load(entity.getMedia())
                .into(imageView);
        skipLayout.setBackground(ShapeUtils.createShape(DensityUtils.dp(HitFitApplication.getInstance(), 1.0F)
                , DensityUtils.dp(HitFitApplication.getInstance(), 15.0F), 0,
                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.common_text_color_white)
                , SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.banner_top_text_color_1)));
        footLayout.setBackground(ShapeUtils.createShape(DensityUtils.dp(HitFitApplication.getInstance(), 1.0F)
                , DensityUtils.dp(HitFitApplication.getInstance(), 22.0F), 0,
                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.common_text_color_white)
                , SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.banner_top_text_color_1)));
        // The link is stored on the view's tag, so the click handler reads the link of the page
        // that was actually clicked.
        imageView.setTag(entity.getUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked((String) v.getTag());
                }
            }
        });
        countdownView = holder.itemView.findViewById(R.id.tv_value);
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdSkipped();
                    // Stopping the tick here keeps the countdown from firing onAdSkipped a second
                    // time later.
                    handler.removeCallbacks(countdownTask);
                }
            }
        });
        footLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdFinished();
                }
            }
        });
    }

    @Override
    public void bindData(@NonNull BaseViewHolder holder, Object data, int position, int pageSize) {
        bindAdItem(holder, (AdItem) data, position, pageSize);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.start_page_ad_1;
    }

    /**
     * The view type is the ad type, so the library can keep type 1 pages and other pages apart,
     * even though getLayoutId returns one layout for all of them.
     */
    @Override
    public int getViewType(int position) {
        return ((AdItem) mList.get(position)).getType();
    }

    /**
     * Posts one tick a second ahead; the task calls this again for each following second.
     */
    public void startCountdown() {
        handler.postDelayed(countdownTask, 1000);
    }

    public void setListener(AdActionListener listener) {
        this.listener = listener;
    }
}
