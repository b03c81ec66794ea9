/*
 * Posted to the UI thread by loginChannel. It calls the channel plugin's login with the caller's
 * extra string, and LoginCallback routes the result back to the account manager.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;

class LoginRunnable implements Runnable {
    final AccountManager2 accountManager;
    final RSAbsUser user;
    final Activity activity;
    final String extra;
    final RastarCallback callback;

    LoginRunnable(AccountManager2 accountManager, RSAbsUser user, Activity activity, String extra, RastarCallback callback) {
        this.accountManager = accountManager;
        this.user = user;
        this.activity = activity;
        this.extra = extra;
        this.callback = callback;
    }

    public void run() {
        this.user.login(this.activity, this.extra, new LoginCallback(this));
    }
}
