/*
 * Links a third-party sign-in to the current account. bindPlatform maps the view's code to a
 * platform name and a numeric type, marks the bind as started, and gives every branch the same
 * callback, so all platforms report through one success and failure path. Code 2007 is the only
 * success result. The view's code is echoed back with each result so the view can update the
 * matching entry.
 */
package com.solrotra.sdk.oversea.jp.presenter.user;

import android.app.Activity;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.jp.user.contract.PlatformBindContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

public class PlatformBindPresenter implements PlatformBindContract.Presenter {

    private Activity activity;
    private PlatformBindContract.View view;

    public PlatformBindPresenter(Activity activity, PlatformBindContract.View view) {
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
    public void bindPlatform(int code) {
        view.showBindStarted(code);

        // Built once before the branch and captured by the SDK call. It reads code, which Java
        // allows because the parameter is effectively final.
        RastarCallback callback = new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                LogUtils.d("Bind line result: " + result.toString());
                if (2007 == result.code) {
                    view.showBindSuccess(code, result.msg);
                } else {
                    view.showBindFailed(code, result.msg);
                }
            }
        };

        // Codes 1 to 4 send "TWITTER" with type 5, "GOOGLE" with 2, "LINE" with 7 and "HUAWEI"
        // with 325; code 3, for example, sends type 7. Other codes send nothing, so the view gets
        // no result after showBindStarted.
        if (1 == code) {
            RastarSdkUser.getInstance().bindPlatformAccount(activity, "TWITTER", 5, callback);
        } else if (2 == code) {
            RastarSdkUser.getInstance().bindPlatformAccount(activity, "GOOGLE", 2, callback);
        } else if (3 == code) {
            RastarSdkUser.getInstance().bindPlatformAccount(activity, "LINE", 7, callback);
        } else if (4 == code) {
            RastarSdkUser.getInstance().bindPlatformAccount(activity, "HUAWEI", 325, callback);
        }
    }
}
