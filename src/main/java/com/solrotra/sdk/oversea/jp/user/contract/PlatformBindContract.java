/*
 * Declares the platform bind pair. Every view callback carries the same int type that bindPlatform
 * takes, so one view can follow several platforms at once. refreshBindState has no arguments and
 * asks the view to redraw its whole bind state.
 */
package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract for binding a platform account, keyed by an int type; TYPE_TWITTER to TYPE_HUAWEI are 1 to 4.
 */
public interface PlatformBindContract {

    int TYPE_TWITTER = 1;
    int TYPE_GOOGLE = 2;
    int TYPE_LINE = 3;
    int TYPE_HUAWEI = 4;

    interface View extends BaseView<Presenter> {
        void showBindStarted(int type);

        void showBindFailed(int type, String message);

        void showBindSuccess(int type, String message);

        void refreshBindState();
    }

    interface Presenter extends BasePresenter {
        void bindPlatform(int type);
    }
}
