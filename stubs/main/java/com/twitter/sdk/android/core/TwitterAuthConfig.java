package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthConfig: the app's consumer
 * key and secret (only the key is read here).
 */
public class TwitterAuthConfig {
    private final String consumerKey;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        // The secret is dropped here; the kit keeps it and rejects a null key or secret.
        this.consumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
