package com.fenrito.android.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The platform's text field, used in layouts.
 */
public class BindableEditText extends EditText {

    public BindableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
