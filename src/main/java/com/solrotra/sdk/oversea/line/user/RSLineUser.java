/*
 * Logs a user in through the LINE Login SDK with the PROFILE scope and hands the access token and
 * display name back as JSON through a RastarCallback. login reads the channel id from a string
 * resource, registers a result handler under the LineLogin request code, and then starts the SDK's
 * login activity with that same code. The handler maps the SDK response to 2001 for success, 2003
 * for cancel or 2002 for failure, and setup errors are answered with 400. logout and dispose do
 * nothing.
 */
package com.solrotra.sdk.oversea.line.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RSLineUser extends RSAbsUser {

    @Override
    public void login(final Activity activity, final String socialCode, final RastarCallback callback) {
        // The same code is used for the handler registration and for startActivityForResult, which
        // routes the login result to this handler.
        final int requestCode = RSCallbackManagerImpl.RequestCodeOffset.LineLogin.toRequestCode();
        String channelId = ResourcesUtils.getString("rastar_line_channel_id", activity);
        // Without a channel id no intent is built, and the callback gets 400.
        if (TextUtils.isEmpty(channelId)) {
            LogUtils.e("LINE Channel id not found, check your strings.xml");
            RastarResult.onResult(callback, 400, "Line channel id not found", null);
            return;
        }

        // Any exception while building the intent, registering the handler or starting the
        // activity is caught below, reported as 400 and tracked.
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    activity,
                    channelId,
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());
            RSCallbackManager.getInstance().registerCallbackImpl(requestCode, new RSCallbackManagerImpl.Callback() {
                @Override
                public boolean onActivityResult(int resultCode, Intent data) {
                    LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(data);
                    // The credential check inside SUCCESS ends with an early return, so a null
                    // credential reports 2002 rather than success.
                    switch (loginResult.getResponseCode()) {
                        case SUCCESS:
                            //login success
                            LineCredential credential = loginResult.getLineCredential();
                            if (credential == null) {
                                RastarResult.onResult(callback, 2002, "Login to line failed: credential is null", null);
                                InternalAPI.trackingErrorLog2RS("error_login", "Login to line failed: credential is null");
                                return true;
                            }
                            String accessToken = credential.getAccessToken().getTokenString();
                            LogUtils.d("Line login success.");
                            // Produces JSON such as {"access_token":"abc","display_name":"Ann"}.
                            // display_name is left out when the SDK returns no profile.
                            Map<String, String> map = new HashMap<>();
                            map.put("access_token", accessToken);
                            LineProfile profile = loginResult.getLineProfile();
                            if (profile != null) map.put("display_name", profile.getDisplayName());

                            RastarResult result = new RastarResult(2001, new Gson().toJson(map), "Login to line success.");
                            callback.onResult(result);
                            break;
                        case CANCEL:
                            RastarResult.onResult(callback, 2003, "Login to line canceled", null);
                            break;
                        default:
                            // The response code enum's name goes in brackets, followed by the
                            // error data text, and the same message is both returned and tracked.
                            String errorMsg = String.format("Login to line failed: [%s]-%s", loginResult.getResponseCode(), loginResult.getErrorData().toString());
                            RastarResult.onResult(callback, 2002, errorMsg, null);
                            InternalAPI.trackingErrorLog2RS("error_login", errorMsg);
                            break;
                    }
                    return true;
                }
            });
            activity.startActivityForResult(loginIntent, requestCode);
        } catch (Exception e) {
            String errorMsg = "Login to line error: " + e.getMessage();
            LogUtils.e(errorMsg);
            e.printStackTrace();
            RastarResult.onResult(callback, 400, errorMsg, null);
            InternalAPI.trackingErrorLog2RS("error_login", errorMsg);
        }
    }

    @Override
    public void logout(RastarCallback callback) {
        //do nothing
    }

    @Override
    public void dispose() {
        //do nothing
    }
}
