/*
 * Receives the channel plugin's login result started by LoginRunnable. It passes the result to
 * handleCchLoginResult along with the runnable's activity and callback.
 */
package com.solrotra.sdk.oversea.na.user;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;

class LoginCallback implements RastarCallback {
    final LoginRunnable loginRunnable;

    LoginCallback(LoginRunnable loginRunnable) {
        this.loginRunnable = loginRunnable;
    }

    public void onResult(RastarResult rastarResult) {
        this.loginRunnable.accountManager.handleCchLoginResult(this.loginRunnable.activity, rastarResult, this.loginRunnable.callback);
    }
}
