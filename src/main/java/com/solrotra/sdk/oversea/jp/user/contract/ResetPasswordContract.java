package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract: the view shows a tip and shows or hides a notice; the presenter handles apply.
 */
public interface ResetPasswordContract {

    interface View extends BaseView<Presenter> {
        void showTip(String tip);

        void showNotice(String message);

        void hideNotice();
    }

    interface Presenter extends BasePresenter {
        void onApply(String text, String detail);
    }
}
