package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the LINE SDK's login screen. It is answered from outside (the host or a test) with
 * a result whose extras hold EXTRA_RESPONSE_CODE (a LineLoginResult.ResponseCode name) and, on
 * success, EXTRA_ACCESS_TOKEN and EXTRA_DISPLAY_NAME, or EXTRA_ERROR; leaving it cancels.
 */
public class LineAuthenticationActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_RESPONSE_CODE = "response_code";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_ERROR = "error";

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_RESPONSE_CODE, LineLoginResult.ResponseCode.CANCEL.name()));
        finish();
    }
}
