/*
 * A static facade with no state of its own. Every method reads from or forwards to the
 * RastarSdkCore singleton, RastarSdkTrack or HttpManager, so its results depend on the SDK having
 * been initialised. Requests built here go through HttpManager and are answered through the
 * caller's ApiCallback.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSUIHolder;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpManager;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's inside entry points for its own modules and plug-ins: platform requests, the game's
 * activity and global callback, the UI thread and error reports. Each hands on to RastarSdkCore,
 * RastarSdkTrack or HttpManager.
 */
public class InternalAPI {

    /**
     * Posts params plus the SDK's common params (app_key, app_id, cch_id, md_id, sdk_version,
     * device_id); a param given by the caller wins over a common one of the same name.
     */
    public static void postRequest(String url, Map<String, String> params, ApiCallback callback) {
        RastarSdkCore core = RastarSdkCore.getInstance();
        // A new map on each call, so the caller's params map is never changed.
        Map<String, String> all = new HashMap<>();
        all.put("app_key", core.getAppKey());
        all.put("app_id", core.getAppID());
        all.put("cch_id", core.getCCHID());
        all.put("md_id", core.getMDID());
        all.put("sdk_version", core.getSDKVersion());
        all.put("device_id", core.getSDKDeviceId());
        // putAll runs after the common entries so the caller can override them; a device_id in
        // params, for example, replaces the SDK's own. With null params only the common set is
        // sent.
        if (params != null) all.putAll(params);
        HttpManager.getInstance().post(url, all, callback);
    }

    /** Posts only the given params. */
    public static void postRequestNoCommonParams(String url, Map<String, String> params, ApiCallback callback) {
        // params are passed on as given, with nothing added or copied.
        HttpManager.getInstance().post(url, params, callback);
    }

    /** The game's activity given to init, or null before init. */
    public static Activity getMainActivity() {
        return RastarSdkCore.getInstance().getActivity();
    }

    public static RastarCallback getGlobalCallback() {
        return RastarSdkCore.getInstance().getGlobalCallback();
    }

    /** Sends a result to the game's global callback (skipped before init). */
    public static void globalCallback(int code, String msg, String data) {
        // The callback is read at call time, so whichever callback the core holds now receives the
        // result.
        RastarResult.onResult(getGlobalCallback(), code, msg, data);
    }

    public static void runOnUIThread(Runnable runnable) {
        RastarSdkCore.getInstance().runOnUIThread(runnable);
    }

    /** Reports an error of the given type (e.g. "error_login") to the platform. */
    public static void trackingErrorLog2RS(String type, String msg) {
        RastarSdkTrack.getInstance().collectError(type, msg);
    }

    public static void setUIHolder(RSUIHolder uiHolder) {
        // Replacing the holder changes the dialogs PermissionChecker shows; with null it skips
        // them and finishes directly.
        RastarSdkCore.getInstance().setUIHolder(uiHolder);
    }

    public static AccountInfo getCurrentAccountInfo() {
        return RastarSdkCore.getInstance().getCurrentAccountInfo();
    }
}
