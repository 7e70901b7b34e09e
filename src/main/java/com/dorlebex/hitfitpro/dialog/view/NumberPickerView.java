package com.dorlebex.hitfitpro.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Scroll wheel picker for a range of values or a list of labels, built on the platform
 * NumberPicker. The listener gets the picker with the old and new value.
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the labels. The range is cleared first so a longer or shorter array never falls
     * outside it; the value range then covers the new labels.
     */
    @Override
    public void setDisplayedValues(String[] displayedValues) {
        super.setDisplayedValues(null);
        if (displayedValues != null && displayedValues.length > 0) {
            setMinValue(0);
            setMaxValue(displayedValues.length - 1);
        }
        super.setDisplayedValues(displayedValues);
    }

    public void setOnValueChangedListener(final ValueChangedListener listener) {
        if (listener == null) {
            setOnValueChangedListener((OnValueChangeListener) null);
            return;
        }
        setOnValueChangedListener((OnValueChangeListener) (picker, oldVal, newVal) -> listener.onValueChanged(this, oldVal, newVal));
    }

    public interface ValueChangedListener {
        void onValueChanged(NumberPickerView picker, int oldVal, int newVal);
    }
}
