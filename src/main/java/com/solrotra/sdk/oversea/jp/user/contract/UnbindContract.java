/*
 * Declares the platform unbind pair. Its constants 1 to 3 have the same values as
 * PlatformBindContract's Twitter, Google and Line types, and both contracts use 4 as their fourth
 * type. Each view callback carries the type given to unbindPlatform.
 */
package com.solrotra.sdk.oversea.jp.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract for unbinding a platform account, keyed by an int type; TYPE_TWITTER to TYPE_FOUR are the constants 1 to 4.
 */
public interface UnbindContract {

    int TYPE_TWITTER = 1;
    int TYPE_GOOGLE = 2;
    int TYPE_LINE = 3;
    int TYPE_FOUR = 4;

    interface View extends BaseView<Presenter> {
        void showUnbindStarted(int type);

        void showUnbindFailed(int type, String message);

        void showUnbindSuccess(int type, String message);
    }

    interface Presenter extends BasePresenter {
        void unbindPlatform(int type);
    }
}
