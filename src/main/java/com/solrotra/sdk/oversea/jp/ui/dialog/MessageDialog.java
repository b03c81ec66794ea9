/*
 * The setters only store text and listeners in fields and return the dialog so calls can be
 * chained. Resource ids are turned into text at once through mContext. No view is touched until
 * onCreateView inflates the layout into contentView. setUiBeforeShow then copies the stored values
 * into that layout, so it needs onCreateView to have run first. Both buttons share one click path
 * in setupButton, and the which code tells apart the buttons of a shared listener.
 */
package com.solrotra.sdk.oversea.jp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

/**
 * Dialog with a title, a message and up to two buttons. Without a title of its own it shows the
 * "prompt" title. A button shows only once its text is set; tapping it calls its listener with
 * BUTTON_NEGATIVE or BUTTON_POSITIVE and closes the dialog.
 */
public class MessageDialog extends BaseDialog<MessageDialog> {

    /**
     * Set by onCreateView; null until then.
     */
    private View contentView;

    private CharSequence title;
    private CharSequence message;
    private CharSequence negativeText;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * Both true by default; setDisplayOptions can turn them off. An empty title also hides the
     * title row.
     */
    private boolean showTitle = true;
    private boolean showButtons = true;

    public MessageDialog(Context context) {
        super(context);
        // Every dialog starts with the prompt title, so setDialogTitle replaces it instead of
        // adding a second one.
        title = context.getText(R.string.rastar_sdk_prompt);
    }

    /**
     * Whether the title and the button row are shown at all.
     */
    public MessageDialog setDisplayOptions(boolean showTitle, boolean showButtons) {
        this.showTitle = showTitle;
        this.showButtons = showButtons;
        return this;
    }

    public MessageDialog setDialogTitle(int resId) {
        // The resource is read now, so the text is fixed when it is set and not when the dialog is
        // shown.
        return setDialogTitle(mContext.getText(resId));
    }

    public MessageDialog setDialogTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MessageDialog setContentMessage(int resId) {
        return setContentMessage(mContext.getText(resId));
    }

    public MessageDialog setContentMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public MessageDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        negativeText = mContext.getText(resId);
        negativeListener = listener;
        return this;
    }

    public MessageDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        positiveText = mContext.getText(resId);
        positiveListener = listener;
        return this;
    }

    @Override
    public View onCreateView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.rastar_sdk_dialog_message, null);
        return contentView;
    }

    @Override
    public void setUiBeforeShow() {
        TextView titleView = contentView.findViewById(R.id.rs_tv_message_dialog_title);
        titleView.setText(title);
        // Hidden when showTitle is false or the title is empty; setDialogTitle("") removes the row
        // even while showTitle is true.
        titleView.setVisibility(showTitle && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        ((TextView) contentView.findViewById(R.id.rs_tv_message_dialog_content)).setText(message);
        // Hiding the row hides both buttons, whatever their texts are.
        contentView.findViewById(R.id.rs_ll_message_dialog_buttons).setVisibility(showButtons ? View.VISIBLE : View.GONE);
        setupButton(R.id.rs_btn_message_dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        setupButton(R.id.rs_btn_message_dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
    }

    private void setupButton(int id, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        Button button = contentView.findViewById(id);
        button.setText(text);
        // A button with no text is hidden; PermissionStatementDialog sets only the positive one,
        // so its negative button is gone.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so a listener that opens another
                // dialog does so after this one has closed.
                dismiss();
                if (listener != null) {
                    listener.onClick(MessageDialog.this, which);
                }
            }
        });
    }
}
