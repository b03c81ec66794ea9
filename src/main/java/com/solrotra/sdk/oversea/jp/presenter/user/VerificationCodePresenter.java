/*
 * Runs the two-step email verification used by the forgotten-password and email-change flows. Step
 * 1 requests a code for the address, and step 2 checks the code the user typed. Both steps report
 * through showStepStarted, showStepSuccess and showStepFailed, tagged with the step number. Each
 * step reads getVerifyType afresh, so the purpose sent in step 2 follows whatever the view returns
 * at that moment.
 */
package com.solrotra.sdk.oversea.jp.presenter.user;

import android.app.Activity;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.jp.user.contract.VerificationCodeContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

public class VerificationCodePresenter implements VerificationCodeContract.Presenter {

    private Activity activity;
    private VerificationCodeContract.View view;

    public VerificationCodePresenter(Activity activity, VerificationCodeContract.View view) {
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
    public void requestVerificationCode(String email) {
        // Step 1's started state is set before the type check, even when no request follows.
        view.showStepStarted(1);
        // Verify type 1 is the forgotten-password flow, "forget_pwd", and 2 the email-change flow,
        // "change_bind". Any other type sends no request.
        if (1 == view.getVerifyType()) {
            RastarSdkUser.getInstance().sendVerificationCode(activity, email, "forget_pwd", new RastarCallback() {
                @Override
                public void onResult(RastarResult result) {
                    if (200 == result.code) {
                        // Only the forgotten-password branch logs the decoded result data; the
                        // change branch ignores the data.
                        LogUtils.d(SDKUtils.decodeSpecial(result.data));
                        view.showStepSuccess(1, result.msg);
                    } else {
                        view.showStepFailed(1, result.msg);
                    }
                }
            });
        } else if (2 == view.getVerifyType()) {
            RastarSdkUser.getInstance().sendVerificationCode(activity, email, "change_bind", new RastarCallback() {
                @Override
                public void onResult(RastarResult result) {
                    if (200 == result.code) {
                        view.showStepSuccess(1, result.msg);
                    } else {
                        view.showStepFailed(1, result.msg);
                    }
                }
            });
        }
    }

    @Override
    public void checkVerificationCode(String email, String verifyCode) {
        view.showStepStarted(2);
        // Type 1 checks against "forget_pwd" and 2 against "change_bind", the same purposes used
        // in step 1. Any other type leaves the view in step 2's started state with no result.
        if (1 == view.getVerifyType()) {
            RastarSdkUser.getInstance().verifyEmailVerificationCode(activity, email, verifyCode, "forget_pwd", new RastarCallback() {
                @Override
                public void onResult(RastarResult result) {
                    if (200 == result.code) {
                        view.showStepSuccess(2, result.msg);
                    } else {
                        view.showStepFailed(2, result.msg);
                    }
                }
            });
        } else if (2 == view.getVerifyType()) {
            RastarSdkUser.getInstance().verifyEmailVerificationCode(activity, email, verifyCode, "change_bind", new RastarCallback() {
                @Override
                public void onResult(RastarResult result) {
                    if (200 == result.code) {
                        view.showStepSuccess(2, result.msg);
                    } else {
                        view.showStepFailed(2, result.msg);
                    }
                }
            });
        }
    }
}
