/*
 * Declares the password reset pair. resetPassword takes an email and the new password, and the
 * view answers with a resetting state, a success message or a failure message.
 */
package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract: the view shows the reset start, success or failure; the presenter resets the password.
 */
public interface ResetPasswordContract {

    interface View extends BaseView<Presenter> {
        void showResetSuccess(String message);

        void showResetFailed(String message);

        void showResetting();
    }

    interface Presenter extends BasePresenter {
        void resetPassword(String email, String password);
    }
}
