/*
 * Answers any button of the register-forbidden dialog by reporting 1003 to the original caller.
 * The report keeps the failed result's message and data.
 */
package com.solrotra.sdk.oversea.na.user;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.RastarResult;

class ForbidRegisterDialogListener implements DialogInterface.OnClickListener {
    final LoginResultHandler resultHandler;

    ForbidRegisterDialogListener(LoginResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void onClick(DialogInterface dialog, int which) {
        RastarResult.onResult(this.resultHandler.callback, 1003, this.resultHandler.result.msg, this.resultHandler.result.data);
    }
}
