/*
 * Turns the plugin login result from bindPlatformAccount into a bind request or an error. A cancel
 * (2003) becomes 2009 with the localized cancel text. On 2001 the JSON data is flattened into a
 * string bundle, and the bind is posted to the UI thread through SilentLoginBundleRunnable.
 * Unparsable data and every other code report 2008 with the common error message.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

import java.util.Map;

class SilentLoginCallback implements RastarCallback {
    final AccountManager2 accountManager;
    final Activity activity;
    final int loginType;
    final RastarCallback callback;

    SilentLoginCallback(AccountManager2 accountManager, Activity activity, int loginType, RastarCallback callback) {
        this.accountManager = accountManager;
        this.activity = activity;
        this.loginType = loginType;
        this.callback = callback;
    }

    public void onResult(RastarResult rastarResult) {
        switch (rastarResult.code) {
            case 2003:
                RastarResult.onResult(this.callback, 2009, ResourcesUtils.getString("rastar_sdk_user_canceled", this.activity), null);
                break;
            case 2001:
                try {
                    String extraData = rastarResult.data;
                    Gson gson = new Gson();
                    Map<String, String> extraMap = gson.fromJson(extraData, new SilentLoginMapToken(this).getType());
                    Bundle bundle = new Bundle();
                    // Each JSON entry becomes one bundle string: {"token":"t1"} gives the key
                    // token with the value t1.
                    for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                    RastarSdkCore.getInstance().runOnUIThread(new SilentLoginBundleRunnable(this, bundle));
                    return;
                } catch (JsonSyntaxException ignored) {
                    RastarResult.onResult(this.callback, 2008, RastarSdkCore.getInstance().getCommonErrorMsg(this.activity), null);
                    return;
                }
            default:
                RastarResult.onResult(this.callback, 2008, RastarSdkCore.getInstance().getCommonErrorMsg(this.activity), null);
                break;
        }
    }
}
