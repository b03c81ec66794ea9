/*
 * Drives the login and account-switch flows on top of the shared core and user singletons. Login
 * has three paths: channel-only login, a first-run agreement dialog that leads to guest
 * registration, or device silent login, whose result code decides whether to show the login screen
 * or a switch-account prompt. If the core is not initialized, login re-runs init with an app key
 * cached in properties, then calls itself again. The login screen is an activity started for
 * result; a handler registered under a fixed request code reports a cancel and clears
 * loginInProgress, which blocks a second launch until then. Outcomes go to the caller's
 * RastarCallback, and a bind tip is shown when the code is 2001 and the user is a visitor.
 */
package com.solrotra.sdk.oversea.jp.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.dialog.AgreementsDialog;
import com.solrotra.sdk.oversea.jp.login.view.LoginView;
import com.solrotra.sdk.oversea.jp.ui.dialog.AlertDialogBuilder;
import com.solrotra.sdk.oversea.jp.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

/**
 * Lazy singleton whose getInstance locks on RastarSdkUser.class rather than on this class, so
 * creation is serialized with any other code holding that same lock.
 */
public class LoginUserImpl extends RSAbsUser {

    /**
     * The same value registers the result handler and starts RSLoginActivity, so the handler only
     * sees results from this launch path.
     */
    static final int loginRequestCode = RSCallbackManagerImpl.RequestCodeOffset.RSLoginDialog.toRequestCode();
    /**
     * Set true when the login activity is launched and reset when its result arrives or the launch
     * throws; while true, further launchLoginDialog calls do nothing.
     */
    boolean loginInProgress = false;

    public static LoginUserImpl getInstance() {
        synchronized (RastarSdkUser.class) {
            if (instance == null) {
                instance = new LoginUserImpl();
            }
            return instance;
        }
    }

    private static LoginUserImpl instance = null;

    /**
     * Only drops the static reference; the next getInstance builds a fresh object with
     * loginInProgress false and no cached LoginView.
     */
    @Override
    public void dispose() {
        instance = null;
    }

