/*
 * Hands activity results to SDK handlers by request code. getInstance always returns the single
 * RSCallbackManagerImpl, so every caller shares one registry.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

/**
 * Routes activity results to the handler registered under their request code. The game's activity
 * results reach it first through RastarSdkCore.onActivityResult.
 */
public interface RSCallbackManager {

    /** Registers (or replaces) the handler for one request code. */
    void registerCallbackImpl(int requestCode, RSCallbackManagerImpl.Callback callback);

    /** Hands the result to the handler of its request code; false when none is registered. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    static RSCallbackManager getInstance() {
        return RSCallbackManagerImpl.INSTANCE;
    }
}
