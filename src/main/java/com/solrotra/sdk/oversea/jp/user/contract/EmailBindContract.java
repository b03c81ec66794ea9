package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract whose view holds an int mode; TYPE_ONE and TYPE_TWO are the constants declared
 * beside it.
 */
public interface EmailBindContract {

    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    interface View extends BaseView<Presenter> {
        void showItem(int id, String text);

        int getMode();

        void setMode(int mode);

        void setModeText(int id, String text);
    }

    interface Presenter extends BasePresenter {
        void onSave(String token, String name, String detail);

        void onDelete(String token);
    }
}
