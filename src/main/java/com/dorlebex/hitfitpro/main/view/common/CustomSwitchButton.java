/*
 * A two-state switch drawn from scratch. initColors loads four skin colours and onMeasure stores
 * the size. onDraw paints a pill-shaped track with the thumb circle at the right end when checked
 * and at the left end otherwise. A tap flips the state in onTouchEvent and notifies the listener,
 * while setChecked changes the state and redraws without notifying.
 */
package com.dorlebex.hitfitpro.main.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

public class CustomSwitchButton extends BaseView {
    public Paint paint;
    public Context context;
    public boolean checked=false;
    public int checkedTrackColor,checkedThumbColor,uncheckedTrackColor,uncheckedThumbColor;
    /**
     * Time of the last release that passed the 400 ms check, in wall-clock milliseconds.
     */
    public long lastClickTime=0;
    public float downX,downY;

    public boolean isChecked() {
        return checked;
    }

    public int width,height;
    public OnCheckedChangeListener listener;

    public CustomSwitchButton(Context context) {
        super(context);
        initColors(context);
    }

    public CustomSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public CustomSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    public final void initColors(Context context) {
        this.context = context;
        paint=new Paint();
        paint.setAntiAlias(true);
        checkedTrackColor=SkinCompatResources.getColor(context, R.color.switch_btn_bg_select_color);
        uncheckedTrackColor=SkinCompatResources.getColor(context,R.color.switch_btn_bg_unselect_color);
        checkedThumbColor=SkinCompatResources.getColor(context,R.color.switch_btn_select_color);
        uncheckedThumbColor=SkinCompatResources.getColor(context,R.color.switch_btn_unselect_color);

    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //在此处绘制控件的不同形态
        //对每个图像单位长进行缩放尺度计算
        float unitLong = height / 28f;
        if (isChecked()) {
            paint.setColor(checkedTrackColor);
            //绘制开启背景
            canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2, height / 2, paint);
            paint.setColor(checkedThumbColor);
            //绘制活动块
            canvas.drawCircle(width-unitLong* 10f - unitLong * 5f, height / 2,unitLong* 10f, paint);
        } else {
            paint.setColor(uncheckedTrackColor);
            //绘制关闭背景
            canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2, height / 2, paint);
            paint.setColor(uncheckedThumbColor);
            //绘制活动块
            canvas.drawCircle(unitLong* 10f + unitLong* 5f, height / 2, unitLong* 10f, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width=getMeasuredWidth();
        height=getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch still consumes touches but never toggles.
        if (!isEnabled()) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下。
                downX=event.getX();
                downY=event.getY();
                break;
            case MotionEvent.ACTION_MOVE://手指移动。

                break;
            case MotionEvent.ACTION_CANCEL://触摸状态被取消，不计为点击
                break;
            case MotionEvent.ACTION_UP://手指离开屏幕。

                // A release within 400 ms of the previous accepted one is dropped without
                // resetting the timer. A later release updates the time even if the movement check
                // below then rejects it.
                if(Math.abs(lastClickTime-System.currentTimeMillis())<400) return true;
                lastClickTime=System.currentTimeMillis();
                // A finger that moved more than 50 px on either axis since ACTION_DOWN counts as a
                // drag, not a toggle.
                if (Math.abs(downX-event.getX())>50||
                        Math.abs(downY-event.getY())>50)
                return true;
                checked=!checked;
                if(listener!=null){
                    listener.onCheckedChanged(this,checked);
                }
                invalidate();
                break;
        }
        return true;
    }



    /**
     * Does not call the listener, so setting the state from code raises no change event.
     */
    public void setChecked(boolean _checked) {
        this.checked = _checked;
        invalidate();
    }
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
    /**
     * 切换监听回调
     */
    public static interface OnCheckedChangeListener {
        /**
         * 回调
         */
        void onCheckedChanged(CustomSwitchButton buttonView, boolean isChecked);
    }
}
