/*
 * Adapts the Twitter kit's login callback to the SDK's result callback. A failure, a null session
 * or a null auth token gives code 2002. Success gives 2001 with the OAuth token and secret as a
 * JSON object, and ShareLoginCallback treats 2001 as the signal to resume a share.
 */
package com.solrotra.sdk.oversea.twitter.user;

import com.google.gson.Gson;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.HashMap;
import java.util.Map;

public class TwitterLoginCallback extends Callback<TwitterSession> {
    public final RastarCallback callback;

    public TwitterLoginCallback(TwitterAuthClientHolder holder, RastarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(TwitterException exception) {
        callback.onResult(new RastarResult(2002, null, "Login Twitter user failed"));
    }

    @Override
    public void success(Result<TwitterSession> result) {
        TwitterSession session = result.data;
        // The session and token are null-checked before success is reported, so the caller never
        // receives 2001 without credentials.
        if (session == null) {
            callback.onResult(new RastarResult(2002, null, "Login Twitter user failed"));
            return;
        }
        TwitterAuthToken authToken = session.getAuthToken();
        if (authToken == null) {
            callback.onResult(new RastarResult(2002, null, "Login Twitter user failed"));
            return;
        }
        // Gson turns the map into a JSON object; token "t" and secret "s" give
        // {"oauth_token":"t","oauth_token_secret":"s"}. HashMap does not fix the key order.
        Map<String, String> params = new HashMap<>();
        params.put("oauth_token", authToken.token);
        params.put("oauth_token_secret", authToken.secret);
        callback.onResult(new RastarResult(2001, new Gson().toJson(params), "Login Twitter success"));
    }
}
