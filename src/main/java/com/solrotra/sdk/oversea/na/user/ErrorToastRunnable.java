/*
 * Shows the failed unfreeze request's message as a short toast. The toast appears on the activity
 * of the LoginResultHandler, reached through the retry callback and the dialog listener;
 * RetryResultCallback posts it to the UI thread.
 */
package com.solrotra.sdk.oversea.na.user;

import android.widget.Toast;

import com.solrotra.sdk.oversea.na.api.RastarResult;

class ErrorToastRunnable implements Runnable {
    final RetryResultCallback callback;
    final RastarResult result;

    ErrorToastRunnable(RetryResultCallback callback, RastarResult result) {
        this.callback = callback;
        this.result = result;
    }

    public void run() {
        Toast.makeText(this.callback.retryListener.resultHandler.activity, this.result.msg, Toast.LENGTH_SHORT).show();
    }
}
