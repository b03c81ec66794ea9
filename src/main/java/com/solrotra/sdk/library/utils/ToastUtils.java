/*
 * Static wrappers that build a short toast from text or a string resource and show it at once;
 * they must be called on a thread with a Looper, such as the main thread.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {

    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
