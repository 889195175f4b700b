/*
 * Finds a view by id and casts it, unchecked, to the caller's expected type.
 */
package com.fenrito.android.platform.util;

import android.view.View;

public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T> T findViewAutoConvert(View root, int id) {
        return (T) root.findViewById(id);
    }
}
