package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract pairing a view that shows messages and a loading state with a presenter that
 * handles confirm.
 */
public interface AccountLoginContract {

    interface View extends BaseView<Presenter> {
        void showMessage(String message);

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends BasePresenter {
        void onConfirm(String name, String detail, boolean openDialog);
    }
}
