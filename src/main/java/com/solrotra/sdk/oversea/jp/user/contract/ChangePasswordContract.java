/*
 * Declares the pair for a password change. The view is tied to this Presenter through BaseView's
 * type parameter, and it receives a hint, a loading state or the success in answer to
 * changePassword.
 */
package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract: the view shows hints, a loading state and the change success; the presenter changes the password.
 */
public interface ChangePasswordContract {

    interface View extends BaseView<Presenter> {
        void showHint(String hint);

        void showLoading();

        void showChangeSuccess();
    }

    interface Presenter extends BasePresenter {
        void changePassword(String oldPassword, String newPassword);
    }
}
