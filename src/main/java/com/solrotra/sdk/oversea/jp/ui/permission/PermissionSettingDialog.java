/*
 * Built the same way as the rationale dialog, but with the settings intro and an open-settings
 * button; both buttons share the one listener. requestCode is used only in a debug log line.
 */
package com.solrotra.sdk.oversea.jp.ui.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.ui.dialog.MessageDialog;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;

import java.util.List;

/**
 * Shown when refused permissions can only be granted in the app's settings. The settings button
 * reports BUTTON_POSITIVE (the caller opens the settings screen, which answers under
 * requestCode), cancel BUTTON_NEGATIVE.
 */
public class PermissionSettingDialog extends MessageDialog {

    public PermissionSettingDialog(Context context, List<RSPermissionWrapper> permissions,
                                   DialogInterface.OnClickListener listener, int requestCode) {
        super(context);
        // requestCode is not stored anywhere in the dialog; this log line is its only use.
        LogUtils.d("Permission setting dialog, settings answer with request code " + requestCode);
        setDialogTitle(R.string.rastar_sdk_permission_title);
        setContentMessage(PermissionStatementDialog.describe(context, R.string.rastar_sdk_permission_setting, permissions));
        setNegativeButton(R.string.rastar_sdk_cancel, listener);
        setPositiveButton(R.string.rastar_sdk_open_setting, listener);
        // Not cancelable, so one of the two buttons always closes the dialog and the listener
        // always hears which one it was.
        setCancelable(false);
    }
}
