/*
 * Draws a line chart of ValueHolder values inside a framed grid. setDataList, setRange and
 * setTextList only store values; only setLabels triggers a redraw, so call it or invalidate after
 * the others. onDraw paints the grid, then the curve across the left 81% of the plot width, then
 * the text labels in the right part, all through one shared Paint. Down and move touches record
 * the finger and map it to one of seven slots in selectedIndex, and every event asks the parent
 * not to intercept.
 */
package com.dorlebex.hitfitpro.sport.view;

import app.util.DateUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import sport.model.ValueHolder;

public class SportAltitudeView extends View {
    public Context context;
    public Paint paint;
    public float paddingTop;
    public float paddingBottom;
    public float paddingLeft;
    public float paddingRight;
    public int maxValue; // 最大值
    public int minValue; // 最小值
    public float viewWidth;
    public float viewHeight;
    public String startLabel = "";
    public String endLabel = "";
    /**
     * Points are plotted left to right in list order, with y taken from getValue.
     */
    public List<ValueHolder> dataList = new ArrayList();
    public List<String> textList = new ArrayList();
    public float touchX = 0;
    public float touchY = 0;
    /**
     * Stays -1 until a touch lands inside the slot area, then holds 0 to 6.
     */
    public int selectedIndex = -1;

    public SportAltitudeView(Context context) {
        super(context);
        init(context);

    }

