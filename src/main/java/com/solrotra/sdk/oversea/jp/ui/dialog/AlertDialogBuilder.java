/*
 * A thin builder over the one MessageDialog made in its constructor; each setter writes straight
 * into that dialog.
 */
package com.solrotra.sdk.oversea.jp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a MessageDialog: title and message first, then the buttons, which hand back the dialog
 * itself for the last settings and show().
 */
public class AlertDialogBuilder {

    private final MessageDialog dialog;

    public AlertDialogBuilder(Context context) {
        dialog = new MessageDialog(context);
    }

    public AlertDialogBuilder setTitle(int resId) {
        dialog.setDialogTitle(resId);
        return this;
    }

    public AlertDialogBuilder setMessage(int resId) {
        dialog.setContentMessage(resId);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        dialog.setContentMessage(message);
        return this;
    }

    /**
     * Returns the dialog and not the builder. So a chain sets one button through the builder and
     * the other on the returned dialog, whose setters return the dialog again.
     */
    public MessageDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return dialog.setPositiveButton(resId, listener);
    }

    public MessageDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        return dialog.setNegativeButton(resId, listener);
    }
}
