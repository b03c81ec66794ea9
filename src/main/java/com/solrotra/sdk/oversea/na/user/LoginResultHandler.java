/*
 * Turns a failed login or switch result into an SDK error code on the UI thread, in some cases
 * through a dialog. Server codes 6001 and 6004 to 6100 become 2099, 6002 opens the frozen-account
 * dialog, 6003 becomes 2097, and 9000 to 9300 become 2098. Code 1000010 opens the
 * register-forbidden dialog. Anything else becomes 2002 for a login or 2005 for a switch. The
 * dialog listeners and the unfreeze retry read this object's fields directly.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;
import android.os.Bundle;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSUIHolder;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import org.json.JSONObject;

class LoginResultHandler implements Runnable {
    final AccountManager2 accountManager;
    final boolean isLogin;
    final RastarResult result;
    final Activity activity;
    final RastarCallback callback;
    final int loginType;
    /**
     * Login bundle; RetryResultCallback reads "extra_params" from it to replay a type-5 login.
     */
    final Bundle bundle;

    LoginResultHandler(AccountManager2 accountManager, boolean isLogin, RastarResult result, Activity activity,
            RastarCallback callback, int loginType, Bundle bundle) {
        this.accountManager = accountManager;
        this.isLogin = isLogin;
        this.result = result;
        this.activity = activity;
        this.callback = callback;
        this.loginType = loginType;
        this.bundle = bundle;
    }

    public void run() {
        LogUtils.d((this.isLogin ? "Login account failed: " : "Switch account failed: ") + this.result.msg);
        int code = this.result.code;
        // For 6001, a "yes" in the data's cleanLocalCache field wipes the saved account before
        // 2099 is reported. Unparsable data is ignored and still reports 2099.
        if (6001 == code) {
            try {
                String data = this.result.data;
                JSONObject jsonObject = new JSONObject(data);
                String cleanLocalCache = jsonObject.optString("cleanLocalCache");
                if ("yes".equals(cleanLocalCache)){
                    LogUtils.d("账号失效，服务端返回清除本地账号信息标记，开始清除本地缓存的账号信息");
                    this.accountManager.clearAccountInfo(this.activity.getApplicationContext());
                }
            } catch (Exception e){

            }
            RastarResult.onResult(this.callback, 2099, this.result.msg, this.result.data);
        } else if (6002 == code) {
            RSUIHolder uiHolder = RastarSdkCore.getInstance().getUIHolder();
            if (uiHolder == null) {
                RastarResult.onResult(this.callback, 2099, this.result.msg, this.result.data);
                return;
            }

            // A null return means no dialog was shown, so the caller gets 2099 directly; otherwise
            // the outcome waits for a dialog button.
            if (uiHolder.showAccountFrozenDialog(this.activity, this.result.msg, new FrozenDialogConfirmListener(this), new FrozenDialogRetryListener(this)) ==
                    null) {
                RastarResult.onResult(this.callback, 2099, this.result.msg, this.result.data);
            }
        } else if (6003 == code) {
            RastarResult.onResult(this.callback, 2097, this.result.msg, this.result.data);
        } else if (code < 6004 || code > 6100) {
            if (code < 9000 || code > 9300) {
                int rastarErrorCode = 2002;
                if (code == 1000010) {
                    RSUIHolder uiHolder = RastarSdkCore.getInstance().getUIHolder();
                    if (uiHolder == null) {
                        RastarResult.onResult(this.callback, 2002, this.result.msg, this.result.data);
                        return;
                    }

                    if (uiHolder.showForbidRegisterDialog(this.activity, this.result.msg, new ForbidRegisterDialogListener(this)) ==
                            null) {
                        RastarResult.onResult(this.callback, 2002, this.result.msg, this.result.data);
                    }
                } else {
                    if (this.isLogin) {
                        // Generic failures are also sent to error collection, tagged as login or
                        // switch, with the type, code and message.
                        RastarSdkTrack
                                .getInstance()
                                .collectError(
                                        "error_login",
                                        String.format("Login(login type: %d) failed: - [%d]%s", this.loginType,
                                                this.result.code, this.result.msg));
                    } else {
                        RastarSdkTrack
                                .getInstance()
                                .collectError(
                                        "error_switch",
                                        String.format("Switch Account(login type: %d) failed: - [%d]%s", this.loginType,
                                                this.result.code, this.result.msg));
                    }

                    if (!this.isLogin) {
                        rastarErrorCode = 2005;
                    }
                    String msg = this.result.msg;
                    // For a 400 code, the message sent back is replaced by the common error
                    // message.
                    if (400 == this.result.code) {
                        msg = RastarSdkCore.getInstance().getCommonErrorMsg(this.activity);
                    }
                    RastarResult.onResult(this.callback, rastarErrorCode, msg, this.result.data);
                }
            } else {
                RastarResult.onResult(this.callback, 2098, this.result.msg, this.result.data);
            }
        } else {
            RastarResult.onResult(this.callback, 2099, this.result.msg, this.result.data);
        }
    }
}
