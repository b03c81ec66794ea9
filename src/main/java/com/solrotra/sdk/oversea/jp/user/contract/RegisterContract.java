/*
 * Declares the registration pair. It covers two separate requests, a name check and the
 * registration itself, and each has its own started, failed and success callbacks on the view. The
 * two sets of callbacks can therefore be shown independently.
 */
package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract whose view shows the user-name check and the registration states; the presenter checks the
 * name and registers.
 */
public interface RegisterContract {

    interface View extends BaseView<Presenter> {
        void showNameCheckStarted();

        void showNameCheckFailed(String message);

        void showNameAvailable();

        void showRegisterFailed(String message);

        void showRegisterSuccess();

        void showRegistering();
    }

    interface Presenter extends BasePresenter {
        void checkUserName(String account);

        void register(String account, String password, boolean isLogin);
    }
}
