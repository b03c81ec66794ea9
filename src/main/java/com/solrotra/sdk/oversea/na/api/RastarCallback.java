package com.solrotra.sdk.oversea.na.api;

/**
 * Receives every result the SDK reports: init, login, pay, share and the other calls.
 */
public interface RastarCallback {
    void onResult(RastarResult result);
}
