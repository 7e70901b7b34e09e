/*
 * Skin-aware text view using an ultra-weight asset font; the font is loaded when the view is
 * inflated with attributes, and the view always claims focus.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: halvett type textview
 */
public class TextViewHal extends SkinCompatTextView {

    public TextViewHal(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadHalvettFont(Context context) {
        // Edit mode means the layout editor preview, where the default typeface is kept.
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HalvettUltr.TTF");
            setTypeface(typeFace);
        }

    }


    public TextViewHal(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadHalvettFont(context);
    }

    public TextViewHal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadHalvettFont(context);
    }

    /**
     * True regardless of real focus state, for any TextView logic that checks focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
