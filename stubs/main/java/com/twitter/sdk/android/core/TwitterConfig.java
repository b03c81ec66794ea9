package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterConfig and its Builder. Only the
 * auth config is used; the logger and the debug flag are taken and not modelled further.
 */
public class TwitterConfig {
    final TwitterAuthConfig authConfig;

    TwitterConfig(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static class Builder {
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
        }

        public Builder logger(DefaultLogger logger) {
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(authConfig);
        }
    }
}
