/*
 * Confirmation page for unbinding a third-party login, chosen by an integer type from the
 * arguments. initViews picks the message for types 1 to 3 and backs out for any other. Confirm
 * sends the type to the unbind presenter; cancel or the title bar back icon closes the page. The
 * presenter reports through showUnbindStarted, which locks both buttons, and showUnbindFailed,
 * which unlocks them with a toast; success closes the page.
 */
package com.solrotra.sdk.oversea.jp.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.user.contract.UnbindContract;
import com.solrotra.sdk.oversea.jp.presenter.user.UnbindPresenter;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;

/**
 * 解绑页面
 */
public class UnbindFragment extends BaseFragment implements UnbindContract.View {

    /**
     * Same string as the literal key read in onCreate, so callers can use either to set the type.
     */
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Stays 1 when the arguments or the key are missing, so such a page shows the first unbind
     * message.
     */
    private int type = 1;
    private Button cancelButton;
    private Button confirmButton;
    private UnbindContract.Presenter presenter;

    public static UnbindFragment newInstance(Bundle args) {
        UnbindFragment fragment = new UnbindFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void showUnbindSuccess(int type, String message) {
        // Closes the page whatever type and message are.
        back();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == RSTitleBar.ICON_BACK_ID) {
            back();
        } else if (v.getId() == R.id.rs_btn_unbind_cancel) {
            back();
        } else if (v.getId() == R.id.rs_btn_unbind_confirm) {
            // Sends the type read in onCreate. The button states change only through showUnbindStarted and
            // showUnbindFailed.
            presenter.unbindPlatform(type);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("extra_type", 1);
        }
        // The presenter is built after type is read, with the host activity and this fragment as
        // its view.
        setPresenter(new UnbindPresenter(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rastar_sdk_fragment_unbind, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void showUnbindFailed(int code, String errorMsg) {
        // Both buttons come back, so after the errorMsg toast the user can try again or cancel.
        cancelButton.setEnabled(true);
        confirmButton.setEnabled(true);
        showShortToast(errorMsg);
    }

    @Override
    public void showUnbindStarted(int type) {
        // Both buttons are disabled, so neither cancel nor confirm reacts until showUnbindFailed
        // re-enables them.
        cancelButton.setEnabled(false);
        confirmButton.setEnabled(false);
    }

    @Override
    public void setPresenter(UnbindContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initViews(View v) {
        TextView msgView = v.findViewById(R.id.rs_tv_unbind_msg);
        cancelButton = v.findViewById(R.id.rs_btn_unbind_cancel);
        confirmButton = v.findViewById(R.id.rs_btn_unbind_confirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // A type such as 4 reaches the else branch: the error is logged and back() runs during
        // onCreateView, after both button listeners are already attached.
        if (1 == type) { // 解绑twitter
            msgView.setText(R.string.rastar_sdk_unbind_twitter_tips);
        } else if(2 == type) { // 解绑google
            msgView.setText(R.string.rastar_sdk_unbind_google_tips);
        } else if(3 == type) { // 解绑line
            msgView.setText(R.string.rastar_sdk_unbind_line_tips);
        } else { // 默认不支持的类型
            // 打印错误日志
            LogUtils.e("UnbindFragment 收到不支持的类型");
            back();
        }
    }
}
