/*
 * Confirm button of the frozen-account dialog: closes the dialog and reports 2002 with the failed
 * result's message and data, which ends the login attempt.
 */
package com.solrotra.sdk.oversea.na.user;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.RastarResult;

class FrozenDialogConfirmListener implements DialogInterface.OnClickListener {
    final LoginResultHandler resultHandler;

    FrozenDialogConfirmListener(LoginResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RastarResult.onResult(this.resultHandler.callback, 2002, this.resultHandler.result.msg, this.resultHandler.result.data);
    }
}
