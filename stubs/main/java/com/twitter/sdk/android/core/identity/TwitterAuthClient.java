package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient. authorize
 * starts the sign-in screen (OAuthActivity) for a result under getRequestCode(); the caller hands
 * that result to onActivityResult, which reads the token pair from its extras, makes it the active
 * session and answers the callback.
 */
public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> pendingCallback;

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /**
     * Always opens OAuthActivity here; the kit first tries sign-on through an installed Twitter
     * app, then falls back to its web sign-in.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        // A second call replaces the pending callback; the kit ignores authorize while one is in
        // progress.
        pendingCallback = callback;
        Intent intent = new Intent(activity, OAuthActivity.class);
        intent.putExtra(OAuthActivity.EXTRA_CONSUMER_KEY, TwitterCore.getInstance().getAuthConfig().getConsumerKey());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = pendingCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pendingCallback = null;
        String token = data == null ? null : data.getStringExtra(OAuthActivity.EXTRA_TOKEN);
        String secret = data == null ? null : data.getStringExtra(OAuthActivity.EXTRA_TOKEN_SECRET);
        if (resultCode != Activity.RESULT_OK || token == null || secret == null) {
            callback.failure(new TwitterException(resultCode == Activity.RESULT_CANCELED
                    ? "Authorization failed, request was canceled." : "Authorization failed."));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }
}
