/*
 * Extends MessageDialog and presets the exit-tips message. setDialogData overrides only those
 * fields that the server data fills in, and setExitListener sets both buttons at once.
 */
package com.solrotra.sdk.oversea.jp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;

/**
 * The exit dialog: asks whether to leave the game. The server's exit data (init answer) may give
 * its own title and message. The exit button reports BUTTON_NEGATIVE and the stay button
 * BUTTON_POSITIVE.
 */
public class ExitDialogBuilder extends MessageDialog {

    public ExitDialogBuilder(Context context) {
        super(context);
        setContentMessage(R.string.rastar_sdk_exit_game_tips);
    }

    public ExitDialogBuilder setDialogData(LogoutDialogData data) {
        // Null data or empty fields keep the defaults: the prompt title from MessageDialog and the
        // exit-tips message.
        if (data != null) {
            if (!TextUtils.isEmpty(data.getTitle())) {
                setDialogTitle(data.getTitle());
            }
            if (!TextUtils.isEmpty(data.getContent())) {
                setContentMessage(data.getContent());
            }
        }
        return this;
    }

    public ExitDialogBuilder setExitListener(DialogInterface.OnClickListener listener) {
        setNegativeButton(R.string.rastar_sdk_exit_game, listener);
        // Both buttons share one listener, so it must check which button was pressed; only
        // BUTTON_NEGATIVE means leaving.
        setPositiveButton(R.string.rastar_sdk_cancel, listener);
        return this;
    }
}