    @Override
    public void login(final Activity activity, final String ext, final RastarCallback callback) {
        // A null activity is answered with 2002 at once; neither init nor any login path is
        // attempted.
        if (activity == null) {
            RastarResult.onResult(callback, 2002,
                    "Call login error: You need call sdk init api first", null);
            return;
        }
        if (RastarSdkCore.getInstance().isInitSuccess()) {
            SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
            // A channel-only config skips the agreement dialog, silent login and login screen
            // entirely and hands the caller's callback to channel login.
            if (null != channelConfig && channelConfig.isOnlyChannelLogin()) {
                // 渠道登录
                RastarSdkUser.getInstance().channelLogin(activity, channelConfig.getChannelName(), ext, callback);
                return;
            }

            if (RastarSdkUser.getInstance().isDeviceFirstLogin(activity)) {
                // 首次登录弹出隐私协议对话框
                showAgreementDialog(activity, callback);
            } else {
                // 设备静默登录
                RastarSdkUser.getInstance().deviceSilentLogin(activity, true, null, new RastarCallback() {
                    @Override
                    public void onResult(final RastarResult result) {
                        // Code 2099 opens the login screen in type 1, so a cancel there is
                        // reported as 2003.
                        final int code = result.code;
                        if (2099 == code) { // 需要显示登录弹框
                            launchLoginDialog(activity, 1, callback);
                        } else if (2097 == code) { // 提示用户切换账号
                            // On cancel the caller gets 2002 with the silent-login message and
                            // data; on switch the login screen opens in type 1.
                            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                            builder.setTitle(R.string.rastar_sdk_prompt).setMessage(result.msg)
                                    .setNegativeButton(R.string.rastar_sdk_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) { // 取消登录
                                            RastarResult.onResult(callback, 2002, result.msg, result.data);
                                        }
                                    }).setPositiveButton(R.string.rastar_sdk_switch_account, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) { // 切换账号
                                    launchLoginDialog(activity, 1, callback);
                                }
                            }).show();
                        } else { // 其他结果直接回调
                            // Any other code, success or failure, is forwarded unchanged; the bind
                            // tip dialog appears only for 2001 with a visitor account.
                            showGuestBindTips(activity, result);
                            RastarResult.onResult(callback, result.code, result.msg, result.data);
                        }
                    }
                });
            }
        } else { // 如果没初始化, 尝试重新初始化
            // With no cached key the failure goes to the global callback as 1004, and the caller's
            // callback is not invoked on this path.
            final String cacheAppKey = RSProperties.getInstance().getString("app_key", "");
            if (TextUtils.isEmpty(cacheAppKey)) {
                LogUtils.e("Cached appKey is empty, sdk init failed");
                InternalAPI.globalCallback(1004, null, "please init first.");
                return;
            }
            LogUtils.w("Sdk not init. tray to init sdk.............");
            RastarSdkCore.getInstance().doInit(activity, cacheAppKey, new RastarCallback() {
                @Override
                public void onResult(RastarResult result) {
                    // On 1001 login is re-entered with the same activity, ext and callback; any
                    // other init result gives the caller 2002.
                    if (1001 == result.code) { // 初始化成功
                        LogUtils.i("Sdk init success. continue to login....");
                        login(activity, ext, callback);
                    } else {
                        LogUtils.w("Login failed: Sdk init failed.");
                        RastarResult.onResult(callback, 2002, "Sdk not init", null);
                    }
                }
            });
        }
    }


    @Override
    public void logout(RastarCallback callback) {
        RastarSdkUser.getInstance().logout(callback);
    }

    @Override
    public void switchAccount(final Activity activity, final String ext, final RastarCallback callback) {
        // Unlike login, an uninitialized core is not re-initialized here; the caller gets 1004
        // directly.
        if (!RastarSdkCore.getInstance().isInitSuccess()) {
            LogUtils.d("user switch account fail, sdk not int.");
            if (null != callback)
                callback.onResult(new RastarResult(1004, null, "please init first."));
            return;
        }

        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
        if (null != channelConfig && channelConfig.isOnlyChannelLogin()) {
            // 渠道登录
            RastarSdkUser.getInstance().channelSwitchAccount(activity, channelConfig.getChannelName(), ext, callback);
            return;
        }

        // The confirm dialog or login screen is built inside a UI-thread runnable, so the caller
        // may run on any thread.
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {

                // A logged-in user must confirm first; visitors see the guest warning text instead
                // of the sign-out text. Both the back button and dismissing the dialog report
                // 2006.
                if (RastarSdkUser.getInstance().hadLogin()) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                    BaseDialog confirmDialog = builder.setMessage(RastarSdkUser.getInstance().isVisitor() ?
                            R.string.rastar_sdk_guest_switch_account_tips : R.string.rastar_sdk_sign_out_confirm)
                            .setPositiveButton(R.string.rastar_sdk_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logoutAndRelogin(activity, ext, callback);
                                }
                            }).setNegativeButton(R.string.rastar_sdk_back, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    notifyCallback(callback, 2006,
                                            "User canceled", null);
                                }
                            });
                    confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            notifyCallback(callback, 2006,
                                    "User canceled", null);
                        }
                    });
                    confirmDialog.show();
                } else {
                    // With no session there is nothing to confirm, so logout and the type 2 login
                    // screen follow at once.
                    logoutAndRelogin(activity, ext, callback);
                }
            }
        });
    }

    private void showAgreementDialog(final Activity activity, final RastarCallback callback) {
        // Agreeing starts guest registration; disagreeing or dismissing the dialog both report
        // 2003 to the caller.
        AgreementsDialog.showAgreementsByResId(activity,
                R.string.rastar_sdk_agreement,
                ApiUrl.API_USER_PROTOCOL,
                R.string.rastar_sdk_private_agreements,
                ApiUrl.API_PRIVETE_PROTOCOL,
                R.string.rastar_sdk_agree,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //游客登录
                        guestLogin(activity, callback);
                    }
                },
                R.string.rastar_sdk_disagree,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyCallback(callback, 2003, "User canceled", null);
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        notifyCallback(callback, 2003, "User canceled", null);
                    }
                }
        );
    }

    /**
     * The same callback is passed to logout and to the login screen. Type 2 makes a cancel report
     * 2006 rather than 2003.
     */
    public void logoutAndRelogin(final Activity activity, final String ext, final RastarCallback callback) {
        RastarSdkUser.getInstance().logout(callback);
        // 唤起登录窗口
        launchLoginDialog(activity, 2, callback);
    }

    private LoginView loginView;

    public void showLoginSuccessView(final int loginType, final UserDetail userDetail) {
        // Uses the main activity from InternalAPI, not a caller's activity, and silently does
        // nothing when none is available.
        final Activity activity = InternalAPI.getMainActivity();
        if (activity == null) {
            return;
        }
        // The LoginView is built once with the first activity seen and reused; later calls pass
        // the current activity to show.
        if (loginView == null) {
            loginView = new LoginView(activity);
        }
        loginView.show(activity, loginType, userDetail);
    }


    /**
     * loginDialogType 1 is used for login and 2 for switching; it sets the cancel code and message
     * and is passed to the activity as an extra.
     */
    private void launchLoginDialog(final Activity activity,
                                   final int loginDialogType, final RastarCallback callback) {
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 防止重复打开登录窗口
                if (!loginInProgress) {
                    loginInProgress = true;
                    // Registered before the activity starts so the result is never missed;
                    // returning true from the handler marks the result as consumed.
                    RSCallbackManager.getInstance().registerCallbackImpl(loginRequestCode, new RSCallbackManagerImpl.Callback() {
                        @Override
                        public boolean onActivityResult(int resultCode, Intent data) {
                            // Example: type 1 canceled gives 2003 "login account user canceled",
                            // type 2 gives 2006 "switch account user canceled."; any other
                            // resultCode sends nothing from here.
                            if (resultCode == Activity.RESULT_CANCELED) { // 登录窗口用户取消
                                final boolean forLogin = 1 == loginDialogType;
                                final String userMsg = forLogin ? "login account user canceled" : "switch account user canceled.";
                                LogUtils.d(userMsg);
                                notifyCallback(callback, forLogin ? 2003 :
                                        2006, userMsg, null);
                            }
                            // Cleared for every result, so the next launch is allowed even after a
                            // cancel.
                            loginInProgress = false;
                            return true;
                        }
                    });
                    try {
                        Intent intent = new Intent(activity, RSLoginActivity.class);
                        intent.putExtra("extra_login_dialog_type", loginDialogType);
                        activity.startActivityForResult(intent, loginRequestCode);
                        // Zero animation resources suppress the activity transition so the screen
                        // appears as an overlay without a slide.
                        activity.overridePendingTransition(0, 0);
                    } catch (Exception e) {
                        loginInProgress = false;
                    }
                } // if (!loginInProgress)
            }
        });
    }

    /**
     * 游客登录
     */
    private void guestLogin(final Activity activity, final RastarCallback callback) {
        // The tracking event is sent before registration starts, so it is recorded even if
        // registration later fails.
        RastarSdkTrack.getInstance().eventTracking("vs_login", null);
        RastarSdkUser.getInstance().guestRegisterLogin(activity, true, null, false, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // The bind tip is checked before the caller is notified, and the result is passed
                // on unchanged.
                showGuestBindTips(activity, result);
                notifyCallback(callback, result.code, result.msg, result.data);
            }
        });
    }

    private void showGuestBindTips(final Activity activity, RastarResult result) {
        // Both conditions must hold; the positive button opens the account function window, and
        // the negative button only closes the dialog.
        if (2001 == result.code && RastarSdkUser.getInstance().isVisitor()) {
            new AlertDialogBuilder(activity).setMessage(R.string.rastar_sdk_guest_login_bind_tips)
                    .setPositiveButton(R.string.rastar_sdk_to_bind, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RastarSDKProxy.getInstance().openFlowWindow(RSFunctionViewType.RSFunctionTypeAccount);
                        }
                    }).setNegativeButton(R.string.rastar_sdk_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    /**
     * A null callback is ignored. Note the RastarResult constructor takes data before msg,
     * matching the direct call in switchAccount.
     */
    public void notifyCallback(RastarCallback callback, int code, String msg, String data) {
        if (null != callback) {
            callback.onResult(new RastarResult(code, data, msg));
        }
    }
}
