/*
 * Formats with a new SimpleDateFormat per call, in the default locale.
 */
package com.fenrito.android.platform.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
