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
                LoginResultHandler resultHandler2;
                HashMap<String, String> extra = null;
                if (resultHandler.bundle != null) {
                    resultHandler2 = this.retryListener.resultHandler;
                    if (resultHandler2.bundle.containsKey("extra_params")) {
                        resultHandler2 = this.retryListener.resultHandler;
                        extra = (HashMap) resultHandler2.bundle.getSerializable("extra_params");
                    }
                }
                AccountManager2 accountManager = this.retryListener.resultHandler.accountManager;
                resultHandler2 = this.retryListener.resultHandler;
                accountManager.loginSl(resultHandler2.activity, this.retryListener.resultHandler.isLogin, extra, this.retryListener.resultHandler.callback);
                return;
            }
            return;
        }
        InternalAPI.runOnUIThread(new ErrorToastRunnable(this, rastarResult));
    }
}
