package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract: the view shows default, message or warning states; the presenter receives a string
 * action.
 */
public interface EmailBoundCheckContract {

    interface View extends BaseView<Presenter> {
        void showDefault();

        void showMessage(String message);

        void showWarning(String message);
    }

    interface Presenter extends BasePresenter {
        void onAction(String action);
    }
}
