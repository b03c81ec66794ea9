/*
 * Adds nothing to the base, so a message share is only its tag and text, and Builder is the only
 * way to make one.
 */
package com.solrotra.sdk.oversea.na.share.model;

/**
 * A text message.
 */
public class RSShareMessageContent extends RSShareContent {
    private RSShareMessageContent(Builder builder) {
        super(builder);
    }

    public static class Builder extends RSShareContent.Builder<RSShareMessageContent, Builder> {
        @Override
        public RSShareMessageContent build() {
            return new RSShareMessageContent(this);
        }
    }
}
