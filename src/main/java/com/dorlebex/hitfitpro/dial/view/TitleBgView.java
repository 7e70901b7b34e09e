/*
 * Fills the view with a horizontal linear gradient that runs from the skin's main top-background
 * color at the right edge to a shadow color at the left edge. onMeasure caches the size and builds
 * the gradient. updateGradient rebuilds it with freshly resolved skin colors and redraws. onDraw
 * applies whichever gradient is current to the shared paint. The gradient's coordinates come from
 * the cached width and height, so updateGradient gives correct coordinates only after a measure
 * pass.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

public class TitleBgView extends View {

    public Paint paint = new Paint();
    public LinearGradient gradient;
    public int viewWidth;
    public int viewHeight;
    public Context context;

    public TitleBgView(Context context) {
        super(context);
        init(context);
    }

    public TitleBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
    }
    public void updateGradient(){
        // The start point is (viewWidth, viewHeight/2) and the end point is (0, viewHeight/2), so
        // on a 400x100 view the line runs from (400,50) to (0,50), with the main color on the
        // right; CLAMP repeats the end colors past the line.
        gradient = new LinearGradient(viewWidth, viewHeight/2, 0, viewHeight/2
                ,SkinCompatResources.getColor(context , R.color.theme_top_bg_color_main),SkinCompatResources.getColor(context , R.color.color_shadow_left),
                Shader.TileMode.CLAMP);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // gradient stays null until onMeasure or updateGradient has run, and setting a null shader
        // leaves the paint without a shader.
        paint.setShader(gradient);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The gradient is rebuilt on every measure pass so it always spans the current width.
        gradient = new LinearGradient(viewWidth, viewHeight/2, 0, viewHeight/2
                ,SkinCompatResources.getColor(context , R.color.theme_top_bg_color_main),SkinCompatResources.getColor(context , R.color.color_shadow_left),
                Shader.TileMode.CLAMP);
    }
}
