/*
 * Skin-aware text view in the same regular-weight asset font that TextViewRegular loads; it always
 * reports itself focused and loads the font only in the attribute-taking constructors.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: main type textview
 */
public class TextViewMain extends SkinCompatTextView {

    public TextViewMain(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadMainFont(Context context) {
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-REGULAR.OTF");
            setTypeface(typeFace);
        }

    }

    /**
     * Content width inside the horizontal padding, negative when the padding is wider than the
     * view.
     */
    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public TextViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMainFont(context);
    }

    public TextViewMain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadMainFont(context);
    }

    /**
     * Forces a focused state so focus-checking TextView code treats the view as focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
