/*
 * Stateless static helpers; the encode and decode pairs always go through UTF-8, so text
 * round-trips unchanged.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Small helpers for the platform protocol: the encodings of uinfo and of saved account data
 * (plain Base64 of the UTF-8 text), time stamps and masked email addresses.
 */
public class SDKUtils {

    /** Encodes protocol data such as uinfo or saved credentials. */
    public static String encodeSpecial(String text) {
        // NO_WRAP keeps the result on one line, with no newline inserted every 76 characters.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Reverses encodeSpecial; throws IllegalArgumentException for text that is not Base64. */
    public static String decodeSpecial(String text) {
        // Uses the same NO_WRAP flag as encodeSpecial, so their outputs decode here.
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** Encodes the account info saved to the SD card file. */
    public static String encodeLocalInfo(String text) {
        return encodeSpecial(text);
    }

    public static String decodeLocalInfo(String text) {
        return decodeSpecial(text);
    }

    /** Seconds since the epoch. */
    public static long getTimeStamp() {
        // Integer division drops the milliseconds, e.g. 1700000000999 gives 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Masks the name part of an email for display: "alice@mail.com" gives "al***@mail.com"; a
     * name of two letters or fewer keeps only its first letter.
     */
    public static String encryptEmail(String email) {
        if (email == null) return "";
        int at = email.indexOf('@');
        // Text without @ is returned unmasked.
        if (at < 0) return email;
        // at is the length of the name part: "alice@x" keeps 2 and gives "al***@x", "ab@x" gives
        // "a***@x", "@x" gives "***@x".
        int keep = at > 2 ? 2 : Math.min(1, at);
        return email.substring(0, keep) + "***" + email.substring(at);
    }
}
