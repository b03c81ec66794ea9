/*
 * Shows the item name and price and lets the user choose between two payment routes or cancel. The
 * static factory stores the pay info, callback and listener, then calls show, which also registers
 * a user observer that closes the dialog if the user becomes invalid. Button presses dismiss the
 * dialog and report a which code to the listener. Cancelling, by the close button or the back key,
 * also reports result 5003 through the callback.
 */
package com.solrotra.sdk.oversea.jp.payment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.observer.UserObserver;

import java.util.Currency;

public class PaymentSelectorDialog extends BaseDialog<PaymentSelectorDialog> implements View.OnClickListener {
    private PayInfo payInfo;
    private TextView goodsNameView;
    private TextView moneyView;
    /**
     * Gets which 1 for close, 2 for the Google Pay entry and 3 for the other payment entry.
     */
    private DialogInterface.OnClickListener listener;
    /**
     * Called without a null check on close and on back-key cancel, so it must be non-null when
     * either happens.
     */
    private RastarCallback callback;

    private final UserObserver userObserver = new UserObserver() {
        @Override
        public void onUserInvalid() {
            PaymentSelectorDialog.this.dismiss();
        }
    };

    private PaymentSelectorDialog(Context context) {
        super(context);
    }

    /**
     * Pay info must be set before show, because setUiBeforeShow reads it to fill the name and
     * price.
     */
    public static PaymentSelectorDialog showPaymentSelectorDialog(Context context, PayInfo payInfo, DialogInterface.OnClickListener listener, RastarCallback callback) {
        PaymentSelectorDialog dialog = new PaymentSelectorDialog(context);
        dialog.setPayInfoAndCallback(payInfo, callback);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    private void setPayInfoAndCallback(PayInfo info, RastarCallback callback) {
        this.payInfo = info;
        this.callback = callback;
    }

    private void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMaxHeight() {
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rastar_sdk_dialog_payment_selector, null);
        goodsNameView = (TextView) view.findViewById(R.id.rs_tv_pay_selector_goods_name);
        moneyView = (TextView) view.findViewById(R.id.rs_tv_pay_selector_goods_money);
        view.findViewById(R.id.rs_ibtn_pay_selector_close).setOnClickListener(this);
        view.findViewById(R.id.rs_ll_pay_selector_google_pay).setOnClickListener(this);
        view.findViewById(R.id.rs_ll_pay_selector_other_pay).setOnClickListener(this);
        // The back key cancels the dialog and reaches the cancel listener below, but outside
        // touches are ignored.
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("user cancel pay. on click back key down.");
                // This path reports 5003 only through the callback; the listener is not told,
                // unlike with the close button.
                callback.onResult(new RastarResult(5003, null, "user cancel pay."));
            }
        });
        setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Currency.getInstance throws for a code it does not recognise. For JPY and money 120, the
        // price reads as the locale's JPY symbol, a space, then 120.
        goodsNameView.setText(payInfo.getGoodsName());
        Currency currency = Currency.getInstance(payInfo.getCurrency());
        moneyView.setText(String.format("%s %s", currency.getSymbol(), payInfo.getMoney()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rs_ibtn_pay_selector_close == id) {
            // Close dismisses, reports 5003 to the callback and then reports 1 to the listener, in
            // that order.
            dismiss();
            LogUtils.d("user cancel pay. on click cancel btn.");
            callback.onResult(new RastarResult(5003, null, "user cancel pay."));
            if (listener != null) {
                listener.onClick(PaymentSelectorDialog.this, 1);
            }
        } else if (R.id.rs_ll_pay_selector_google_pay == id) {
            // Choosing a payment route does not touch the callback; the listener receives 2 or 3.
            dismiss();
            if (listener != null) {
                listener.onClick(PaymentSelectorDialog.this, 2);
            }
        } else if (R.id.rs_ll_pay_selector_other_pay == id) {
            dismiss();
            if (listener != null) {
                listener.onClick(PaymentSelectorDialog.this, 3);
            }
        }
    }


    @Override
    public void dismiss() {
        // Neither call here is wrapped in a try block, so an exception from unregistering
        // propagates after the dialog has already closed.
        super.dismiss();
        RastarSdkUser.getInstance().unregisterObserver(userObserver);
    }

    @Override
    public void show() {
        super.show();
        // The observer is registered only after the dialog is shown.
        RastarSdkUser.getInstance().registerObserver(userObserver);
    }
}
