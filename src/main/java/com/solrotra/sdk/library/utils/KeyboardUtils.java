/*
 * Static helpers that work through the context's InputMethodManager.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies its window's token. Flag 0 hides the keyboard whether it was
        // opened implicitly or explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Focus is made possible and requested first, because showSoftInput works on the focused
        // view. SHOW_IMPLICIT is only a request, and the system may ignore it.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
