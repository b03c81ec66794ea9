/*
 * Holds the one TwitterAuthClient shared by RSTWUser's login and LoginResultCallback's result
 * forwarding, creating it on first use.
 */
package com.solrotra.sdk.oversea.twitter.user;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterAuthClientHolder {
    public static TwitterAuthClientHolder instance;
    public TwitterAuthClient authClient;

    public final TwitterAuthClient getAuthClient() {
        // A client is created only while the field is null; later calls return the same client.
        if (authClient == null) {
            synchronized (TwitterAuthClient.class) {
                authClient = new TwitterAuthClient();
            }
        }
        return authClient;
    }
}
