package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Twitter Kit's sign-in screen. It is answered from outside (the host or a test) with
 * RESULT_OK and the extras EXTRA_TOKEN and EXTRA_TOKEN_SECRET; leaving it cancels.
 */
public class OAuthActivity extends Activity {
    public static final String EXTRA_CONSUMER_KEY = "consumer_key";
    public static final String EXTRA_TOKEN = "tk";
    public static final String EXTRA_TOKEN_SECRET = "ts";

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
