/*
 * Replaces the field's text with a horizontal pair of radio buttons; the bind value is read from
 * and written to their checked states, not to the text.
 */
package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A yes/no field: value "1" for 是, "0" for 否, "" while neither is chosen.
 */
public class RichRadioView extends RichView {

    private final RadioButton mYes;
    private final RadioButton mNo;

    public RichRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden because the radio group, not the text, shows and holds the value.
        txtContent.setVisibility(GONE);
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(HORIZONTAL);
        mYes = new RadioButton(context);
        mYes.setText("是");
        mNo = new RadioButton(context);
        mNo.setText("否");
        group.addView(mYes);
        group.addView(mNo);
        addView(group);
    }

    /**
     * The listener hears the 是 button: checked means yes.
     */
    public void addOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Unchecked can mean either 否 or neither chosen.
        mYes.setOnCheckedChangeListener(listener);
    }

    @Override
    public String getBindValue() {
        return mYes.isChecked() ? "1" : mNo.isChecked() ? "0" : "";
    }

    @Override
    public void setBindValue(String value) {
        // Any value other than "1" or "0", including null, unchecks both, which getBindValue then
        // reports as "".
        mYes.setChecked("1".equals(value));
        mNo.setChecked("0".equals(value));
    }
}
