/*
 * Starts third-party sign-ins and turns their asynchronous results into view updates and an
 * SDK-wide callback. startLogin announces the start for the view index and dispatches to one
 * private method per platform. Each method records a tracking event, calls platformLogin with a
 * platform name, an empty string, a numeric type, the isLogin flag and null, then sorts the result
 * into success, cancel or failure. On success the global callback gets a code derived from
 * isLogin, so listeners see the caller's intent rather than the server's code. The four methods
 * differ only in event name, platform string, type and the index they report.
 */
package com.solrotra.sdk.oversea.jp.presenter.user;

import android.app.Activity;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.jp.user.contract.PlatformLoginContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

public class PlatformLoginPresenter implements PlatformLoginContract.Presenter {

    private Activity activity;
    private PlatformLoginContract.View view;

    public PlatformLoginPresenter(Activity activity, PlatformLoginContract.View view) {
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
    public void startLogin(int index, boolean isLogin) {
        view.showLoginStarted(index);
        // The view index and the type sent to platformLogin differ per platform: 1 sends type 2, 8
        // sends 5, 9 sends 7 and 325 sends 325. Any other index still reaches showLoginStarted but sends
        // no request.
        switch (index) {
            case 1:
                loginGoogle(isLogin);
                break;
            case 325:
                loginHuawei(isLogin);
                break;
            case 9:
                loginLine(isLogin);
                break;
            case 8:
                loginTwitter(isLogin);
                break;
            default:
                break;
        }
    }

    /**
     * Reports index 1 in every view call, the same index whose case routes here.
     */
    private void loginGoogle(boolean isLogin) {
        // Tracking fires before the request, so an attempt is counted even when it later fails or
        // is cancelled.
        RastarSdkTrack.getInstance().eventTracking("gp_login", null);
        // The empty string and null are the same in every platform method. Only the platform name,
        // the type and isLogin vary between them.
        RastarSdkUser.getInstance().platformLogin(activity,
                "GOOGLE",
                "", 2, isLogin, null, new RastarCallback() {
                    @Override
                    public void onResult(RastarResult result) {
                        if (2001 == result.code || 2004 == result.code) {
                            view.showLoginSuccess(1);
                            // The code handed on comes from isLogin, not from the server: 2001 for
                            // a login and 2004 otherwise, whichever of the two the server sent.
                            InternalAPI.globalCallback(isLogin ? 2001 : 2004, result.msg, result.data);
                        } else if (2003 == result.code || 2006 == result.code) {
                            // 2003 and 2006 are a separate outcome that only reports a cancel and
                            // sends no global callback.
                            view.showLoginCanceled(1);
                        } else {
                            // Failures are logged at error level, while cancels are not logged at
                            // all.
                            LogUtils.e(result.msg);
                            view.showLoginFailed(1, result.msg);
                        }
                    }
                });
    }

    /**
     * Same flow as loginGoogle with event twitter_login, platform "TWITTER" and type 5, and its
     * results are reported under index 8.
     */
    private void loginTwitter(boolean isLogin) {
        RastarSdkTrack.getInstance().eventTracking("twitter_login", null);
        RastarSdkUser.getInstance().platformLogin(activity,
                "TWITTER",
                "", 5, isLogin, null, new RastarCallback() {
                    @Override
                    public void onResult(RastarResult result) {
                        if (2001 == result.code || 2004 == result.code) {
                            view.showLoginSuccess(8);
                            // With isLogin false, a server 2001 still goes on to listeners as
                            // 2004.
                            InternalAPI.globalCallback(isLogin ? 2001 : 2004, result.msg, result.data);
                        } else if (2003 == result.code || 2006 == result.code) {
                            // A cancel reaches only the view, so global listeners hear nothing
                            // about it.
                            view.showLoginCanceled(8);
                        } else {
                            LogUtils.e(result.msg);
                            view.showLoginFailed(8, result.msg);
                        }
                    }
                });
    }

    /**
     * Same flow with event line_login, platform "LINE" and type 7, and its results are reported
     * under index 9.
     */
    private void loginLine(boolean isLogin) {
        RastarSdkTrack.getInstance().eventTracking("line_login", null);
        RastarSdkUser.getInstance().platformLogin(activity,
                "LINE",
                "", 7, isLogin, null, new RastarCallback() {
                    @Override
                    public void onResult(RastarResult result) {
                        if (2001 == result.code || 2004 == result.code) {
                            view.showLoginSuccess(9);
                            InternalAPI.globalCallback(isLogin ? 2001 : 2004, result.msg, result.data);
                        } else if (2003 == result.code || 2006 == result.code) {
                            view.showLoginCanceled(9);
                        } else {
                            LogUtils.e(result.msg);
                            view.showLoginFailed(9, result.msg);
                        }
                    }
                });
    }

    /**
     * Same flow with event huawei_login, platform "HUAWEI" and type 325, and its view calls pass
     * index 9.
     */
    private void loginHuawei(boolean isLogin) {
        RastarSdkTrack.getInstance().eventTracking("huawei_login", null);
        RastarSdkUser.getInstance().platformLogin(activity,
                "HUAWEI",
                "", 325, isLogin, null, new RastarCallback() {
                    @Override
                    public void onResult(RastarResult result) {
                        if (2001 == result.code || 2004 == result.code) {
                            view.showLoginSuccess(9);
                            InternalAPI.globalCallback(isLogin ? 2001 : 2004, result.msg, result.data);
                        } else if (2003 == result.code || 2006 == result.code) {
                            view.showLoginCanceled(9);
                        } else {
                            LogUtils.e(result.msg);
                            view.showLoginFailed(9, result.msg);
                        }
                    }
                });
    }
}
