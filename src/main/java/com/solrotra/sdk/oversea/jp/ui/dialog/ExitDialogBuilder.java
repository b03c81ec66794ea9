package com.solrotra.sdk.oversea.jp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.squareup.picasso.Picasso;

/**
 * The exit dialog: asks whether to leave the game. The server's exit data (init answer) may give
 * its own title, message and a picture that opens a link when tapped. The exit button reports
 * BUTTON_NEGATIVE and the stay button BUTTON_POSITIVE.
 */
public class ExitDialogBuilder extends MessageDialog {

    private LogoutDialogData dialogData;

    public ExitDialogBuilder(Context context) {
        super(context);
        setContentMessage(R.string.rastar_sdk_exit_game_tips);
    }

    public ExitDialogBuilder setDialogData(LogoutDialogData data) {
        dialogData = data;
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
        setPositiveButton(R.string.rastar_sdk_cancel, listener);
        return this;
    }

    @Override
    public void setUiBeforeShow() {
        super.setUiBeforeShow();
        ImageView imageView = contentView.findViewById(R.id.rs_iv_message_dialog_image);
        if (dialogData == null || TextUtils.isEmpty(dialogData.getImageUrl())) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        Picasso.with(mContext).load(dialogData.getImageUrl()).into(imageView);
        final String link = dialogData.getLinkUrl();
        if (!TextUtils.isEmpty(link)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
