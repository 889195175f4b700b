/*
 * Stand-in for the Pgyer crash-reporting SDK (a remote service that cannot be had here):
 * registering does nothing; the app's own CrashHandler still records crashes.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }
}
