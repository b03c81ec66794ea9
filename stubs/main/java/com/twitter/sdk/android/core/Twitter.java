package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.Twitter: keeps the configuration given
 * at start-up. As in the kit, Twitter must be initialized before TwitterCore is used.
 */
public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    static TwitterConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return config;
    }
}
