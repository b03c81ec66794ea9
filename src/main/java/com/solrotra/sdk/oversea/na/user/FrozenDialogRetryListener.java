/*
 * Retry button of the frozen-account dialog: asks the server to unfreeze the account. The dialog
 * stays open, and RetryResultCallback decides whether to close it.
 */
package com.solrotra.sdk.oversea.na.user;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

class FrozenDialogRetryListener implements DialogInterface.OnClickListener {
    final LoginResultHandler resultHandler;

    FrozenDialogRetryListener(LoginResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void onClick(final DialogInterface dialog, int which) {
        UserApiUtils.unfreezeAccount(this.resultHandler.activity, new RetryResultCallback(this, dialog));
    }
}
