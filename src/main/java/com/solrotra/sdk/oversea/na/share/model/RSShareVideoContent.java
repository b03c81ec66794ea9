/*
 * A video share made only through its Builder; besides the base's tag and text it holds videoUri
 * and contentDescription, each null unless set.
 */
package com.solrotra.sdk.oversea.na.share.model;

import android.net.Uri;

/**
 * A video (file or content Uri) with its text and a description of the video.
 */
public class RSShareVideoContent extends RSShareContent {
    private final Uri videoUri;
    private final String contentDescription;

    /**
     * The builder's values are copied once here, so setting them again on the builder does not
     * change an object already built.
     */
    private RSShareVideoContent(Builder builder) {
        super(builder);
        videoUri = builder.videoUri;
        contentDescription = builder.contentDescription;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public static class Builder extends RSShareContent.Builder<RSShareVideoContent, Builder> {
        private Uri videoUri;
        private String contentDescription;

        /**
         * Like setContentDescription, this returns this Builder so it chains with setTag and
         * setText.
         */
        public Builder setVideoUri(Uri videoUri) {
            this.videoUri = videoUri;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        @Override
        public RSShareVideoContent build() {
            return new RSShareVideoContent(this);
        }
    }
}
