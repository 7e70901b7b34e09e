/*
 * Skin-aware text view that can pin its size in sp on every draw through the public textSize field
 * and always reports itself focused; setupFont is a hook run only by the constructors that take
 * attributes.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: base text view
 */
public class BaseTextView extends SkinCompatTextView {

    public BaseTextView(Context context) {
        super(context);
    }


    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /*
     * loading styling font here.
     */
    public void setupFont(Context context) {
    }


    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so a font set here replaces any typeface applied from layout
        // attributes.
        setupFont(context);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupFont(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    //Text size in sp applied on every draw; 0 keeps the current size
    public int textSize = 0;

    @Override
    public void onDraw(Canvas canvas) {
        // Setting the size before super.onDraw makes this frame use it; for example, textSize 16
        // becomes 16 sp, scaled by the user's font size setting.
        if (textSize != 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        super.onDraw(canvas);
    }
}
