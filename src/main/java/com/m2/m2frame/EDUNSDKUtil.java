/*
 * Keeps no state beyond its lazily created singleton. login, logout and registerInfoReceiver each
 * write one debug line with the call's name, and login also writes its parameter. getCollectData
 * returns empty text on every call, whatever was called before it.
 */
package com.m2.m2frame;

import android.util.Log;

/**
 * Stand-in for the game's security (anti-cheat) service wrapper, whose service is not served here:
 * it only logs the calls and collects no device data.
 */
public class EDUNSDKUtil {

    private static final String TAG = "EDUNSDKUtil";

    private static EDUNSDKUtil instance;

    public static EDUNSDKUtil getInstance() {
        if (instance == null) {
            instance = new EDUNSDKUtil();
        }
        return instance;
    }

    public void login(String param) {
        Log.d(TAG, "login " + param);
    }

    public void logout() {
        Log.d(TAG, "logout");
    }

    public void registerInfoReceiver() {
        Log.d(TAG, "registerInfoReceiver");
    }

    /** The collected data: none without the service. */
    public String getCollectData() {
        return "";
    }
}
