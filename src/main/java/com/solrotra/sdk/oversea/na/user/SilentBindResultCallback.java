/*
 * Last step of the silent bind. A 200 with a parsable account goes to onBindSuccess as type 2,
 * which saves it and reports 2007 to the callback from init. Any other answer is only logged.
 */
package com.solrotra.sdk.oversea.na.user;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.utils.LoginResponseParser;

class SilentBindResultCallback implements RastarCallback {
    final SilentBindLoginCallback silentBindLoginCallback;

    SilentBindResultCallback(SilentBindLoginCallback silentBindLoginCallback) {
        this.silentBindLoginCallback = silentBindLoginCallback;
    }

    public void onResult(RastarResult rastarResult) {
        if (rastarResult.code == 200) {
            AccountInfo accountInfo = LoginResponseParser.parseAccountInfo(rastarResult.data);
            if (accountInfo != null) {
                this.silentBindLoginCallback.silentBindRunnable.accountManager.onBindSuccess(this.silentBindLoginCallback.silentBindRunnable.activity, accountInfo, 2);
                return;
            }
        }
        LogUtils.d("do silent bind google account fail. msg -> " + rastarResult.msg);
    }
}
