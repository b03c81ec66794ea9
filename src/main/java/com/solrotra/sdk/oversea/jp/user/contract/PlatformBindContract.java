package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract keyed by an int code that the view can also hide; TYPE_ONE to TYPE_FOUR are 1 to 4.
 */
public interface PlatformBindContract {

    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
    int TYPE_FOUR = 4;

    interface View extends BaseView<Presenter> {
        void showCode(int code);

        void showCodeText(int code, String text);

        void showCodeState(int code, String text);

        void hideCode();
    }

    interface Presenter extends BasePresenter {
        void onCode(int code);
    }
}
