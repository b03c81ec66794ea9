/*
 * Declares the platform login pair. Every view callback carries an int platform of the same kind
 * startLogin takes. Cancel is kept apart from failure, so the view can tell a user's dismissal
 * from an error that comes with a message.
 */
package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract: the view shows the start, success, cancel or failure of a platform login; the presenter starts it.
 */
public interface PlatformLoginContract {

    interface View extends BaseView<Presenter> {
        void showLoginStarted(int platform);

        void showLoginFailed(int platform, String message);

        void showLoginCanceled(int platform);

        void showLoginSuccess(int platform);
    }

    interface Presenter extends BasePresenter {
        void startLogin(int platform, boolean isLogin);
    }
}
