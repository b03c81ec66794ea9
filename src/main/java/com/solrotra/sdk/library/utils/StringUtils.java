/*
 * A null check plus a blank check: trim removes spaces and control characters, so " \t" counts as
 * empty.
 */
package com.solrotra.sdk.library.utils;

/**
 * Text checks.
 */
public class StringUtils {

    /** True for null or a text of only whitespace. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }
}
