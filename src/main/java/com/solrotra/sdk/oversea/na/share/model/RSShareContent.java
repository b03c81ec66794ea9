/*
 * Holds the hashtag and text every share kind has; subclasses add their own fields, and a
 * self-typed Builder lets the common setters chain with a kind's own.
 */
package com.solrotra.sdk.oversea.na.share.model;

/**
 * What is shared: a hashtag and a text, plus what each kind adds (a link, a photo, a video).
 * Built with the kind's Builder.
 */
public abstract class RSShareContent {
    private final String tag;
    private final String text;

    protected RSShareContent(Builder<?, ?> builder) {
        tag = builder.tag;
        text = builder.text;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<C extends RSShareContent, B extends Builder<C, B>> {
        private String tag;
        private String text;

        public B setTag(String tag) {
            this.tag = tag;
            return (B) this;
        }

        public B setText(String text) {
            this.text = text;
            return (B) this;
        }

        public abstract C build();
    }
}
