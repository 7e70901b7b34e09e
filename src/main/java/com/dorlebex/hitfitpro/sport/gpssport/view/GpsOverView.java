/*
 * A press-and-hold ring button. Touching down starts a timer on the view's Handler that fires
 * every 30 ms and adds 2 to progress while the finger stays down; onDraw turns progress into a
 * clockwise arc that starts at twelve o'clock. Releasing or cancelling clears pressed and resets
 * progress to 0, and the next pending tick then stops because the runnable checks pressed first.
 * Once progress passes 100, the listener's onComplete fires and the timer stops reposting. Nothing
 * is drawn until setColor supplies a non-zero color.
 */
package com.dorlebex.hitfitpro.sport.gpssport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.ui.DisplayUtil;

public class GpsOverView extends View {
    public Context context;
    public Paint paint;
    public float scale = 1;
    public Paint ringPaint;
    public int width;
    public int height;
    public int scaledWidth;
    public int scaledHeight;
    public Handler handler = new Handler();
    public int progress;
    public boolean pressed;
    public OnCompleteListener2 listener;
    public int color;

    public GpsOverView(Context context) {
        super(context);
        init(context);
    }

    public GpsOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GpsOverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(DisplayUtil.dp2px(3, context));
        ringPaint.setStyle(Paint.Style.STROKE);

    }

    // While pressed, grows the ring by 2% every 30 ms and notifies the listener once it passes 100%.
    public void advanceProgress() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pressed) {
                    // Worked: from 0, the 50th tick reaches exactly 100 and still redraws. The
                    // 51st tick makes 102 and fires completion instead, about 1.5 s after the
                    // press.
                    progress += 2;
                    if (progress <= 100) {
                        invalidate();
                        advanceProgress();
                    } else {
                        Log.d("tempcan", "run: onComplete ");
                        if (listener != null) listener.onComplete();
                    }
                }
            }
        }, 30);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A color of 0 is treated as unset, so the view stays blank until setColor is called.
        if (color == 0) return;
        ringPaint.setColor(color);
        // Insetting by 2 dp on every side keeps the 3 dp stroke, which is centred on the arc,
        // inside the view. The sweep is progress/100 of 360 degrees from -90; for example,
        // progress 50 sweeps 180 degrees down to six o'clock.
        canvas.drawArc(DisplayUtil.dp2px(2, context), DisplayUtil.dp2px(2, context), width - DisplayUtil.dp2px(2, context), height - DisplayUtil.dp2px(2, context), -90, ((float) progress / 100) * 360, false, ringPaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // With scale at its default of 1, these equal the measured size.
        scaledWidth = (int) (width * scale);
        scaledHeight = (int) (height * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean temp = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                temp = true;
                pressed = temp;
                // Schedules the first tick 30 ms later. progress is not reset here; UP and CANCEL
                // reset it.
                advanceProgress();
                break;
            case MotionEvent.ACTION_UP:
                temp = false;
                pressed = temp;
                // Clearing progress and redrawing removes the arc at once, and the pending tick
                // sees pressed false and does nothing.
                progress = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                temp = false;
                pressed = temp;
                progress = 0;
                invalidate();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view, so UP and CANCEL
        // arrive here.
        return true;
    }


    public interface OnCompleteListener2 {
        void onComplete();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setListener(OnCompleteListener2 listener) {
        this.listener = listener;
    }

}
