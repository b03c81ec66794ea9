/*
 * Posted to the UI thread by SilentLoginCallback. It sends the platform credential bundle as a
 * bind request of the caller's login type, and the response goes straight to the caller's
 * callback.
 */
package com.solrotra.sdk.oversea.na.user;

import android.os.Bundle;

import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

class SilentLoginBundleRunnable implements Runnable {
    final SilentLoginCallback silentLoginCallback;
    final Bundle bundle;

    SilentLoginBundleRunnable(SilentLoginCallback silentLoginCallback, Bundle bundle) {
        this.silentLoginCallback = silentLoginCallback;
        this.bundle = bundle;
    }

    public void run() {
        UserApiUtils.bindPlatformAccount(this.silentLoginCallback.activity, this.bundle, this.silentLoginCallback.loginType, this.silentLoginCallback.callback);
    }
}
