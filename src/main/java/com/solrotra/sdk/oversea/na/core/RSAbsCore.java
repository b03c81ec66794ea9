/*
 * Gives every core default behaviour: the value getters read RastarSdkCore's singleton, and most
 * hooks are empty. The defaults that answer something are onActivityResult and
 * isGooglePlayServiceAvailable, which answer false, getFirebaseToken, which reads shared
 * preferences, and userExit, which confirms at once.
 */
package com.solrotra.sdk.oversea.na.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

/**
 * Base of the SDK core (RastarSdkCore) and of each channel's CORE component. RastarSdkCore hands
 * the host's lifecycle, results and intents on to every channel core; a channel core overrides
 * only what it needs, the rest does nothing. The SDK's own values are answered by RastarSdkCore.
 */
public abstract class RSAbsCore extends SdkComponent {

    public abstract void init(Activity activity, String appKey, RastarCallback callback);

    public abstract void dispose();

    public void onApplicationCreate(Application application) {
    }

    public void addGameInitPermissions(RSPermissionWrapper... permissions) {
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public String getAppID() {
        // These getters call RastarSdkCore's own getters, so RastarSdkCore has to override each of
        // them; otherwise a call on it would call itself forever.
        return RastarSdkCore.getInstance().getAppID();
    }

    public String getAppKey() {
        return RastarSdkCore.getInstance().getAppKey();
    }

    public String getCCHID() {
        return RastarSdkCore.getInstance().getCCHID();
    }

    public String getMDID() {
        return RastarSdkCore.getInstance().getMDID();
    }

    public String getSDKVersion() {
        return RastarSdkCore.getInstance().getSDKVersion();
    }

    public SDKChannelConfig getChannelConfig() {
        return RastarSdkCore.getInstance().getChannelConfig();
    }

    /**
     * Answers the Firebase token last saved by onFirebaseTokenRefresh: 200 with the token, or 400
     * when none is saved yet.
     */
    public void getFirebaseToken(RastarCallback callback) {
        Context context = RastarSdkCore.getInstance().getAppContext();
        // Without an app context, or without a saved value, the token counts as the empty string.
        // It is read from the key firebase_token in the preferences named rs_sdk_config.
        String token = context == null ? "" : SPHelper.newInstance(context, "rs_sdk_config").getString("firebase_token", "");
        // isEmpty treats null and "" alike, so either one gives the 400 answer.
        if (TextUtils.isEmpty(token)) {
            RastarResult.onResult(callback, 400, "No firebase token yet", null);
        } else {
            RastarResult.onResult(callback, 200, "Get firebase token success", token);
        }
    }

    public void getGoogleAdvertisingID(Context context, RastarCallback callback) {
    }

    public boolean isGooglePlayServiceAvailable(Context context) {
        // A channel that uses Google Play services has to override this, because the default
        // always reports them as missing.
        return false;
    }

    /**
     * True when this core handled the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onFirebaseTokenRefresh(Context context, String newToken) {
    }

    public void onLoginSuccess(AccountInfo accountInfo) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * A channel with its own exit API confirms here; by default the exit is confirmed at once.
     */
    public void userExit(RastarCallback callback) {
        // The default sends code 1003 straight away, and a null callback is skipped.
        RastarResult.onResult(callback, 1003, "exit game success.", null);
    }
}
