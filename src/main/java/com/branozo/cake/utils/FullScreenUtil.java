/*
 * Puts an activity into immersive sticky full screen by setting the window's fullscreen flag and
 * the decor view's system UI flags.
 */
package com.branozo.cake.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Hides the status and navigation bars of an activity (immersive sticky full screen).
 */
public class FullScreenUtil {

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The LAYOUT flags let content draw under the bars, and IMMERSIVE_STICKY lets an edge
        // swipe show the bars briefly before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
