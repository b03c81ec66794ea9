/*
 * Collects an account name and a twice-typed password and binds them through the
 * UsernameBindPresenter created in onCreate. A submit tap checks the inputs locally, stores the
 * trimmed values in the account and password fields, disables the button and asks the presenter to
 * check the name. The presenter then calls back into the View methods. showNameAvailable reuses
 * the stored fields to request the bind, so those fields must not change between the check and the
 * bind. Each failure callback re-enables the button, while success clears the inputs and opens
 * SuccessPageFragment.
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
import com.solrotra.sdk.oversea.jp.user.contract.UsernameBindContract;
import com.solrotra.sdk.oversea.jp.presenter.user.UsernameBindPresenter;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;

public class AccountBindFragment extends BaseFragment implements UsernameBindContract.View {

    private Button submitButton;
    private EditText accountEdit;
    private EditText pwdEdit;
    private EditText pwdAgainEdit;

    /**
     * Trimmed inputs captured by the check methods on a submit tap. showNameAvailable reads them
     * later, once the presenter reports that the name is free.
     */
    private String account;
    private String password;

    private UsernameBindContract.Presenter presenter;

    /**
     * A null bundle leaves the arguments unset, so getArguments() on the new fragment returns
     * null.
     */
    public static AccountBindFragment newInstance(Bundle bundle){
        AccountBindFragment fragment = new AccountBindFragment();
        if(bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void showNameCheckStarted() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onClick and showNameAvailable call presenter directly, so it is set here, before the
        // view exists and before any click can arrive.
        setPresenter(new UsernameBindPresenter(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rastar_sdk_fragment_bind_account, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        submitButton = view.findViewById(R.id.rs_btn_bind_account_submit);
        accountEdit = view.findViewById(R.id.rs_et_bind_account_account);
        pwdEdit = view.findViewById(R.id.rs_et_bind_account_pwd);
        pwdAgainEdit = view.findViewById(R.id.rs_et_bind_account_pwd_again);

        // The fragment itself is the click listener, and onClick tells the back icon and the
        // submit button apart by view id.
        submitButton.setOnClickListener(this);
        // Highlight rule used by all three inputs: red border and the ..._2 icon while focused or
        // holding non-blank text. The gray border and plain icon return only when the field is
        // unfocused and empty after trim, so a field holding only spaces goes back to gray.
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
        pwdAgainEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    pwdAgainEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    pwdAgainEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2,0,0,0);
                } else {
                    if (pwdAgainEdit.getText().toString().trim().length()>0) {
                        pwdAgainEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        pwdAgainEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                    }else {
                        pwdAgainEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        pwdAgainEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd,0,0,0);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, and the branches below only add this screen's
        // handling.
        super.onClick(v);
        if(v.getId() == RSTitleBar.ICON_BACK_ID) {
            back();

        } else if(v.getId() == R.id.rs_btn_bind_account_submit) {
            // The keyboard is hidden on every submit tap, even when validation then fails.
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            // && short-circuits, so an empty account stops before checkPasswords: only one toast
            // appears and password keeps its previous value.
            if(checkAccountInput() && checkPasswords()) {
                // The button stays disabled until showNameCheckFailed, showBindFailed or
                // showBindSuccess re-enables it, which blocks a second check while one is pending.
                // showNameAvailable leaves it disabled throughout the bind.
                submitButton.setEnabled(false);
                presenter.checkUserName(account);
            }
        }
    }

    @Override
    public void setPresenter(UsernameBindContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNameAvailable() {
        // 提交帐号与密码进行绑定
        presenter.bindAccount(account, password);
    }

    @Override
    public void showBinding() {
        submitButton.setEnabled(false);
    }

    @Override
    public void showBindSuccess() {
        // The inputs are emptied and the button re-enabled before navigating, so this screen
        // starts blank if it is returned to.
        submitButton.setEnabled(true);
        accountEdit.setText("");
        pwdEdit.setText("");
        pwdAgainEdit.setText("");
        Bundle bundle = buildArgsIncludeExisting();
        // These extras are passed on to SuccessPageFragment alongside whatever
        // buildArgsIncludeExisting returns.
        bundle.putInt("extra_type", 4);
        bundle.putInt("param_back_level", 2);
        openNewFragmentWithoutAnimation(SuccessPageFragment.newInstance(bundle));
    }

    @Override
    public void showBindFailed(String message) {
        submitButton.setEnabled(true);
        showShortToast(message);
    }

    @Override
    public void showNameCheckFailed(String message) {
        showShortToast(message);
        submitButton.setEnabled(true);
    }

    /**
     * 检查输入是否合法
     */
    private boolean checkAccountInput() {
        account = accountEdit.getText().toString().trim();
        if(TextUtils.isEmpty(account)) {
            showLongToast(R.string.rastar_sdk_account_incorrect_tips);
            return false;
        }

        return true;
    }

    private boolean checkPasswords() {
        // Both entries are trimmed before comparing, so "abc " and "abc" count as a match and
        // "abc" is the password that gets bound.
        password = pwdEdit.getText().toString().trim();
        String again = pwdAgainEdit.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure, so the user sees one toast:
        // empty password, then empty confirmation, then mismatch.
        if(TextUtils.isEmpty(password)) {
            showLongToast(R.string.rastar_sdk_pwd_incorrect);
            return false;
        }

        if (TextUtils.isEmpty(again)){
            showLongToast(R.string.rastar_sdk_input_new_pwd_again);
            return false;
        }

        if(!again.equals(password)) {
            showLongToast(R.string.rastar_sdk_tow_times_pwd_not_match);
            return false;
        }

        return true;
    }
}
