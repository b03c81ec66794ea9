/*
 * Declares the interfaces a login screen and its presenter implement. The view is tied to this
 * Presenter type through BaseView's type parameter, and the presenter answers only through the
 * view's message, loading and success callbacks.
 */
package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract pairing a view that shows messages, a loading state and the login success with a
 * presenter that logs in.
 */
public interface AccountLoginContract {

    interface View extends BaseView<Presenter> {
        void showMessage(String message);

        void showLoading();

        void showLoginSuccess();
    }

    interface Presenter extends BasePresenter {
        void login(String account, String password, boolean isLogin);
    }
}
