/*
 * Resumes a pending share after a Twitter login started by RSTWShare. It keeps the manager, the
 * caller's callback, the activity and the content. On a successful login code it fetches the
 * active session and shares; every other outcome reports 3002 to the caller.
 */
package com.solrotra.sdk.oversea.twitter.share;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class ShareLoginCallback implements RastarCallback {

    public final TwitterShareManager manager;
    public final RastarCallback callback;
    public final Activity activity;
    public final RSShareContent content;

    @Override
    public void onResult(RastarResult result) {
        // 2001 is the success code that TwitterLoginCallback sends. Its failure code 2002 falls
        // through to the failure report below.
        if (2001 == result.code) {
            TwitterSession activeSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
            // The session is taken from the SDK's session manager, not from the login result, so
            // it is null-checked before sharing.
            if (activeSession == null) {
                RastarResult.onResult(callback, 3002, "Share to Twitter failed: user login failed.", null);
                return;
            }
            manager.shareToTwitter(activity, activeSession, content, callback);
            return;
        }
        RastarResult.onResult(callback, 3002, "Share to Twitter failed: user login failed.", null);
    }

    public ShareLoginCallback(TwitterShareManager manager, RastarCallback callback, Activity activity, RSShareContent content) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
        this.content = content;
    }
}
