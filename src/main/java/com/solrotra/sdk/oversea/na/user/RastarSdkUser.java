/*
 * Single entry point for account operations. Stateful work such as login, registration, account
 * info, menus and the customer-service notice goes to one AccountManager2 owned by this object.
 * One-off server calls such as binding, password changes and verification codes go straight to
 * static UserApiUtils methods with the caller's Context. The object is a lazily created singleton
 * that dispose can drop, after which getInstance builds a fresh one with a new manager. Its own
 * observer list holds UserObserver objects and is used only by userInvalid, while customer-service
 * observers are kept by the manager.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.observer.ObserverBase;
import com.solrotra.sdk.oversea.na.core.ChannelFactory;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;
import com.solrotra.sdk.oversea.na.user.observer.UserObserver;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户api
 */
public class RastarSdkUser extends ObserverBase<UserObserver> {
    /**
     * Guarded by the class lock in both getInstance and dispose, so creating and clearing the
     * instance never interleave.
     */
    private static RastarSdkUser instance;
    /**
     * Final and created together with the facade, so a facade built after dispose starts with a
     * new manager object.
     */
    private final AccountManager2 userManager = new AccountManager2();

    public static RastarSdkUser getInstance() {
        synchronized (RastarSdkUser.class) {
            if (instance == null) {
                instance = new RastarSdkUser();
            }
            return instance;
        }
    }

    /**
     * Goes to registerAccountWithEmail, while emailRegister below takes the same parameters but
     * goes to registerWithEmail, so the two entry points are not interchangeable here.
     */
    public void accountAndEmailRegister(Activity activity, String account, String pwd, String email,
                                        String verificationCode, boolean isLogin, HashMap<String, String> channelLoginConfig, RastarCallback rastarCallback) {
        userManager.registerAccountWithEmail(activity, account, pwd, email, verificationCode, isLogin, channelLoginConfig, rastarCallback);
    }

    public void accountPwdLogin(Activity activity, String account, String pwd, boolean isLogin, RastarCallback rastarCallback) {
        this.userManager.loginWithPassword(activity, account, pwd, isLogin, rastarCallback);
    }

    public void accountRegister(Activity activity, String account, String pwd, boolean isLogin, HashMap<String, String> channelLoginConfig, RastarCallback rastarCallback) {
        this.userManager.registerAccount(activity, account, pwd, isLogin, channelLoginConfig, rastarCallback);
    }

    public void bindAccount(Context context, Bundle accountBundle, int loginTypeCode, RastarCallback rastarCallback) {
        UserApiUtils.bindAccount(context, accountBundle, loginTypeCode, rastarCallback);
    }

    public void bindEmailWithAccount(Context context, String email, String vcode, String pwd, String pwdAgain, RastarCallback rastarCallback) {
        UserApiUtils.bindEmailWithAccount(context, email, vcode, pwd, pwdAgain, rastarCallback);
    }

    public void bindPlatformAccount(Activity activity, String platform, int platformType, RastarCallback rastarCallback) {
        this.userManager.bindPlatformAccount(activity, platform, platformType, rastarCallback);
    }

    public void changeBind(Context context, Bundle accountBundle, int loginTypeCode, RastarCallback rastarCallback) {
        UserApiUtils.changeBind(context, accountBundle, loginTypeCode, rastarCallback);
    }

    public void changePwdByEmail(Context context, String email, String verificationCode, RastarCallback rastarCallback) {
        UserApiUtils.changePwdByEmail(context, email, verificationCode, rastarCallback);
    }

    public void changePwdByMobile(Context context, String phone, String verificationCode, RastarCallback rastarCallback) {
        UserApiUtils.changePwdByMobile(context, phone, verificationCode, rastarCallback);
    }

    public void changePwdByOldPwd(Context context, String oldPwd, String newPwd, RastarCallback rastarCallback) {
        UserApiUtils.changePwdByOldPwd(context, oldPwd, newPwd, rastarCallback);
    }

    public void changeUserName(Context context, String newUserName, RastarCallback rastarCallback) {
        UserApiUtils.changeUserName(context, newUserName, rastarCallback);
    }

