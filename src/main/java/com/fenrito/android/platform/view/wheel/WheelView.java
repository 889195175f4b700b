/*
 * A NumberPicker that shows a list of strings, with the index of the shown item as its value. The
 * listener setter adapts NumberPicker's callback to OnWheelChangedListener.
 */
package com.fenrito.android.platform.view.wheel;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel of text items; its value is the index of the item shown.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
        // The last item does not wrap round to the first.
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setItems(List<String> items) {
        // The old labels are cleared first so they never have to fit the new range while min and
        // max change.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list makes the maximum −1, which NumberPicker rejects.
        setMaxValue(items.size() - 1);
        setDisplayedValues(items.toArray(new String[items.size()]));
    }

    public void setOnWheelChangedListener(final OnWheelChangedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(WheelView.this, oldVal, newVal);
            }
        });
    }
}
