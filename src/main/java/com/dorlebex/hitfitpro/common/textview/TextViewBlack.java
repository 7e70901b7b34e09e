/*
 * Skin-aware text view that sets a black-weight font loaded from the app assets and always reports
 * itself focused; only the attribute-taking constructors load the font.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: black type textview
 */
public class TextViewBlack extends SkinCompatTextView {

    public TextViewBlack(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadBlackFont(Context context) {
        // In the layout editor preview isInEditMode is true, so the view keeps its default
        // typeface there.
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ALIBABASANS-BLACK.OTF");
            setTypeface(typeFace);
        }

    }


    public TextViewBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBlackFont(context);
    }

    public TextViewBlack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBlackFont(context);
    }

    /**
     * Reporting focus unconditionally lets focus-dependent TextView behaviour act as if the view
     * held focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
