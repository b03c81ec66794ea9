/*
 * Declares the email bind pair together with two bind-type values. The view reports which value
 * applies through getBindType. Each step callback carries an int step, so one view can tell apart
 * the requests the presenter makes: a code request and the bind itself.
 */
package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract whose view holds an int bind type; TYPE_NEW_BIND and TYPE_REBIND are the constants declared
 * beside it.
 */
public interface EmailBindContract {

    int TYPE_NEW_BIND = 1;
    int TYPE_REBIND = 2;

    interface View extends BaseView<Presenter> {
        void showStepFailed(int step, String message);

        int getBindType();

        void showStepStarted(int step);

        void showStepSuccess(int step, String message);
    }

    interface Presenter extends BasePresenter {
        void bindEmail(String oldEmail, String email, String vcode);

        void requestVerificationCode(String email);
    }
}
