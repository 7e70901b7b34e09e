/*
 * Skin-aware text view that draws in a regular-weight font bundled in the app assets and always
 * reports itself focused; the font is set only when the view is built with attributes, as when
 * inflated from a layout.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: aquatico type textview
 */
public class TextViewAQUA extends SkinCompatTextView {

    public TextViewAQUA(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadAquaFont(Context context) {
        // isInEditMode is true in the layout editor preview, which then keeps the default
        // typeface.
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/AQUATICO-REGULAR.OTF");
            setTypeface(typeFace);
        }

    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public TextViewAQUA(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAquaFont(context);
    }

    public TextViewAQUA(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAquaFont(context);
    }

    /**
     * Returns true regardless of actual focus, so TextView logic that checks focus sees this view
     * as focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
