/*
 * Draws a horizontal progress bar: a full-size rounded track in a theme color, then a fill from
 * the left whose width is percent of the view width. Sizes come from onMeasure, the fill color is
 * taken from paintBarColor at each draw, and setData supplies the percent and triggers the redraw.
 */
package com.dorlebex.hitfitpro.daily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ui.DisplayUtil;

import com.dorlebex.hitfitpro.R;

public class DataBaseBarView extends View {

    /**
     * 画笔
     */
    public Paint barPaint;
    /**
     * 背景色画笔
     */
    public Paint backgroundPaint;

    /**
     * 最小宽度
     */
    public int minBarWidth;

    /**
     * 文字的大小
     */
    public int textSize;

    public int paintBarColor; // 颜色

    /**
     * The fill amount in percent, which setData caps at 100.
     */
    public int percent;

    /**
     * 条的宽度
     */
    public int barWidth;


    public int barHeight;

    public Context context;

    public int getPaintBarColor() {
        return paintBarColor;
    }

    public void setPaintBarColor(int paintBarColor) {
        // Does not redraw; the new color is applied to barPaint in the next onDraw.
        this.paintBarColor = paintBarColor;
    }

    public DataBaseBarView(Context context) {
        super(context);
        init(context);
    }

    public DataBaseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataBaseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // A floor for the fill width, so even a small percent shows a visible stub.
        minBarWidth = DisplayUtil.dp2px(10f, context);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        textSize = DisplayUtil.sp2px(11f, context);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        // paintBarColor is still its default 0 during construction; onDraw sets the real color
        // before each fill.
        barPaint.setColor(paintBarColor);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        barHeight = getMeasuredHeight();
        barWidth = getMeasuredWidth();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track color is read from resources on every draw.
        backgroundPaint.setColor(context.getResources().getColor(R.color.theme_text_color5));
        // 绘制背景色
        RectF backgroundRect = new RectF(0, 0, barWidth, barHeight);
        canvas.drawRoundRect(backgroundRect, barWidth / 2, barWidth / 2, backgroundPaint);

        barPaint.setColor(paintBarColor);
        // For example, width 300 and percent 50 give a 150px fill, while percent 2 gives 6px,
        // which is raised to minBarWidth (20px at density 2).
        float maxWidth = barWidth * percent / 100f > minBarWidth ? barWidth * percent / 100f : minBarWidth;
        // 绘制当前进度
        if (maxWidth < barHeight) {
            RectF maxRect = new RectF(0, 0, maxWidth, barHeight);
            canvas.drawRoundRect(maxRect, maxWidth / 2f, barHeight / 2, barPaint);
        } else {
            RectF maxRect = new RectF(0, 0, maxWidth, barHeight);
            canvas.drawRoundRect(maxRect, barWidth / 2, barWidth / 2, barPaint);
        }
    }

    /**
     * 设置数据
     */
    public void setData(int percent) {
        // Only values above 100 are capped; whatever the value, onDraw never draws the fill
        // narrower than minBarWidth.
        this.percent = percent > 100 ? 100 : percent;
        invalidate();
    }


}
