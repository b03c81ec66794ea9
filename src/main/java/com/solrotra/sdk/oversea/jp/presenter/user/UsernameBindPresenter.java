package com.solrotra.sdk.oversea.jp.presenter.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.jp.user.contract.UsernameBindContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

/**
 * Presenter that checks a chosen username and then binds it, with a password, to the current guest
 * account.
 */
public class UsernameBindPresenter implements UsernameBindContract.Presenter {

    private Activity activity;
    private UsernameBindContract.View view;

    public UsernameBindPresenter(Activity activity, UsernameBindContract.View view) {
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
    public void checkUserName(String account) {
        view.showNameCheckStarted();
        // Code 200 means the name passed the check and is reported as available. Any other code
        // puts the server message into the view's text.
        RastarSdkUser.getInstance().checkUserName(activity, account, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if(200 == result.code){
                    view.showNameAvailable();
                }else{
                    view.showNameCheckFailed(result.msg);
                }
            }
        });
    }

    @Override
    public void bindAccount(String account, String password) {
        view.showBinding();
        // Only code 200 counts as a successful bind. Every other code goes to showBindFailed with the
        // server message.
        RastarSdkUser.getInstance().guestBindUname(activity, account, password, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (200 == result.code) {
                    view.showBindSuccess();
                } else {
                    view.showBindFailed(result.msg);
                }
            }
        });
    }
}
