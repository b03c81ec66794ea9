package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

/**
 * Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineLoginApi: the intent that opens the
 * login screen (LineAuthenticationActivity), and the login result read from that screen's answer.
 */
public class LineLoginApi {

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.scopes) {
            scopes.add(scope.code);
        }
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId)
                .putStringArrayListExtra(LineAuthenticationActivity.EXTRA_SCOPES, scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String code = intent == null ? null : intent.getStringExtra(LineAuthenticationActivity.EXTRA_RESPONSE_CODE);
        if (code == null) {
            return new LineLoginResult(LineLoginResult.ResponseCode.INTERNAL_ERROR, null, null, "Login result not found");
        }
        // An unknown code name throws IllegalArgumentException here, while the LINE SDK returns an
        // error LineLoginResult.
        LineLoginResult.ResponseCode responseCode = LineLoginResult.ResponseCode.valueOf(code);
        if (responseCode != LineLoginResult.ResponseCode.SUCCESS) {
            return new LineLoginResult(responseCode, null, null, intent.getStringExtra(LineAuthenticationActivity.EXTRA_ERROR));
        }
        String token = intent.getStringExtra(LineAuthenticationActivity.EXTRA_ACCESS_TOKEN);
        String name = intent.getStringExtra(LineAuthenticationActivity.EXTRA_DISPLAY_NAME);
        // This stub gives no ID token or friendship status, unlike the LINE SDK's success result.
        return new LineLoginResult(responseCode, token == null ? null : new LineCredential(token),
                name == null ? null : new LineProfile(name), null);
    }
}
