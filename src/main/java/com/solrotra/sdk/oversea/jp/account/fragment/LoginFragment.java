/*
 * Shows the login entries and routes each click. The account entry opens AccountLoginFragment, and
 * each third-party entry disables all entries and asks the presenter to start that provider's
 * login. Which third-party entries are visible depends on the core singleton's component support
 * and the value of getCCHID. The presenter reports the outcome through showLoginCanceled,
 * showLoginSuccess or showLoginFailed, and each of these re-enables the entries. Success also sets
 * RESULT_OK and exits.
 */
package com.solrotra.sdk.oversea.jp.account.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.user.contract.PlatformLoginContract;
import com.solrotra.sdk.oversea.jp.dialog.AgreementsDialog;
import com.solrotra.sdk.oversea.jp.presenter.user.PlatformLoginPresenter;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;

/**
 * Entry screen listing account login and the supported third-party logins. Third-party results
 * come back through the View callbacks.
 */
public class LoginFragment extends BaseFragment implements PlatformLoginContract.View {

    /**
     * Found in bindViews. All five get this fragment as click listener, whether or not they end up
     * visible.
     */
    private View accountLayout;
    private View googleLayout;
    private View twitterLayout;
    private View lineLayout;
    private View huaweiLayout;

    /**
     * Created in onCreate. The agree handler of the agreement dialog also uses it.
     */
    private PlatformLoginContract.Presenter presenter;
    /**
     * Without arguments this stays 1. startLogin gets true as its second argument only when the type
     * is 1.
     */
    private int loginDialogType = 1;

    public LoginFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            loginDialogType = bundle.getInt("extra_login_dialog_type", 1);
        }
        // The arguments are read before the presenter is created, and the presenter receives this
        // fragment as its view.
        setPresenter(new PlatformLoginPresenter(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rastar_sdk_fragment_login, container, false);
        bindViews(root);
        return root;
    }

    /**
     * A null bundle keeps loginDialogType at 1.
     */
    public static LoginFragment newInstance(Bundle bundle){
        LoginFragment fragment = new LoginFragment();
        if(bundle != null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void bindViews(View root) {
        accountLayout = root.findViewById(R.id.rs_ll_login_account);
        googleLayout = root.findViewById(R.id.rs_ll_login_google);
        twitterLayout = root.findViewById(R.id.rs_ll_login_twitter);
        lineLayout = root.findViewById(R.id.rs_ll_login_line);
        huaweiLayout = root.findViewById(R.id.rs_ll_login_huawei);

        accountLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        lineLayout.setOnClickListener(this);
        huaweiLayout.setOnClickListener(this);


        // Support is queried each time the view is created. A component reported as unsupported
        // hides its entry with GONE, so the entry takes no space.
        final boolean isTwitterAble = RastarSdkCore.getInstance()
                .isComponentSupported("TWITTER", "USER");
        boolean isGoogleAble = RastarSdkCore.getInstance()
                .isComponentSupported("GOOGLE", "USER");
        boolean isLineAble = RastarSdkCore.getInstance()
                .isComponentSupported("LINE", "USER");
        boolean isHuaweiSupported = RastarSdkCore.getInstance()
                .isComponentSupported("HUAWEI", "USER");
        // When cchid is null, "325".equals(cchid) is false, so the Huawei entry stays hidden and
        // the Line entry follows only its support flag.
        String cchid = RastarSdkCore.getInstance().getCCHID();
        twitterLayout.setVisibility(isTwitterAble ? View.VISIBLE : View.GONE);
        googleLayout.setVisibility(isGoogleAble ? View.VISIBLE : View.GONE);

        //cchid为325时不显示LINE登录按钮，只在此时显示华为登录按钮
        lineLayout.setVisibility(isLineAble && !"325".equals(cchid) ? View.VISIBLE : View.GONE);
        huaweiLayout.setVisibility(isHuaweiSupported && "325".equals(cchid) ? View.VISIBLE :View.GONE);
    }

    /**
     * Every entry is made unclickable while a third-party login is pending, so a second one cannot
     * start. showLoginCanceled, showLoginSuccess and showLoginFailed make them clickable again.
     */
    private void setLoginClickable(boolean clickable){
        accountLayout.setClickable(clickable);
        googleLayout.setClickable(clickable);
        twitterLayout.setClickable(clickable);
        lineLayout.setClickable(clickable);
        huaweiLayout.setClickable(clickable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.rs_ll_login_account){
            // The account entry passes this fragment's arguments on unchanged, possibly null, and
            // does not disable the other entries.
            openNewFragmentWithoutAnimation(AccountLoginFragment.newInstance(getArguments()));
        }else if(v.getId() == R.id.rs_ll_login_google){ //google登录
            setLoginClickable(false);
            // The provider codes passed to startLogin are 1, 8, 9 and 325 for Google, Twitter, Line
            // and Huawei. The flag is true only for dialog type 1.
            presenter.startLogin(1, 1 == loginDialogType);
        }else if(v.getId() == R.id.rs_ll_login_twitter){
            setLoginClickable(false);
            presenter.startLogin(8, 1 == loginDialogType);
        }else if(v.getId() == R.id.rs_ll_login_line){
            setLoginClickable(false);
            presenter.startLogin(9, 1 == loginDialogType);
        } else if (v.getId() == R.id.rs_ll_login_huawei) {
            setLoginClickable(false);
            presenter.startLogin(325, 1 == loginDialogType);
        }
    }

    /**
     * Does nothing once the fragment is detached. Agreeing calls startLogin(4, …) and disagreeing
     * only closes the dialog.
     */
    private void showAgreement() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        AgreementsDialog.showAgreementsByResId(activity,
                R.string.rastar_sdk_agreement,
                ApiUrl.API_USER_PROTOCOL,
                R.string.rastar_sdk_private_agreements,
                ApiUrl.API_PRIVETE_PROTOCOL,
                R.string.rastar_sdk_agree,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.startLogin(4, loginDialogType == 1);
                    }
                },
                R.string.rastar_sdk_disagree,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                null);
    }

    @Override
    public void showLoginStarted(int platform) {
    }

    @Override
    public void showLoginCanceled(int platform) {
        // Re-enables the entries before the long toast so another login can be picked.
        setLoginClickable(true);
        showLongToast(R.string.rastar_sdk_user_canceled);
    }

    @Override
    public void showLoginSuccess(int platform) {
        // No intent data goes with the result, so only RESULT_OK signals the login.
        setResult(Activity.RESULT_OK, null);
        setLoginClickable(true);
        exit();
    }

    @Override
    public void showLoginFailed(int platform, String message) {
        // Failures re-enable the entries and show the presenter's message as a short toast, unlike
        // the fixed long toast for a cancel.
        setLoginClickable(true);
        showShortToast(message);
    }

    @Override
    public void setPresenter(PlatformLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
