/*
 * Skin-aware text view in a semibold asset font, the same file TextViewSemibold loads; it always
 * claims focus and applies the font only when constructed with attributes.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: main semibold type textview
 */
public class TextViewMainSemiblid extends SkinCompatTextView {

    public TextViewMainSemiblid(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadMainSemiboldFont(Context context) {
        // The layout editor preview, where isInEditMode is true, keeps the default typeface.
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
            setTypeface(typeFace);
        }

    }

    /**
     * Width with the padding removed; a width of 200 with left padding 16 and right padding 24
     * returns 160.
     */
    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public TextViewMainSemiblid(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMainSemiboldFont(context);
    }

    public TextViewMainSemiblid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadMainSemiboldFont(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
