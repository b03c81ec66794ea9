package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's tweet composer (com.twitter.sdk.android.tweetcomposer.ComposerActivity
 * and its Builder). The tweet's outcome is broadcast with the task id (EXTRA_TASK_ID): the upload
 * (UPLOAD_SUCCESS with EXTRA_TWEET_ID, or UPLOAD_FAILURE) is answered from outside, as by the kit's
 * upload service; leaving the composer broadcasts TWEET_COMPOSE_CANCEL.
 */
public class ComposerActivity extends Activity {
    public static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";
    public static final String EXTRA_TEXT = "EXTRA_TEXT";
    public static final String EXTRA_HASHTAGS = "EXTRA_HASHTAGS";
    public static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";

    @Override
    public void onBackPressed() {
        Intent intent = new Intent("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL");
        intent.putExtra(EXTRA_TASK_ID, getIntent().getStringExtra(EXTRA_TASK_ID));
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String taskId;
        private String text;
        private String hashtags;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * Joins every tag as given and throws on a null array; the kit skips tags that are not
         * valid hashtags.
         */
        public Builder hashtags(String... hashtags) {
            this.hashtags = TextUtils.join(" ", hashtags);
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession");
            }
            return new Intent(context, ComposerActivity.class)
                    .putExtra(EXTRA_TASK_ID, taskId)
                    .putExtra(EXTRA_TEXT, text)
                    .putExtra(EXTRA_HASHTAGS, hashtags)
                    .putExtra(EXTRA_IMAGE_URI, image);
        }
    }
}
