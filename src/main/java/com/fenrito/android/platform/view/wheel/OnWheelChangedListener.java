/*
 * Callback for a WheelView whose selected index moves from oldValue to newValue.
 */
package com.fenrito.android.platform.view.wheel;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
