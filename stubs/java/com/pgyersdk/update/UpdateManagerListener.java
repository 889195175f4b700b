/*
 * Stand-in for the Pgyer update SDK's listener (see PgyUpdateManager): the stand-in never reports
 * an update, so nothing is downloaded.
 */
package com.pgyersdk.update;

import android.app.Activity;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static void startDownloadTask(Activity activity, String downloadUrl) {
    }

    /**
     * Reads the update description: {"downloadURL": ..., "releaseNote": ...}.
     */
    public static AppBean getAppBeanFromString(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (Exception e) {
            json = new JSONObject();
        }
        return new AppBean(json.optString("downloadURL"), json.optString("releaseNote"));
    }
}
