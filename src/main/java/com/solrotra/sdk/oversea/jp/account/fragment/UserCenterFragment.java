/*
 * Shows the user-center screen: one row for the account and one per sign-in platform (Twitter,
 * Google, LINE, Huawei). refreshBindState decides which platform rows are visible from component
 * support and the channel id, and labels each visible row bound or unbound. A click either opens
 * an account screen or asks the presenter to bind a platform; the presenter answers through
 * showBindSuccess or showBindFailed. The presenter is created in onCreate, and initViews assigns
 * every view field before it calls refreshBindState, which dereferences them.
 */
package com.solrotra.sdk.oversea.jp.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.user.contract.PlatformBindContract;
import com.solrotra.sdk.oversea.jp.presenter.user.PlatformBindPresenter;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

/**
 * The fragment is used to manager account.
 *
 */
public class UserCenterFragment extends BaseFragment
        implements PlatformBindContract.View {
    /**
     * Created in onCreate and replaceable through setPresenter; bindPlatform calls it without a
     * null check.
     */
    private PlatformBindContract.Presenter presenter;
    // View
    private View accountLayout;

    private View twitterLayout;

    private View googleLayout;

    private View lineLayout;

    private View huaweiLayout;
    /**
     * Switched by refreshBindState between the account-manager label and the plain account label.
     */
    private TextView accountText;

    private TextView twitterText;

    private TextView googleText;

    private TextView lineText;

    private TextView huaweiText;

    /**
     * Hidden once hadBoundAccount(-2) is true, so a bound account shows no status text.
     */
    private TextView accountStatusText;

    private TextView twitterStatusText;

    private TextView googleStatusText;

    private TextView lineStatusText;

    private TextView huaweiStatusText;

    /**
     * With null args the fragment keeps no arguments at all, rather than an empty Bundle.
     */
    public static UserCenterFragment newInstance(Bundle args) {
        UserCenterFragment fragment = new UserCenterFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Dispatches by view id; super.onClick runs first for every click.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == RSTitleBar.CLOSE_BUTTON_ID) {
            exit();
        } else if (view.getId() == R.id.rs_ll_user_center_account) {
            Bundle bundle = buildArgsIncludeExisting();
            // The account row leads to the manager screen when hadBoundAccount(-2) is true,
            // otherwise to the bind screen. refreshBindState uses the same check for the row label, so
            // change both together.
            if (RastarSdkUser.getInstance().hadBoundAccount(-2)) {
                openNewFragmentWithoutAnimation(AccountManagerFragment.newInstance(bundle));
            } else {
                openNewFragmentWithoutAnimation(AccountBindFragment.newInstance(bundle));
            }
        } else if (view.getId() == R.id.rs_ll_user_center_twitter) {
            // The bound check and the bind request use different numbers for the same row: Twitter
            // checks 5 and binds 1, Google checks 2 and binds 2, LINE checks 7 and binds 3, Huawei
            // checks 325 and binds 4. refreshBindState uses the same check numbers, so keep all
            // three places in step.
            if (RastarSdkUser.getInstance().hadBoundAccount(5)) {
                showShortToast(R.string.rastar_sdk_account_had_bound_platform);
            } else {
                bindPlatform(1);
            }
        } else if (view.getId() == R.id.rs_ll_user_center_google) {
            if (RastarSdkUser.getInstance().hadBoundAccount(2)) {
                showShortToast(R.string.rastar_sdk_account_had_bound_platform);
            } else {
                bindPlatform(2);
            }
        } else if (view.getId() == R.id.rs_ll_user_center_line) {
            if (RastarSdkUser.getInstance().hadBoundAccount(7)) {
                showShortToast(R.string.rastar_sdk_account_had_bound_platform);
            } else {
                bindPlatform(3);
            }
        } else if (view.getId() == R.id.rs_ll_user_center_huawei) {
            // An already bound platform only gets a toast; the presenter is not called.
            if (RastarSdkUser.getInstance().hadBoundAccount(325)) {
                showShortToast(R.string.rastar_sdk_account_had_bound_platform);
            } else {
                bindPlatform(4);
            }
        }
    }

    /**
     * Row types are 1 Twitter, 2 Google, 3 LINE and 4 Huawei. The presenter reports back through
     * showBindSuccess with the same numbers.
     */
    private void bindPlatform(int type) {
        presenter.bindPlatform(type);
    }

    /**
     * Only type 1 to 4 updates a status label; any other type just shows the toast. Row visibility
     * and the account label are not recomputed here.
     */
    @Override
    public void showBindSuccess(int type,String message) {
        if (1 == type){
            twitterStatusText.setText(R.string.rastar_sdk_bound);
        } else if (2 == type){
            googleStatusText.setText(R.string.rastar_sdk_bound);
        } else if (3 == type){
            lineStatusText.setText(R.string.rastar_sdk_bound);
        }else if (4 == type){
            huaweiStatusText.setText(R.string.rastar_sdk_bound);
        }
        showLongToast(message);
    }

    /**
     * The status labels stay unchanged on failure; only the message is shown.
     */
    @Override
    public void showBindFailed(int type, String message) {
        showLongToast(message);
    }

    /**
     * Recomputes every row from scratch on each call. For example, with LINE and Huawei both
     * supported and cchid "325", the LINE row is gone and the Huawei row is shown; with any other
     * cchid, LINE is shown and Huawei is gone.
     */
    @Override
    public void refreshBindState() {
        boolean isGoogle = RastarSdkCore.getInstance().isComponentSupported("GOOGLE", "USER");
        boolean isTwitter = RastarSdkCore.getInstance().isComponentSupported("TWITTER", "USER");
        boolean isLine = RastarSdkCore.getInstance().isComponentSupported("LINE", "USER");
        boolean isHuawei = RastarSdkCore.getInstance().isComponentSupported("HUAWEI", "USER");
        // The cchid is compared as "325".equals(cchid), so a null cchid counts as a channel other
        // than 325.
        String cchid = RastarSdkCore.getInstance().getCCHID();
        if (isTwitter) {
            twitterLayout.setVisibility(View.VISIBLE);
        } else {
            twitterLayout.setVisibility(View.GONE);
        }
        if (RastarSdkUser.getInstance().hadBoundAccount(-2)) {
            accountText.setText(R.string.rastar_sdk_account_manager);
            accountStatusText.setVisibility(View.GONE);
        } else {
            accountText.setText(R.string.rastar_sdk_account);
            accountStatusText.setVisibility(View.VISIBLE);
        }

        if (isGoogle) {
            if (RastarSdkUser.getInstance().hadBoundAccount(2)) {
                googleStatusText.setText(R.string.rastar_sdk_bound);
            } else {
                googleStatusText.setText(R.string.rastar_sdk_unbound);
            }
            googleLayout.setVisibility(View.VISIBLE);
        } else {
            googleLayout.setVisibility(View.GONE);
        }
        // Channel 325 shows Huawei instead of LINE
        if (isLine && !"325".equals(cchid)) {
            if (RastarSdkUser.getInstance().hadBoundAccount(7)) {
                lineStatusText.setText(R.string.rastar_sdk_bound);
            } else {
                lineStatusText.setText(R.string.rastar_sdk_unbound);
            }
            lineLayout.setVisibility(View.VISIBLE);
        } else {
            lineLayout.setVisibility(View.GONE);
        }

        if (isTwitter) {
            if (RastarSdkUser.getInstance().hadBoundAccount(5)) {
                twitterStatusText.setText(R.string.rastar_sdk_bound);
            } else {
                twitterStatusText.setText(R.string.rastar_sdk_unbound);
            }
            twitterLayout.setVisibility(View.VISIBLE);
        } else {
            twitterLayout.setVisibility(View.GONE);
        }
        // Huawei needs both the component and cchid "325", the reverse of the LINE condition
        // above.
        if (isHuawei && "325".equals(cchid)) {
            if (RastarSdkUser.getInstance().hadBoundAccount(325)) {
                huaweiStatusText.setText(R.string.rastar_sdk_bound);
            } else {
                huaweiStatusText.setText(R.string.rastar_sdk_unbound);
            }
            huaweiLayout.setVisibility(View.VISIBLE);
        } else {
            huaweiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starting a bind changes nothing on this screen.
     */
    @Override
    public void showBindStarted(int type) {

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onCreate runs before onCreateView, so the presenter exists before refreshBindState and any click
        // handling.
        presenter = new PlatformBindPresenter(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rastar_sdk_fragment_user_center, container, false);
        initViews(view);
        return view;
    }

    /**
     * Must run before refreshBindState, because that method writes to the layouts and text views
     * found here.
     */
    private void initViews(View view) {
        accountLayout = view.findViewById(R.id.rs_ll_user_center_account);
        twitterLayout = view.findViewById(R.id.rs_ll_user_center_twitter);
        googleLayout = view.findViewById(R.id.rs_ll_user_center_google);
        lineLayout = view.findViewById(R.id.rs_ll_user_center_line);
        huaweiLayout = view.findViewById(R.id.rs_ll_user_center_huawei);

        accountText = view.findViewById(R.id.rs_tv_user_center_account);
        twitterText = view.findViewById(R.id.rs_tv_user_center_twitter);
        googleText = view.findViewById(R.id.rs_tv_user_center_google);
        lineText = view.findViewById(R.id.rs_tv_user_center_line);
        huaweiText = view.findViewById(R.id.rs_tv_user_center_huawei);

        accountStatusText = view.findViewById(R.id.rs_tv_user_center_account_status);
        twitterStatusText = view.findViewById(R.id.rs_tv_user_center_twitter_status);
        googleStatusText = view.findViewById(R.id.rs_tv_user_center_google_status);
        lineStatusText = view.findViewById(R.id.rs_tv_user_center_line_status);
        huaweiStatusText = view.findViewById(R.id.rs_tv_user_center_huawei_status);

        // listener
        accountLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        lineLayout.setOnClickListener(this);
        huaweiLayout.setOnClickListener(this);
        // The reward description shows only when bind_reward is exactly 1; when the property is
        // absent the default 0 hides it.
        int bindReward = RSProperties.getInstance().getInt("bind_reward", 0);
        TextView textView = view.findViewById(R.id.rs_tv_user_center_bind_reward_desc);
        textView.setVisibility(1 == bindReward ? View.VISIBLE : View.GONE);
        // Runs last so every view field is already assigned.
        refreshBindState();

    }

    /**
     * Open {@link UnbindFragment} with the given type.
     *
     * @param accountType type passed as "extra_type"
     */
    private void openUnbindFragment(int accountType) {
        // Starts from the bundle returned by buildArgsIncludeExisting and adds "extra_type" on top
        // of it.
        Bundle bundle = buildArgsIncludeExisting();
        bundle.putInt("extra_type", accountType);
        openNewFragmentWithoutAnimation(UnbindFragment.newInstance(bundle));
    }

    /**
     * Overwrites the presenter built in onCreate, so later bind requests go to the one passed
     * here.
     */
    @Override
    public void setPresenter(PlatformBindContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
