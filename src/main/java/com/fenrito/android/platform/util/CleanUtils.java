package com.fenrito.android.platform.util;

import java.io.File;

/**
 * Deletes cached files.
 */
public class CleanUtils {

    /**
     * Deletes everything inside the directory; the directory itself stays.
     */
    public static void cleanCustomCache(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    cleanCustomCache(file.getPath());
                }
                file.delete();
            }
        }
    }
}
