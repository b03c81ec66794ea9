/*
 * Configures the SDK for the "jp" region and routes the public SDK entry points (init, login,
 * logout, account switch, the user center and the agreements screen) to the region's login and UI
 * classes. The single instance points the shared ApiUrl fields at this region's endpoints when it
 * is built. It also hands its RSUIHolder to InternalAPI, so core code asks this class to show its
 * dialogs. Methods that open UI take the main activity from InternalAPI and post their work to the
 * UI thread. All login results go to InternalAPI's global callback.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.login.LoginUserImpl;
import com.solrotra.sdk.oversea.jp.dialog.AgreementsDialog;
import com.solrotra.sdk.oversea.jp.payment.dialog.PaymentAgeDialog;
import com.solrotra.sdk.oversea.jp.payment.dialog.PaymentSelectorDialog;
import com.solrotra.sdk.oversea.jp.ui.dialog.ExitDialogBuilder;
import com.solrotra.sdk.oversea.jp.ui.dialog.MessageDialog;
import com.solrotra.sdk.oversea.jp.ui.permission.PermissionRationaleDialog;
import com.solrotra.sdk.oversea.jp.ui.permission.PermissionSettingDialog;
import com.solrotra.sdk.oversea.jp.ui.permission.PermissionStatementDialog;
import com.solrotra.sdk.oversea.jp.user.activity.RSUserCenterActivity;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RSUIHolder;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

import java.util.List;

/**
 * Region proxy held as a lazily created singleton; getInstance is the only way to obtain it
 * because the constructor is private.
 */
public class RastarSDKProxy extends AbsSDKProxy{
    private static RastarSDKProxy instance;

    public static final String TAG = RastarSDKProxy.class.getName();

    /**
     * Region key reported by uiHolder.getSdkRegion and stored by init to notice when a cached init
     * address belongs to another region.
     */
    private static final String region = "jp";   //日本

    /**
     * The uiHolder field initializer runs before this constructor body, so the holder passed to
     * InternalAPI here is already built.
     */
    private RastarSDKProxy(){
        initApiUrls();

        InternalAPI.setUIHolder(uiHolder);
    }

    /**
     * Locks on the class and checks again, so two callers that both saw null in getInstance still
     * end up with one shared instance.
     */
    private static RastarSDKProxy createInstance(){
        synchronized (RastarSDKProxy.class){
            if(instance == null){
                instance = new RastarSDKProxy();
            }
            return instance;
        }
    }

    /**
     * Overwrites the static ApiUrl fields, so any request built after the proxy exists uses these
     * region endpoints.
     */
    private void initApiUrls() {

        // API_INIT2 is a second init address kept next to the main one.
        ApiUrl.API_INIT = "https://sy.platform.example/japan/init/index/";
        ApiUrl.API_INIT2 = "https://slave2sy.platform.example/japan/init/index/";

        //账号注册
        ApiUrl.API_ACCOUNT_REGISTER = "https://sy.platform.example/japan/reg/index/";
        //静默登录
        ApiUrl.API_USER_SILENT_LOGIN = "https://sy.platform.example/japan/login/silent/";
        //校验用户名
        ApiUrl.API_CHECK_UNAME = "https://sy.platform.example/japan/check/uname/";
        //修改密码
        ApiUrl.API_CHANGE_PWD = "https://sy.platform.example/japan/pwd/change/";
        //密码登录
        ApiUrl.API_ACCOUNT_PWD_LOGIN = "https://sy.platform.example/japan/login/normal/";
        //绑定
        ApiUrl.API_USER_BIND = "https://sy.platform.example/japan/bind/index/";
        //解绑
        ApiUrl.API_USER_UNBIND = "https://sy.platform.example/japan/bind/unbind/";
        //用户登录
        ApiUrl.API_USER_LOGIN = "https://sy.platform.example/japan/login/bind/";


        //用户协议
        ApiUrl.API_USER_PROTOCOL = "https://sy.platform.example/protocol/index.html?language=ja&type=user";
        //隐私政策
        ApiUrl.API_PRIVETE_PROTOCOL = "https://sy.platform.example/protocol/index.html?language=ja&type=private";
        //特定商取引に関する法律
        ApiUrl.API_TRANSACTION_PROTOCOL = "https://sy.platform.example/protocol/index.html?language=ja&type=transaction";
        //资金结算协议
        ApiUrl.API_JUDGMENT_PROTOCOL = "https://sy.platform.example/protocol/index.html?language=ja&type=judgment";

        //邮箱注册
        ApiUrl.API_EMAIL_REGISTER = "https://sy.platform.example/japan/reg/general/";
        //校验邮箱是否已经存在
        ApiUrl.API_CHECK_BOND_EMAIL = "https://sy.platform.example/japan/check/email/";
        //发送验证码
        ApiUrl.API_SEND_CODE = "https://sy.platform.example/japan/email/index/";
        //验证验证码
        ApiUrl.API_VERIFY_CODE = "https://sy.platform.example/japan/email/verify/";
        //邮箱修改密码
        ApiUrl.API_CHANGE_EMAIL_PWD = "https://sy.platform.example/japan/pwd/reset/";
        //修改绑定邮箱
        ApiUrl.API_CHANGE_BIND = "https://sy.platform.example/japan/change/email/";
        //校验绑定邮箱
        ApiUrl.API_USER_VERIFY_BIND_EMAIL = "https://sy.platform.example/japan/bind/verify/";
        //绑定用户名
        ApiUrl.API_GUEST_BIND_UNAME = "https://sy.platform.example/japan/per/normal/";
    }

