/*
 * Draws a rounded pill behind the inherited semibold label text. draw() first fills the measured
 * bounds with the chosen color. On API 29 (Q) and later it then repaints the same pill with a
 * vertical white gradient in OVERLAY blend mode as a highlight, and finally lets the superclass
 * draw the text on top. onMeasure stores the measured size in width and height, which draw() uses
 * as its bounds, and setColor changes the fill and requests a redraw.
 */
package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.textview.TextViewSemibold;

import skin.support.content.res.SkinCompatResources;

/**
 * 混合模式高光View
 */
public class BlendModeView extends TextViewSemibold {
    public int width;
    public int height;
    public Context context;
    public int color;

    public BlendModeView(Context context) {
        super(context);
        this.context = context;
    }

    public BlendModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BlendModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        // Zero doubles as "not set", so setColor(0) also falls back to the skin's theme_color; the
        // looked-up value is stored in color, so later draws skip the lookup.
        if (color == 0) {
            color = SkinCompatResources.getColor(context, R.color.theme_color);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The gradient runs down the horizontal center from partly opaque white at the top to
        // fully transparent white at the bottom; CLAMP repeats the end colors outside that span.
        LinearGradient linearGradient = new LinearGradient(width / 2, 0, width / 2, height, Color.parseColor("#99FFFFFF"), Color.parseColor("#00FFFFFF"), Shader.TileMode.CLAMP);
        paint.setColor(color);
        paint.setAlpha(255);
        // A corner radius of height/2 gives semicircular ends: with width 120 and height 40 each
        // end is a 20-pixel round cap. Both sizes stay 0 until onMeasure has run, so the pill has
        // no area before then.
        canvas.drawRoundRect(0, 0, width, height, height / 2, height / 2, paint);
        paint.setShader(linearGradient);
        // Paint.setBlendMode exists only from API 29, so older devices show the flat color without
        // the highlight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            paint.setBlendMode(BlendMode.OVERLAY);
            canvas.drawRoundRect(0, 0, width, height, height / 2, height / 2, paint);
        }
        canvas.save();
        canvas.restore();

        paint.setShader(null);
        // The label goes on top of the pill.
        super.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
