/*
 * Looks up which email is bound to an account. checkBoundEmail shows loading, asks the user
 * singleton, and passes either the result data or the message to the view in its callback. The
 * presenter does not parse the returned data; the view receives it as is. The lifecycle hooks have
 * empty bodies.
 */
package com.solrotra.sdk.oversea.jp.presenter.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.jp.user.contract.EmailBoundCheckContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

public class EmailBoundCheckPresenter implements EmailBoundCheckContract.Presenter {

    private Activity activity;
    private EmailBoundCheckContract.View view;

    public EmailBoundCheckPresenter(Activity activity, EmailBoundCheckContract.View view) {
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
    public void checkBoundEmail(String email) {
        view.showLoading();
        // On code 200 the result's data, not its message, goes to showBoundEmail. Any other code
        // shows the message.
        RastarSdkUser.getInstance().checkAccountBoundEmail(activity, email, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // Only 200 succeeds here, so the login codes 2001 and 2004 would fall through to
                // showMessage.
                if (200 == result.code) {
                    view.showBoundEmail(result.data);
                } else {
                    view.showMessage(result.msg);
                }
            }
        });
    }
}
