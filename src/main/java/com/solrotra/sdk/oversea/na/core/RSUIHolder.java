/*
 * An abstract set of dialogs and views that the core calls to talk to the player; each region
 * subclasses it and must supply everything except the frozen-account dialog. The methods that
 * return the Dialog let the caller attach its own handling, as SdkInitializer does with a cancel
 * listener on the server dialog. The void ones leave the dialog entirely to the subclass. The
 * frozen-account dialog is built here from a plain AlertDialog with the SDK's string resources.
 */
package com.solrotra.sdk.oversea.na.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

import java.util.List;

/**
 * The screens the SDK core needs from a region's UI: a region's proxy supplies them
 * (RastarSDKProxy) and registers its holder with RastarSdkCore.
 */
public abstract class RSUIHolder {

    public abstract String getSdkRegion();

    public abstract String getCommonErrorMsg(Context context);

    public abstract void showLoginSuccessView(int loginType, UserDetail userDetail);

    public abstract void showPermissionStatementDialog(Context context, List<RSPermissionWrapper> permissionWrappers, DialogInterface.OnClickListener onClickListener);

    public abstract void showPermissionRationaleDialog(Context context, List<RSPermissionWrapper> permissionWrappers, DialogInterface.OnClickListener onClickListener);

    public abstract void showPermissionSettingDialog(Context context, List<RSPermissionWrapper> permissionWrappers, DialogInterface.OnClickListener onClickListener, int requestCode);

    /**
     * onClickListener opens the settings, retryListener tries again.
     */
    public abstract Dialog showNetworkInvalidDialog(Context context, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener retryListener);

    /**
     * SdkInitializer passes its retry listener here and sets a cancel listener on the returned
     * Dialog that reports init failure. That failure answer only comes if the subclass lets the
     * dialog be cancelled.
     */
    public abstract Dialog showServerInvalidDialog(Context context, DialogInterface.OnClickListener listener);

    /**
     * The listener's BUTTON_NEGATIVE means "exit".
     */
    public abstract Dialog showExitDialog(Context context, LogoutDialogData dialogData, DialogInterface.OnClickListener listener);

    public abstract Dialog showForbidPayDialog(Context context, CharSequence message, DialogInterface.OnClickListener onClickListener);

    public abstract Dialog showForbidRegisterDialog(Context context, CharSequence message, DialogInterface.OnClickListener onClickListener);

    public abstract void showPaymentSelectedDialog(Context context, PayInfo payInfo, DialogInterface.OnClickListener onClickListener, RastarCallback callback);

    public abstract Dialog showPaymentAgeConfirmDialog(Context context, DialogInterface.OnClickListener onClickListener, RastarCallback callback);

    public abstract void dispose();

    /**
     * The account is frozen: a plain dialog with the server's message, confirm and retry. Retry
     * keeps the dialog open; its listener dismisses it once the account is unfrozen.
     */
    public Dialog showAccountFrozenDialog(Context context, String message, DialogInterface.OnClickListener confirmListener,
                                          final DialogInterface.OnClickListener retryListener) {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // only the two buttons act. show() must come before getButton below, because an
        // AlertDialog has no buttons until it is shown.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ResourcesUtils.getString("rastar_sdk_confirm", context), confirmListener)
                .setNegativeButton(ResourcesUtils.getString("rastar_sdk_retry", context), null)
                .show();
        // Setting the View listener directly replaces AlertDialog's own handler, which dismisses
        // the dialog after any button click; this is what keeps the dialog open on retry. The
        // confirm button keeps that handler and so always closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retryListener must be non-null. It receives this dialog with BUTTON_NEGATIVE, so
                // it can dismiss the dialog itself once retrying succeeds.
                retryListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        return dialog;
    }
}
