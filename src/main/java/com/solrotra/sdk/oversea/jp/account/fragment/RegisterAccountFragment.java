/*
 * Registration screen that asks for the password twice. A submit tap hides the keyboard and
 * validates the trimmed account and both password fields. If they pass, it asks the presenter only
 * to check the user name. The presenter is built with this fragment as its view, so results come
 * back through the show* callbacks. When showNameAvailable arrives, the account and password
 * stored during validation go to register, with a flag taken from the dialog type read in
 * onCreate. showRegistering disables submit while a request runs, and both result callbacks enable
 * it again; success also clears the form and the stored values before exit.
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
import com.solrotra.sdk.oversea.jp.user.contract.RegisterContract;
import com.solrotra.sdk.oversea.jp.presenter.user.RegisterPresenter;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;

/**
 * 注册账号页面，包含密码二次确认
 */
public class RegisterAccountFragment extends BaseFragment implements RegisterContract.View {

    /**
     * Defaults to 1 when no arguments are given or the key is missing. showNameAvailable passes
     * dialogType == 1 as the flag to register.
     */
    private int dialogType = 1;
    private Button submitButton;
    private EditText accountEdit;
    private EditText pwdEdit;
    private EditText pwdAgainEdit;
    /**
     * Created in onCreate, before onCreateView binds the views, so it already exists when the
     * first click reaches onClick.
     */
    private RegisterContract.Presenter presenter;

    /**
     * account and pwd hold the trimmed values from the last passing check. showNameAvailable sends
     * them later, and showRegisterSuccess resets them to null.
     */
    private String account;
    private String pwd;

    /**
     * Arguments are attached only when non-null; with none, getArguments() returns null in
     * onCreate and dialogType keeps its default of 1.
     */
    public static RegisterAccountFragment newInstance(Bundle args) {
        RegisterAccountFragment fragment = new RegisterAccountFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == RSTitleBar.ICON_BACK_ID) {
            back();
        } else if (v.getId() == R.id.rs_btn_register_account_submit) {
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            // && short-circuits. An empty account shows only its own toast and checkPassword never
            // runs, so pwd keeps whatever an earlier call stored.
            if (checkAccount() && checkPassword()) {
                // Only the account goes to checkUserName. The password waits in pwd until showNameAvailable
                // sends both.
                presenter.checkUserName(account);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The fallback 1 matches the field default, so dialogType changes only when a caller
            // passes another value under this key.
            dialogType = bundle.getInt("extra_login_dialog_type", 1);
        }
        setPresenter(new RegisterPresenter(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rastar_sdk_fragment_register_account, container, false);
        initViews(v);
        return v;
    }

    // 账号为空时提示
    private boolean checkAccount() {
        // The trimmed text is stored even when it is empty; input "  " leaves account as "" and
        // the method returns false.
        account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showLongToast(R.string.rastar_sdk_account_incorrect_tips);
            return false;
        }
        return true;
    }

    // 密码为空、确认密码为空或两次密码不一致时提示
    private boolean checkPassword() {
        // pwd is overwritten before any check, so a failing check still leaves the new trimmed
        // value here. Because both entries are trimmed, "abc " and "abc" count as a match.
        pwd = pwdEdit.getText().toString().trim();
        String pwdAgain = pwdAgainEdit.getText().toString().trim();
        // The checks run in order (empty password, empty confirmation, mismatch), and only the
        // first failure shows a toast; "abc" against "abd" reaches the third branch.
        if (TextUtils.isEmpty(pwd)) {
            showLongToast(R.string.rastar_sdk_pwd_incorrect);
            return false;
        } else if (TextUtils.isEmpty(pwdAgain)) {
            showLongToast(R.string.rastar_sdk_input_new_pwd_again);
            return false;
        } else if (!pwdAgain.equals(pwd)) {
            showLongToast(R.string.rastar_sdk_tow_times_pwd_not_match);
            return false;
        }
        return true;
    }

    @Override
    public void showRegisterFailed(String message) {
        // Re-enables submit, which showRegistering disabled, so the user can retry after the message.
        submitButton.setEnabled(true);
        showShortToast(message);
    }

    /**
     * Does nothing, so the form stays editable and submit stays enabled while the name check runs.
     */
    @Override
    public void showNameCheckStarted() {

    }

    @Override
    public void showNameCheckFailed(String message) {
        // Only a toast; nothing on the name-check path disabled submit, so nothing needs
        // re-enabling.
        showShortToast(message);
    }

    @Override
    public void showRegisterSuccess() {
        submitButton.setEnabled(true);
        accountEdit.setText("");
        pwdEdit.setText("");
        pwdAgainEdit.setText("");
        account = null;
        pwd = null;
        exit();
    }

    @Override
    public void showRegistering() {
        // A disabled submit button ignores clicks until showRegisterFailed or showRegisterSuccess enables it
        // again.
        submitButton.setEnabled(false);
    }

    @Override
    public void showNameAvailable() {
        // Activity已不存在时不再继续
        if (getActivity() == null) {
            // Instead of the register request, the user sees the network-exception toast, and
            // account and pwd stay as stored.
            showShortToast(R.string.rastar_sdk_network_exception);
            return;
        }
        // Sends the values kept from the last passing check, not the current field text, so edits
        // made after the tap are not registered; the third argument is true only when dialogType
        // is 1.
        presenter.register(account, pwd, dialogType == 1);
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initViews(View v) {
        submitButton = v.findViewById(R.id.rs_btn_register_account_submit);
        accountEdit = v.findViewById(R.id.rs_et_register_account_account);
        pwdEdit = v.findViewById(R.id.rs_et_register_account_pwd);
        pwdAgainEdit = v.findViewById(R.id.rs_et_register_account_pwd_again);

        submitButton.setOnClickListener(this);

        // A focused or non-empty field gets the red-border background and the _2 icon; an
        // unfocused field whose trimmed text is empty goes back to the gray border and plain icon,
        // so whitespace-only input counts as empty.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accountEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    accountEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_account_2, 0, 0, 0);
                } else {
                    if (accountEdit.getText().toString().trim().length() > 0) {
                        accountEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        accountEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_account_2, 0, 0, 0);
                    } else {
                        accountEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        accountEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_account, 0, 0, 0);
                    }
                }
            }
        });

        // Same focus styling as the account field, using the password icons.
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    pwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                } else {
                    if (pwdEdit.getText().toString().trim().length() > 0) {
                        pwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        pwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                    } else {
                        pwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        pwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd, 0, 0, 0);
                    }
                }
            }
        });

        // Same rule for the confirmation field, also with the password icons.
        pwdAgainEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdAgainEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    pwdAgainEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                } else {
                    if (pwdAgainEdit.getText().toString().trim().length() > 0) {
                        pwdAgainEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        pwdAgainEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                    } else {
                        pwdAgainEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        pwdAgainEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd, 0, 0, 0);
                    }
                }
            }
        });
    }
}
