/*
 * Draws a battery icon scaled to the view's measured height: a translucent body, a small terminal
 * on the right, and an opaque fill whose width follows progress. The palette is red below 20
 * percent and green otherwise, and an optional centred percentage label can be drawn on top.
 * setProgress clamps the value, picks the palette and requests a redraw. onMeasure caches the size
 * that onDraw reads.
 */
package com.dorlebex.hitfitpro.main.view;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {

    /**
     * Percentage shown by the fill and the label; setProgress keeps it within 0..100.
     */
    public int progress;
    public Paint paint;

    public Context context;
    /**
     * Cached by onMeasure; onDraw scales everything from measuredHeight only.
     */
    public int measuredWidth, measuredHeight;

    /**
     * Set by setProgress when the value is below 20, and selects the red palette in onDraw.
     */
    public boolean lowBattery;

    public boolean showText = true;

    /**
     * Every constructor runs init, so paint and context are ready before the first draw.
     */
    public BatteryView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     */
    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = 30;
        float height = 16;

        // Pixels per design unit on a 30 by 16 grid. For example, a height of 48 gives unit 3, a
        // body 90 px wide and a terminal ending at 96 px.
        float unit = measuredHeight/height;

        // The two branches draw the same shapes and differ only in their colours.
        if (lowBattery) {
            // 画背景
            // 画大长方形
            paint.setColor(Color.parseColor("#99C73434"));
            RectF rectF = new RectF();
            rectF.top = 0;
            rectF.left = 0;
            rectF.bottom = height * unit;
            rectF.right = width * unit;
            canvas.drawRect(rectF, paint);
            // 画小长方形

            rectF = new RectF();
            // The terminal spans x 30 to 32 units and y 3 to 13 of the 16 height units (0.1875 and
            // 0.8125 of the height).
            rectF.left = width*unit;
            rectF.top = 0.1875f*height*unit;
            rectF.bottom = 0.8125f*height*unit;
            rectF.right = 32*unit;
            canvas.drawRect(rectF, paint);

            // 画前景
            paint.setColor(Color.parseColor("#C73434"));
            rectF = new RectF();
            rectF.top = 0;
            rectF.left = 0;
            rectF.bottom = height*unit;
            // Float division keeps fractional widths. With progress 50 and unit 3 the fill is 45
            // px of the 90 px body.
            rectF.right = progress/100f*width*unit;
            canvas.drawRect(rectF, paint);
        } else {
            // 画背景
            // 画大长方形
            paint.setColor(Color.parseColor("#9934C759"));
            RectF rectF = new RectF();
            rectF.top = 0;
            rectF.left = 0;
            rectF.bottom = height * unit;
            rectF.right = width * unit;
            canvas.drawRect(rectF, paint);
            // 画小长方形

            rectF = new RectF();
            rectF.left = width*unit;
            rectF.top = 0.1875f*height*unit;
            rectF.bottom = 0.8125f*height*unit;
            rectF.right = 32*unit;
            canvas.drawRect(rectF, paint);

            // 画前景
            paint.setColor(Color.parseColor("#34C759"));
            rectF = new RectF();
            rectF.top = 0;
            rectF.left = 0;
            rectF.bottom = height*unit;
            rectF.right = progress/100f*width*unit;
            canvas.drawRect(rectF, paint);
        }

        if (showText) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(DensityUtils.dp2px(context, 9.0F));
            String str = progress + "%";

            Rect bounds = new Rect();
            paint.getTextBounds(str, 0, str.length(), bounds);
            // The label is centred over the body only, not the terminal. The baseline y is body
            // height minus half the spare height. For example, a body 48 px tall and text 12 px
            // tall give y = 48 - 18 = 30.
            int x = (int) ((width*unit-bounds.width())/2);
            int y = (int) (height*unit-((height*unit-bounds.height())/2));

            // The font is loaded from assets on every draw and set after getTextBounds, so the
            // bounds above use the typeface the paint held before this call.
            Typeface plain = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-BOLD.OTF");
            paint.setTypeface(plain);
            canvas.drawText(str, x, y, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * Clamps, then classifies: -5 becomes 0 (low), 150 becomes 100, 19 is low, and 20 is not.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }

        if (progress > 100) {
            progress = 100;
        }

        if (progress < 20) {
            lowBattery = true;
        } else {
            lowBattery = false;
        }

        this.progress = progress;
        // Schedules onDraw so the new value and palette appear.
        invalidate();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
