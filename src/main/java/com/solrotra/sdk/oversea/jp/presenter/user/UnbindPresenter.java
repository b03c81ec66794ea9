/*
 * Removes a linked third-party sign-in from the logged-in account. unbindPlatform reads the cached
 * account info from the user singleton, takes the stored binding value for the chosen platform
 * from its user detail, and sends it with that platform's type to unbindAccount. Missing login
 * data or an unknown index fails locally with no request, and server code 2011 is the only
 * success.
 */
package com.solrotra.sdk.oversea.jp.presenter.user;

import android.app.Activity;
import android.os.Bundle;

import com.solrotra.sdk.oversea.jp.user.contract.UnbindContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

public class UnbindPresenter implements UnbindContract.Presenter {

    private Activity activity;
    private UnbindContract.View view;

    public UnbindPresenter(Activity activity, UnbindContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void unbindPlatform(int index) {
        view.showUnbindStarted(index);

        Bundle extra = new Bundle();
        // The initial 2 is overwritten on every path that reaches the request, because the else
        // branch returns.
        int type = 2;
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        // Both null checks run before the index is examined, so a logged-out user sees "Not login"
        // even for an unsupported index.
        if (null == accountInfo) {
            view.showUnbindFailed(index, "Not login");
            return;
        }
        UserDetail userDetail = accountInfo.getUserDetail();
        if (null == userDetail) {
            view.showUnbindFailed(index, "Not login");
            return;
        }
        // Index 1 sends type 5 with the "twitter" value, 2 sends type 2 with "google_play", and 3
        // sends type 7 with "line". Index 3, for example, reads getBind_v("line").
        if (1 == index) {
            type = 5;
            extra.putString("bind_v", userDetail.getBind_v("twitter"));
        } else if (2 == index) {
            type = 2;
            extra.putString("bind_v", userDetail.getBind_v("google_play"));
        } else if (3 == index) {
            type = 7;
            extra.putString("bind_v", userDetail.getBind_v("line"));
        } else {
            view.showUnbindFailed(index, "");
            return;
        }

        RastarSdkUser.getInstance().unbindAccount(activity, extra, type, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (2011 == result.code) {
                    view.showUnbindSuccess(index, result.msg);
                } else {
                    view.showUnbindFailed(index, result.msg);
                }
            }
        });
    }
}
