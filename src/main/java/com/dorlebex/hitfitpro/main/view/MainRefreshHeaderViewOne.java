/*
 * Header for the andview pull-to-refresh list, showing pull, sync and error states. The
 * one-argument constructor inflates layout_refresh_header, binds the child views and wires the
 * click handlers. The two XML constructors only store the context. updateState maps integer codes
 * to icon, text and GIF visibility. setErrorLayout shows an error banner and records errorState,
 * which decides whether tapping the error text opens ScanActivity or calls ErrorListener.onRetry.
 * Measured height is fixed to getHeaderHeight (85dp), and the refresh callbacks only log.
 */
package com.dorlebex.hitfitpro.main.view;

import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.util.SkinImageLoader;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import skin.support.content.res.SkinCompatResources;

public class MainRefreshHeaderViewOne extends ConstraintLayout implements IHeaderCallBack {

    public Context context;

    public ConstraintLayout errorLayout;

    public ImageView syncStateIcon;

    public TextView syncStateText;

    public TextView errorText;

    public View syncContentLayout;

    public ImageView hideErrorIcon;

    public ImageView gifView;

    public ErrorListener listener;

    /**
     * 0 means reconnect, 1 means pull down, and 2 means unbound. Only 2 makes the error text open
     * ScanActivity.
     */
    public int errorState = 0;

    public MainRefreshHeaderViewOne(Context context) {
        super(context);
        this.context = context;
        // With a null parent the attach flag has no effect; addView then attaches the root with
        // this layout's default params.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, null, true);
        addView(root);
        initViews(root, context);
    }

    /**
     * 初始化View对象
     */
    public final void initViews(View root, Context context) {
        syncStateIcon = root.findViewById(R.id.iv_sync_state);
        gifView = root.findViewById(R.id.gif_view);
        syncStateText = root.findViewById(R.id.tv_sync_state);
        errorLayout = root.findViewById(R.id.error_layout);
        errorText = root.findViewById(R.id.tv_error);
        hideErrorIcon = root.findViewById(R.id.hide_error);
        syncContentLayout = root.findViewById(R.id.layout_sync_content);

        SkinImageLoader loader = new SkinImageLoader();
        // Plays the skin's "syncing" GIF without looping.
        loader.loadSkinGifNoLoop(this.context, loader.getDrawableIdentifier("syncing", this.context), gifView);

        hideErrorIcon.setOnClickListener(v -> {
            hideError(v);
        });

        errorText.setOnClickListener(v -> onErrorTextClick(context, v));
    }

    /**
     * 隐藏错误信息
     */
    private void hideError(View view) {
        errorLayout.setVisibility(GONE);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public final void onErrorTextClick(Context context, View view) {
        // errorState 2 comes from setErrorLayout with a pos other than 0 or 1. Any other state
        // hides the banner and asks the listener to retry.
        if (errorState == 2) {
            context.startActivity(new Intent(this.context, ScanActivity.class));
        } else {
            errorLayout.setVisibility(GONE);
            if (listener != null) {
                listener.onRetry();
            }
        }
    }

    @Override
    public void onStateNormal() {
        Log.d("MainRefreshHeaderView", "onStateNormal: ");
    }

    @Override
    public void onStateReady() {
        Log.d("MainRefreshHeaderView", "onStateReady: ");
    }

    @Override
    public void onStateRefreshing() {
        Log.d("MainRefreshHeaderView", "onStateRefreshing: ");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 重定义高度
        setMeasuredDimension(widthMeasureSpec, getHeaderHeight());
        // Null under the XML constructors, which skip initViews. The cast requires this view's
        // parent in the layout to be a LinearLayout.
        if (syncContentLayout != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) syncContentLayout.getLayoutParams();
            lp.width = getMeasuredWidth();
            lp.height = DensityUtils.dp2px(context, 85.0F);
            syncContentLayout.setLayoutParams(lp);
        }
    }

    @Override
    public void onStateFinish(boolean success) {
        Log.d("MainRefreshHeaderView", "onStateFinish: " + success);
    }

    @Override
    public void onHeaderMove(double offset, int deltaY, int refreshHeight) {
        Log.d("MainRefreshHeaderView", "onHeaderMove: " + offset + " " + deltaY + " " + refreshHeight);
    }

    /**
     * Left empty, so these framework calls change nothing on screen.
     */
    @Override
    public void setRefreshTime(long lastRefreshTime) {

    }

