package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A field whose value is chosen on another screen (see RichClickView).
 */
public class RichSelectorView extends RichClickView {

    public RichSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
