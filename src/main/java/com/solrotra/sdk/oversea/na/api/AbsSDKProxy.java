/*
 * Forwards a game's calls to the SDK singletons: lifecycle, init and activity results go to
 * RastarSdkCore, payment to RastarSdkPay, role and event tracking to RastarSdkTrack, the float
 * icon to RastarSdkUser, and the community callback to RastarSdkBbs. Subclasses supply the four
 * login and account methods. share and openServiceCenter post their work through the core's
 * runOnUIThread, so the component lookup and the dialog happen inside the posted runnable. The
 * lifecycle methods pass the game activity's matching callbacks on to the core.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.dialog.WebViewDialog;
import com.solrotra.sdk.oversea.na.bbs.RastarSdkBbs;
import com.solrotra.sdk.oversea.na.core.ChannelFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.share.RSAbsShare;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import java.util.Map;

/**
 * The SDK's public face for a game. Each call is handed on to the SDK's core, user, pay, track or
 * BBS module or to a channel's component; a region's proxy (RastarSDKProxy) adds the login
 * screens and its own addresses.
 */
public abstract class AbsSDKProxy {

    /**
     * Each region's subclass decides how login starts, and the outcome is reported to the callback
     * that was given to init.
     */
    public abstract void userLogin();

    public abstract void userLogin(String account);

    public abstract void userLogout();

    public abstract void userSwitchAccount();

    public void onApplicationCreate(Application application) {
        RastarSdkCore.getInstance().onApplicationCreate(application);
    }

    /**
     * Answers 1001 to the callback when the SDK is ready, 1002 when init failed; the callback
     * then receives every later result of the SDK.
     */
    public void init(Activity activity, String appKey, RastarCallback callback) {
        // Calls that read the core's activity or global callback, such as userPay, depend on the
        // state init sets up.
        RastarSdkCore.getInstance().init(activity, appKey, callback);
    }

    public String getAppID() {
        return RastarSdkCore.getInstance().getAppID();
    }

    public String getCCHID() {
        return RastarSdkCore.getInstance().getCCHID();
    }

    public void userPay(PayInfo payInfo) {
        // The activity and the global callback are read from the core at call time, not when the
        // proxy is built.
        RastarSdkCore core = RastarSdkCore.getInstance();
        RastarSdkPay.getInstance().pay(core.getActivity(), payInfo, core.getGlobalCallback());
    }

    /**
     * The float icon stays hidden until a login answer shows it again.
     */
    public void hideFloatBall() {
        // This only sets the user module's flag, and nothing here hides or shows a view directly.
        RastarSdkUser.getInstance().setShowFloatIcon(false);
    }

    public void showExitDialog() {
        RastarSdkCore.getInstance().showExitDialog();
    }

    public void setNaverCallback(RastarCallback callback) {
        RastarSdkBbs.getInstance().setNaverCallback(callback);
    }

    public void roleEnterGame(RoleInfo roleInfo) {
        RastarSdkTrack.getInstance().roleEnterGame(roleInfo);
    }

    public void roleUpgrade(RoleInfo roleInfo) {
        RastarSdkTrack.getInstance().roleUpgrade(roleInfo);
    }

    public void roleCreate(RoleInfo roleInfo) {
        RastarSdkTrack.getInstance().roleCreate(roleInfo);
    }

    public void eventTracking(String event, Map<String, String> params) {
        RastarSdkTrack.getInstance().eventTracking(event, params);
    }

    /**
     * Shares through the named channel's SHARE component (TWITTER, LINE, ...). A channel without
     * one answers 3002 (share failed).
     */
    public void share(final Activity activity, final RSShareContent content, final String channel, final RastarCallback callback) {
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The channel name is used as given. For example, "LINE" is looked up under the
                // key "LINE.SHARE", and the first use builds the component and caches it.
                RSAbsShare share = (RSAbsShare) ChannelFactory.getComponentInstance(channel, "SHARE");
                if (share == null) {
                    // The failure goes to this call's own callback, not to the global one; a null
                    // callback gets nothing.
                    RastarResult.onResult(callback, 3002, "Share failed: channel " + channel + " can't share", null);
                    return;
                }
                // From here on, the channel's component answers the callback.
                share.share(activity, content, callback);
            }
        });
    }

    /**
     * Shows the customer service page in a web dialog.
     */
    public void openServiceCenter(final Activity activity) {
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the UI thread with the activity passed in, so that
                // activity must still be alive when the runnable runs.
                WebViewDialog.showWebViewByResId(activity, ApiUrl.API_SERVICE_SIDE, 0,
                        R.string.rastar_sdk_confirm, null, 0, null);
            }
        });
    }

    public void onStart() {
        RastarSdkCore.getInstance().onStart();
    }

    public void onRestart() {
        RastarSdkCore.getInstance().onRestart();
    }

    public void onResume() {
        RastarSdkCore.getInstance().onResume();
    }

    public void onPause() {
        RastarSdkCore.getInstance().onPause();
    }

    public void onStop() {
        RastarSdkCore.getInstance().onStop();
    }

    public void onDestroy() {
        RastarSdkCore.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        RastarSdkCore.getInstance().onNewIntent(intent);
    }

    /**
     * True when the SDK or a channel handled the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return RastarSdkCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RastarSdkCore.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
