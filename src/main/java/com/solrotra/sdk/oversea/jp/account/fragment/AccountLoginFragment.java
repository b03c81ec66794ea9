/*
 * Signs a user in with an account and password through an AccountLoginPresenter, and can remember
 * the credentials in an SPHelper store named rs_account_data. onCreateView builds the inputs and
 * then fills them from that store. A login tap validates the inputs, captures the trimmed values
 * in the account and password fields and calls presenter.login. The presenter reports back through
 * showLoading, showMessage and showLoginSuccess. On success the saved credentials are written or
 * cleared according to the remember box, RESULT_OK is set and the screen exits. The screen also
 * leads to ForgetPwdFragment and, after an agreements dialog, to RegisterAccountFragment.
 */
package com.solrotra.sdk.oversea.jp.account.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.solrotra.sdk.library.utils.KeyboardUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.user.contract.AccountLoginContract;
import com.solrotra.sdk.oversea.jp.dialog.AgreementsDialog;
import com.solrotra.sdk.oversea.jp.presenter.user.AccountLoginPresenter;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

public class AccountLoginFragment extends BaseFragment implements AccountLoginContract.View{

    /**
     * Keys in the rs_account_data store. Values under them are written through
     * SDKUtils.encodeSpecial and read back through decodeSpecial, and an empty value means nothing
     * is saved.
     */
    private static final String KEY_ACCOUNT = "rs_account";
    private static final String KEY_PWD = "rs_pwd";

    private EditText accountEdit;
    private EditText pwdEdit;
    private CheckBox rememberCheck;
    private Button loginButton;

    private AccountLoginContract.Presenter presenter;

    /**
     * Trimmed inputs captured on a login tap. They are kept until showLoginSuccess saves them and
     * then nulls them.
     */
    private String account;
    private String password;

    /**
     * Set from the extra_login_dialog_type argument in onCreate, with a default of 1 when the
     * arguments or the key are missing. Only the value 1 makes the third argument of
     * presenter.login true.
     */
    private int loginType = 1;

