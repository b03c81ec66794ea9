package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract: the view shows a count, icon and colour; the presenter handles an action toggle.
 */
public interface PlatformLoginContract {

    interface View extends BaseView<Presenter> {
        void showCount(int count);

        void showCountText(int id, String text);

        void showIcon(int id);

        void showColor(int color);
    }

    interface Presenter extends BasePresenter {
        void onToggle(int action, boolean isChecked);
    }
}
