/*
 * A link share, made only through Builder because the constructor is private; linkUri is null if
 * setLinkUri was never called.
 */
package com.solrotra.sdk.oversea.na.share.model;

import android.net.Uri;

/**
 * A web page link with its text.
 */
public class RSShareLinkContent extends RSShareContent {
    private final Uri linkUri;

    private RSShareLinkContent(Builder builder) {
        super(builder);
        linkUri = builder.linkUri;
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    public static class Builder extends RSShareContent.Builder<RSShareLinkContent, Builder> {
        private Uri linkUri;

        /**
         * Returns this Builder, so it chains after setTag or setText.
         */
        public Builder setLinkUri(Uri linkUri) {
            this.linkUri = linkUri;
            return this;
        }

        @Override
        public RSShareLinkContent build() {
            return new RSShareLinkContent(this);
        }
    }
}
