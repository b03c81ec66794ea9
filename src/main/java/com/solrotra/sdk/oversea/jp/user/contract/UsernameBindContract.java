/*
 * Declares the pair that binds a user name and password to an account. The name check and the bind
 * are separate requests, each with its own started, failed and success callbacks on the view.
 */
package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract: the view shows the user-name check and the bind states; the presenter checks the
 * name and binds the account.
 */
public interface UsernameBindContract {

    interface View extends BaseView<Presenter> {
        void showNameCheckStarted();

        void showNameCheckFailed(String message);

        void showNameAvailable();

        void showBindFailed(String message);

        void showBinding();

        void showBindSuccess();
    }

    interface Presenter extends BasePresenter {
        void checkUserName(String account);

        void bindAccount(String account, String password);
    }
}
