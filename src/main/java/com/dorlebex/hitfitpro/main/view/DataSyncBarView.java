/*
 * Draws a horizontal bar filled from the left to progress percent of the width, never narrower
 * than 20dp. The fill uses a right-to-left gradient between two skin theme colours. A main-thread
 * Handler loop adds one to animOffset every animDelay ms and redraws until animOffset equals
 * progress. setProgress restarts that loop. setComplete(true) pins the bar at 100 and then ignores
 * further setProgress calls.
 */
package com.dorlebex.hitfitpro.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

import app.ui.DisplayUtil;

public class DataSyncBarView extends View {

    public Context context;

    public int barRadius;

    public int measuredWidth;

    public int measuredHeight;

    public int progress;

    /**
     * Lower bound on the drawn width, so even progress 0 leaves a visible bar.
     */
    public int minBarWidth;

    public Paint fillPaint;
    public Paint gradientPaint;
    public int startColor;
    public int endColor;
    public int themeColor;

    /**
     * Tick counter advanced by animRunnable; it is reset to 0 by setProgress(0) and
     * setComplete(false).
     */
    public int animOffset = 0;
    public int animDelay = 20;
    /**
     * Bound to the main looper, so each tick runs on the UI thread and can call invalidate.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each tick increments the counter, redraws, and reschedules itself through step until the
     * counter reaches progress.
     */
    public Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            animOffset++;
            invalidate();
            DataSyncBarView.this.step();
        }
    };

    /**
     * While true, setProgress returns at once.
     */
    public boolean complete;

    public DataSyncBarView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        minBarWidth = DisplayUtil.dp2px(20.0F, context);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        barRadius = DisplayUtil.sp2px(11.0F, context);
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        // themeColor is still 0 here; onDraw sets the real colour on every draw.
        gradientPaint.setColor(themeColor);
    }

    public final void step() {
        if (progress != animOffset) {
            handler.postDelayed(animRunnable, animDelay);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // update data sync color style
        themeColor = SkinCompatResources.getColor(context, R.color.theme_color);
        gradientPaint.setColor(themeColor);

        // 画渐变背景
        float progressX = measuredWidth*progress/100f > minBarWidth ? measuredWidth*progress/100f : minBarWidth;
        canvas.drawRect(new RectF(0, 0, progressX, measuredHeight) , gradientPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();

        startColor = SkinCompatResources.getColor(context, R.color.theme_color);
        endColor = SkinCompatResources.getColor(context, R.color.theme_color_click);
        // The gradient runs from startColor at the right edge to endColor at the left, along the
        // vertical middle. It is rebuilt on each measure with the current skin colours.
        LinearGradient gradient = new LinearGradient(
                measuredWidth, measuredHeight / 2, 0, measuredHeight / 2, //从右到左
                startColor,
                endColor,
                Shader.TileMode.CLAMP
        );
        gradientPaint.setShader(gradient);
    }

    public void setComplete(boolean complete) {
        if (complete) {
            // Runs before the flag is set, so this 100 is still accepted.
            setProgress(100);
        } else {
            // Stops the loop and resets the counter but leaves progress unchanged.
            animOffset = 0;
            handler.removeCallbacks(animRunnable);
        }
        this.complete = complete;
    }

    public void setProgress(int progress) {
        if (complete) {
            return;
        }
        // Zero redraws at once. Other values rely on the ticks scheduled below to redraw.
        if (progress == 0) {
            this.progress = progress;
            animOffset = 0;
            invalidate();
        } else {
            this.progress = progress;
        }
        // Cancelling first leaves at most one pending tick.
        handler.removeCallbacks(animRunnable);
        step();
    }


    public DataSyncBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataSyncBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
