/*
 * Skin-aware text view using a regular-weight TrueType asset font, loaded by the attribute-taking
 * constructors, and always reporting itself focused.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: rubik regular text view
 */
public class TextViewRubikRegular extends SkinCompatTextView {

    /**
     * Skips font loading, so views created in code from a Context alone use the default typeface.
     */
    public TextViewRubikRegular(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadRubikFont(Context context) {
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/RUBIK-REGULAR.TTF");
            setTypeface(typeFace);
        }

    }

    /**
     * Width inside the padding; width 100 with padding 60 on each side yields -20.
     */
    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public TextViewRubikRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadRubikFont(context);
    }

    public TextViewRubikRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadRubikFont(context);
    }

    /**
     * Focus is reported regardless of the view's actual state.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
