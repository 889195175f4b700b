/*
 * Runs a task on a view after about one 60 fps frame.
 */
package com.alrolix.supervise.gty.view;

import android.view.View;

public class Compat {
    /**
     * Integer division, so 1000 / 60 gives 16 ms, not 16.67.
     */
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {
            view.postDelayed(runnable, SIXTY_FPS_INTERVAL);

    }
}
