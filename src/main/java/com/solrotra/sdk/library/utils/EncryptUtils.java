/*
 * Hashes text with MD5 and returns it as upper-case hex; null input throws NullPointerException.
 */
package com.solrotra.sdk.library.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests.
 */
public class EncryptUtils {

    /** MD5 of the UTF-8 text as upper-case hex. */
    public static String encryptMD5ToString(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // %02X keeps leading zeros, so a byte 0x0A becomes "0A" and not "A", and the result is
            // always 32 characters long.
            for (byte b : digest) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers do not have to handle
            // it.
            throw new IllegalStateException(e);
        }
    }
}