    public static AccountLoginFragment newInstance(Bundle bundle){
        AccountLoginFragment fragment = new AccountLoginFragment();
        if(bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * 账户登录成功
     */
    @Override
    public void showLoginSuccess() {
        // Re-enabled because showLoading disabled the button when the request started.
        loginButton.setEnabled(true);
        accountEdit.setText("");
        pwdEdit.setText("");
        // Saves the values captured at tap time, before they are nulled below. The remember box is
        // read inside saveCredentials at this moment, so unticking it while the request runs
        // clears the saved values.
        saveCredentials(account, password);
        account = null;
        password = null;
        // setResult is called before exit(), so the result is recorded before the screen closes.
        setResult(Activity.RESULT_OK);
        exit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            loginType = bundle.getInt("extra_login_dialog_type", 1);
        }

        setPresenter(new AccountLoginPresenter(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rastar_sdk_fragment_account_login, container, false);
        initViews(view);
        // This must follow initViews, which looks up the EditTexts and the CheckBox that
        // restoreCredentials fills.
        restoreCredentials();
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.rs_btn_account_login_forget_pwd).setOnClickListener(this);
        view.findViewById(R.id.rs_btn_account_login_register).setOnClickListener(this);
        loginButton = view.findViewById(R.id.rs_btn_account_login_login);
        accountEdit = view.findViewById(R.id.rs_et_account_login_account);
        pwdEdit = view.findViewById(R.id.rs_et_account_login_pwd);
        rememberCheck = view.findViewById(R.id.rs_cb_account_login_remember);

        loginButton.setOnClickListener(this);
        // Red border and the ..._2 icon while the field is focused or holds non-blank text. The
        // gray border and plain icon show only when the field is unfocused and blank after trim.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    accountEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    accountEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_account_2,0,0,0);
                }else {
                    if (accountEdit.getText().toString().trim().length()>0){
                        accountEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        accountEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_account_2,0,0,0);
                    }else {
                        accountEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        accountEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_account,0,0,0);
                    }

                }
            }
        });
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    pwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    pwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2,0,0,0);
                } else {
                    if (pwdEdit.getText().toString().trim().length()>0) {
                        pwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        pwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                    }else {
                        pwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        pwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd,0,0,0);
                    }
                }
            }
        });
    }

    private void restoreCredentials() {
        FragmentActivity activity = getActivity();
        // Without an attached activity the store cannot be opened, so the fields stay empty and
        // the box stays unticked.
        if(activity != null) {
            SPHelper spHelper = SPHelper.newInstance(activity, "rs_account_data");
            String account = spHelper.getString(KEY_ACCOUNT, "");
            String pwd = spHelper.getString(KEY_PWD, "");
            // Both values must be non-empty for anything to be restored. saveCredentials writes
            // empty strings when remembering is off, and those arrive here as nothing to restore.
            if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                account = SDKUtils.decodeSpecial(account);
                pwd = SDKUtils.decodeSpecial(pwd);
                accountEdit.setText(account);
                pwdEdit.setText(pwd);
                // Stored values exist only if the box was ticked at the last successful login, so
                // it is ticked again here. A later login then keeps the values unless the user
                // unticks the box.
                rememberCheck.setChecked(true);

                // Setting text does not fire the focus listeners, so the highlighted style is
                // applied here by hand. A decoded value made only of spaces keeps the layout's
                // default look.
                if (accountEdit.getText().toString().trim().length()>0){
                    accountEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    accountEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_account_2,0,0,0);
                }
                if (pwdEdit.getText().toString().trim().length()>0){
                    pwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    pwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2,0,0,0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == RSTitleBar.ICON_BACK_ID) {
            back();
        } else if(v.getId() == R.id.rs_btn_account_login_forget_pwd) {
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            // ForgetPwdFragment gets the bundle from buildArgsIncludeExisting, while the
            // registration path below passes getArguments() unchanged.
            openNewFragmentWithoutAnimation(ForgetPwdFragment.newInstance(buildArgsIncludeExisting()));
        } else if(v.getId() == R.id.rs_btn_account_login_register) {
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            showAgreementDialog();

        } else if(v.getId() == R.id.rs_btn_account_login_login) {
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            // && stops at an empty account, so only one toast shows. The button is not disabled
            // here; that waits for the presenter to call showLoading.
            if(checkAccountInput() && checkPasswordInput()) {
                presenter.login(account, password, 1 == loginType);
            }
        }
    }

    /**
     * 协议弹窗
     */
    private void showAgreementDialog() {
        final FragmentActivity activity = getActivity();
        // A detached fragment has no activity to host the dialog, so the tap does nothing.
        if (activity == null) {
            return;
        }
        AgreementsDialog.showAgreementsByResId(activity,
                R.string.rastar_sdk_agreement,
                ApiUrl.API_USER_PROTOCOL,
                R.string.rastar_sdk_private_agreements,
                ApiUrl.API_PRIVETE_PROTOCOL,
                R.string.rastar_sdk_agree,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the agree button leads to registration. It forwards this fragment's
                        // arguments, which are null if newInstance received a null bundle.
                        openNewFragmentWithoutAnimation(RegisterAccountFragment.newInstance(getArguments()));
                    }
                }, R.string.rastar_sdk_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, null);
    }

    @Override
    public void setPresenter(AccountLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        // The button stays disabled while the request runs, until showMessage or showLoginSuccess
        // turns it back on.
        loginButton.setEnabled(false);
    }

    @Override
    public void showMessage(String message) {
        // Any message from the presenter re-enables the button, so a failed login can be retried.
        loginButton.setEnabled(true);
        showShortToast(message);
    }

    /**
     * 检查账号是否输入正确
     */
    private boolean checkAccountInput() {
        account = accountEdit.getText().toString().trim();
        if(TextUtils.isEmpty(account)) {
            showLongToast(R.string.rastar_sdk_account_incorrect_tips);
            return false;
        }

        return true;
    }

    /**
     * 检查密码是否输入正确
     */
    private boolean checkPasswordInput() {
        password = pwdEdit.getText().toString().trim();
        if(TextUtils.isEmpty(password)) {
            showLongToast(R.string.rastar_sdk_pwd_incorrect);
            return false;
        }

        return true;
    }

    /**
     * 保存帐号
     */
    private void saveCredentials(String account, String password) {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            SPHelper spHelper = SPHelper.newInstance(activity, "rs_account_data");
            if(rememberCheck.isChecked()) {
                // With the box ticked but either value empty, the method returns without writing,
                // so older saved values stay in place.
                if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
                    return;
                }
                spHelper.put(KEY_ACCOUNT, SDKUtils.encodeSpecial(account));
                spHelper.put(KEY_PWD, SDKUtils.encodeSpecial(password));
            } else {
                // Empty strings are written rather than removing the keys, and restoreCredentials
                // treats an empty value as nothing saved.
                spHelper.put(KEY_ACCOUNT, "");
                spHelper.put(KEY_PWD, "");
            }
        }
    }

}
