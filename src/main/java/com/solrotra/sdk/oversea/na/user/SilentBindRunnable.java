/*
 * Runs on the UI thread to start the plugin login with an empty extra. SilentBindLoginCallback
 * continues the bind using the stored activity and account manager.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;

class SilentBindRunnable implements Runnable {
    final AccountManager2 accountManager;
    final RSAbsUser user;
    final Activity activity;

    SilentBindRunnable(AccountManager2 accountManager, RSAbsUser user, Activity activity) {
        this.accountManager = accountManager;
        this.user = user;
        this.activity = activity;
    }

    public void run() {
        this.user.login(this.activity, "", new SilentBindLoginCallback(this));
    }
}
