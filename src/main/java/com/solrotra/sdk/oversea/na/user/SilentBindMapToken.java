/*
 * Gson type token for a raw Map, used by SilentBindLoginCallback to parse the plugin's JSON data.
 */
package com.solrotra.sdk.oversea.na.user;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class SilentBindMapToken extends TypeToken<Map> {
    final SilentBindLoginCallback silentBindLoginCallback;

    SilentBindMapToken(SilentBindLoginCallback silentBindLoginCallback) {
        this.silentBindLoginCallback = silentBindLoginCallback;
    }
}
