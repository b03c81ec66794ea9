/*
 * Everything is built in the constructor with MessageDialog setters. It sets the permission title,
 * a message of the rationale intro plus one line per permission made by
 * PermissionStatementDialog.describe, and cancel and retry buttons that share one listener.
 */
package com.solrotra.sdk.oversea.jp.ui.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.ui.dialog.MessageDialog;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;

import java.util.List;

/**
 * Shown after permissions were refused while the system may still ask again: explains why they
 * are needed. Retry reports BUTTON_POSITIVE, cancel BUTTON_NEGATIVE.
 */
public class PermissionRationaleDialog extends MessageDialog {

    public PermissionRationaleDialog(Context context, List<RSPermissionWrapper> permissions,
                                     DialogInterface.OnClickListener listener) {
        super(context);
        setDialogTitle(R.string.rastar_sdk_permission_title);
        setContentMessage(PermissionStatementDialog.describe(context, R.string.rastar_sdk_permission_rationale, permissions));
        setNegativeButton(R.string.rastar_sdk_cancel, listener);
        setPositiveButton(R.string.rastar_sdk_permission_retry, listener);
        // Not cancelable, so the dialog closes only through a button and the listener always
        // learns which one was pressed.
        setCancelable(false);
    }
}
