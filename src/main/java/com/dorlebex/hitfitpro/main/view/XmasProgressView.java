/*
 * Draws a circle as wide as the view and centred in it, then paints a band from a cut line down to
 * the bottom in a second colour. SRC_IN on a software layer limits that band to the circle's
 * pixels. The cut line lies at the vertical middle when progress is 100 and a quarter of the
 * height lower when it is 0. setProgress only stores the value, so a redraw has to be requested
 * separately.
 */
package com.dorlebex.hitfitpro.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class XmasProgressView extends View {
    /**
     * progress starts at 50 and is read as a percentage of 0 to 100.
     */
    public int viewWidth , viewHeight , centerX, progress=50;

    public Paint circlePaint , maskPaint;
    public Context context;
    public XmasProgressView(Context context) {
        super(context);
        initPaints(context);
    }


    public XmasProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public XmasProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        this.context = context;
        circlePaint = new Paint();
        maskPaint = new Paint();
        circlePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//使用离屏图层layer

        // Example: viewHeight 400 and progress 50 give 200 + 0.5*400*0.25 = 250.
        int cutPos = (int)(viewHeight/2 + ((100-progress)/100f) * viewHeight * 0.25f);
        Rect cutRect = new Rect(0,cutPos,viewWidth,viewHeight);
        circlePaint.setColor(Color.parseColor("#FF00FF"));
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, circlePaint);

        // SRC_IN keeps the source only where the destination already has pixels, so the rectangle
        // shows only inside the circle.
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//设置图像混合模式
        Bitmap trans = Bitmap.createBitmap(cutRect.width(), cutRect.height(), Bitmap.Config.ARGB_8888);
        circlePaint.setColor(Color.parseColor("#FFFF00"));

        canvas.drawRect(cutRect ,circlePaint);
        // Cleared so the next onDraw draws the circle normally.
        circlePaint.setXfermode(null);//清除图层混合模式
        canvas.save();
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        centerX = getMeasuredWidth()/2;
        viewHeight = getMeasuredHeight();
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
