/*
 * Stateless check of an activity's window flags.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Screen state of an activity.
 */
public class SDKScreenUtils {

    /** Whether the activity's window hides the status bar; false for no activity. */
    public static boolean isFullScreen(Activity activity) {
        // Only FLAG_FULLSCREEN is tested; a status bar hidden through system UI visibility flags
        // reads as not full screen.
        return activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
