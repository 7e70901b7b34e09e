/*
 * Groups attribute resource identifiers for three custom views. Each view has an int array plus
 * index constants that name positions in that array. In the standard Android pattern, the array is
 * passed to obtainStyledAttributes, and the returned TypedArray is read at the matching index
 * constant. For each view, the index constants count up from 0 without gaps, so each array's
 * length is one more than its largest index.
 */
package com.dorlebex.hitfitpro;

public final class R$styleable {
    /**
     * Twenty-eight attribute IDs for NumberPickerView, addressed by indices 0 to 27 below. For
     * example, NumberPickerView_npv_MaxValue = 13 reads the fourteenth entry of the styled
     * attributes. Inserting, removing or reordering an entry would shift every later index off its
     * attribute.
     */
    public static int[] NumberPickerView = {2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317};
    /**
     * Index names run in alphabetical order alongside their values, so a new attribute changes the
     * numbers of all names that sort after it.
     */
    public static int NumberPickerView_npv_AlternativeHint = 0;
    public static int NumberPickerView_npv_AlternativeTextArrayWithMeasureHint = 1;
    public static int NumberPickerView_npv_AlternativeTextArrayWithoutMeasureHint = 2;
    public static int NumberPickerView_npv_DividerColor = 3;
    public static int NumberPickerView_npv_DividerHeight = 4;
    public static int NumberPickerView_npv_DividerMarginLeft = 5;
    public static int NumberPickerView_npv_DividerMarginRight = 6;
    public static int NumberPickerView_npv_EmptyItemHint = 7;
    public static int NumberPickerView_npv_HintText = 8;
    public static int NumberPickerView_npv_ItemPaddingHorizontal = 9;
    public static int NumberPickerView_npv_ItemPaddingVertical = 10;
    public static int NumberPickerView_npv_MarginEndOfHint = 11;
    public static int NumberPickerView_npv_MarginStartOfHint = 12;
    public static int NumberPickerView_npv_MaxValue = 13;
    public static int NumberPickerView_npv_MinValue = 14;
    public static int NumberPickerView_npv_RespondChangeInMainThread = 15;
    public static int NumberPickerView_npv_RespondChangeOnDetached = 16;
    public static int NumberPickerView_npv_ShowCount = 17;
    public static int NumberPickerView_npv_ShowDivider = 18;
    public static int NumberPickerView_npv_TextArray = 19;
    public static int NumberPickerView_npv_TextColorHint = 20;
    public static int NumberPickerView_npv_TextColorNormal = 21;
    public static int NumberPickerView_npv_TextColorSelected = 22;
    public static int NumberPickerView_npv_TextEllipsize = 23;
    public static int NumberPickerView_npv_TextSizeHint = 24;
    public static int NumberPickerView_npv_TextSizeNormal = 25;
    public static int NumberPickerView_npv_TextSizeSelected = 26;
    public static int NumberPickerView_npv_WrapSelectorWheel = 27;
    /**
     * Three attribute IDs for PxBlurringView, read at indices 0 to 2: blur radius, downsample
     * factor and overlay color.
     */
    public static int[] PxBlurringView = {2130968667, 2130968897, 2130969328};
    public static int PxBlurringView_blurRadius = 0;
    public static int PxBlurringView_downsampleFactor = 1;
    public static int PxBlurringView_overlayColor = 2;
    /**
     * Eighteen attribute IDs for SwitchButton, addressed by indices 0 to 17. For example,
     * SwitchButton_sb_checked = 3 selects the fourth entry.
     */
    public static int[] SwitchButton = {2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410};
    public static int SwitchButton_sb_background = 0;
    public static int SwitchButton_sb_border_width = 1;
    public static int SwitchButton_sb_button_color = 2;
    public static int SwitchButton_sb_checked = 3;
    public static int SwitchButton_sb_checked_color = 4;
    public static int SwitchButton_sb_checkline_color = 5;
    public static int SwitchButton_sb_checkline_width = 6;
    public static int SwitchButton_sb_effect_duration = 7;
    public static int SwitchButton_sb_enable_effect = 8;
    public static int SwitchButton_sb_shadow_color = 9;
    public static int SwitchButton_sb_shadow_effect = 10;
    public static int SwitchButton_sb_shadow_offset = 11;
    public static int SwitchButton_sb_shadow_radius = 12;
    public static int SwitchButton_sb_show_indicator = 13;
    public static int SwitchButton_sb_uncheck_color = 14;
    public static int SwitchButton_sb_uncheckcircle_color = 15;
    public static int SwitchButton_sb_uncheckcircle_radius = 16;
    public static int SwitchButton_sb_uncheckcircle_width = 17;

    /**
     * A private constructor leaves the static fields as the only way to use this holder.
     */
    private R$styleable() {
    }
}
