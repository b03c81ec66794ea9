/*
 * The constructor sets the title, the statement text and a single positive button, and turns off
 * cancelling. The static describe builds the message text for this dialog and also for the
 * rationale and settings dialogs of the same package.
 */
package com.solrotra.sdk.oversea.jp.ui.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.ui.dialog.MessageDialog;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;

import java.util.List;

/**
 * Shown before the permissions are asked for: says which ones the game needs and why. Its one
 * button reports BUTTON_POSITIVE, after which the system asks.
 */
public class PermissionStatementDialog extends MessageDialog {

    public PermissionStatementDialog(Context context, List<RSPermissionWrapper> permissions,
                                     DialogInterface.OnClickListener listener) {
        super(context);
        setDialogTitle(R.string.rastar_sdk_permission_title);
        setContentMessage(describe(context, R.string.rastar_sdk_permission_statement, permissions));
        // No negative button is set, so setupButton hides it and the player can only go on.
        setPositiveButton(R.string.rastar_sdk_next, listener);
        setCancelable(false);
    }

    /**
     * The intro text, then one line per permission: its short name (the part after the last dot)
     * and its reason.
     */
    static CharSequence describe(Context context, int introResId, List<RSPermissionWrapper> permissions) {
        // StringBuilder copies only the characters of the intro, so any styling in the resource is
        // lost.
        StringBuilder text = new StringBuilder(context.getText(introResId));
        for (RSPermissionWrapper wrapper : permissions) {
            String name = wrapper.getPermission();
            // lastIndexOf returns -1 when there is no dot, so the full name is kept;
            // android.permission.CAMERA becomes CAMERA. A null permission name throws
            // NullPointerException.
            text.append("\n・").append(name.substring(name.lastIndexOf('.') + 1));
            if (wrapper.getDesc() != null && wrapper.getDesc().length() > 0) {
                text.append(": ").append(wrapper.getDesc());
            }
        }
        return text;
    }
}
