package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.Callback: one of success or failure is
 * called per request.
 */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
