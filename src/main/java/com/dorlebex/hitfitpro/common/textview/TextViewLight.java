/*
 * Skin-aware text view in a light-weight asset font that always reports itself focused.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: light type textview
 */
public class TextViewLight extends SkinCompatTextView {

    /**
     * Creating the view from a Context alone skips the font, leaving the default typeface.
     */
    public TextViewLight(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadLightFont(Context context) {
        // The font is read from assets and applied only outside the layout editor preview; the
        // preview keeps the default typeface.
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-LIGHT.OTF");
            setTypeface(typeFace);
        }
    }


    public TextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLightFont(context);
    }

    public TextViewLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadLightFont(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
