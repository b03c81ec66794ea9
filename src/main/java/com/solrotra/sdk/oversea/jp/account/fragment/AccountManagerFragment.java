/*
 * Shows the signed-in user's uname and two entries, an email row and a change-password row. The
 * email row's title, its status visibility and its click target all depend on
 * RastarSdkUser.getInstance().hadBoundAccount(4). When that is true the row opens
 * VerifyEmailFragment with the value from getBind_v(4); otherwise it opens BindEmailFragment for a
 * new bind. The password row always opens ChangePwdFragment.
 */
package com.solrotra.sdk.oversea.jp.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

/**
 * 账号管理界面
 */
public class AccountManagerFragment extends BaseFragment {

    private TextView titleView;
    private TextView statusView;

    public static AccountManagerFragment newInstance(Bundle bundle){
        AccountManagerFragment fragment = new AccountManagerFragment();
        if(bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rastar_sdk_fragment_account_manager, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.rs_ll_account_manager_email).setOnClickListener(this);
        TextView idShowUnameView = view.findViewById(R.id.rs_tv_id_show_uname);
        view.findViewById(R.id.rs_ll_account_manager_change_pwd).setOnClickListener(this);

        titleView = view.findViewById(R.id.rs_tv_account_manager_email_title);
        statusView = view.findViewById(R.id.rs_tv_account_manager_email_status);

        // If the account info or its UserDetail is missing, the label keeps its layout text.
        // Otherwise the uname is inserted into the label format string.
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        if (accountInfo != null){
            UserDetail userDetail = accountInfo.getUserDetail();
            if (userDetail != null){
                idShowUnameView.setText(String.format(getString(R.string.rastar_sdk_account_id_label_format), userDetail.getUname()));
            }
        }

        // Runs once while the view is built, and the click handlers do not call it again, so the
        // row shows the state at that moment.
        updateEmailStatus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == RSTitleBar.ICON_BACK_ID) {
            back();

        } else if(v.getId() == R.id.rs_ll_account_manager_email) {
            // This is the same check, with the same argument, that updateEmailStatus uses, so the
            // click target matches the title shown unless the state changed after the view was
            // built.
            boolean hadBoundAccount = RastarSdkUser.getInstance().hadBoundAccount(4);
            if(hadBoundAccount) {
                Bundle bundle = buildArgsIncludeExisting();
                bundle.putInt("extra_type", 2);
                bundle.putString("extra_email", RastarSdkUser.getInstance().getBind_v(4));
                openNewFragmentWithoutAnimation(VerifyEmailFragment.newInstance(bundle));
            } else {
                Bundle bundle = buildArgsIncludeExisting();
                bundle.putInt("extra_type", BindEmailFragment.TYPE_NEW_BIND);
                openNewFragmentWithoutAnimation(BindEmailFragment.newInstance(bundle));
            }

        } else if(v.getId() == R.id.rs_ll_account_manager_change_pwd) {
            // Unlike the email branches, this passes getArguments() unchanged rather than a bundle
            // from buildArgsIncludeExisting.
            openNewFragmentWithoutAnimation(ChangePwdFragment.newInstance(getArguments()));

        }
    }

    private void updateEmailStatus() {
        // When this is true the status text is hidden and the title switches to the change-email
        // string; when false the status shows and the title is the security-email string.
        boolean hadEmail = RastarSdkUser.getInstance().hadBoundAccount(4);
        if(hadEmail) {
            statusView.setVisibility(View.GONE);
            titleView.setText(R.string.rastar_sdk_change_email);
        } else {
            statusView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.rastar_sdk_security_email);
        }
    }
}
