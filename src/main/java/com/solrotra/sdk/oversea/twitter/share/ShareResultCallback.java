/*
 * Converts the activity result of the Twitter app's composer, started for a video share, into a
 * share result for the caller. RESULT_OK gives 3001, RESULT_CANCELED gives 3003, and any other
 * result code gives 3002.
 */
package com.solrotra.sdk.oversea.twitter.share;

import android.app.Activity;
import android.content.Intent;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;

public class ShareResultCallback implements RSCallbackManagerImpl.Callback {

    public final RastarCallback callback;

    public ShareResultCallback(TwitterShareManager manager, RastarCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            RastarResult.onResult(callback, 3001, "Shared to Twitter success", null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            RastarResult.onResult(callback, 3003, "Share video to Twitter user canceled", null);
        } else {
            RastarResult.onResult(callback, 3002, "Shared to Twitter failed", null);
        }
        return true;
    }
}
