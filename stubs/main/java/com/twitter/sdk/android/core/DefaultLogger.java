package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.DefaultLogger (a log level holder).
 */
public class DefaultLogger {
    public final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