    @Override
    public int getHeaderHeight() {
        // Uses the application context for the dp conversion. onMeasure relies on this value.
        return DensityUtils.dp2px(HitFitApplication.getInstance(), 85.0F);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    /**
     * Does not inflate the layout, so the view fields stay null. updateState and setErrorLayout
     * need an instance built by the one-argument constructor.
     */
    public MainRefreshHeaderViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MainRefreshHeaderViewOne(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ConstraintLayout getError_layout() {
        return errorLayout;
    }

    public TextView getTv_error() {
        return errorText;
    }

    public ImageView getIv_sync_state() {
        return syncStateIcon;
    }

    public TextView getTv_sync_state() {
        return syncStateText;
    }

    public View getLayout_sync_content() {
        return syncContentLayout;
    }

    public ImageView getHide_error() {
        return hideErrorIcon;
    }

    public ImageView getGif_view() {
        return gifView;
    }

    /**
     * onRetry comes from tapping the error text when errorState is not 2; onDismiss comes from the
     * hide icon.
     */
    public interface ErrorListener {
        void onRetry();

        void onDismiss();
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Codes 0 and 1 hide the banner and show the release or pull-down prompt. Codes 2 and 3 show
     * the failure icon but leave the banner and text visibility as they were. Code 4 shows the GIF
     * in place of the icon. Code 5 only changes the text. Codes 6 and 9 hide all status views.
     * Code 8 marks completion, and any other value does nothing.
     */
    public void updateState(int state) {
        if (state == 0) {// 松开
            errorLayout.setVisibility(GONE);
            syncStateText.setVisibility(VISIBLE);
            syncStateText.setText(context.getResources().getString(R.string.home_stateRelease));
            syncStateIcon.setVisibility(VISIBLE);
            syncStateIcon.setImageResource(R.drawable.pull_realse);
            syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
            gifView.setVisibility(INVISIBLE);
        } else if (state == 1) {// 拖动清除错误提示
            errorLayout.setVisibility(GONE);
            syncStateText.setVisibility(VISIBLE);
            syncStateIcon.setVisibility(VISIBLE);
            syncStateIcon.setImageResource(R.drawable.pull_down);
            syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
            gifView.setVisibility(INVISIBLE);
            syncStateText.setText(context.getResources().getString(R.string.home_statePullDown));
        } else if (state == 2) {// 连接失败
            syncStateText.setText(R.string.home_stateConnectedFailed);
            syncStateIcon.setVisibility(VISIBLE);
            syncStateIcon.setImageResource(R.drawable.sync_fail);
            syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
            gifView.setVisibility(INVISIBLE);
        } else if (state == 3) {// 同步失败
            syncStateText.setText(R.string.home_stateSyncFailed);
            syncStateIcon.setVisibility(VISIBLE);
            syncStateIcon.setImageResource(R.drawable.sync_fail);
            syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
            gifView.setVisibility(INVISIBLE);
        } else if (state == 4) {// 正在同步
            errorLayout.setVisibility(GONE);
            gifView.setVisibility(VISIBLE);
            syncStateText.setVisibility(VISIBLE);
            syncStateText.setText(context.getResources().getString(R.string.home_stateSyncing));
            syncStateIcon.setVisibility(INVISIBLE);
        } else if (state == 5) {// 正在链接
            errorLayout.setVisibility(GONE);
            syncStateText.setText(R.string.home_stateConnecting);
        } else if (state == 6) {// 隐藏同步状态
            syncStateIcon.setVisibility(INVISIBLE);
            gifView.setVisibility(INVISIBLE);
            syncStateText.setVisibility(GONE);
        } else if (state == 8) {// 同步完成
            if (errorLayout.getVisibility() == VISIBLE) {
                errorLayout.setVisibility(GONE);
            }
            syncStateText.setText(R.string.home_stateFinish);
            // The icon reappears only when the text is visible, so after code 6 or 9 the finished
            // state stays hidden.
            if (syncStateText.getVisibility() == VISIBLE) {
                syncStateIcon.setVisibility(VISIBLE);
            }
            syncStateIcon.setImageResource(R.drawable.sync_over);
            syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
            gifView.setVisibility(INVISIBLE);
        } else if (state == 9) {// 隐藏同步状态
            syncStateIcon.setVisibility(INVISIBLE);
            gifView.setVisibility(INVISIBLE);
            syncStateText.setVisibility(GONE);
        }
    }

    /**
     * Hides the status views and shows the banner before choosing text. pos 1 gives the pull-down
     * text, 0 gives reconnect, and any other value gives unbound with errorState 2.
     */
    public void setErrorLayout(int pos) {
        syncStateIcon.setVisibility(INVISIBLE);
        syncStateText.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        // Exceptions from the text, colour or background steps are printed and swallowed. The
        // visibility changes above are already applied.
        try {
            if (pos == 1) {
                errorText.setText(context.getResources().getString(R.string.home_statePullDown));
                errorState = 1;
            } else if (pos == 0) {
                errorText.setText(context.getResources().getString(R.string.home_stateReconnect));
                errorState = 0;
            } else {
                errorText.setText(context.getResources().getString(R.string.home_stateUnbound));
                errorState = 2;
            }
            errorText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
            // ShapeUtils builds the background from two dp sizes and two skin colours.
            errorText.setBackground(ShapeUtils.createShape(
                    DensityUtils.dp2px(context, 2.0F),
                    DensityUtils.dp2px(context, 22.0F),
                    0, SkinCompatResources.getColor(context, R.color.home_error_bg),
                    SkinCompatResources.getColor(context, R.color.theme_top_bg_color_main))
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
