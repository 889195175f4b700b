/*
 * Small string helpers: file-name parsing handed on to FileUtils, and joining a list with a
 * separator.
 */
package com.fenrito.android.platform.util;

import android.text.TextUtils;

import java.util.List;

public class StringUtils {

    public static String parseFileName(String path) {
        return FileUtils.parseFileName(path);
    }

    /**
     * The items joined with the separator; "" for null.
     */
    public static String joinStringItem(List<String> items, String separator) {
        // A null list yields "" rather than "null"; an empty list also gives "".
        return items == null ? "" : TextUtils.join(separator, items);
    }
}
