/*
 * Skin-aware text view that picks its font from the skin style in effect when it is constructed
 * with attributes: the same fonts as TextViewSideMain for styles ONE and TEENTWO, and a semibold
 * font for every other style. Nothing in this class changes the font after construction, and the
 * view always reports itself focused.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import skin.support.widget.SkinCompatTextView;

/**
 * Description: semibold side text view
 */
public class TextViewSideMainSemiblid extends SkinCompatTextView {

    /**
     * No style lookup or font happens here, so a Context-only view keeps the default typeface.
     */
    public TextViewSideMainSemiblid(Context context) {
        super(context);
    }

    /*
     * loading styling font here, chosen by the current skin style.
     */
    private void loadThemeSemiboldFont(Context context) {
        if (!isInEditMode()) {
            Typeface typeFace;
            // getCurrentStyle is called once per comparison; style ONE matches first, TEENTWO
            // second, and any other value takes the semibold default.
            if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.ONE.value()) {
                typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/AQUATICO-REGULAR.OTF");
            } else if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.TEENTWO.value()) {
                typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/NEUEMACHINA-ULTRABOLD.TTF");
            } else {
                typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
            }
            setTypeface(typeFace);
        }

    }


    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public TextViewSideMainSemiblid(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadThemeSemiboldFont(context);
    }

    public TextViewSideMainSemiblid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadThemeSemiboldFont(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
