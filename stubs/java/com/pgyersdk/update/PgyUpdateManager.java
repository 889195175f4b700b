/*
 * Stand-in for the Pgyer update SDK (a remote service that cannot be had here): every update check
 * answers "no update".
 */
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity, String packageName) {
    }

    public static void register(Activity activity, String packageName, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }

    public static void unregister() {
    }
}
