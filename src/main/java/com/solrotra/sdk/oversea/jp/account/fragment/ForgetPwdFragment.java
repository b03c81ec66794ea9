/*
 * Starts password recovery by asking for an account and checking, through the presenter, which
 * email is bound to it. A click checks that the account is not empty and then calls
 * checkBoundEmail. The presenter replies with showLoading, then showBoundEmail or showMessage, and
 * both replies re-enable the check button. A found email is passed on to VerifyEmailFragment.
 */
package com.solrotra.sdk.oversea.jp.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.solrotra.sdk.library.utils.KeyboardUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.user.contract.EmailBoundCheckContract;
import com.solrotra.sdk.oversea.jp.presenter.user.EmailBoundCheckPresenter;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;

public class ForgetPwdFragment extends BaseFragment implements EmailBoundCheckContract.View {

    private EditText accountEdit;
    private Button checkButton;
    private EmailBoundCheckContract.Presenter presenter;

    /**
     * Set by checkAccount and read by onClick just after it returns true.
     */
    private String account;

    public ForgetPwdFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置用户相关的契约接口的具体实现类
        setPresenter(new EmailBoundCheckPresenter(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rastar_sdk_fragment_forget_pwd, container, false);
        bindViews(root);
        return root;
    }

    /**
     * A null bundle leaves the fragment without arguments.
     */
    public static ForgetPwdFragment newInstance(Bundle bundle){
        ForgetPwdFragment fragment = new ForgetPwdFragment();
        if(bundle != null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void bindViews(View root) {
        accountEdit = root.findViewById(R.id.rs_et_forget_pwd_account);
        checkButton = root.findViewById(R.id.rs_btn_forget_pwd_check_account);
        checkButton.setOnClickListener(this);

        // The field gets the red border and the second account icon while focused or holding text,
        // and the gray border and the plain account icon when empty and unfocused.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    accountEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    accountEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_account_2, 0, 0, 0);
                }else {
                    String name = accountEdit.getText().toString().trim();
                    if(name.length() > 0){
                        accountEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        accountEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_account_2, 0, 0, 0);
                    }else {
                        accountEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        accountEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_account, 0, 0, 0);
                    }
                }
            }
        });
    }

    /**
     * Only emptiness after trimming is checked, so any other text goes to the presenter with only
     * the surrounding spaces removed. This failure shows a long toast, while presenter messages
     * use a short one.
     */
    private boolean checkAccount(){
        account = accountEdit.getText().toString().trim();
        if(TextUtils.isEmpty(account)) {
            showLongToast(R.string.rastar_sdk_account_incorrect_tips);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == RSTitleBar.ICON_BACK_ID){
            back();
        }else if(v.getId() == R.id.rs_btn_forget_pwd_check_account){
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            // The button is not disabled here. That happens only when the presenter calls
            // showLoading.
            if(checkAccount()){
                presenter.checkBoundEmail(account);
            }
        }
    }

    /**
     * The check button stays disabled until showBoundEmail or showMessage re-enables it.
     */
    @Override
    public void showLoading() {
        checkButton.setEnabled(false);
    }

    @Override
    public void showBoundEmail(String email) {
        checkButton.setEnabled(true);
        // The email goes under extra_email and extra_type is set to 1 before VerifyEmailFragment
        // is opened with that bundle.
        Bundle bundle = buildArgsIncludeExisting();
        bundle.putString("extra_email", email);
        bundle.putInt("extra_type", 1);
        openNewFragmentWithoutAnimation(VerifyEmailFragment.newInstance(bundle));
    }

    @Override
    public void showMessage(String message) {
        // Re-enables the check button so another account can be tried after an error.
        checkButton.setEnabled(true);
        showShortToast(message);
    }

    @Override
    public void setPresenter(EmailBoundCheckContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
