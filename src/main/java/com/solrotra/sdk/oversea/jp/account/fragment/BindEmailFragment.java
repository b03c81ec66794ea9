/*
 * Lets the user bind an email, or rebind one, by requesting a verification code and then
 * submitting it with the address. Clicks validate the fields and call the presenter. The presenter
 * reports back through showStepStarted, showStepSuccess and showStepFailed, with step 1 for the
 * code request and step 2 for the bind. A Handler on the creating thread's looper drives a
 * countdown on the code button by posting itself a decreasing tick each second. The bind type and
 * the old email are read from the arguments in onCreate, and the type decides which success page
 * step 2 opens.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.solrotra.sdk.library.utils.KeyboardUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.user.contract.EmailBindContract;
import com.solrotra.sdk.oversea.jp.presenter.user.EmailBindPresenter;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;

public class BindEmailFragment extends BaseFragment implements EmailBindContract.View, Handler.Callback {

    /**
     * Argument key for the bind type. Its value should be TYPE_NEW_BIND or TYPE_REBIND, because
     * any other value makes a successful bind open no page.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final int TYPE_NEW_BIND = 1;
    public static final int TYPE_REBIND = 2;

    private static final int MSG_COUNTDOWN = 1;

    private EditText emailEdit;
    private EditText vcodeEdit;
    private LinearLayout vcodeContainer;
    private Button vcodeButton;
    private Button submitButton;

    /**
     * Bound to the looper of the thread that constructs the fragment, with this fragment as its
     * callback. Countdown messages are therefore handled in handleMessage on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper(), this);

    private EmailBindContract.Presenter presenter;

    private int type = TYPE_NEW_BIND;
    /**
     * Replaced in onCreate by a string resource, and the format receives the remaining seconds as
     * its only argument. With this default, a tick of 60 reads "60s".
     */
    private String vcodeFormat = "%1ss";

    /**
     * email and vcode are set by checkEmail and checkVcode and read by onClick right after. They
     * keep the last trimmed text even when a check fails.
     */
    private String email;
    private String vcode;
    private String oldEmail;

    public BindEmailFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the arguments are read, and it receives this fragment as
        // its view.
        setPresenter(new EmailBindPresenter(getActivity(), this));
        Bundle bundle = getArguments();
        if(bundle != null){
            // Without arguments the type stays TYPE_NEW_BIND and oldEmail stays null. An argument
            // bundle that lacks "old_email" gives "" instead. Either value is passed as-is to
            // bindEmail.
            type = bundle.getInt(EXTRA_TYPE, TYPE_NEW_BIND);
            oldEmail = bundle.getString("old_email", "");
        }
        vcodeFormat = getString(R.string.rastar_sdk_time_tick_format);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rastar_sdk_fragment_bind_email, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending tick so the countdown chain stops once the view is gone, instead of
        // updating the old button every second.
        if(handler.hasMessages(MSG_COUNTDOWN)){
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_COUNTDOWN:
                if (vcodeButton != null) {
                    int tick = msg.arg1;
                    if(tick == 0){
                        vcodeButton.setText(R.string.rastar_sdk_get_vcode);
                        vcodeButton.setEnabled(true);
                        vcodeButton.requestLayout();
                    }else {
                        String tip = String.format(vcodeFormat, tick);
                        vcodeButton.setText(tip);
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_COUNTDOWN, tick-1, 0), 1000);
                        vcodeButton.setEnabled(false);
                    }
                }
                return true;
        }
        // Messages with any other what value are left unhandled.
        return false;
    }

    /**
     * A null bundle leaves the fragment without arguments, which onCreate treats as a new bind
     * with no old email.
     */
    public static BindEmailFragment newInstance(Bundle bundle){
        BindEmailFragment fragment = new BindEmailFragment();
        if(bundle != null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void bindViews(View root) {
        emailEdit = root.findViewById(R.id.rs_et_bind_email_email);
        vcodeEdit = root.findViewById(R.id.rs_et_bind_email_vcode);
        vcodeContainer = root.findViewById(R.id.rs_ll_bind_email_vcode_content);
        vcodeButton = root.findViewById(R.id.rs_btn_bind_email_get_vcode);
        submitButton = root.findViewById(R.id.rs_btn_bind_email_submit);
        vcodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // While focused or holding text, the email field gets the red border and the second email
        // icon. When empty and unfocused, it falls back to the gray border and the account icon.
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    emailEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    emailEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_email_2, 0, 0, 0);
                }else {
                    String name = emailEdit.getText().toString().trim();
                    if(name.length() > 0){
                        emailEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        emailEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_email_2, 0, 0, 0);
                    }else {
                        emailEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        emailEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_account, 0, 0, 0);
                    }
                }
            }
        });

        // Same rule as the email field, but the border is set on the container around the code
        // field while the icon stays on the field.
        vcodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    vcodeContainer.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    vcodeEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_vcode2, 0, 0, 0);
                }else {
                    String code = vcodeEdit.getText().toString().trim();
                    if(code.length() > 0){
                        vcodeContainer.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        vcodeEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_vcode2,
                                0, 0, 0);
                    }else{
                        vcodeContainer.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        vcodeEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_account,
                                0, 0, 0);
                    }
                }
            }
        });
    }

    /**
     * Only emptiness after trimming is checked. On failure a short toast explains it and the
     * caller stops.
     */
    private boolean checkEmail(){
        email = emailEdit.getText().toString().trim();
        if(TextUtils.isEmpty(email)) {
            showShortToast(R.string.rastar_sdk_please_input_email);
            return false;
        }
        return true;
    }

    private boolean checkVcode(){
        vcode = vcodeEdit.getText().toString().trim();
        if(TextUtils.isEmpty(vcode)) {
            showShortToast(R.string.rastar_sdk_input_email_vcode);
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == RSTitleBar.ICON_BACK_ID){
            back();
        }else if(v.getId() == R.id.rs_btn_bind_email_get_vcode){ //获取验证码
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            if(checkEmail()){
                // The countdown starts straight after the request, before any reply. showStepFailed(1,
                // …) is what cancels it and re-enables the button.
                presenter.requestVerificationCode(email);
                handler.sendMessage(handler.obtainMessage(MSG_COUNTDOWN, 60, 0));
            }
        }else if(v.getId() == R.id.rs_btn_bind_email_submit){ //提交按钮
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            // The email is checked before the code, so with both empty only the email toast
            // appears.
            if(!checkEmail())
                return;
            if(!checkVcode())
                return;
            // Submit is not disabled on this click. It is disabled only when the presenter calls
            // showStepStarted(2).
            presenter.bindEmail(oldEmail, email, vcode);
        }
    }

    @Override
    public void showStepSuccess(int step, String message) {
        // Step 1 moves focus to the code field and raises the keyboard. The keyboard is skipped
        // when the fragment has no activity. Step 2 re-enables submit and opens the success page:
        // extra_type 1 with back level 3 for a new bind, extra_type 3 with back level 4 for a
        // rebind. Any other type opens nothing.
        if (1 == step) {
            vcodeEdit.requestFocus();
            FragmentActivity activity = getActivity();
            if (activity != null) {
                KeyboardUtils.showSoftInput(activity, vcodeEdit);
            }
            showShortToast(message);
        } else if(2 == step) {
            submitButton.setEnabled(true);
            if(TYPE_NEW_BIND == getBindType()){
                Bundle bundle = buildArgsIncludeExisting();
                bundle.putInt("extra_type", SuccessPageFragment.TYPE_BIND_EMAIL);
                bundle.putInt("param_back_level", 3);
                openNewFragmentWithoutAnimation(SuccessPageFragment.newInstance(bundle));
            }else if(TYPE_REBIND == getBindType()){
                Bundle bundle = buildArgsIncludeExisting();
                bundle.putInt("extra_type", SuccessPageFragment.TYPE_BIND_EMAIL_AGAIN);
                bundle.putInt("param_back_level", 4);
                openNewFragmentWithoutAnimation(SuccessPageFragment.newInstance(bundle));
            }
        }
    }

    @Override
    public void showStepStarted(int step) {
        // Submit stays disabled until showStepSuccess(2, …) or showStepFailed(2, …) enables it again.
        if(2 == step){
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void showStepFailed(int step, String message) {
        // The toast is shown for every step. Step 1 also cancels the countdown and restores the
        // code button, and step 2 re-enables submit.
        if (1 == step) {
            if(handler.hasMessages(MSG_COUNTDOWN)){
                handler.removeMessages(MSG_COUNTDOWN);
            }
            vcodeButton.setEnabled(true);
            vcodeButton.setText(R.string.rastar_sdk_get_vcode);
            vcodeButton.requestLayout();
            vcodeButton.requestFocus();
        } else if (2 == step) {
            submitButton.setEnabled(true);
        }
        showShortToast(message);
    }

    @Override
    public int getBindType() {
        return type;
    }

    @Override
    public void setPresenter(EmailBindContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
