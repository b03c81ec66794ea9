/*
 * Keeps one handler per request code in a map guarded by this object's lock. Registering a code
 * again replaces the earlier handler, and a result for an unregistered code reports false.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * The one RSCallbackManager: handlers by request code. A handler stays registered until another
 * takes its request code.
 */
public class RSCallbackManagerImpl implements RSCallbackManager {
    static final RSCallbackManagerImpl INSTANCE = new RSCallbackManagerImpl();

    /** Handles the activity result of one request code; true when it consumed the result. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * The SDK's own request codes: a block starting at OFFSET, one code per entry, so they stay
     * apart from the game's codes and from each other.
     */
    public enum RequestCodeOffset {
        RSLoginDialog,
        TwitterShare,
        LineLogin,
        LineShare,
        PermissionRequest,
        PermissionSetting;

        private static final int OFFSET = 0x5200;

        public int toRequestCode() {
            // Codes follow declaration order: PermissionRequest, the fifth entry, is OFFSET + 4.
            // Inserting an entry shifts the code of every entry after it.
            return OFFSET + ordinal();
        }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    @Override
    public synchronized void registerCallbackImpl(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            // Only the lookup holds the lock; the handler runs outside it, so a slow handler does
            // not hold up registrations from other threads.
            callback = callbacks.get(requestCode);
        }
        // A handler that returns false makes the whole call report false, just as when no handler
        // is registered.
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
