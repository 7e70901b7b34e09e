/*
 * Skin-aware text view in the regular-weight asset font, the same file TextViewMain uses, and
 * always reporting itself focused.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: regular text view
 */
public class TextViewRegular extends SkinCompatTextView {

    public TextViewRegular(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadRegularFont(Context context) {
        // Outside the layout editor preview the font file is read from assets and set; inside the
        // preview the default typeface stays.
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-REGULAR.OTF");
            setTypeface(typeFace);
        }

    }

    /**
     * Horizontal content width; padding larger than the width makes it negative.
     */
    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadRegularFont(context);
    }

    public TextViewRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadRegularFont(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
