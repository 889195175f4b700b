package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a photo whole, centred in the view.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
