/*
 * Screen for choosing a new password for the email passed in the arguments. A submit tap hides the
 * keyboard and checks that both trimmed entries are present and equal. It then hands email and the
 * new password to the reset presenter, which reports back through the show* callbacks.
 * showResetting disables submit while the request runs; failure enables it again with a toast.
 * Success clears both fields and opens the success page in its change-password form.
 */
package com.solrotra.sdk.oversea.jp.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solrotra.sdk.library.utils.KeyboardUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.user.contract.ResetPasswordContract;
import com.solrotra.sdk.oversea.jp.presenter.user.ResetPasswordPresenter;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;

/**
 * 设置新密码页面
 */
public class SetPwdFragment extends BaseFragment implements ResetPasswordContract.View {
    private Button submitButton;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private ResetPasswordContract.Presenter presenter;
    /**
     * Read from extra_email in onCreate. It stays null when no arguments were given and becomes
     * the empty string when the arguments lack the key.
     */
    private String email;
    /**
     * The trimmed value from the last checkNewPassword call, written even when the check fails;
     * resetPassword receives it only after a passing check.
     */
    private String newPwd;

    public static SetPwdFragment newInstance(Bundle args) {
        SetPwdFragment fragment = new SetPwdFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rastar_sdk_fragment_set_pwd, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == RSTitleBar.ICON_BACK_ID) {
            back();
        } else if (v.getId() == R.id.rs_btn_set_pwd_submit) {
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            // Nothing is sent unless the check passes, and its toast names the first rule that
            // failed.
            if (checkNewPassword()) {
                presenter.resetPassword(email, newPwd);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before email is read; email is only used on click, after onCreate
        // has finished.
        setPresenter(new ResetPasswordPresenter(getActivity(), this));
        Bundle bundle = getArguments();
        if (bundle != null) {
            email = bundle.getString("extra_email", "");
        }
    }

    // 新密码为空、确认密码为空或两次密码不一致时提示
    private boolean checkNewPassword() {
        // The checks run in order (empty new password, empty confirmation, mismatch). "abc " and
        // "abc" both trim to "abc", so they match.
        newPwd = newPwdEdit.getText().toString().trim();
        String pwdAgain = confirmPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            showLongToast(R.string.rastar_sdk_input_new_pwd);
            return false;
        } else if (TextUtils.isEmpty(pwdAgain)) {
            showLongToast(R.string.rastar_sdk_input_new_pwd_again);
            return false;
        } else if (!newPwd.equals(pwdAgain)) {
            showLongToast(R.string.rastar_sdk_tow_times_pwd_not_match);
            return false;
        }
        return true;
    }

    @Override
    public void showResetSuccess(String message) {
        // Submit is enabled again and both fields are cleared before the success page opens, so
        // the form is empty if this page is shown again.
        submitButton.setEnabled(true);
        newPwdEdit.setText("");
        confirmPwdEdit.setText("");
        showShortToast(message);
        // The success page gets the existing arguments plus TYPE_CHANGE_PWD, which selects its
        // change-password title, icon and message; param_back_level is passed as 4.
        Bundle args = buildArgsIncludeExisting();
        args.putInt(SuccessPageFragment.EXTRA_TYPE, SuccessPageFragment.TYPE_CHANGE_PWD);
        args.putInt("param_back_level", 4);
        openNewFragmentWithoutAnimation(SuccessPageFragment.newInstance(args));
    }

    @Override
    public void showResetFailed(String message) {
        submitButton.setEnabled(true);
        // Failure uses a long toast, while success uses a short one.
        showLongToast(message);
    }

    @Override
    public void showResetting() {
        // While disabled, submit ignores clicks until showResetSuccess or showResetFailed enables it again.
        submitButton.setEnabled(false);
    }

    @Override
    public void setPresenter(ResetPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initViews(View v) {
        submitButton = v.findViewById(R.id.rs_btn_set_pwd_submit);
        newPwdEdit = v.findViewById(R.id.rs_et_set_pwd_new_pwd);
        confirmPwdEdit = v.findViewById(R.id.rs_et_set_pwd_confirm_new_pwd);
        submitButton.setOnClickListener(this);

        // A focused or non-empty field uses the red-border background and the _2 password icon; an
        // unfocused field holding only whitespace returns to gray and the plain icon.
        newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    newPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                } else {
                    if (newPwdEdit.getText().toString().trim().length() > 0) {
                        newPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        newPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                    } else {
                        newPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        newPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd, 0, 0, 0);
                    }
                }
            }
        });

        // Same focus styling as the new-password field.
        confirmPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    confirmPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    confirmPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                } else {
                    if (confirmPwdEdit.getText().toString().trim().length() > 0) {
                        confirmPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        confirmPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                    } else {
                        confirmPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        confirmPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd, 0, 0, 0);
                    }
                }
            }
        });
    }
}
