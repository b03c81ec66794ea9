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
    public void onSelect(String account) {
        view.showEmpty();
        // Code 200 means the name passed the check and the dialog is dismissed. Any other code
        // puts the server message into the view's text.
        RastarSdkUser.getInstance().checkUserName(activity, account, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if(200 == result.code){
                    view.dismissDialog();
                }else{
                    view.showText(result.msg);
                }
            }
        });
    }

    @Override
    public void onSubmit(String account, String password) {
        view.showProgress();
        // Only code 200 counts as a successful bind. Every other code goes to showError with the
        // server message.
        RastarSdkUser.getInstance().guestBindUname(activity, account, password, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (200 == result.code) {
                    view.hideProgress();
                } else {
                    view.showError(result.msg);
                }
            }
        });
    }
}
