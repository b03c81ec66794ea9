/*
 * Turns tweet composer broadcasts into share results. Each recognised action maps to a code: 3001
 * for success, 3002 for failure and 3003 for cancel. The result goes to
 * TwitterShareManager.notifyResult under the task id carried in the intent, which is the id the
 * manager stored with the caller's callback. Any other action is ignored.
 */
package com.solrotra.sdk.oversea.twitter.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class RSTWUploadResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String taskId = "";
        if (extras != null) {
            // Without extras the task id stays empty, and notifyResult then drops the result
            // because it ignores empty or null ids.
            taskId = extras.getString("EXTRA_TASK_ID");
        }
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            String tweetIdText = "";
            Long tweetId = null;
            if (null != extras) {
                // Bundle.getLong returns a primitive that defaults to 0, so tweetId is non-null
                // whenever extras exist. A missing key is reported as "0".
                tweetId = extras.getLong("EXTRA_TWEET_ID");
            }
            if (tweetId != null) {
                tweetIdText = String.valueOf(tweetId);
            }
            TwitterShareManager.getInstance().notifyResult(taskId, 3001, "Share to Twitter success.", tweetIdText);
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            TwitterShareManager.getInstance().notifyResult(taskId, 3002, "Share to Twitter failed.", null);
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            TwitterShareManager.getInstance().notifyResult(taskId, 3003, "Share to Twitter user canceled.", null);
        }
    }
}
