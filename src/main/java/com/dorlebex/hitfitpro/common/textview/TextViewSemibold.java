/*
 * Skin-aware text view in a semibold asset font that always reports itself focused.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: semibold text view
 */
public class TextViewSemibold extends SkinCompatTextView {

    /**
     * No font is loaded here, so a Context-only view keeps the default typeface.
     */
    public TextViewSemibold(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadSemiboldFont(Context context) {
        // The layout editor preview skips the asset load and keeps the default typeface.
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
            setTypeface(typeFace);
        }

    }


    public TextViewSemibold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded after super, so the font replaces whatever typeface the attributes set.
        loadSemiboldFont(context);
    }

    public TextViewSemibold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadSemiboldFont(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
