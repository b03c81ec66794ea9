/*
 * Changes the account password using three fields: current, new and confirmation. A click on the
 * change button validates the fields in checkInputs and passes the trimmed old and new passwords
 * to the presenter. The presenter answers through showLoading, showChangeSuccess or showHint.
 * showLoading disables the button, and the other two callbacks enable it again. On success the
 * fields are cleared and the password-change success page is opened.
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
import com.solrotra.sdk.oversea.jp.user.contract.ChangePasswordContract;
import com.solrotra.sdk.oversea.jp.presenter.user.ChangePasswordPresenter;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;

public class ChangePwdFragment extends BaseFragment implements ChangePasswordContract.View {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button changeButton;
    /**
     * Set in onCreate, so it exists before any view can be clicked.
     */
    private ChangePasswordContract.Presenter presenter;

    /**
     * Filled by checkInputs and read by onClick right after. They keep the trimmed text of the
     * last attempt even when validation fails.
     */
    private String oldPwd;
    private String newPwd;

    public ChangePwdFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new ChangePasswordPresenter(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rastar_sdk_fragment_change_pwd, container, false);
        bindViews(root);
        return root;
    }

    /**
     * A null bundle leaves the fragment without arguments, and this class reads none directly.
     */
    public static ChangePwdFragment newInstance(Bundle bundle){
        ChangePwdFragment fragment = new ChangePwdFragment();
        if(bundle != null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void bindViews(View root) {
        changeButton = root.findViewById(R.id.rs_btn_change_pwd_change);
        oldPwdEdit = root.findViewById(R.id.rs_et_change_pwd_pwd);
        newPwdEdit = root.findViewById(R.id.rs_et_change_pwd_new_pwd);
        confirmPwdEdit = root.findViewById(R.id.rs_et_change_pwd_confirm_new_pwd);
        changeButton.setOnClickListener(this);

        // Each password field follows the same rule. It gets the red border and the
        // rastar_sdk_ic_pwd_2 icon while focused or holding text, and the gray border and the
        // rastar_sdk_ic_pwd icon when empty and unfocused. The three listeners differ only in the
        // field they touch.
        oldPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    oldPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    oldPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                }else {
                    String pwd = oldPwdEdit.getText().toString().trim();
                    if(pwd.length() > 0){
                        oldPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        oldPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                    }else{
                        oldPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        oldPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd, 0, 0, 0);
                    }
                }
            }
        });

        newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    newPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    newPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                }else {
                    String pwd = newPwdEdit.getText().toString().trim();
                    if(pwd.length() > 0){
                        newPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        newPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                    }else{
                        newPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        newPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd, 0, 0, 0);
                    }
                }
            }
        });

        confirmPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    confirmPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                    confirmPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                }else {
                    String pwd = confirmPwdEdit.getText().toString().trim();
                    if(pwd.length() > 0){
                        confirmPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_red_border_selector);
                        confirmPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd_2, 0, 0, 0);
                    }else{
                        confirmPwdEdit.setBackgroundResource(R.drawable.rastar_sdk_et_white_whit_gray_border_selector);
                        confirmPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rastar_sdk_ic_pwd, 0, 0, 0);
                    }
                }
            }
        });
    }

    /**
     * The checks run in a fixed order and stop at the first failure, each with its own long toast:
     * empty old, empty new, empty confirmation, new equal to old, then new differing from the
     * confirmation. All comparisons use trimmed text, so "abc " and "abc" count as equal. For
     * example, old "abc", new "abc" and confirm "xyz" report the same-as-old message rather than
     * the mismatch, because that check comes first.
     */
    private boolean checkInputs(){
        oldPwd = oldPwdEdit.getText().toString().trim();
        newPwd = newPwdEdit.getText().toString().trim();
        String newPwdAgain = confirmPwdEdit.getText().toString().trim();
        if(TextUtils.isEmpty(oldPwd)) {
            showLongToast(R.string.rastar_sdk_pwd_incorrect);
            return false;
        }
        if(TextUtils.isEmpty(newPwd)) {
            showLongToast(R.string.rastar_sdk_input_new_pwd);
            return false;
        }
        if(TextUtils.isEmpty(newPwdAgain)) {
            showLongToast(R.string.rastar_sdk_input_new_pwd_again);
            return false;
        }
        if(newPwd.equals(oldPwd)) {
            showLongToast(R.string.rastar_sdk_new_pwd_is_the_same_is_old);
            return false;
        }
        if(!newPwd.equals(newPwdAgain)) {
            showLongToast(R.string.rastar_sdk_tow_times_pwd_not_match);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == RSTitleBar.ICON_BACK_ID){
            back();
        }else if(v.getId() == R.id.rs_btn_change_pwd_change){
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            // Nothing is disabled on this click. The button is disabled only when the presenter
            // calls showLoading.
            if(checkInputs()){
                presenter.changePassword(oldPwd, newPwd);
            }
        }
    }

    /**
     * The button stays disabled until showChangeSuccess or showHint re-enables it.
     */
    @Override
    public void showLoading() {
        changeButton.setEnabled(false);
    }

    @Override
    public void showChangeSuccess() {
        // The button is re-enabled and all three fields are emptied before the success page opens,
        // so this screen no longer holds the passwords afterwards.
        changeButton.setEnabled(true);
        oldPwdEdit.setText("");
        newPwdEdit.setText("");
        confirmPwdEdit.setText("");
        Bundle bundle = buildArgsIncludeExisting();
        bundle.putInt("extra_type", SuccessPageFragment.TYPE_CHANGE_PWD);
        // A back level of 3 is the same value BindEmailFragment passes for a new bind.
        bundle.putInt("param_back_level", 3);
        openNewFragmentWithoutAnimation(SuccessPageFragment.newInstance(bundle));
    }

    @Override
    public void showHint(String text) {
        // Any error text from the presenter re-enables the button so the change can be retried,
        // and the text is shown as a long toast.
        changeButton.setEnabled(true);
        showLongToast(text);
    }

    @Override
    public void setPresenter(ChangePasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
