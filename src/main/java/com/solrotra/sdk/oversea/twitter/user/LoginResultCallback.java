/*
 * Forwards the activity result of a Twitter login screen to the shared TwitterAuthClient. The
 * client finishes authorization and calls the TwitterLoginCallback that was given to authorize.
 * The names of the returned extras are logged first.
 */
package com.solrotra.sdk.oversea.twitter.user;

import android.content.Intent;
import android.os.Bundle;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Set;

public class LoginResultCallback implements RSCallbackManagerImpl.Callback {

    public final TwitterAuthClientHolder holder;

    public LoginResultCallback(TwitterAuthClientHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        TwitterAuthClient client = holder.getAuthClient();

        // A screen that closes with no answer gives no data.
        Bundle extras = null == data ? null : data.getExtras();
        if (null != extras) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                // Only the keys are logged; the values may hold OAuth credentials
                LogUtils.e("XXXXXXXXXXX -- " + key);
            }
        }

        // This callback receives only the result code and data, so the client's own request code
        // is supplied. RSTWUser registers this callback under that same code.
        client.onActivityResult(holder.getAuthClient().getRequestCode(), resultCode, data);

        return true;
    }
}
