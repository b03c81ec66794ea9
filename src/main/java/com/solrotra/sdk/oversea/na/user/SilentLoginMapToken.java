/*
 * Gson type token for a raw Map, used by SilentLoginCallback to parse the plugin's JSON data.
 */
package com.solrotra.sdk.oversea.na.user;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class SilentLoginMapToken extends TypeToken<Map> {
    final SilentLoginCallback silentLoginCallback;

    SilentLoginMapToken(SilentLoginCallback silentLoginCallback) {
        this.silentLoginCallback = silentLoginCallback;
    }
}
