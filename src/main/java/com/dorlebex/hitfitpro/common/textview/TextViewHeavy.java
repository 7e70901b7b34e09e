/*
 * Skin-aware text view that sets a heavy-weight asset font when constructed from attributes and
 * always reports itself focused.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: heavy type textview
 */
public class TextViewHeavy extends SkinCompatTextView {

    /**
     * No font is loaded here, so a view built in code from a Context alone keeps the default
     * typeface.
     */
    public TextViewHeavy(Context context) {
        super(context);
    }

    /*
     * loading styling font here.
     */
    private void loadHeavyFont(Context context) {
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-HEAVY.OTF");
            setTypeface(typeFace);
        }

    }


    public TextViewHeavy(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the asset font replaces any typeface set through attributes.
        loadHeavyFont(context);
    }

    public TextViewHeavy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadHeavyFont(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
