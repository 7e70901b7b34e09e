/*
 * Draws a filled, smoothed line chart of integer values, with a start label and an end label under
 * it. Values come from setDataList and are placed against the range held in the public minValue
 * and maxValue fields. onMeasure records the view size and builds the vertical gradient that
 * onDraw later uses for the fill. onDraw draws the labels first and stops there when the list is
 * empty. Otherwise it joins the points with cubic curves, fills the area under them down to the
 * baseline and strokes the curve on top.
 */
package com.dorlebex.hitfitpro.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SleepComparisonChartView extends View {


    public Paint paint;
    public Paint strokePaint;
    public Context context;
    public float topMargin;
    public float bottomMargin;
    public float leftMargin;
    public float rightMargin;
    public float viewWidth;
    public float viewHeight;
    public String startText = "";
    public String endText = "";
    public LinearGradient gradient;
    public List<Integer> dataList = new ArrayList<Integer>();
    public int maxValue;
    public int minValue;
    public int startOffset = 0;
    public int totalMinutes = 390;
    public int[] gradientColors = new int[]{
            Color.argb(255, 175, 82, 222),   // 原 #AF52DE
            Color.argb(127, 175, 82, 222),   // 50% opacity
            Color.argb(0, 175, 82, 222)      // 0% opacity
    };
    /**
     * Fraction that cubicControlPoints uses to place both control points along x between two
     * neighbouring points; at 0.5 both control points sit at the midpoint.
     */
    public float smoothness = 0.5f; // 控制曲线平滑度的默认值

    /**
     * Multiplies the y values of the control points; at 1.0 each control point keeps the y of the
     * point it starts from or ends at.
     */
    public float scale = 1.0f; // 缩放比例，1.0 为默认比例

    /**
     * Returns {x1, y1, x2, y2} for one cubic segment. With smoothness 0.5 and scale 1, going from
     * (0, 40) to (100, 10) gives (50, 40) and (50, 10), so the curve leaves and enters each point
     * horizontally.
     */
    public float[] cubicControlPoints(float startX, float startY, float endX, float endY) {
        float controlX1 = startX * (1 - smoothness) + endX * smoothness;
        float controlY1 = startY * scale; // 根据缩放比例调整
        float controlX2 = startX * smoothness + endX * (1 - smoothness);
        float controlY2 = endY * scale; // 根据缩放比例调整
        return new float[]{controlX1, controlY1, controlX2, controlY2};
    }


    public SleepComparisonChartView(Context context) {
        super(context);
        init(context);
    }

    public SleepComparisonChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SleepComparisonChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setDataList(List<Integer> dataList) {
        this.dataList = dataList;
    }

    public int dpToPx(float dp) {
        float density= context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        topMargin = dpToPx(15);
        bottomMargin = dpToPx(22);
        leftMargin = dpToPx(0);
        rightMargin = dpToPx(0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Runs from opaque purple at the top to transparent at three quarters of the height; CLAMP
        // keeps it transparent below that. It is rebuilt on every measure so that it follows the
        // current height.
        gradient = new LinearGradient(
                0, 0,
                0, viewHeight / 4f * 3f,
                Color.parseColor("#AF52DE"),
                Color.parseColor("#00AF52DE"),
                Shader.TileMode.CLAMP
        );
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw bottom text
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        paint.setTextSize(dpToPx(13));
        Rect textRect = new Rect();
        paint.getTextBounds(startText, 0, startText.length(), textRect);
        canvas.drawText(startText, leftMargin, viewHeight - (bottomMargin - textRect.height()) / 2f, paint);
        Rect endTextRect = new Rect();
        paint.getTextBounds(endText, 0, endText.length(), endTextRect);
        canvas.drawText(endText, viewWidth - rightMargin - textRect.width() - dpToPx(2), viewHeight - (bottomMargin - endTextRect.height()) / 2f, paint);
        // The labels are drawn even with no data; only the curve needs points.
        if (dataList.size() == 0) {
            return;
        }
        //draw top curve
        float valueLineHeight = viewHeight - topMargin - bottomMargin;
        // Uses y = viewHeight - bottomMargin - (value - minValue) * scaleY, so minValue lands on
        // the baseline above the labels and maxValue lands on topMargin.
        float valueRange = maxValue - minValue;
        float scaleY = valueLineHeight / valueRange;
        // Splits the width into one slot per point, with point i at the left of slot i, so the
        // last point stops one gap short of the right edge. For example, 6 points over 300px give
        // a 50px gap and a last x of 250.
        float pointGap = (viewWidth - leftMargin - rightMargin) / dataList.size();
        Path path = new Path();
        for (int i = 0; i < dataList.size(); i++) {
            if (i == 0) {

                path.moveTo(
                        (pointGap * i) + leftMargin,
                        viewHeight - bottomMargin - (dataList.get(i) - minValue) * scaleY
                );
            } else {
                // Both x values start at leftMargin and get their own slot offset in the call
                // below, so each segment runs from point i-1 to point i.
                float prevXLeft = leftMargin;
                float prevYLeft = viewHeight - bottomMargin - (dataList.get(i - 1) - minValue) * scaleY;
                float currentXLeft = leftMargin;
                float currentYLeft = viewHeight - bottomMargin - (dataList.get(i) - minValue) * scaleY;

                // 计算控制点，smoothness 用于调整平滑度
                float[] controlPoints = cubicControlPoints(prevXLeft + (pointGap * (i - 1)), prevYLeft, currentXLeft + (pointGap * i), currentYLeft);

                // 绘制三阶贝塞尔曲线
                path.cubicTo(
                        controlPoints[0], controlPoints[1],
                        controlPoints[2], controlPoints[3],
                        leftMargin + (pointGap * i), viewHeight - bottomMargin - (dataList.get(i) - minValue) * scaleY
                );
            }
        }

        // 绘制渐变填充区域
        paint.setShader(gradient);
        // With the paint's default FILL style, a copy of the path is closed down to the baseline so
        // the fill covers the area under the curve.
        Path fillPath = new Path(path);
        // Drops straight down from the last point, runs back along the baseline to the left edge,
        // then closes to the first point.
        fillPath.lineTo(leftMargin + pointGap * (dataList.size() - 1), viewHeight - bottomMargin);
        fillPath.lineTo(leftMargin, viewHeight - bottomMargin);
        fillPath.close();
        canvas.drawPath(fillPath, paint);
        // Cleared so that the labels drawn with this paint on the next frame use their plain
        // colour.
        paint.setShader(null);

        // 绘制线条
        strokePaint.setColor(SkinCompatResources.getColor(context, R.color.sleep_deep_color));
        strokePaint.setStrokeWidth(dpToPx(1));
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, strokePaint);


    }
}
