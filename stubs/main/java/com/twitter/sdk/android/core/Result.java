package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.Result: the data of a successful request.
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