    /**
     * There are three channel paths. channelLogin passes a channel name and extra string to
     * loginChannel. channelLoginRastar hands an already obtained channel account map to
     * verifyCchLogin. channelSwitchAccount goes to switchLoginChannel.
     */
    public void channelLogin(Activity activity, String channelName, String ext, RastarCallback rastarCallback) {
        userManager.loginChannel(activity, channelName, ext, rastarCallback);
    }

    public void channelLoginRastar(Activity activity, Map<String, String> channelAccountInfo, RastarCallback rastarCallback) {
        this.userManager.verifyCchLogin(activity, channelAccountInfo, rastarCallback);
    }

    public void channelSwitchAccount(Activity activity, String channelName, String ext, RastarCallback rastarCallback) {
        this.userManager.switchLoginChannel(activity, channelName, ext, rastarCallback);
    }

    public void checkAccountBoundEmail(Context context, String bindEmail, RastarCallback rastarCallback) {
        this.userManager.checkBoundEmail(context, bindEmail, rastarCallback);
    }

    public void checkUserName(Context context, String userName, RastarCallback rastarCallback) {
        UserApiUtils.checkUserName(context, userName, rastarCallback);
    }

    /**
     * Touches no flag in this class; it only calls notifyAllObservers on the manager, which is
     * where the customer-service observers are registered.
     */
    public void clearCSMsgFlag() {
        this.userManager.notifyAllObservers();
    }

    public void deviceSilentLogin(Activity activity, boolean isLogin, HashMap<String, String> channelLoginConfig, RastarCallback rastarCallback) {
        this.userManager.loginSl(activity, isLogin, channelLoginConfig, rastarCallback);
    }