    /**
     * Returns the existing instance without locking and falls back to createInstance only while
     * none exists.
     */
    public static RastarSDKProxy getInstance(){
        return instance == null ? createInstance() : instance;
    }

    /**
     * Runs the region setup before the shared init. It registers the UI holder again, drops a
     * cached init URL saved under a different region, records the current region, and turns off
     * saving user info to the SD card. Only then does it call super.init.
     */
    @Override
    public void init(Activity activity, String channel, RastarCallback callback) {
        Log.d(TAG, "init called.");
        InternalAPI.setUIHolder(uiHolder);

        SPHelper preference = SPHelper.newInstance(activity, "rs_sdk_config");
        // For example, a stored region "us" with a non-empty saved URL removes the URL, so init
        // cannot reuse another region's address. An empty saved URL is left as it is.
        String savedUrl = preference.getString("init_url", "");
        //SDK地区已变更，清除初始化地址缓存
        if(!TextUtils.isEmpty(savedUrl) && !region.equals(preference.getString("rs_sdk_region", ""))){
            preference.remove("init_url");
        }
        // Written every time, so the next launch compares against this region.
        preference.put("rs_sdk_region", region);

        RSProperties.getInstance().set("saveUserInfoToSDCard", false);

        super.init(activity, channel, callback);
    }

    /**
     * Returns silently when no user is logged in, when the channel config allows only channel
     * login, or when there is no main activity. In these cases the user center never opens and the
     * caller gets no error.
     */
    public void openFlowWindow(RSFunctionViewType type) {
        if(!RastarSdkUser.getInstance().hadLogin()){
            return;
        }
        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
        if(channelConfig != null && channelConfig.isOnlyChannelLogin()){
            return;
        }
        final Activity activity = InternalAPI.getMainActivity();
        if(activity == null){
            return;
        }
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // overridePendingTransition(0, 0) below turns off the enter and exit animations,
                // so the user center appears at once.
                Intent intent = new Intent(InternalAPI.getMainActivity(), RSUserCenterActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Does nothing unless a main activity exists and core init has succeeded, so callers must wait
     * for a successful init.
     */
    public void showAgreements() {
        final Activity activity = InternalAPI.getMainActivity();
        if(activity == null || !RastarSdkCore.getInstance().isInitSuccess()){
            return;
        }
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Shows the business-transactions and fund-settlement agreements, each as a string
                // resource paired with the URL set in initApiUrls, plus an acknowledge button.
                AgreementsDialog.showAgreementsByResId(activity,
                        R.string.rastar_sdk_business_agreements, ApiUrl.API_TRANSACTION_PROTOCOL,
                        R.string.rastar_sdk_money_agreements, ApiUrl.API_JUDGMENT_PROTOCOL,
                        R.string.rastar_sdk_i_know,
                        new DialogInterface.OnClickListener() {
                            // The acknowledge listener is empty, so pressing the button has no
                            // side effect here.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        },
                        0, null, null
                );
            }
        });
    }

