/*
 * Sends a change-password request with the old and new password and reports the asynchronous
 * outcome to the view. The stored Context is only passed through to the user singleton, and the
 * lifecycle hooks have empty bodies.
 */
package com.solrotra.sdk.oversea.jp.presenter.user;

import android.content.Context;

import com.solrotra.sdk.oversea.jp.user.contract.ChangePasswordContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

public class ChangePasswordPresenter implements ChangePasswordContract.Presenter {

    /**
     * A plain Context rather than an Activity, and changePwdByOldPwd is the only call that
     * receives it.
     */
    private Context context;
    private ChangePasswordContract.View view;

    public ChangePasswordPresenter(Context context, ChangePasswordContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        view.showLoading();
        // The view shows loading before the request goes out. Code 200 reports success, and any other code
        // shows the server message as a hint.
        RastarSdkUser.getInstance().changePwdByOldPwd(context, oldPassword, newPassword, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (200 == result.code) {
                    view.showChangeSuccess();
                } else {
                    view.showHint(result.msg);
                }
            }
        });
    }
}
