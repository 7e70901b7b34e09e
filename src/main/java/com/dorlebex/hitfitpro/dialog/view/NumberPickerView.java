/*
 * Extends the platform NumberPicker with three things: a label setter that keeps the value range
 * matched to the labels, a listener that receives this NumberPickerView type, and a text colour
 * setter that also works on versions before Android 10.
 */
package com.dorlebex.hitfitpro.dialog.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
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
        // The labels are cleared before min and max change, so the old array is never read against
        // the new range.
        super.setDisplayedValues(null);
        // For a null or empty array, min and max stay as they were. Example: three labels give the
        // range 0 to 2.
        if (displayedValues != null && displayedValues.length > 0) {
            setMinValue(0);
            setMaxValue(displayedValues.length - 1);
        }
        super.setDisplayedValues(displayedValues);
    }

    public void setOnValueChangedListener(final ValueChangedListener listener) {
        // Passing null removes the listener.
        if (listener == null) {
            setOnValueChangedListener((OnValueChangeListener) null);
            return;
        }
        // The platform picker argument is ignored and this view is passed instead, so listeners
        // get the typed subclass.
        setOnValueChangedListener((OnValueChangeListener) (picker, oldVal, newVal) -> listener.onValueChanged(this, oldVal, newVal));
    }

    /**
     * Colour of the value in the middle of the wheel. Before Android 10 the platform picker only
     * lets the shown (edit) field be coloured.
     */
    public void setSelectedTextColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(color);
        } else {
            // Only EditText children are recoloured; other rows of the wheel keep their colour.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof EditText) {
                    ((EditText) child).setTextColor(color);
                }
            }
        }
        invalidate();
    }

    public interface ValueChangedListener {
        void onValueChanged(NumberPickerView picker, int oldVal, int newVal);
    }
}
