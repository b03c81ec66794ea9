package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract whose view matches UsernameBindContract's plus a title; the presenter handles pick and a
 * flagged confirm.
 */
public interface RegisterContract {

    interface View extends BaseView<Presenter> {
        void showEmpty();

        void showText(String text);

        void dismissDialog();

        void showTitle(String title);

        void showProgress();

        void hideProgress();
    }

    interface Presenter extends BasePresenter {
        void onPick(String text);

        void onConfirmWithFlag(String tag, String text, boolean flag);
    }
}