    /**
     * Posts the login to the UI thread with an empty account string. The result reaches the global
     * callback.
     */
    @Override
    public void userLogin() {
        Log.d(TAG, "userLogin called.");
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginUserImpl.getInstance().login(InternalAPI.getMainActivity(), "", InternalAPI.getGlobalCallback());
            }
        });
    }

    /**
     * Calls logout on the caller's thread. The result is reported through the global callback.
     */
    @Override
    public void userLogout() {
        LogUtils.d("User logout called");
        LoginUserImpl.getInstance().logout(InternalAPI.getGlobalCallback());
    }

    /**
     * Calls switchAccount on the caller's thread with an empty account string, unlike userLogin,
     * which posts to the UI thread.
     */
    @Override
    public void userSwitchAccount() {
        Log.d(TAG, "userSwitchAccount called.");
        LoginUserImpl.getInstance().switchAccount(InternalAPI.getMainActivity(), "", InternalAPI.getGlobalCallback());
    }

    /**
     * Same path as userLogin() but passes the given account to LoginUserImpl. The parameter is
     * final because the Runnable captures it.
     */
    @Override
    public void userLogin(final String account) {
        Log.d(TAG, "userLogin called.");
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginUserImpl.getInstance().login(InternalAPI.getMainActivity(), account, InternalAPI.getGlobalCallback());
            }
        });
    }

    /**
     * UI callbacks that core code reaches through InternalAPI. Each show method builds a region
     * dialog from jp resources, and those that return a Dialog give it back already shown.
     */
    private final RSUIHolder uiHolder = new RSUIHolder() {
        @Override
        public String getSdkRegion() {
            return region;
        }

        @Override
        public void showLoginSuccessView(int loginType, UserDetail userDetail) {
            LoginUserImpl.getInstance().showLoginSuccessView(loginType, userDetail);
        }

        // Each permission dialog gets the caller's listener, so the permission flow continues from
        // the user's choice. The setting dialog also receives the caller's requestCode.
        @Override
        public void showPermissionStatementDialog(Context context, List<RSPermissionWrapper> permissionWrappers, DialogInterface.OnClickListener onClickListener) {
            new PermissionStatementDialog(context, permissionWrappers, onClickListener).show();
        }

        @Override
        public void showPermissionRationaleDialog(Context context, List<RSPermissionWrapper> permissionWrappers, DialogInterface.OnClickListener onClickListener) {
            new PermissionRationaleDialog(context, permissionWrappers, onClickListener).show();
        }

        @Override
        public void showPermissionSettingDialog(Context context, List<RSPermissionWrapper> permissionWrappers, DialogInterface.OnClickListener onClickListener, int requestCode) {
            new PermissionSettingDialog(context, permissionWrappers, onClickListener, requestCode).show();
        }

        // Cannot be dismissed by touching outside or pressing back, so the dialog closes only
        // through the open-settings or retry buttons.
        @Override
        public Dialog showNetworkInvalidDialog(Context context, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener retryListener) {
            BaseDialog dialog = new MessageDialog(context)
                    .setDisplayOptions(false, true)
                    .setContentMessage(R.string.rastar_sdk_net_work_invalid)
                    .setNegativeButton(R.string.rastar_sdk_open_setting, onClickListener)
                    .setPositiveButton(R.string.rastar_sdk_retry, retryListener);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            return dialog;
        }

        // Unlike the network dialog, cancelability is left at its default. The listener is bound
        // only to the retry button.
        @Override
        public Dialog showServerInvalidDialog(Context context, DialogInterface.OnClickListener listener) {
            BaseDialog dialog = new MessageDialog(context)
                    .setContentMessage(R.string.rastar_sdk_server_invalid)
                    .setPositiveButton(R.string.rastar_sdk_retry, listener);
            dialog.show();
            return dialog;
        }

        @Override
        public String getCommonErrorMsg(Context context) {
            return context.getString(R.string.rastar_sdk_network_exception);
        }

        // The exit dialog content comes from dialogData, and the listener is attached as the exit
        // action.
        @Override
        public Dialog showExitDialog(Context context, LogoutDialogData dialogData, DialogInterface.OnClickListener listener) {
            BaseDialog dialog = new ExitDialogBuilder(context)
                    .setDialogData(dialogData)
                    .setExitListener(listener);
            dialog.show();
            return dialog;
        }

        // Shows a payment-failure dialog with the given message text.
        @Override
        public Dialog showForbidPayDialog(Context context, CharSequence message, DialogInterface.OnClickListener onClickListener) {
            MessageDialog dialog = new MessageDialog(context)
                    .setDialogTitle(R.string.rastar_sdk_pay_fail);
            // The special key "pay_amount_limit" is replaced by the localized amount-limit text.
            // CharSequence.equals matches only when message is a String with exactly that text;
            // any other message is shown as given.
            if(message.equals("pay_amount_limit")) {
                dialog.setContentMessage(R.string.rastar_sdk_pay_amount_limit);
            } else {
                dialog.setContentMessage(message);
            }
            dialog.setPositiveButton(R.string.rastar_sdk_confirm, onClickListener);
            dialog.show();
            return dialog;
        }

        // Shows the server's message with a single confirm button.
        @Override
        public Dialog showForbidRegisterDialog(Context context, CharSequence message, DialogInterface.OnClickListener onClickListener) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setContentMessage(message);
            dialog.setPositiveButton(R.string.rastar_sdk_confirm, onClickListener);
            dialog.show();
            return dialog;
        }

        // Payment selection and age confirmation are handed to the region payment dialogs along
        // with the caller's listener and callback.
        @Override
        public void showPaymentSelectedDialog(Context context, PayInfo payInfo, DialogInterface.OnClickListener onClickListener, RastarCallback rastarCallback) {
            PaymentSelectorDialog.showPaymentSelectorDialog(context, payInfo, onClickListener, rastarCallback);
        }

        @Override
        public Dialog showPaymentAgeConfirmDialog(Context context, DialogInterface.OnClickListener onClickListener, RastarCallback rastarCallback) {
            return PaymentAgeDialog.showPaymentAgeDialog(context, onClickListener, rastarCallback);
        }

        // Releases login UI state held by LoginUserImpl.
        @Override
        public void dispose() {
            LoginUserImpl.getInstance().dispose();
        }
    };
}
