/*
 * Sets out what every user component must do (login, logout, dispose) and gives switchAccount a
 * default that repeats login with the same arguments.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.SdkComponent;

/**
 * Base of every USER component (the SDK's own login and the channel plug-ins). login answers
 * 2001 with the platform's data as JSON, 2003 when the user cancels, or an error code.
 */
public abstract class RSAbsUser extends SdkComponent {

    public abstract void login(Activity activity, String ext, RastarCallback callback);

    public abstract void logout(RastarCallback callback);

    public abstract void dispose();

    /**
     * A channel without its own switch signs in again.
     */
    public void switchAccount(Activity activity, String ext, RastarCallback callback) {
        // The same callback is used, so a switch answers with login's codes.
        login(activity, ext, callback);
    }
}
