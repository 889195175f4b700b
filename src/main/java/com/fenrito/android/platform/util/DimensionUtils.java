/*
 * Converts between dp, pixels and screen fractions, reading the context's display metrics and
 * configuration on each call.
 */
package com.fenrito.android.platform.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

/**
 * Screen and dimension conversions.
 */
public class DimensionUtils {

    public static int dip2Px(Context context, int dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The dimension's value as written in XML, e.g. 16 for "16sp".
     */
    public static float getXmlDef(Context context, int dimenResId) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(dimenResId, value, true);
        // complexToFloat returns the number without converting its unit to pixels.
        return TypedValue.complexToFloat(value.data);
    }

    public static boolean isLargeTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // True for the large and xlarge size buckets.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context, int percent) {
        // Multiplies before dividing, so integer division drops only the remainder, e.g. 1080 * 33
        // / 100 = 356.
        return getScreenWidth(context) * percent / 100;
    }

    public static int getScreenHeight(Context context, int percent) {
        return context.getResources().getDisplayMetrics().heightPixels * percent / 100;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform has no status_bar_height dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
