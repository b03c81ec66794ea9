/*
 * Starts a Twitter login. It gets or creates the shared TwitterAuthClientHolder and registers a
 * LoginResultCallback under the auth client's request code, so the returning activity result
 * reaches the client. It then calls authorize with a TwitterLoginCallback that reports the outcome
 * to the caller. logout and dispose do nothing.
 */
package com.solrotra.sdk.oversea.twitter.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

public class RSTWUser extends RSAbsUser {


    @Override
    public void login(Activity activity, String json, RastarCallback callback) {
        TwitterAuthClientHolder twitterAuthClientHolder;
        // The holder is created under the class lock, so repeated logins reuse one holder and its
        // auth client.
        synchronized (TwitterAuthClientHolder.class) {
            if (TwitterAuthClientHolder.instance == null) {
                TwitterAuthClientHolder.instance = new TwitterAuthClientHolder();
            }
            twitterAuthClientHolder = TwitterAuthClientHolder.instance;
        }
        Callback<TwitterSession> twitterSessionCallback = new TwitterLoginCallback(twitterAuthClientHolder, callback);
        // Registration comes before authorize, because authorize opens the login screen whose
        // result is routed by this request code.
        RSCallbackManager.getInstance().registerCallbackImpl(twitterAuthClientHolder.getAuthClient().getRequestCode(), new LoginResultCallback(twitterAuthClientHolder));
        twitterAuthClientHolder.getAuthClient().authorize(activity, twitterSessionCallback);
    }

    @Override
    public void logout(RastarCallback callback) {

    }

    @Override
    public void dispose() {

    }
}
