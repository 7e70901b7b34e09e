/*
 * Replacement span that draws its covered text at textSize, converted through DensityUtils.toPx,
 * instead of at the surrounding paint's size. buildPaint copies the caller's paint and applies
 * that size. getSize measures the range with it to reserve width, and draw renders the same range
 * with it, so the reserved width and the drawn text agree.
 */
package com.dorlebex.hitfitpro.main.entity;

import app.util.DensityUtils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

public class FontSizeSpan extends ReplacementSpan {
    public int textSize;           //当前文字字号大小

    public FontSizeSpan(int textSize) {
        this.textSize = textSize;
    }

    public final TextPaint buildPaint(Paint paint){
        TextPaint tp = new TextPaint(paint);
        tp.setTextSize(DensityUtils.toPx(HitFitApplication.getInstance(), textSize));
        return tp;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        CharSequence adjusted = text.subSequence(start, end);
        TextPaint tp = buildPaint(paint);

        return (int) tp.measureText(adjusted.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        CharSequence adjusted = text.subSequence(start, end);
        TextPaint tp = buildPaint(paint);

        Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
        // y is the line baseline; drawing at y minus the magnitude of the ascent lifts the text by
        // its ascent height.
        canvas.drawText(adjusted.toString(), x, y - Math.abs(fontMetrics.ascent),tp);
    }
}
