/*
 * Skin-aware text view whose font depends on the skin style current at construction: one asset
 * font for style ONE, another for TEENTWO, and a regular-weight font otherwise. Nothing in this
 * class reloads the font after construction, so a later style change leaves an existing view's
 * font as it was. It always reports itself focused.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: main side type textview
 */
public class TextViewSideMain extends SkinCompatTextView {

    public TextViewSideMain(Context context) {
        super(context);
    }

    /*
     * loading styling font here, chosen by the current skin style.
     */
    private void loadThemeMainFont(Context context) {
        if (!isInEditMode()) {
            Typeface typeFace;
            // Compares the manager's current style with each style value in turn; any value
            // matching neither ONE nor TEENTWO falls through to the regular-weight font in the
            // else branch.
            if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.ONE.value()) {
                typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/AQUATICO-REGULAR.OTF");
            } else if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.TEENTWO.value()) {
                typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/NEUEMACHINA-ULTRABOLD.TTF");
            } else {
                typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-REGULAR.OTF");
            }
            setTypeface(typeFace);
        }

    }


    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public TextViewSideMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadThemeMainFont(context);
    }

    public TextViewSideMain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadThemeMainFont(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
