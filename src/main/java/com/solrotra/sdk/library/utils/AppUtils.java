/*
 * One static helper that returns the package name of whichever context it is given.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;

/**
 * Facts about the running app.
 */
public class AppUtils {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
