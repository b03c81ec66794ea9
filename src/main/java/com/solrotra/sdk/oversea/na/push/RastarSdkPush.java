/*
 * Reads the token saved in shared preferences and sends it through RastarSdkTrack.report, which
 * adds the logged-in uid and only logs the answer.
 */
package com.solrotra.sdk.oversea.na.push;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the platform the device's Firebase token, so that the game's notifications reach the
 * role on this device.
 */
public class RastarSdkPush {
    private static RastarSdkPush instance;

    /**
     * Synchronized on the class; after dispose sets instance to null, the next call builds a new
     * object.
     */
    public static synchronized RastarSdkPush getInstance() {
        if (instance == null) {
            instance = new RastarSdkPush();
        }
        return instance;
    }

    /**
     * Reports the saved token with the role and server ids; type tells why (1: token refreshed).
     * Nothing is reported without a saved token.
     */
    public void reportFirebaseToken(Context context, RoleInfo roleInfo, int type) {
        // Looked up under "firebase_token" in the "rs_sdk_config" preferences; a missing key gives
        // "", which leads to the skip below.
        String token = SPHelper.newInstance(context, "rs_sdk_config").getString("firebase_token", "");
        if (TextUtils.isEmpty(token)) {
            LogUtils.w("Report firebase token skipped: no token");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("type", String.valueOf(type));
        // roleInfo must not be null, and its ids are sent exactly as given.
        params.put("role_id", roleInfo.getRoleId());
        params.put("server_id", roleInfo.getServerId());
        RastarSdkTrack.report(ApiUrl.API_PUSH_TOKEN, params);
    }

    public void dispose() {
        instance = null;
    }
}
