/*
 * Drives an email-and-password login screen. login shows loading, hands the credentials and the
 * isLogin flag to the user singleton, and routes the asynchronous result back to the view. Codes
 * 2001 and 2004 count as success and are also forwarded to the SDK-wide callback, while anything
 * else shows the server message. subscribe and unSubscribe have empty bodies, so construction is
 * the only step needed before login.
 */
package com.solrotra.sdk.oversea.jp.presenter.user;

import android.app.Activity;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.jp.user.contract.AccountLoginContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

public class AccountLoginPresenter implements AccountLoginContract.Presenter {

    private Activity activity;
    private AccountLoginContract.View view;

    public AccountLoginPresenter(Activity activity, AccountLoginContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void login(String email, String password, boolean isLogin) {
        view.showLoading();
        RastarSdkUser.getInstance().accountPwdLogin(activity, email, password, isLogin, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // Both codes take the success path and keep their own value: a 2004 reaches the
                // global callback as 2004, whatever isLogin was.
                if (2001 == result.code || 2004 == result.code) {
                    view.showLoginSuccess();
                    InternalAPI.globalCallback(result.code, result.msg, result.data);
                    LogUtils.d("Switch account with email pwd success.");
                } else {
                    LogUtils.d(result.msg);
                    view.showMessage(result.msg);
                }
            }
        });
    }
}
