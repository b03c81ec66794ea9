/*
 * Submits a password reset for an account and reports the result to the view. On code 200 three
 * things happen in order: the view shows the server message, the SDK-wide callback receives code
 * 8001 with a fixed English message and the result data, and a forget_pwd_success tracking event
 * is sent. A failure reaches only the view.
 */
package com.solrotra.sdk.oversea.jp.presenter.user;

import android.content.Context;

import com.solrotra.sdk.oversea.jp.user.contract.ResetPasswordContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

public class ResetPasswordPresenter implements ResetPasswordContract.Presenter {

    private Context context;
    private ResetPasswordContract.View view;

    public ResetPasswordPresenter(Context context, ResetPasswordContract.View view) {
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
    public void resetPassword(String account, String password) {
        view.showResetting();
        RastarSdkUser.getInstance().resetPwd(context, account, password, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (200 == result.code) {
                    view.showResetSuccess(result.msg);
                    // The server message is not forwarded here. Listeners get code 8001 and the
                    // fixed text whatever the server sent.
                    InternalAPI.globalCallback(8001, "account reset password success", result.data);
                    RastarSdkTrack.getInstance().eventTracking("forget_pwd_success", null);
                } else {
                    view.showResetFailed(result.msg);
                }
            }
        });
    }
}
