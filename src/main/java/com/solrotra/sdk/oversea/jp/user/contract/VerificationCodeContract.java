package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract whose view holds an int value type; the presenter takes one input or a pair.
 */
public interface VerificationCodeContract {

    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    interface View extends BaseView<Presenter> {
        void showValue(int type, String value);

        int getValue();

        void setValue(int type);

        void setValueText(int type, String value);
    }

    interface Presenter extends BasePresenter {
        void onInput(String value);

        void onInputPair(String left, String right);
    }
}
