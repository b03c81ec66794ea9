package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.DefaultLogger; there is no kit log here.
 */
public class DefaultLogger {
    /**
     * Ignores the level; the kit's logger writes to logcat at it.
     */
    public DefaultLogger(int logLevel) {
    }
}
