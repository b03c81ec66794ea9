/*
 * Handles the server answer to an unfreeze request from the frozen-account dialog. On 200 it
 * closes the dialog and toasts the message. Only for login type 5 does it then repeat loginSl with
 * the original activity, isLogin flag, callback and the extras stored under "extra_params"; other
 * types stop after the toast. Any other code shows an error toast and leaves the dialog open for
 * another try.
 */
package com.solrotra.sdk.oversea.na.user;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

import java.util.HashMap;

class RetryResultCallback implements RastarCallback {
    final FrozenDialogRetryListener retryListener;
    final DialogInterface dialog;

    RetryResultCallback(FrozenDialogRetryListener retryListener, DialogInterface dialog) {
        this.retryListener = retryListener;
        this.dialog = dialog;
    }

    public void onResult(RastarResult rastarResult) {
        if (200 == rastarResult.code) {
            this.dialog.dismiss();
            InternalAPI.runOnUIThread(new SuccessToastRunnable(this, rastarResult));
            LoginResultHandler resultHandler = this.retryListener.resultHandler;
            if (5 == resultHandler.loginType) {
                HashMap<String, String> extra = null;
                if (resultHandler.bundle != null) {
                    if (resultHandler.bundle.containsKey("extra_params")) {
                        extra = (HashMap) resultHandler.bundle.getSerializable("extra_params");
                    }
                }
                AccountManager2 accountManager = resultHandler.accountManager;
                accountManager.loginSl(resultHandler.activity, resultHandler.isLogin, extra, resultHandler.callback);
                return;
            }
            return;
        }
        InternalAPI.runOnUIThread(new ErrorToastRunnable(this, rastarResult));
    }
}
