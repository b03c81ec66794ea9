/*
 * A single callback with no arguments, so it carries no reason.
 */
package com.solrotra.sdk.oversea.na.user.observer;

/**
 * Told when the logged-in user is no longer valid (RastarSdkUser.userInvalid).
 */
public interface UserObserver {
    void onUserInvalid();
}
