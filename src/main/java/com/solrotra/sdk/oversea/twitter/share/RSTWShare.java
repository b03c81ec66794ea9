/*
 * Entry point for sharing to Twitter. It reads the active Twitter session and either hands the
 * content straight to the shared TwitterShareManager or starts a login first, with a
 * ShareLoginCallback resuming the share once login reports back.
 */
package com.solrotra.sdk.oversea.twitter.share;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.share.RSAbsShare;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.twitter.user.RSTWUser;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class RSTWShare extends RSAbsShare {

    @Override
    public void share(Activity activity, RSShareContent shareContent, RastarCallback callback) {
        TwitterShareManager twitterShareManager = TwitterShareManager.getInstance();
        // A null session from the SDK's session manager means no user is logged in yet.
        TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (twitterSession == null) {
            // Log in first, then share once a session is available
            RSTWUser twitterUser = new RSTWUser();
            // An empty string is passed as the login JSON, and RSTWUser.login does not read that
            // argument.
            twitterUser.login(activity, "", new ShareLoginCallback(twitterShareManager, callback, activity, shareContent));
        } else {
            twitterShareManager.shareToTwitter(activity, twitterSession, shareContent, callback);
        }
    }
}
