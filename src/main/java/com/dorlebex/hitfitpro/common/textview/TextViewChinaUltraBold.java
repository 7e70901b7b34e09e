/*
 * Skin-aware text view in an ultra-bold asset font that always reports itself focused; the font is
 * applied by the two constructors that receive layout attributes.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: ultra bold type textview
 */
public class TextViewChinaUltraBold extends SkinCompatTextView {

    public TextViewChinaUltraBold(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadUltraBoldFont(Context context) {
        // Preview rendering in the layout editor skips the asset lookup and keeps the default
        // typeface.
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/NEUEMACHINA-ULTRABOLD.TTF");
            setTypeface(typeFace);
        }

    }

    /**
     * Width left for content inside the horizontal padding; with width 100 and padding 60 on each
     * side it is -20.
     */
    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public TextViewChinaUltraBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadUltraBoldFont(context);
    }

    public TextViewChinaUltraBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadUltraBoldFont(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
