package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text field of the form (editType input, or text to only show).
 */
public class RichEditView extends RichView {

    public RichEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
