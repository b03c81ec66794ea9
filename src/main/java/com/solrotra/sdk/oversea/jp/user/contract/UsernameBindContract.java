package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract: the view shows text, empty, error and progress states; the presenter handles
 * select and submit.
 */
public interface UsernameBindContract {

    interface View extends BaseView<Presenter> {
        void showEmpty();

        void showText(String text);

        void dismissDialog();

        void showError(String message);

        void showProgress();

        void hideProgress();
    }

    interface Presenter extends BasePresenter {
        void onSelect(String text);

        void onSubmit(String text, String detail);
    }
}
