/*
 * Receives the channel plugin's switch-account result started by SwitchRunnable. It passes the
 * result to handleCchLoginResult, the same path a channel login takes.
 */
package com.solrotra.sdk.oversea.na.user;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;

class SwitchCallback implements RastarCallback {
    final SwitchRunnable switchRunnable;

    SwitchCallback(SwitchRunnable switchRunnable) {
        this.switchRunnable = switchRunnable;
    }

    public void onResult(RastarResult rastarResult) {
        this.switchRunnable.accountManager.handleCchLoginResult(this.switchRunnable.activity, rastarResult, this.switchRunnable.callback);
    }
}
