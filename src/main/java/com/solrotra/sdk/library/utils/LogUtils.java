/*
 * Each level method builds its message with join and writes it at its own priority under the
 * single fixed tag.
 */
package com.solrotra.sdk.library.utils;

import android.util.Log;

/**
 * The SDK's log: every entry goes to logcat under the tag "RastarSDK". Callers pass either one
 * message or a tag and a message; all parts are joined with spaces.
 */
public class LogUtils {
    private static final String TAG = "RastarSDK";

    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            // A space goes before every part except the first, and null prints as "null". An empty
            // first part adds no space: ("", "a") gives "a", and ("a", null) gives "a null".
            if (sb.length() > 0) sb.append(' ');
            sb.append(o);
        }
        return sb.toString();
    }

    public static void d(Object... contents) {
        Log.d(TAG, join(contents));
    }

    public static void i(Object... contents) {
        Log.i(TAG, join(contents));
    }

    public static void w(Object... contents) {
        Log.w(TAG, join(contents));
    }

    public static void e(Object... contents) {
        Log.e(TAG, join(contents));
    }
}
