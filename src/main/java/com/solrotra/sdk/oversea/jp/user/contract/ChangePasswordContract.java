package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract: the view shows hints and clears or hides input; the presenter handles send.
 */
public interface ChangePasswordContract {

    interface View extends BaseView<Presenter> {
        void showHint(String hint);

        void clearInput();

        void hideInput();
    }

    interface Presenter extends BasePresenter {
        void onSend(String name, String detail);
    }
}
