/*
 * Keeps one id per installation in the rs_sdk_config preferences file. Clearing app data removes
 * it, so the next call makes a new id.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;

import java.util.UUID;

/**
 * The SDK's id of this device: a random UUID made on first use and kept in the SDK's preferences.
 */
public class SDKDeviceUtils {
    private static final String KEY_DEVICE_ID = "sdk_device_id";

    /**
     * Synchronized so that two first calls in this process cannot make and store two different
     * ids.
     */
    public static synchronized String getSDKDeviceId(Context context) {
        SPHelper helper = SPHelper.newInstance(context, "rs_sdk_config");
        String id = helper.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // apply has already updated the in-memory preferences, so a call right after this one
            // reads the same id.
            helper.put(KEY_DEVICE_ID, id);
        }
        return id;
    }
}