    /**
     * The manager is cleared first, then the static reference is dropped if it is still this
     * object. Callers still holding the old object keep a cleared manager, while getInstance()
     * hands out a new one.
     */
    public void dispose() {
        this.userManager.clearMenusAndObservers();
        synchronized (RastarSdkUser.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void emailRegister(Activity activity, String account, String pwd, String email, String verificationCode, boolean isLogin, HashMap<String, String> channelLoginConfig, RastarCallback rastarCallback) {
        userManager.registerWithEmail(activity, account, pwd, email, verificationCode, isLogin, channelLoginConfig, rastarCallback);
    }

    /**
     * Returns whatever the manager currently holds; nothing here checks that a login has happened.
     */
    public AccountInfo getAccountInfo() {
        return userManager.getAccountInfo();
    }

    public String getBind_v(int loginType) {
        return userManager.getBindValue(loginType);
    }

    /**
     * Delegates to the manager's checkGameQueue; the result arrives only through the callback.
     */
    public void getGameQueueUpConfig(RastarCallback rastarCallback) {
        userManager.checkGameQueue(rastarCallback);
    }

    public List<MenuItemData> getInsideMenuDataList() {
        return userManager.getInsideMenuItems();
    }

    /**
     * getLoginTypeCode and getLoginTypeName are static lookups through UserApiUtils and read no
     * state of this object.
     */
    public int getLoginTypeCode(int loginType) {
        return UserApiUtils.getLoginTypeCode(loginType);
    }

    public String getLoginTypeName(int bindType) {
        return UserApiUtils.getLoginTypeName(bindType);
    }

    public List<MenuItemData> getOutsideMenuDataList() {
        return userManager.getOutsideMenuItems();
    }

    public void guestBindUname(Context context, String userName, String pwd, RastarCallback rastarCallback) {
        UserApiUtils.guestBindUname(context, userName, pwd, rastarCallback);
    }

    /**
     * Parameters are reordered for loginVs as collectDevInfo, channelLoginConfig, isAutoLogin;
     * keep that order when changing either side.
     */
    public void guestRegisterLogin(Activity activity, boolean collectDevInfo, HashMap<String, String> channelLoginConfig, boolean isAutoLogin, RastarCallback rastarCallback) {
        this.userManager.loginVs(activity, collectDevInfo, channelLoginConfig, isAutoLogin, rastarCallback);
    }

    public boolean hadBoundAccount() {
        return userManager.hasBoundAccount();
    }

    /**
     * Reads isJustLoggedIn on the manager, and CSNoticeManager uses this result to decide whether
     * a notice check may run.
     */
    public boolean hadLogin() {
        return userManager.isJustLoggedIn();
    }

    /**
     * handleBindSuccess and handleUnbindSuccess are this class's only routes for telling the
     * manager about a bind or unbind. bindAccount, changeBind and unbindAccount call UserApiUtils
     * and never reach the manager.
     */
    public void handleBindSuccess(Context context, AccountInfo accountInfo, int loginTypeCode) {
        userManager.onBindSuccess(context, accountInfo, loginTypeCode);
    }

    public void handleUnbindSuccess(Context context, AccountInfo accountInfo, int loginTypeCode) {
        userManager.handleUnbindSuccess(context, accountInfo, loginTypeCode);
    }

    public boolean hasCSNewMsg() {
        return userManager.hasNewCSMessage();
    }

    /**
     * Reads saveUserInfoToSDCard from RSProperties with true as the fallback and passes it to the
     * manager's init together with the callback.
     */
    public void init(Activity activity, RastarCallback rastarCallback) {
        boolean saveUserInfoToSDCard = RSProperties.getInstance().getBoolean("saveUserInfoToSDCard", true);
        userManager.init(activity, saveUserInfoToSDCard, rastarCallback);
    }

    /**
     * True when the manager reports that account info is missing for this context.
     */
    public boolean isDeviceFirstLogin(Context context) {
        return userManager.isAccountInfoMissing(context);
    }

    public boolean isShowFloatIcon() {
        return userManager.isFloatIconShown();
    }

    public boolean isVisitor() {
        return userManager.isVisitor();
    }

    public void loginRastar(Activity activity, int loginType, Bundle loginParams, boolean isLogin, HashMap<String, String> channelLoginConfig, RastarCallback rastarCallback) {
        this.userManager.loginByType(activity, loginType, loginParams, isLogin, channelLoginConfig, rastarCallback);
    }

    /**
     * Local login state and tracking are cleared before the channel check, so both are reset even
     * when a channel plugin then handles the logout.
     */
    public void logout(RastarCallback rastarCallback) {
        this.userManager.resetLoginState();
        RastarSdkTrack.getInstance().logout();
        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
        // A null channel config, or one that is not channel-only, skips the plugin and reports
        // success directly.
        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) {
            // The plugin is created by channel name with the "USER" type; if the factory returns
            // null, control falls through to the generic result below.
            RSAbsUser channel = (RSAbsUser) ChannelFactory.create(channelConfig.getChannelName(), "USER");
            if (channel != null) {
                channel.logout(rastarCallback);
                // Returning here means the caller gets only the plugin's own result, not also code
                // 2010.
                return;
            }
        }
        // A null callback is allowed, and the state reset above has still happened.
        if (rastarCallback != null) {
            RastarResult.onResult(rastarCallback, 2010, null, "Logout success");
        }
    }

    /**
     * pauseCSNotice, startCSNotice and stopCSNotice each map to one manager method; stopCSNotice
     * calls clearPendingNotice.
     */
    public void pauseCSNotice() {
        this.userManager.pauseCSNotice();
    }

    public void platformLogin(Activity activity, String platform, String loginExtra, int loginType, boolean isLogin, HashMap<String, String> channelLoginConfig, RastarCallback rastarCallback) {
        userManager.loginWithPlatform(activity, platform, loginExtra, loginType, isLogin, channelLoginConfig, rastarCallback);
    }

    /**
     * Customer-service observers are stored by the manager, not in this class's UserObserver list.
     */
    public void registerCSNoticeObserver(CSNoticeObserver csNoticeObserver) {
        this.userManager.addObserver(csNoticeObserver);
    }

    public void requestToken(Context context, RastarCallback rastarCallback) {
        userManager.requestToken(context, rastarCallback);
    }

    public void resetPwd(Context context, String account, String pwd, RastarCallback rastarCallback) {
        UserApiUtils.resetPwd(context, account, pwd, rastarCallback);
    }

    /**
     * The WithCheckMobile and WithVerifyEmail variants call separate UserApiUtils methods with the
     * same arguments as the plain senders, so switching between them needs no other change.
     */
    public void sendMobileVCode(Context context, String uname, String type, String phone, String areaCode, RastarCallback rastarCallback) {
        UserApiUtils.sendMobileVCode(context, uname, type, phone, areaCode, rastarCallback);
    }

    public void sendMobileVCodeWithCheckMobile(Context context, String uname, String type, String phone, String areaCode, RastarCallback rastarCallback) {
        UserApiUtils.sendMobileVCodeWithCheckMobile(context, uname, type, phone, areaCode, rastarCallback);
    }

    public void sendVerificationCode(Context context, String email, String type, RastarCallback rastarCallback) {
        UserApiUtils.sendVerificationCode(context, email, type, rastarCallback);
    }

    public void sendVerificationCodeWithVerifyEmail(Context context, String email, String type, RastarCallback rastarCallback) {
        UserApiUtils.sendVerificationCodeWithVerifyEmail(context, email, type, rastarCallback);
    }

    /**
     * Menu lists are handed to the manager as given, and getInsideMenuDataList and
     * getOutsideMenuDataList read them back from there.
     */
    public void setInsideMenuData(List<MenuItemData> insideMenuItems) {
        this.userManager.setInsideMenuItems(insideMenuItems);
    }

    public void setOutsideMenuData(List<MenuItemData> outsideMenuItems) {
        this.userManager.setOutsideMenuItems(outsideMenuItems);
    }

    public void setShowFloatIcon(boolean show) {
        userManager.setFloatIconShown(show);
    }

    public void startCSNotice(boolean checkNow) {
        userManager.startCSNotice(checkNow);
    }

    public void stopCSNotice() {
        userManager.clearPendingNotice();
    }

    public void unbindAccount(Context context, Bundle accountBundle, int loginTypeCode, RastarCallback rastarCallback) {
        UserApiUtils.unbindAccount(context, accountBundle, loginTypeCode, rastarCallback);
    }

    public void unregisterCSNoticeObserver(CSNoticeObserver csNoticeObserver) {
        userManager.removeObserver(csNoticeObserver);
    }

    /**
     * Persisting goes through saveAccountInfo on the manager with the caller's context.
     */
    public void updateAccountInfo(Context context, AccountInfo accountInfo) {
        userManager.saveAccountInfo(context, accountInfo);
    }

    /**
     * Calls onUserInvalid on each registered UserObserver in list order on the caller's thread;
     * this is the only use of this class's own observer list.
     */
    public void userInvalid() {
        for (UserObserver userObserver : observers) {
            userObserver.onUserInvalid();
        }
    }

    public void verifyBindEmail(Context context, String id, String email, RastarCallback rastarCallback) {
        UserApiUtils.verifyBindState(context, id, email, 4, rastarCallback);
    }

    /**
     * bindType is a String and id an int here, and UserApiUtils receives them in this order after
     * email.
     */
    public void verifyBindState(Context context, String email, String bindType, int id, RastarCallback rastarCallback) {
        UserApiUtils.verifyBindState(context, email, bindType, id, rastarCallback);
    }

    public void verifyEmailVerificationCode(Context context, String email, String vcode, String type, RastarCallback rastarCallback) {
        UserApiUtils.verifyEmailVerificationCode(context, email, vcode, type, rastarCallback);

    }

    public void verifyMobileFormat(Context context, String areaCode, String type, String phone, RastarCallback rastarCallback) {
        UserApiUtils.verifyMobileFormat(context, areaCode, type, phone, rastarCallback);

    }

    public void verifyMobileVCode(Context context, String areaCode, String vcode, String type, String phone, RastarCallback rastarCallback) {
        UserApiUtils.verifyMobileVCode(context, areaCode, vcode, type, phone, rastarCallback);

    }

    /**
     * Asks the manager about a single login type code through hasBoundAccountType, while the
     * no-argument form uses hasBoundAccount.
     */
    public boolean hadBoundAccount(int loginTypeCode) {
        return this.userManager.hasBoundAccountType(loginTypeCode);
    }
}
