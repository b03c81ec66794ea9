/*
 * Declares the verification code pair with two verify-type values, which the view reports through
 * getVerifyType. Requesting a code and checking one are separate presenter calls, and each step
 * callback carries an int step so that one view can follow both.
 */
package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract whose view holds an int verify type; the presenter requests a code or checks one.
 */
public interface VerificationCodeContract {

    int TYPE_FORGET_PWD = 1;
    int TYPE_CHANGE_BIND = 2;

    interface View extends BaseView<Presenter> {
        void showStepFailed(int step, String message);

        int getVerifyType();

        void showStepStarted(int step);

        void showStepSuccess(int step, String message);
    }

    interface Presenter extends BasePresenter {
        void requestVerificationCode(String email);

        void checkVerificationCode(String email, String vcode);
    }
}
