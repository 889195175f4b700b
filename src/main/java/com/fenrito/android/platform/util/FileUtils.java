package com.fenrito.android.platform.util;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

public class FileUtils {

    /**
     * The part after the last "/".
     */
    public static String parseFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The app's drawable "libicon_file_&lt;ext&gt;_&lt;ext&gt;..." that lists the file's
     * extension, or 0 when none does.
     */
    public static int getFileIconId(Context context, String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        for (int id : ResourceUtils.findResIdsByNamePrefix(context, "libicon_file_", ResourceUtils.ResoureType.DRAWABLE)) {
            String[] exts = context.getResources().getResourceEntryName(id).split("_");
            if (Arrays.asList(exts).contains(ext)) {
                return id;
            }
        }
        return 0;
    }
}
