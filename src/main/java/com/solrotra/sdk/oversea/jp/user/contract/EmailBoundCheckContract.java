/*
 * Declares the pair that looks up the email bound to an account. checkBoundEmail takes the
 * account, and the view answers with a loading state, a message, or the bound email string.
 */
package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract: the view shows loading, message or bound-email states; the presenter checks the email
 * bound to an account.
 */
public interface EmailBoundCheckContract {

    interface View extends BaseView<Presenter> {
        void showLoading();

        void showMessage(String message);

        void showBoundEmail(String email);
    }

    interface Presenter extends BasePresenter {
        void checkBoundEmail(String account);
    }
}