    public SportAltitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportAltitudeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 15 dp at density
        // 1.5 gives 22.5 + 0.5, which truncates to 23.
        return (int) (dp * density + 0.5f);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        // The 28 dp bottom padding leaves room below the plot, and the 15 dp side padding insets
        // the frame from both edges.
        paddingTop = dpToPx(0);
        paddingBottom = dpToPx(28);
        paddingLeft = dpToPx(15);
        paddingRight = dpToPx(15);
    }

    public void setDataList(List<ValueHolder> dataList) {
        this.dataList = dataList;
    }

    public void setTextList(List<String> dataList) {
        this.textList = dataList;

    }

    /**
     * max must differ from min, because drawCurve divides by their difference.
     */
    public void setRange(int max, int min) {
        maxValue = max;
        minValue = min;
    }

    public void setLabels(int startLabel, int endLabel) {
        // Formats both ints as hours and minutes through DateUtils and redraws.
        this.startLabel = DateUtils.formatHhMm(startLabel);
        this.endLabel = DateUtils.formatHhMm(endLabel);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Later steps paint over earlier ones, so the curve lies over the grid lines and the
        // labels sit on top.
        drawGrid(canvas);
        drawCurve(canvas);
        drawLabels(canvas);
    }

    public final void drawCurve(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // A null or empty list draws nothing. A single point is skipped as well, because the x
        // step divides by numData - 1.
        if (dataList == null || dataList.size() <= 0) return;
        int numData = dataList.size();
        Path path = new Path();
        // Rounds the polyline's joints with a 2 dp radius.
        paint.setPathEffect(new CornerPathEffect(dpToPx(2)));
        float startX = 0f;
        float startY = 0f;
        if (numData != 1) {
            // The curve spans 81% of the plot width less 10 dp at each end. Worked: for a 300 px
            // plot with 10 dp = 20 px, 243 - 40 gives 203 px, so 5 points are spaced 50.75 px
            // apart.
            float width = (viewWidth - paddingLeft - paddingRight) * .81f - dpToPx(10)*2;
            float widthPerData = width / (numData - 1);
            for (int i = 0; i < numData; i++) {
                startX =  paddingLeft + dpToPx(10) + i * widthPerData;
                // Linear mapping: minValue lands on the plot bottom and maxValue on the top. For
                // range 0 to 100 on a 200 px plot, a value of 25 sits 50 px above the bottom;
                // values outside the range fall outside the frame.
                startY = viewHeight - paddingBottom - (dataList.get(i).getValue() - minValue) * (viewHeight - paddingTop - paddingBottom) / (maxValue - minValue);
                if (i == 0) {
                    path.moveTo(startX, startY);
                } else {
                    path.lineTo(startX, startY);
                }
            }
            paint.setColor(SkinCompatResources.getColor(context, R.color.sport_stride_color));
            canvas.drawPath(path, paint);
        }
    }

    public final void drawGrid(Canvas canvas) {
        // Every step shares this one Paint, so each step resets the stroke, color, style or effect
        // it relies on.
        paint.setStrokeWidth(dpToPx(1));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));

        //顶部
        canvas.drawLine(paddingLeft, paddingTop, viewWidth - paddingRight, paddingTop, paint);
        //最左侧
        canvas.drawLine(paddingLeft, paddingTop, paddingLeft, viewHeight - paddingBottom, paint);
        //最右侧
        canvas.drawLine(viewWidth - paddingRight, paddingTop, viewWidth - paddingRight, viewHeight - paddingBottom, paint);
        //底部
        canvas.drawLine(paddingLeft, viewHeight - paddingBottom, viewWidth - paddingRight, viewHeight - paddingBottom, paint);

        //内部画虚线
        float rowHeight = (viewHeight - paddingTop - paddingBottom) / 3;
        // Two dashed rows split the height into thirds, and five solid columns split the left 81%
        // of the width into quarters. The remaining 19% on the right is left for the text labels.
        float colWidth = (viewWidth - paddingLeft - paddingRight) * .81f / 4;
        for (int i = 1; i < 3; i++) {
            paint.setStyle(Paint.Style.STROKE);
            // The dash pattern is 5 px on and 5 px off.
            paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
            canvas.drawLine(paddingLeft, paddingTop + i * rowHeight, viewWidth - paddingRight - (viewWidth - paddingLeft - paddingRight) * 0.19f, paddingTop + i * rowHeight, paint);
        }
        for (int i = 0; i <= 4; i++) {
            // Clearing the dash effect makes the column lines solid.
            paint.setPathEffect(null);
            canvas.drawLine(paddingLeft + i * colWidth, paddingTop, paddingLeft + i * colWidth, viewHeight - paddingBottom, paint);
        }
    }

    public final void drawLabels(Canvas canvas) {

        paint.setTextSize(dpToPx(13));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        paint.setStyle(Paint.Style.FILL);
        //drawing value
        for (int i = 0; i < textList.size(); i++) {
            String temp = textList.get(i);
            Rect textBound = new Rect();
            paint.getTextBounds(temp, 0, temp.length(), textBound);
            // Spreads the labels from the top to the bottom of the plot: the plot height, less 10
            // dp and the heights of all labels but one, is divided into size - 1 steps. Worked: a
            // 200 px plot, 10 dp = 20 px and three 30 px labels give (200 - 20 - 60) / 2 = 60 px
            // per step.
            float heightPerText = ((viewHeight - paddingTop - paddingBottom) - dpToPx(10) - textBound.height() * (textList.size() - 1)) / (textList.size() - 1);
            // Right-aligns each label 10 dp from the right edge. The baseline of label i sits 5 dp
            // plus its own height below the top, then i steps further down.
            canvas.drawText(textList.get(i), viewWidth - paddingRight - dpToPx(10) - textBound.width(), paddingTop + dpToPx(5) + textBound.height() + i * heightPerText, paint);

        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asks the parent not to intercept on every event, so a scrolling container leaves the
        // whole gesture to this chart.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = event.getX();
            touchY = event.getY();
            // Seven equal slots cover the curve's 81% width. Worked: a 300 px plot gives a split
            // of about 34.71 px, so a touch 100 px right of paddingLeft selects slot 2.
            float split = (viewWidth - paddingLeft - paddingRight) * 0.81f / 7;
            if (touchX > paddingLeft && touchX < 7 * split + paddingLeft) {
                selectedIndex = (int) ((touchX - paddingLeft) / split);
                invalidate();
            }
        }
        // Consuming every event keeps MOVE events arriving after DOWN.
        return true;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         // Cached for the drawing math; both are 0 before the first measure.
         viewWidth = getMeasuredWidth();
         viewHeight = getMeasuredHeight();
    }
    public void setCallBack(CallBack callBack) {


    }

    public interface CallBack {

    }
}
