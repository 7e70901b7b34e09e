/*
 * Skin-aware text view drawn in a bold asset font, reporting itself focused at all times.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: bold type textview
 */
public class TextViewBold extends SkinCompatTextView {

    /**
     * Builds the view without loading the font, so code that creates it from a Context alone gets
     * the default typeface.
     */
    public TextViewBold(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadBoldFont(Context context) {
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-BOLD.OTF");
            setTypeface(typeFace);
        }
    }

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called after super, so it overrides any typeface or font family the layout attributes
        // applied.
        loadBoldFont(context);
    }

    public TextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBoldFont(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
