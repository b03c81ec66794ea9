/*
 * Stateless static checks shared by the SDK's modules.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import java.util.UUID;

/**
 * Checks shared by the SDK's modules.
 */
public class CommonUtil {

    /**
     * An advertising id is valid when it is a UUID and not the all-zero id that a device with
     * ad tracking limited reports.
     */
    public static boolean isValidAdId(String adId) {
        // The canonical UUID text is 36 characters; this test also rejects shorter forms that
        // UUID.fromString would still parse.
        if (adId == null || adId.length() != 36) return false;
        try {
            return !new UUID(0, 0).equals(UUID.fromString(adId));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
