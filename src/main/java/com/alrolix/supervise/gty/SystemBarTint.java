/*
 * Enable first, then set a colour resource. The colour is applied only when tinting was enabled
 * and the device runs Lollipop or later, where Window.setStatusBarColor exists; otherwise nothing
 * happens.
 */
package com.alrolix.supervise.gty;

import android.app.Activity;
import android.os.Build;

/**
 * Colours the status bar of an activity.
 */
public class SystemBarTint {

    private final Activity mActivity;
    private boolean mEnabled;

    public SystemBarTint(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setStatusBarTintResource(int colorResId) {
        if (mEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(colorResId));
        }
    }
}
