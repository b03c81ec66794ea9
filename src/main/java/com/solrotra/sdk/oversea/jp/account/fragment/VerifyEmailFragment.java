/*
 * Verifies the email passed in the arguments: the user requests a code, waits out a resend
 * countdown, types the code and submits it to the presenter. The presenter reports two steps
 * through showStepStarted, showStepSuccess and showStepFailed. Step 1 drives the get-code button
 * and step 2 drives the submit button; both steps are compared against the TYPE constants. After
 * step 2 succeeds, TYPE_UNBIND moves on to SetPwdFragment and TYPE_BIND moves on to
 * BindEmailFragment in rebind mode. A Handler on this fragment's thread runs the countdown one
 * message per second, and onDestroyView removes any pending tick.
 */
package com.solrotra.sdk.oversea.jp.account.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solrotra.sdk.library.utils.KeyboardUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.user.contract.VerificationCodeContract;
import com.solrotra.sdk.oversea.jp.presenter.user.VerificationCodePresenter;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

/**
 * Verifies the bound email with a verification code.
 *
 */
public class VerifyEmailFragment extends BaseFragment
        implements VerificationCodeContract.View, Handler.Callback {
    /**
     * Type of verify email
     */
    public final static int TYPE_UNBIND = 1;
    /**
     * These two values also serve as the step numbers in the presenter callbacks, not only as the
     * verify type.
     */
    public final static int TYPE_BIND = 2;

    // Bundle key
    /**
     * Verify type
     */
    public final static String EXTRA_TYPE = "extra_type";
    /**
     * Email
     */
    public final static String EXTRA_EMAIL = "extra_email";

    private static final int MSG_COUNTDOWN = 1;
    /**
     * Replaced in onCreate by a string resource and formatted with the seconds left.
     */
    private String countdownFormat = "%1ss";
    /**
     * handleMessage in this class receives every message sent through this handler.
     */
    private Handler handler = new Handler(Looper.myLooper(), this);

    /**
     * Stays TYPE_UNBIND when there are no arguments or the key is missing.
     */
    private int type = TYPE_UNBIND;
    /**
     * Remains null when the fragment has no arguments; it is "" when the arguments lack the key.
     */
    private String email;

    private VerificationCodeContract.Presenter presenter;
    private EditText vcodeInput;
    private LinearLayout vcodeContainer;
    /**
     * Written only by checkVcodeInput, so it holds the last trimmed input that was checked.
     */
    private String vcode;
    private Button getVcodeButton;
    private Button submitButton;

    public static VerifyEmailFragment newInstance(Bundle args) {
        VerifyEmailFragment fragment = new VerifyEmailFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back icon returns to the previous screen.
        if (v.getId() == RSTitleBar.ICON_BACK_ID) {
            back();
        } else if (v.getId() == R.id.rs_btn_verify_email_get_vcode) {
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            // The 60-second countdown starts at once, without waiting for the request result. A
            // showStepFailed call with step 1 cancels it and re-enables the button.
            presenter.requestVerificationCode(email);
            handler.sendMessage(handler.obtainMessage(MSG_COUNTDOWN, 60, 0));
        } else if (v.getId() == R.id.rs_btn_verify_email_submit) {
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            // checkVcodeInput stores the trimmed code in vcode as a side effect, so it must run
            // before checkVerificationCode.
            if (checkVcodeInput()) {
                presenter.checkVerificationCode(email, vcode);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, type and email keep their field defaults.
        if (getArguments() != null) {
            type = getArguments().getInt(EXTRA_TYPE, TYPE_UNBIND);
            email = getArguments().getString(EXTRA_EMAIL, "");
        }
        setPresenter(new VerificationCodePresenter(getActivity(), this));
        // Needs the fragment attached to a context, which holds during onCreate.
        countdownFormat = getString(R.string.rastar_sdk_time_tick_format);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rastar_sdk_fragment_verify_email, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View root) {
        TextView tvLabel = root.findViewById(R.id.rs_tv_verify_email_label);
        vcodeInput = root.findViewById(R.id.rs_et_verify_email_vcode);
        vcodeContainer = root.findViewById(R.id.rs_ll_verify_email_vcode_content);
        getVcodeButton = root.findViewById(R.id.rs_btn_verify_email_get_vcode);
        submitButton = root.findViewById(R.id.rs_btn_verify_email_submit);
        getVcodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The red border and active icon show while the field is focused or holds text. Only an
        // unfocused field whose trimmed text is empty, including whitespace only, reverts to gray.
        vcodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vcodeContainer.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    vcodeInput.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_vcode2, 0, 0, 0);
                } else {

                    String code = vcodeInput.getText().toString().trim();
                    if (code.length() > 0) {
                        vcodeContainer.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        vcodeInput.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_vcode2, 0, 0, 0);
                    } else {
                        vcodeContainer.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        vcodeInput.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_vcode, 0, 0, 0);
                    }
                }
            }
        });

        // The email is shown in the form returned by SDKUtils.encryptEmail rather than as typed.
        String labelFormat = getString(R.string.rastar_sdk_bound_email_label_format);
        tvLabel.setText(String.format(labelFormat, SDKUtils.encryptEmail(email)));
    }

    /**
     * Each tick schedules the next, so removing the pending message stops the whole countdown
     * chain.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler.hasMessages(MSG_COUNTDOWN)) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }

    @Override
    public void showStepSuccess(int step, String message) {
        // Step 1 success means a code was sent: focus moves to the input and the keyboard opens
        // only if the fragment is still attached. The countdown keeps running.
        if (TYPE_UNBIND == step) {
            vcodeInput.requestFocus();
            FragmentActivity activity = getActivity();
            if (activity != null) {
                KeyboardUtils.showSoftInput(activity, vcodeInput);
            }
            showShortToast(message);
        } else if (TYPE_BIND == step) {
            submitButton.setEnabled(true);
            if (TYPE_UNBIND == getVerifyType()) {
                Bundle bundle = buildArgsIncludeExisting();
                bundle.putString(EXTRA_EMAIL, email);
                openNewFragmentWithoutAnimation(SetPwdFragment.newInstance(bundle));
            } else if (TYPE_BIND == getVerifyType()){
                Bundle bundle = buildArgsIncludeExisting();
                bundle.putInt(EXTRA_TYPE, BindEmailFragment.TYPE_REBIND);
                // The old address travels under the literal key "old_email", not under
                // EXTRA_EMAIL.
                bundle.putString("old_email", email);
                openNewFragmentWithoutAnimation(BindEmailFragment.newInstance(bundle));
            }
        }
    }

    @Override
    public void showStepFailed(int step, String message) {
        // Cancels the countdown started by the click and restores the button's text and enabled
        // state, so the user can retry at once.
        if (TYPE_UNBIND == step) {
            if (handler.hasMessages(MSG_COUNTDOWN)) {
                handler.removeMessages(MSG_COUNTDOWN);
            }
            getVcodeButton.setEnabled(true);
            getVcodeButton.setText(R.string.rastar_sdk_get_vcode);
            getVcodeButton.requestLayout();
            getVcodeButton.requestFocus();
        } else if (TYPE_BIND == step) {
            submitButton.setEnabled(true);
        }
        showShortToast(message);
    }

    @Override
    public void showStepStarted(int step) {
        // Only the submit step has a started state; step 1 shows nothing while it runs.
        if (TYPE_BIND == step) {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public int getVerifyType() {
        return type;
    }

    @Override
    public void setPresenter(VerificationCodeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns false and shows a toast with the get-code text when the trimmed input is empty.
     */
    private boolean checkVcodeInput() {
        vcode = vcodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(vcode)) {
            showShortToast(R.string.rastar_sdk_get_vcode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Walks the countdown down from arg1. A click sends 60, so the button shows 60s, then 59s a
     * second later, and so on. About 60 seconds in, the message carrying 0 restores the label and
     * re-enables the button. Each non-zero tick keeps the button disabled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_COUNTDOWN) {
            // Skips ticks that arrive before initViews has assigned the button.
            if (getVcodeButton != null) {
                int time = msg.arg1;
                if (time == 0) {
                    getVcodeButton.setText(R.string.rastar_sdk_get_vcode);
                    getVcodeButton.setEnabled(true);
                    getVcodeButton.requestLayout();
                    getVcodeButton.requestFocus();
                } else {
                    getVcodeButton.setText(String.format(countdownFormat, time));
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_COUNTDOWN, time - 1, 0), 1000);
                    getVcodeButton.setEnabled(false);
                }
            }
            // The countdown message is consumed here; any other message returns false.
            return true;
        }
        return false;
    }

}
