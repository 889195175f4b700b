/*
 * Extends the bound text field with a Button whose label comes from the same RichView styleable
 * attributes; callers attach the click handler after inflation.
 */
package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.alrolix.supervise.gty.R;

/**
 * A text field with a button after it (its text from buttonText in XML).
 */
public class RichButtonView extends RichView {

    private final Button mButton;

    public RichButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RichView);
        mButton = new Button(context);
        mButton.setText(ta.getString(R.styleable.RichView_buttonText));
        ta.recycle();
        // Added after the parent constructor has built the field, so the button sits after its
        // children.
        addView(mButton);
    }

    public void setOnButtonClickListener(OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }
}
