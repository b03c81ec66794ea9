/*
 * Result page that shows a title, icon and message chosen by the type in its arguments, and closes
 * with back() when confirm is tapped. Types 1 and 3 look the same, with the security-email
 * strings; 2 shows change-password text and 4 shows bind-account text. Any other type is logged,
 * and the page backs out while its view is still being built.
 */
package com.solrotra.sdk.oversea.jp.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;

/**
 * 成功相关页面
 * 创建时指定类型
 */
public class SuccessPageFragment extends BaseFragment {

    public static final String EXTRA_TYPE = "extra_type";
    public static final int TYPE_BIND_EMAIL = 1;
    public static final int TYPE_CHANGE_PWD = 2;
    public static final int TYPE_BIND_EMAIL_AGAIN = 3;
    public static final int TYPE_BIND_ACCOUNT = 4;

    /**
     * Stays TYPE_BIND_EMAIL when there are no arguments or no EXTRA_TYPE key, so such a page shows
     * the bind-email content.
     */
    private int type = TYPE_BIND_EMAIL;

    public static SuccessPageFragment newInstance(Bundle args) {
        SuccessPageFragment fragment = new SuccessPageFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the confirm button is handled here; super.onClick runs first for every id.
        if (v.getId() == R.id.rs_btn_success_page_confirm) {
            back();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(EXTRA_TYPE, TYPE_BIND_EMAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rastar_sdk_fragment_success_page, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        RSTitleBar titleBar = v.findViewById(R.id.rs_tb_success_page);
        ImageView imageView = v.findViewById(R.id.rs_iv_success_page_icon);
        TextView msgView = v.findViewById(R.id.rs_tv_success_page_msg);

        // The confirm listener is attached before the type branch, so it is set even when an
        // unsupported type triggers back().
        v.findViewById(R.id.rs_btn_success_page_confirm).setOnClickListener(this);
        if (TYPE_BIND_EMAIL == type) { // 绑定邮箱成功
            titleBar.setTitleText(R.string.rastar_sdk_security_email);
            imageView.setImageResource(R.mipmap.rastar_sdk_ic_bind_email_success);
            msgView.setText(R.string.rastar_sdk_bind_email_success);
        } else if (TYPE_CHANGE_PWD == type) {// 修改密码成功页面
            titleBar.setTitleText(R.string.rastar_sdk_change_pwd);
            imageView.setImageResource(R.mipmap.rastar_sdk_ic_modify_pwd_success);
            msgView.setText(R.string.rastar_sdk_change_pwd_success);
        } else if (TYPE_BIND_EMAIL_AGAIN == type) { // 绑定邮箱成功
            titleBar.setTitleText(R.string.rastar_sdk_security_email);
            imageView.setImageResource(R.mipmap.rastar_sdk_ic_bind_email_success);
            msgView.setText(R.string.rastar_sdk_bind_email_success);
        } else if (TYPE_BIND_ACCOUNT == type) { // 绑定账号成功
            titleBar.setTitleText(R.string.rastar_sdk_bind_account);
            imageView.setImageResource(R.mipmap.rastar_sdk_ic_bind_success);
            msgView.setText(R.string.rastar_sdk_bind_account_success_tip);
        } else { // 默认不支持的类型
            // 打印错误日志
            LogUtils.e("SuccessPageFragment 收到不支持的类型");
            // For a type such as 0 or 5, back() runs inside onCreateView, and the inflated view is
            // still returned afterwards.
            back();
        }
    }
}
