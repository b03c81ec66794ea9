package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract keyed by an int index; TYPE_ONE to TYPE_FOUR are the constants 1 to 4.
 */
public interface UnbindContract {

    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
    int TYPE_FOUR = 4;

    interface View extends BaseView<Presenter> {
        void showIndex(int index);

        void showIndexText(int index, String text);

        void showIndexState(int index, String text);
    }

    interface Presenter extends BasePresenter {
        void onIndex(int index);
    }
}
