/*
 * Shows a non-cancelable dialog in which the user picks one of three age levels before paying, and
 * sends that choice to the server. The static factory stores the listener and callback and calls
 * show, which registers a user observer that closes the dialog if the user becomes invalid;
 * dismiss removes it again. A level button builds a form map with the user detail as encoded JSON
 * and posts it. The dialog closes and the listener gets the level only when the response body
 * carries code 200. Otherwise a toast appears and the dialog stays open for another try.
 */
package com.solrotra.sdk.oversea.jp.payment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.observer.UserObserver;

import java.util.HashMap;

import org.json.JSONObject;

public class PaymentAgeDialog extends BaseDialog<PaymentAgeDialog> implements View.OnClickListener {

    /**
     * Receives the outcome as the which argument: 1 when the user backs out, or the chosen level
     * value 4, 5 or 6 once the server accepts it.
     */
    private DialogInterface.OnClickListener listener;
    private RastarCallback callback;

    /**
     * Only acts while the dialog is showing, because show registers it and dismiss unregisters it.
     */
    private final UserObserver userObserver = new UserObserver() {
        @Override
        public void onUserInvalid() {
            PaymentAgeDialog.this.dismiss();
        }
    };

    private PaymentAgeDialog(Context context) {
        super(context);
    }

    /**
     * Listener and callback are stored before show, so they are in place by the time any button
     * can be pressed.
     */
    public static PaymentAgeDialog showPaymentAgeDialog(Context context, DialogInterface.OnClickListener listener, RastarCallback callback) {
        PaymentAgeDialog dialog = new PaymentAgeDialog(context);
        dialog.setCallback(callback);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    private void setCallback(RastarCallback callback) {
        this.callback = callback;
    }

    private void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMaxHeight() {
        // Allows the dialog to grow to the full screen height.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rastar_sdk_dialog_payment_age, null);
        RSTitleBar titleBar = (RSTitleBar) view.findViewById(R.id.rs_tb_payment_age_confirm);
        titleBar.setOnBackClickListener(this);

        view.findViewById(R.id.rs_btn_payment_age_confirm_level1).setOnClickListener(this);
        view.findViewById(R.id.rs_btn_payment_age_confirm_level2).setOnClickListener(this);
        view.findViewById(R.id.rs_btn_payment_age_confirm_level3).setOnClickListener(this);
        // The back key and outside touches cannot close the dialog, so its exits are the title-bar
        // back icon, a level accepted by the server, or the user observer.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void setUiBeforeShow() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Backing out sends no request; the dialog closes first and then reports 1 to the
        // listener.
        if (RSTitleBar.ICON_BACK_ID == id) {
            dismiss();
            LogUtils.d("user cancel pay. cancel to set age level.");
            if (listener != null) {
                listener.onClick(PaymentAgeDialog.this, 1);
            }
        } else if (R.id.rs_btn_payment_age_confirm_level1 == id) {
            LogUtils.d("user choose pay age level 1");
            // The level value is translated to a quota type for the request, and the same value is
            // passed back to the listener on success.
            submitAgeLevel(4);
        } else if (R.id.rs_btn_payment_age_confirm_level2 == id) {
            LogUtils.d("user choose pay age level 2");
            submitAgeLevel(5);
        } else if (R.id.rs_btn_payment_age_confirm_level3 == id) {
            LogUtils.d("user choose pay age level 3");
            submitAgeLevel(6);
        }
    }

    /**
     * The request runs asynchronously and the dialog stays open until the server answers, so after
     * an error toast the user can press a button again.
     */
    private void submitAgeLevel(final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        map.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        map.put("app_id", RastarSdkCore.getInstance().getAppID());
        AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
        JSONObject jsonObject;
        // The user detail is copied through its string form; when it is missing or cannot be
        // parsed, an empty JSON object is sent so the request still goes out.
        if (accountInfo != null && accountInfo.getUserDetail() != null) {
            try {
                jsonObject = new JSONObject(accountInfo.getUserDetail().toString());
            } catch (Exception e) {
                LogUtils.e("Get User info error: " + e.getMessage());
                jsonObject = new JSONObject();
            }
        } else {
            jsonObject = new JSONObject();
        }

        map.put("uinfo", SDKUtils.encodeSpecial(jsonObject.toString()));
        // Map the chosen age level to the quota type expected by the server.
        int quotaType;
        // Level 1 gives type 4 and quota_type 2, level 2 gives 5 and 3, and level 3 gives 6, which
        // falls to the else branch and becomes 1; any other value would also become 1.
        if (4 == type) {
            quotaType = 2;
        } else if (5 == type) {
            quotaType = 3;
        } else {
            quotaType = 1;
        }
        map.put("quota_type", String.valueOf(quotaType));

        InternalAPI.postRequestNoCommonParams(ApiUrl.API_SETTING_AGE, map, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                // Success is judged by the code in the response body rather than by statusCode;
                // any other code shows the server's message and leaves the dialog open.
                if (200 == data.getCode()) {
                    PaymentAgeDialog.this.dismiss();
                    if (listener != null) {
                        listener.onClick(PaymentAgeDialog.this, type);
                    }
                } else {
                    ToastUtils.showShort(PaymentAgeDialog.this.getContext(), data.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On a transport failure the dialog stays open and only a network toast is shown.
                ToastUtils.showShort(PaymentAgeDialog.this.getContext(), R.string.rastar_sdk_network_exception);
            }
        });
    }

    @Override
    public void dismiss() {
        // An exception while unregistering is ignored, so the dialog still closes.
        try {
            RastarSdkUser.getInstance().unregisterObserver(userObserver);
        } catch (Exception ignored) {
        }
        super.dismiss();
    }

    @Override
    public void show() {
        try {
            // Registration happens before the dialog appears, and an exception here does not stop
            // it from showing.
            RastarSdkUser.getInstance().registerObserver(userObserver);
        } catch (Exception ignored) {
        }
        super.show();
    }
}
