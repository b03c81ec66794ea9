/*
 * Handles the plugin login started by SilentBindRunnable. On 2001 the JSON data is flattened into
 * a string bundle and sent as a type-2 bind request, whose answer goes to
 * SilentBindResultCallback. A parse failure or a user cancel (2003) ends the flow quietly, and
 * other codes are sent to error collection as "error_bind". No caller callback is involved at any
 * step.
 */
package com.solrotra.sdk.oversea.na.user;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.Map;

class SilentBindLoginCallback implements RastarCallback {
    final SilentBindRunnable silentBindRunnable;

    SilentBindLoginCallback(SilentBindRunnable silentBindRunnable) {
        this.silentBindRunnable = silentBindRunnable;
    }

    public void onResult(RastarResult rastarResult) {
        switch (rastarResult.code) {
            case 2001:
                try {
                    String extraData = rastarResult.data;
                    Gson gson = new Gson();
                    Map<String, String> extraMap = gson.fromJson(extraData, new SilentBindMapToken(this).getType());
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                    UserApiUtils.bindPlatformAccount(this.silentBindRunnable.activity, bundle, 2, new SilentBindResultCallback(this));
                    return;
                } catch (JsonSyntaxException ignored) {
                    return;
                }
            case 2003:
                break;
            default:
                RastarSdkTrack.getInstance().collectError("error_bind", "google login fail. exception -> " + rastarResult.toString());
                break;
        }
    }
}
