/*
 * Read-only description of one queued permission. PermissionChecker asks for every missing
 * wrapper, but only those marked necessary decide whether the request answers 200 or 400.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

/**
 * One runtime permission the game or the SDK asks for: its Android name, the reason shown in the
 * permission dialogs, and whether refusing it fails the request.
 */
public class RSPermissionWrapper {
    private final String permission;
    private final String desc;
    /**
     * When false, a refusal leads to no rationale or setting dialog and only shows in the result
     * data.
     */
    private final boolean necessary;

    public RSPermissionWrapper(String permission, String desc, boolean necessary) {
        this.permission = permission;
        this.desc = desc;
        this.necessary = necessary;
    }

    /** e.g. "android.permission.CAMERA". */
    public String getPermission() {
        return permission;
    }

    /** Why the game needs it, in the user's words. */
    public String getDesc() {
        return desc;
    }

    public boolean isNecessary() {
        return necessary;
    }
}
