/*
 * A single shared wrapper over ContextCompat.checkSelfPermission; it has no state of its own.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the app holds a permission.
 */
public class PermissionHelper {
    private static final PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as not held.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
