package com.solrotra.sdk.oversea.jp.presenter.user;

import android.app.Activity;
import android.os.Bundle;

import com.solrotra.sdk.oversea.jp.user.contract.EmailBindContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

/**
 * Presenter for binding an email address or changing the bound one. The view's bind type picks which
 * flow runs.
 */
public class EmailBindPresenter implements EmailBindContract.Presenter {

    private Activity activity;
    private EmailBindContract.View view;

    public EmailBindPresenter(Activity activity, EmailBindContract.View view) {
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
    public void requestVerificationCode(String email) {
        view.showStepStarted(1);
        String purpose = "bind";
        // Bind type 1 asks for a first-bind code and 2 for a change code. Any other type keeps the
        // "bind" default.
        if (1 == view.getBindType()) {
            purpose = "bind";
        } else if (2 == view.getBindType()) {
            purpose = "change_bind";
        }
        // Code 200 here means the verification mail was sent.
        RastarSdkUser.getInstance().sendVerificationCodeWithVerifyEmail(activity, email, purpose, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (200 == result.code) {
                    view.showStepSuccess(1, result.msg);
                } else {
                    view.showStepFailed(1, result.msg);
                }
            }
        });
    }

    @Override
    public void bindEmail(String oldEmail, String email, String verifyCode) {
        view.showStepStarted(2);

        // Bind type 1 binds a new email, while 2 replaces oldEmail and so also sends it as
        // "old_email". Any other type sends no request.
        if (1 == view.getBindType()) {
            Bundle extra = new Bundle();
            extra.putString("email", email);
            extra.putString("vcode", verifyCode);
            // Both branches pass type 4 and treat 2007 as success, so a change to one belongs in
            // the other too.
            RastarSdkUser.getInstance().bindAccount(activity, extra, 4, new RastarCallback() {
                @Override
                public void onResult(RastarResult result) {
                    if (result.code == 2007) {
                        view.showStepSuccess(2, result.msg);
                    } else {
                        view.showStepFailed(2, result.msg);
                    }
                }
            });

        } else if (2 == view.getBindType()) {
            Bundle extra = new Bundle();
            extra.putString("email", email);
            extra.putString("old_email", oldEmail);
            extra.putString("vcode", verifyCode);
            RastarSdkUser.getInstance().changeBind(activity, extra, 4, new RastarCallback() {
                @Override
                public void onResult(RastarResult result) {
                    if (2007 == result.code) {
                        view.showStepSuccess(2, result.msg);
                    } else {
                        view.showStepFailed(2, result.msg);
                    }
                }
            });
        }
    }
}
