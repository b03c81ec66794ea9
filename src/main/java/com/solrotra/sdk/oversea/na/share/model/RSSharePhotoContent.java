/*
 * A photo share made only through its Builder; besides the base's tag and text it carries
 * photoUri, which stays null if setPhotoUri is never called.
 */
package com.solrotra.sdk.oversea.na.share.model;

import android.net.Uri;

/**
 * A picture (file or content Uri) with its text.
 */
public class RSSharePhotoContent extends RSShareContent {
    private final Uri photoUri;

    private RSSharePhotoContent(Builder builder) {
        super(builder);
        photoUri = builder.photoUri;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public static class Builder extends RSShareContent.Builder<RSSharePhotoContent, Builder> {
        private Uri photoUri;

        /**
         * Returns this Builder, so it chains with the base setters.
         */
        public Builder setPhotoUri(Uri photoUri) {
            this.photoUri = photoUri;
            return this;
        }

        @Override
        public RSSharePhotoContent build() {
            return new RSSharePhotoContent(this);
        }
    }
}
