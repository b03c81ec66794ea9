/*
 * Backs a registration screen with two independent requests. checkUserName asks whether an account
 * name is free, and register creates the account with the isLogin flag. Each shows its own
 * progress state, calls the user singleton, and maps the asynchronous result to a view method. No
 * order is enforced between the two: register does not check availability itself, so the view
 * decides whether to check first.
 */
package com.solrotra.sdk.oversea.jp.presenter.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.jp.user.contract.RegisterContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

public class RegisterPresenter implements RegisterContract.Presenter {

    private Activity activity;
    private RegisterContract.View view;

    public RegisterPresenter(Activity activity, RegisterContract.View view) {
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
    public void checkUserName(String account) {
        view.showNameCheckStarted();
        RastarSdkUser.getInstance().checkUserName(activity, account, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // Only 200 means available. Every other code shows the server message as the
                // reason the check failed.
                if (200 == result.code) {
                    view.showNameAvailable();
                } else {
                    view.showNameCheckFailed(result.msg);
                }
            }
        });
    }

    @Override
    public void register(String account, String password, boolean isLogin) {
        view.showRegistering();
        // isLogin is passed on as is, with null for the extra argument. Codes 2001 and 2004 mean
        // registered, and the code goes on unchanged to the global callback. Others go to
        // showRegisterFailed.
        RastarSdkUser.getInstance().accountRegister(activity, account, password, isLogin, null, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (2001 == result.code || 2004 == result.code) {
                    view.showRegisterSuccess();
                    InternalAPI.globalCallback(result.code, result.msg, result.data);
                } else {
                    view.showRegisterFailed(result.msg);
                }
            }
        });
    }
}
