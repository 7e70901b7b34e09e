/*
 * Skin-aware text view drawn in a medium-weight asset font and reporting focus at all times.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: medium type textview
 */
public class TextViewMid extends SkinCompatTextView {

    /**
     * This constructor applies no font; a view made from a Context alone keeps the default
     * typeface.
     */
    public TextViewMid(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadMediumFont(Context context) {
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-MEDIUM.OTF");
            setTypeface(typeFace);
        }

    }

    /**
     * Width inside the left and right padding, e.g. 300 minus 10 and 10 gives 280.
     */
    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public TextViewMid(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMediumFont(context);
    }

    public TextViewMid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The font is set after super, overriding any typeface from the attributes.
        loadMediumFont(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
