/*
 * Every request starts from a fresh map built by with or accountParams, adds its own fields and
 * goes through post, which turns InternalAPI's answer into a RastarResult. Account changes go
 * through postAccountChange, which parses the returned account and hands it to RastarSdkUser to
 * save before the caller hears. Three parallel tables map bind type codes, login types and
 * bind_info names by a shared index. Nothing is kept between calls.
 */
package com.solrotra.sdk.oversea.na.user.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The account requests to the platform server. Each posts to its ApiUrl address (with the SDK's
 * common params) and answers with the server's {code, msg, data}, 200 meaning success, except
 * where a method says otherwise; a request that fails to reach the server answers 400.
 * Calls for the logged-in account send its access_token as "token" (platform data keeps its own
 * names, e.g. LINE's access_token).
 */
public class UserApiUtils {

    /** Bind type codes (as the screens pass them), login types (as tracking counts them), bind_info names. */
    private static final int[] BIND_TYPES = {2, 3, 4, -2, 5, 7, 325, 8};
    /**
     * The three arrays are parallel: one index pairs a bind type code, its login type and its
     * name, so an entry must go into all three at the same position.
     */
    private static final int[] LOGIN_TYPES = {1, 2, 3, 7, 8, 9, 325, 10};
    private static final String[] TYPE_NAMES = {"google_play", "face_book", "email", "xh_account", "twitter", "line", "hua_wei", "mobile"};

    /** The login type (1 Google, 8 Twitter, 9 LINE ...) of a bind type code, -1 when unknown. */
    public static int getLoginType(int bindType) {
        // e.g. bind type 5 sits at index 4, which gives login type 8.
        int i = indexOf(BIND_TYPES, bindType);
        return i < 0 ? -1 : LOGIN_TYPES[i];
    }

    /** The bind type code of a login type, -1 when unknown. */
    public static int getLoginTypeCode(int loginType) {
        // The reverse lookup: login type 1 sits at index 0 and gives bind type 2; 325 is at index
        // 6 in both arrays and gives 325.
        int i = indexOf(LOGIN_TYPES, loginType);
        return i < 0 ? -1 : BIND_TYPES[i];
    }

    /** The bind_info name of a bind type code (e.g. 5 gives "twitter"), null when unknown. */
    public static String getLoginTypeName(int bindType) {
        // e.g. -2 at index 3 gives "xh_account"; a value found in no slot gives null.
        int i = indexOf(BIND_TYPES, bindType);
        return i < 0 ? null : TYPE_NAMES[i];
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            // Returns the first match, and each value appears once per array, so each lookup has a
            // single answer.
            if (values[i] == value) return i;
        }
        return -1;
    }

    // ---- logins: the raw answer goes to AccountManager2.handleLoginResult ----

    /** Registers a guest account and logs it in; collectDevInfo adds the device model and OS version. */
    public static void loginVs(Activity activity, boolean collectDevInfo, HashMap<String, String> extra, RastarCallback callback) {
        // with copies extra, so the device fields never reach the caller's map; with
        // collectDevInfo false only extra is sent.
        Map<String, String> params = with(extra);
        if (collectDevInfo) {
            params.put("device_model", Build.MODEL);
            params.put("os_version", Build.VERSION.RELEASE);
        }
        post(ApiUrl.API_GUEST_REGISTER, params, callback);
    }

    /** Logs this device in again: the saved account's token, or the device's last account. */
    public static void loginSl(Activity activity, boolean isLogin, HashMap<String, String> extra, RastarCallback callback) {
        Map<String, String> params = accountParams(extra);
        // isLogin true sends "0" and false sends "1"; the token is added only when an account is
        // saved.
        params.put("switch", isLogin ? "0" : "1");
        post(ApiUrl.API_USER_SILENT_LOGIN, params, callback);
    }

    /** Login with account name (or bound email) and password. */
    public static void accountLogin(Activity activity, String account, String pwd, boolean isLogin, RastarCallback callback) {
        // Starts from an empty map, so no token is sent.
        Map<String, String> params = with(null);
        params.put("uname", account);
        params.put("pwd", pwd);
        params.put("switch", isLogin ? "0" : "1");
        post(ApiUrl.API_ACCOUNT_PWD_LOGIN, params, callback);
    }

    /** Registers an account name with a password and logs it in. */
    public static void registerAccount(Activity activity, String account, String pwd, HashMap<String, String> extra, RastarCallback callback) {
        // Plain registration passes null for both email and vcode.
        register(ApiUrl.API_ACCOUNT_REGISTER, account, pwd, null, null, extra, callback);
    }

    /** Registers an account name together with an email (checked by its mailed code). */
    public static void registerAccountWithEmail(Activity activity, String account, String pwd, String vcode, String email,
                                            HashMap<String, String> extra, RastarCallback callback) {
        register(ApiUrl.API_ACCOUNT_REGISTER, account, pwd, email, vcode, extra, callback);
    }

    /** Registers with an email (checked by its mailed code); account may be empty, then the email is the name. */
    public static void registerWithEmail(Activity activity, String account, String pwd, String vcode, String email,
                                           HashMap<String, String> extra, RastarCallback callback) {
        register(ApiUrl.API_EMAIL_REGISTER, account, pwd, email, vcode, extra, callback);
    }

    private static void register(String url, String account, String pwd, String email, String vcode,
                                 HashMap<String, String> extra, RastarCallback callback) {
        // extra goes in first, so uname, pwd, email and vcode replace any keys of the same name in
        // it.
        Map<String, String> params = with(extra);
        params.put("uname", account);
        params.put("pwd", pwd);
        params.put("email", email);
        params.put("vcode", vcode);
        post(url, params, callback);
    }

    /**
     * Login with a platform account (bind type code loginType); extra holds what the platform's
     * login gave (its token etc.). An unknown platform account is registered.
     */
    public static void loginByType(Activity activity, int loginType, Bundle extra, boolean isLogin,
                                   HashMap<String, String> extraParams, RastarCallback callback) {
        // The order sets precedence: extraParams first, the Bundle's values overwrite them, then
        // type and switch overwrite both; e.g. a "type" in the Bundle is replaced by loginType.
        Map<String, String> params = with(extraParams);
        putAll(params, extra);
        params.put("type", String.valueOf(loginType));
        params.put("switch", isLogin ? "0" : "1");
        post(ApiUrl.API_USER_LOGIN, params, callback);
    }

    /** Checks a channel's login data (cch_login_data) and logs its account in. */
    public static void verifyChannelLogin(Activity activity, Map<String, String> channelParams, RastarCallback callback) {
        // channelParams is copied as it is, with no token, type or switch added.
        post(ApiUrl.API_CCH_LOGIN, with(channelParams), callback);
    }

    /** Unfreezes the saved account (the frozen-account dialog's retry). */
    public static void unfreezeAccount(Activity activity, RastarCallback callback) {
        // Sends only the saved account's token.
        post(ApiUrl.API_UNFREEZE, accountParams(null), callback);
    }

    // ---- account changes: the new account data is saved ----

    /**
     * Binds an account of bind type code type (4 email: email, vcode; 8 mobile: mobile,
     * area_code, vcode; a platform: what its login gave) to the logged-in account. Answers 2007.
     */
    public static void bindAccount(Context context, Bundle accountBundle, int type, RastarCallback callback) {
        // typed gives the token, the bundle's values and type; successCode 2007 routes the
        // returned account to handleBindSuccess.
        postAccountChange(context, ApiUrl.API_USER_BIND, typed(accountBundle, type), type, 2007, callback);
    }

    /** A platform's bind, after its login; answers 2007 like bindAccount. */
    public static void bindPlatformAccount(Activity activity, Bundle platformBundle, int type, RastarCallback callback) {
        // The same request as bindAccount, with the activity passed as its Context.
        bindAccount(activity, platformBundle, type, callback);
    }

    /** Binds an email (checked by its mailed code) and sets the password; answers 2007. */
    public static void bindEmailWithAccount(Context context, String email, String vcode, String pwd, String pwdAgain, RastarCallback callback) {
        // TextUtils.equals treats two nulls as equal; a mismatch answers 400 at once and no
        // request is made.
        if (!TextUtils.equals(pwd, pwdAgain)) {
            RastarResult.onResult(callback, 400, "The two passwords do not match", null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("vcode", vcode);
        bundle.putString("pwd", pwd);
        // Bind type code 4, so the server gets token, email, vcode, pwd and type "4".
        bindAccount(context, bundle, 4, callback);
    }

    /** Replaces the bound email (email, old_email, vcode; old_email verified for "change_bind" first); answers 2007. */
    public static void changeBind(Context context, Bundle accountBundle, int type, RastarCallback callback) {
        // Uses the bind save path (2007), so handleBindSuccess gets the new account.
        postAccountChange(context, ApiUrl.API_CHANGE_BIND, typed(accountBundle, type), type, 2007, callback);
    }

    /** Unbinds the account of bind type code type (bind_v: its bound value); answers 2011. */
    public static void unbindAccount(Context context, Bundle accountBundle, int type, RastarCallback callback) {
        // successCode 2011 routes the returned account to handleUnbindSuccess.
        postAccountChange(context, ApiUrl.API_USER_UNBIND, typed(accountBundle, type), type, 2011, callback);
    }

    /** Gives the logged-in guest an account name and password. */
    public static void guestBindUname(Context context, String userName, String pwd, RastarCallback callback) {
        Map<String, String> params = accountParams(null);
        params.put("uname", userName);
        params.put("pwd", pwd);
        // Type -2 is passed, but with successCode 200 only updateAccountInfo runs, and it does not
        // take the type.
        postAccountChange(context, ApiUrl.API_GUEST_BIND_UNAME, params, -2, 200, callback);
    }

    public static void changeUserName(Context context, String newUserName, RastarCallback callback) {
        Map<String, String> params = accountParams(null);
        params.put("uname", newUserName);
        postAccountChange(context, ApiUrl.API_CHANGE_UNAME, params, -2, 200, callback);
    }

    /**
     * On 200 the answer's account is saved (as a bind, an unbind or an update by successCode) and
     * the caller gets successCode with the user result JSON.
     */
    private static void postAccountChange(final Context context, String url, Map<String, String> params, final int type,
                                          final int successCode, final RastarCallback callback) {
        post(url, params, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // Parsed only on 200; a 200 whose data parseAccountInfo cannot turn into an
                // account counts as a failure.
                AccountInfo info = 200 == result.code ? LoginResponseParser.parseAccountInfo(result.data) : null;
                if (info == null) {
                    // A 200 with no parsed account reaches the caller as 400 with the server's
                    // msg; any non-200 code is passed on as it is, with no data.
                    RastarResult.onResult(callback, 200 == result.code ? 400 : result.code, result.msg, null);
                    return;
                }
                // The save runs before the caller's callback, so the saved account is in place
                // when the callback runs.
                if (2007 == successCode) {
                    RastarSdkUser.getInstance().handleBindSuccess(context, info, type);
                } else if (2011 == successCode) {
                    RastarSdkUser.getInstance().handleUnbindSuccess(context, info, type);
                } else {
                    RastarSdkUser.getInstance().updateAccountInfo(context, info);
                }
                // data is the user result JSON built from the parsed account, not the server's raw
                // data.
                RastarResult.onResult(callback, successCode, result.msg, LoginResponseParser.toUserResultJson(info));
            }
        });
    }

    // ---- checks, codes and passwords ----

    /** 200 when the account name is free. */
    public static void checkUserName(Context context, String userName, RastarCallback callback) {
        Map<String, String> params = with(null);
        // Sent without a token, so it works before any login.
        params.put("uname", userName);
        post(ApiUrl.API_CHECK_UNAME, params, callback);
    }

    /** The email bound to an account (name or email): 200 with the email as data. */
    public static void checkBoundEmail(Context context, String account, RastarCallback callback) {
        Map<String, String> params = with(null);
        params.put("account", account);
        post(ApiUrl.API_CHECK_BOND_EMAIL, params, callback);
    }

    /** 200 when account has the bind type code type bound with the value bindValue. */
    public static void verifyBindState(Context context, String account, String bindValue, int type, RastarCallback callback) {
        Map<String, String> params = with(null);
        params.put("account", account);
        params.put("bind_v", bindValue);
        params.put("type", String.valueOf(type));
        post(ApiUrl.API_USER_VERIFY_BIND_EMAIL, params, callback);
    }

    /** Mails a code to an email bound to an account, for type ("forget_pwd", "change_bind"). */
    public static void sendVerificationCode(Context context, String email, String type, RastarCallback callback) {
        // Shares sendCode with the next method; the two differ only in the check_email flag.
        sendCode(email, type, false, callback);
    }

    /** Mails a code to an email not yet bound to any account, for type ("bind", "change_bind"). */
    public static void sendVerificationCodeWithVerifyEmail(Context context, String email, String type, RastarCallback callback) {
        sendCode(email, type, true, callback);
    }

    private static void sendCode(String email, String type, boolean checkEmail, RastarCallback callback) {
        // accountParams adds the token when an account is saved; otherwise the request goes
        // without it.
        Map<String, String> params = accountParams(null);
        params.put("email", email);
        params.put("type", type);
        // "1" comes from sendVerificationCodeWithVerifyEmail and "0" from sendVerificationCode.
        params.put("check_email", checkEmail ? "1" : "0");
        post(ApiUrl.API_SEND_CODE, params, callback);
    }

    /** Checks a mailed code for type; a checked "forget_pwd" code lets resetPwd set the password. */
    public static void verifyEmailVerificationCode(Context context, String email, String vcode, String type, RastarCallback callback) {
        Map<String, String> params = with(null);
        params.put("email", email);
        params.put("vcode", vcode);
        params.put("type", type);
        post(ApiUrl.API_VERIFY_CODE, params, callback);
    }

    /** First step of a password reset by email: checks the mailed code; resetPwd then sets the password. */
    public static void changePwdByEmail(Context context, String email, String vcode, RastarCallback callback) {
        // The type is fixed to "forget_pwd", which is what lets resetPwd succeed afterwards.
        verifyEmailVerificationCode(context, email, vcode, "forget_pwd", callback);
    }

    /** First step of a password reset by mobile: checks the sent code; resetPwd then sets the password. */
    public static void changePwdByMobile(Context context, String phone, String vcode, RastarCallback callback) {
        // Arguments follow verifyMobileVCode's order (areaCode, vcode, type, phone), so area_code
        // is sent as null here.
        verifyMobileVCode(context, null, vcode, "forget_pwd", phone, callback);
    }

    /** Sets a new password for the account whose email (or mobile) passed a "forget_pwd" check. */
    public static void resetPwd(Context context, String account, String pwd, RastarCallback callback) {
        Map<String, String> params = with(null);
        params.put("account", account);
        params.put("pwd", pwd);
        // Sent without a token; the account is named only by account.
        post(ApiUrl.API_CHANGE_EMAIL_PWD, params, callback);
    }

    /** Changes the logged-in account's password; other sessions of the account end. */
    public static void changePwdByOldPwd(Context context, String oldPwd, String newPwd, RastarCallback callback) {
        // The token names the logged-in account, and both passwords are sent for the server to
        // check.
        Map<String, String> params = accountParams(null);
        params.put("old_pwd", oldPwd);
        params.put("new_pwd", newPwd);
        post(ApiUrl.API_CHANGE_PWD, params, callback);
    }

    /** 200 when the number is well formed and fits type ("bind": free, "forget_pwd": bound). */
    public static void verifyMobileFormat(Context context, String areaCode, String type, String phone, RastarCallback callback) {
        Map<String, String> params = mobileParams(phone, areaCode, type);
        post(ApiUrl.API_CHECK_MOBILE, params, callback);
    }

    /** Sends a code to a mobile number for type; uname (may be empty) names the account of a reset. */
    public static void sendMobileVCode(Context context, String uname, String type, String phone, String areaCode, RastarCallback callback) {
        Map<String, String> params = mobileParams(phone, areaCode, type);
        // Added after mobileParams, so it sits alongside mobile, area_code, type and any token.
        params.put("uname", uname);
        post(ApiUrl.API_SEND_MOBILE_CODE, params, callback);
    }

    /** Like sendMobileVCode, refused when the number is already bound to an account. */
    public static void sendMobileVCodeWithCheckMobile(Context context, String uname, String type, String phone, String areaCode, RastarCallback callback) {
        Map<String, String> params = mobileParams(phone, areaCode, type);
        params.put("uname", uname);
        // This flag is the only difference from sendMobileVCode.
        params.put("check_mobile", "1");
        post(ApiUrl.API_SEND_MOBILE_CODE, params, callback);
    }

    /** Checks a code sent to a mobile number for type. */
    public static void verifyMobileVCode(Context context, String areaCode, String vcode, String type, String phone, RastarCallback callback) {
        Map<String, String> params = mobileParams(phone, areaCode, type);
        params.put("vcode", vcode);
        post(ApiUrl.API_VERIFY_MOBILE_CODE, params, callback);
    }

    private static Map<String, String> mobileParams(String phone, String areaCode, String type) {
        // Built on accountParams, so a logged-in user's token goes with every mobile request.
        Map<String, String> params = accountParams(null);
        params.put("mobile", phone);
        params.put("area_code", areaCode);
        params.put("type", type);
        return params;
    }

    /** The area codes offered for a country: 200 with MobileAreaCodeData's JSON. */
    public static void requestMobileAreaCodeData(String countryCode, RastarCallback callback) {
        Map<String, String> params = with(null);
        params.put("country_code", countryCode);
        post(ApiUrl.API_MOBILE_AREA_CODE, params, callback);
    }

    // ---- logged-in services ----

    /** A new token for the game's server; the caller reads the raw answer. */
    public static void requestToken(ApiCallback callback) {
        // Unlike the other calls, the caller's ApiCallback gets InternalAPI's answer directly: no
        // RastarResult and no 400 on failure.
        InternalAPI.postRequest(ApiUrl.API_USER_TOKEN, accountParams(null), callback);
    }

    /** The game's queue state (data: {"ahead": players before this one}). */
    public static void checkGameQueue(RastarCallback callback) {
        post(ApiUrl.API_GAME_QUEUE, accountParams(null), callback);
    }

    /** 200 when the customer service has a new message for the logged-in account. */
    public static void checkCSNewMessage(RastarCallback callback) {
        post(ApiUrl.API_CS_NOTICE, accountParams(null), callback);
    }

    // ---- helpers ----

    private static Map<String, String> with(Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        // Always a new map, so the fields added later never change the caller's map.
        if (extra != null) params.putAll(extra);
        return params;
    }

    /** extra plus the current account's access_token ("token"), when there is an account. */
    private static Map<String, String> accountParams(Map<String, String> extra) {
        Map<String, String> params = with(extra);
        AccountInfo info = RastarSdkUser.getInstance().getAccountInfo();
        if (info != null) params.put("token", info.getAccess_token());
        return params;
    }

    /** The account params plus the bundle's values and the bind type code. */
    private static Map<String, String> typed(Bundle bundle, int type) {
        Map<String, String> params = accountParams(null);
        // The bundle's values go in after the token, so a "token" key in the bundle replaces the
        // account's; type goes in last and wins.
        putAll(params, bundle);
        params.put("type", String.valueOf(type));
        return params;
    }

    private static void putAll(Map<String, String> params, Bundle bundle) {
        if (bundle == null) return;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // String.valueOf turns non-string values into text, e.g. an int 8 becomes "8"; null
            // values are skipped.
            if (value != null) params.put(key, String.valueOf(value));
        }
    }

    /**
     * Posts to the platform and hands its {code, msg, data} on as a RastarResult; a request that
     * does not reach the server answers 400 with the common error message.
     */
    public static void post(final String url, Map<String, String> params, final RastarCallback callback) {
        InternalAPI.postRequest(url, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                // The server's code passes through unchanged, so a non-200 answer from the server
                // reaches the caller with its own code and msg.
                RastarResult.onResult(callback, data.getCode(), data.getMsg(), data.getData());
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.e("Request " + url + " failed: " + error);
                // On failure data is null and msg is the common error text for the app context.
                RastarResult.onResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(
                        RastarSdkCore.getInstance().getAppContext()), null);
            }
        });
    }
}
