/*
 * Keeps the signed-in account for the SDK and drives every login, register, switch, bind and
 * unbind flow to one reported outcome. The account lives in the accountInfo field, mirrored to
 * shared preferences and, when enabled and permitted, to a file on external storage. init must run
 * first so the preference store exists and any saved account is loaded. Each flow calls a
 * UserApiUtils request or a channel plugin, then passes the server answer to handleLoginResult. On
 * success that method parses and saves the account, has onLoginSuccess post UI and tracking work,
 * and reports 2001 for a login or 2004 for a switch; any failure is handed to LoginResultHandler.
 * The class also holds the two floating-menu lists, the float icon flag and the customer-service
 * notice observers.
 */
package com.solrotra.sdk.oversea.na.user;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.PluginLoader;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RSUIHolder;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.PermissionHelper;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.pay.analyze.PayAnalyticsManager;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;
import com.solrotra.sdk.oversea.na.user.utils.LoginResponseParser;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AccountManager2 {

    /**
     * Suffix of the fallback file under SDCardUtils.getDataPath(); this class reads and deletes
     * that file but never writes it.
     */
    private static final String STORAGE_FILE_SUFFIX = ".rastar_games_account_info_storage";
    /**
     * Formatted with the app package name and appended to SDCardUtils.getShareDataPath() to give
     * the primary external file, the only one writeAccountInfo writes.
     */
    private static final String ACCOUNT_INFO_PATH_FORMAT = "user/.%s_account_info";
    /**
     * Account type handed to the platform AccountManager when checking whether the device holds
     * any account of this type.
     */
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * Set only in onLoginSuccess and cleared only by resetLoginState.
     */
    private boolean justLoggedIn = false;        //是否刚登录

    /**
     * Callback given to init; bind and unbind results from onBindSuccess and handleUnbindSuccess
     * go here, not to a per-call callback.
     */
    private RastarCallback callback;
    /**
     * When false, the external-storage copy is never read, written or deleted, and only shared
     * preferences are used.
     */
    private boolean sdCardStorageEnabled = true;

    /**
     * Cached account: null until it is read from storage or set by a login, and reset to null by
     * clearAccountInfo.
     */
    private AccountInfo accountInfo;
    /**
     * Created in init; while it is null, every preference read, write and remove is skipped.
     */
    private SPHelper spHelper = null;

    /**
     * Both menu lists are final and changed in place, so callers of the getters see later updates;
     * the setters keep each list sorted by descending order.
     */
    private final ArrayList<MenuItemData> insideMenuItems = new ArrayList<>(0);
    private final ArrayList<MenuItemData> outsideMenuItems = new ArrayList<>(0);

    private boolean floatIconShown = true;
    /**
     * Customer-service notice observers; a successful login starts notice checks through this
     * manager.
     */
    private final CSNoticeManager observers = new CSNoticeManager();

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Counts as a first login when no account is cached or the cached firstLogin flag is 0;
     * onLoginSuccess calls it after saving the new account, so it reflects that login's response.
     */
    private boolean isFirstLogin() {
        if (accountInfo == null) {
            return true;
        }
        return accountInfo.getFirstLogin() == 0;
    }

    public List<MenuItemData> getInsideMenuItems() {
        return insideMenuItems;
    }

    public List<MenuItemData> getOutsideMenuItems() {
        return outsideMenuItems;
    }

    /**
     * False when no account or no user detail is cached; otherwise the user detail decides.
     */
    public boolean hasBoundAccount() {
        if (accountInfo == null) return false;
        UserDetail userDetail = accountInfo.getUserDetail();
        if (userDetail == null) return false;

        return userDetail.hadBoundAccount();
    }

    public boolean isJustLoggedIn() {
        return justLoggedIn;
    }

    /**
     * Delegates to the notice manager, which tracks whether an unread message is pending.
     */
    public boolean hasNewCSMessage() {
        return observers.hasNewMessage();
    }

    public boolean isFloatIconShown() {
        return floatIconShown;
    }

    /**
     * False when no account is cached.
     */
    public boolean isVisitor() {
        return accountInfo != null && accountInfo.isVisitor();
    }

    /**
     * Clears per-session state but keeps accountInfo and leaves the observers registered, unlike
     * clearMenusAndObservers, which unregisters them.
     */
    public void resetLoginState() {
        justLoggedIn = false;
        insideMenuItems.clear();
        outsideMenuItems.clear();
        observers.clearPending();
    }

    public void pauseCSNotice() {
        observers.markStopped();
    }

    public void clearPendingNotice() {
        observers.clearPending();
    }

    /**
     * Loads accountInfo from preferences first and from the external file second; any failure
     * leaves the field unchanged instead of clearing it. The whole read is skipped when the
     * channel config allows only channel login.
     */
    private void readAccountInfo(Context context) {

        SDKChannelConfig sdkChannelConfig = RastarSdkCore.getInstance().getChannelConfig();
        if (sdkChannelConfig != null && sdkChannelConfig.isOnlyChannelLogin()) {
            return;
        }

        String accountInfoStr = null;
        if (spHelper != null) {
            String spAccountInfo = spHelper.getString("account_info", null);
            if (!TextUtils.isEmpty(spAccountInfo)) {
                // The preference copy is stored encoded and is decoded before JSON parsing; an
                // empty decode result falls through to the file.
                accountInfoStr = SDKUtils.decodeSpecial(spAccountInfo);
            }
            if (!TextUtils.isEmpty(accountInfoStr)) {
                try {
                    LogUtils.d("Read account info from SP file success --> " + accountInfoStr);
                    Gson gson = new Gson();
                    accountInfo = gson.fromJson(accountInfoStr, AccountInfo.class);
                    // Returning here means a readable preference copy always wins and the file is
                    // not opened.
                    return;
                } catch (JsonSyntaxException e) {
                    LogUtils.e("Read account info from SP file failed with exception --> " + e.getLocalizedMessage());
                }
            }
        }
        if (sdCardStorageEnabled) {
            try {
                // From API 16 on, reading needs READ_EXTERNAL_STORAGE; without it the method stops
                // and does not touch the file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                        !PermissionHelper.getInstance().hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                    LogUtils.w("Read account info from SDCard file failed: No SDCard read permission");
                    return;
                }
                if (!SDCardUtils.isSDCardEnable()) {
                    return;
                }
                // The primary path is the share-data path plus "user/.<package>_account_info";
                // when that file is missing, the fallback path under the data directory is read
                // instead.
                String path = SDCardUtils.getShareDataPath() + String.format(ACCOUNT_INFO_PATH_FORMAT, AppUtils.getAppPackageName(context));
                String info = "";
                if (FileUtils.isFileExists(path)) {
                    LogUtils.d("path == " + path);
                    info = FileUtils.readFile2String(path, "UTF-8");
                } else {
                    path = SDCardUtils.getDataPath() + STORAGE_FILE_SUFFIX;
                    LogUtils.d("path == " + path);
                    info = FileUtils.readFile2String(path, "UTF-8");
                }
                if (!TextUtils.isEmpty(info)) {
                    // The file copy uses a different encoding from the preference copy:
                    // decodeLocalInfo here, decodeSpecial above.
                    accountInfoStr = SDKUtils.decodeLocalInfo(info);
                }
                if (!TextUtils.isEmpty(accountInfoStr)) {
                    try {
                        LogUtils.d("Read account info from SP file success --> " + accountInfoStr);
                        Gson gson = new Gson();
                        accountInfo = gson.fromJson(accountInfoStr, AccountInfo.class);
                    } catch (JsonSyntaxException e) {
                        LogUtils.e("Read account info from SDCard file failed with exception --> " + e.getLocalizedMessage());
                    }
                }
            } catch (Exception e) {
                // The outer catch keeps any storage or decode error from escaping; the error is
                // only logged.
                LogUtils.e("Read account info from SDCard file failed with exception --> " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Persists the current accountInfo to preferences and, if enabled, to the primary external
     * file. accountInfo must be non-null, because its toString() output is the text that
     * readAccountInfo later parses as JSON. Skipped when context is null or when only channel
     * login is allowed.
     */
    private void writeAccountInfo(Context context) {
        if (context == null) {
            return;
        }

        SDKChannelConfig sdkChannelConfig = RastarSdkCore.getInstance().getChannelConfig();
        if (sdkChannelConfig != null && sdkChannelConfig.isOnlyChannelLogin()) {
            return;
        }

        String accountInfoStr = accountInfo.toString();
        LogUtils.d("writeAccountInfo --> " + accountInfoStr);

        String encode = SDKUtils.encodeSpecial(accountInfoStr);
        if (spHelper != null) {
            // The preference copy is written before any permission check, so it is saved even when
            // the external write is refused.
            spHelper.put("account_info", encode);
        }

        if (sdCardStorageEnabled) {
            try {
                // Unlike the read path, this permission check has no API-level gate.
                if (!PermissionHelper.getInstance().hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    LogUtils.w("Write account info to SDCard file failed: No SDCard write permission");
                    return;
                }
                try {
                    if (!SDCardUtils.isSDCardEnable()) {
                        return;
                    }
                    String filePath = SDCardUtils.getShareDataPath() + String.format(ACCOUNT_INFO_PATH_FORMAT, AppUtils.getAppPackageName(context));
                    LogUtils.d("filePath -> " + filePath);
                    // The old file is deleted and recreated, and the write uses append=false, so
                    // the file only ever holds the latest account.
                    FileUtils.createFileByDeleteOldFile(filePath);
                    if (FileUtils.writeFileFromString(filePath, SDKUtils.encodeLocalInfo(accountInfoStr), false, "UTF-8")) {
                        LogUtils.d("Write account info to SDCard success");
                    } else {
                        LogUtils.e("Write account info to SDCard failed");
                    }
                } catch (Exception e) {
                    LogUtils.e("Write account info to SDCard failed with exception: " + e.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike resetLoginState, this unregisters every observer and leaves justLoggedIn untouched.
     */
    public void clearMenusAndObservers() {
        insideMenuItems.clear();
        outsideMenuItems.clear();
        observers.unregisterAll();
    }

    /**
     * Retries storage when nothing is cached, so true means neither preferences nor the file gave
     * a parsable account.
     */
    public boolean isAccountInfoMissing(Context context) {
        if (accountInfo == null) {
            readAccountInfo(context);
        }
        return accountInfo == null;
    }

    /**
     * Must be called before the other methods. It stores the bind/unbind callback and the storage
     * flag, opens the "rs_account_data" preference store from the application context, then loads
     * any saved account.
     */
    public void init(Activity activity, boolean sdCardStorageEnabled, RastarCallback callback) {
        this.callback = callback;
        this.sdCardStorageEnabled = sdCardStorageEnabled;
        spHelper = new SPHelper(activity.getApplicationContext(), "rs_account_data");
        readAccountInfo(activity);
    }

    /**
     * Maps an SDK login-type code to the bind key checked on the user detail: 2 google_play, 3
     * face_book, 4 email, -2 xh_account, 5 twitter, 7 line, 325 hua_wei, 8 mobile. Any other code,
     * or a missing account, gives false.
     */
    public boolean hasBoundAccountType(int loginType) {

        if (accountInfo == null) return false;
        UserDetail userDetail = accountInfo.getUserDetail();
        if (userDetail == null) return false;

        if (2 == loginType) {
            return userDetail.hadBoundAccount("google_play");
        } else if (3 == loginType) {
            return userDetail.hadBoundAccount("face_book");
        } else if (4 == loginType) {
            return userDetail.hadBoundAccount("email");
        } else if (-2 == loginType) {
            return userDetail.hadBoundAccount("xh_account");
        } else if (5 == loginType) {
            return userDetail.hadBoundAccount("twitter");
        } else if (7 == loginType) {
            return userDetail.hadBoundAccount("line");
        } else if (325 == loginType) {
            return userDetail.hadBoundAccount("hua_wei");
        } else if (8 == loginType) {
            return userDetail.hadBoundAccount("mobile");
        }

        return false;
    }

    /**
     * True only when the account lookup succeeds and returns at least one account.
     */
    private boolean hasGoogleAccount(Context context) {
        Account[] accounts = getGoogleAccounts(context, GOOGLE_ACCOUNT_TYPE);
        return accounts != null && accounts.length > 0;
    }

    /**
     * Returns null for an empty type or when the platform lookup throws, so hasGoogleAccount
     * treats both cases as no account.
     */
    private Account[] getGoogleAccounts(Context context, String type) {
        if (TextUtils.isEmpty(type)) return null;
        Account[] accounts = null;
        try {
            accounts = AccountManager.get(context).getAccountsByType(type);
        } catch (Exception e) {
        }
        return accounts;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        // Replaces the cached account in memory only; null is ignored, and nothing is persisted,
        // unlike saveAccountInfo.
        if (accountInfo == null) return;
        this.accountInfo = accountInfo;
    }

    /**
     * Uses the same code-to-key mapping as hasBoundAccountType, except that 8 reads "full_mobile"
     * and 325 is not mapped, so 325 returns null.
     */
    public String getBindValue(int loginType) {

        if (accountInfo == null) return null;
        UserDetail userDetail = accountInfo.getUserDetail();
        if (userDetail == null) return null;

        if (2 == loginType) {
            return userDetail.getBind_v("google_play");
        } else if (3 == loginType) {
            return userDetail.getBind_v("face_book");
        } else if (4 == loginType) {
            return userDetail.getBind_v("email");
        } else if (-2 == loginType) {
            return userDetail.getBind_v("xh_account");
        } else if (5 == loginType) {
            return userDetail.getBind_v("twitter");
        } else if (7 == loginType) {
            return userDetail.getBind_v("line");
        } else if (8 == loginType) {
            return userDetail.getBind_v("full_mobile");
        }

        return null;
    }

    /**
     * @param extra   保存拓展信息,可以为null
     * @param isLogin     true 代表 login ； false 代表 switch
     * @param callback            回调
     */
    public void registerWithEmail(final Activity activity, String account, String pwd, String email,
                                          String vcode, boolean isLogin, final HashMap<String, String> extra, final RastarCallback callback) {
        UserApiUtils.registerWithEmail(activity, account, pwd, vcode, email, extra, new RastarCallback() {
            @Override
            public void onResult(RastarResult rastarResult) {
                Bundle bundle = new Bundle();
                // The password-set flag depends on a non-empty email here; handleLoginResult then
                // marks the parsed account as having a password.
                if(!TextUtils.isEmpty(email)) bundle.putBoolean("pwd", true);
                if (extra != null && !extra.isEmpty()) bundle.putSerializable("extra_params",extra);
                // Type 3 selects the email tracking event and success view; isLogin decides
                // between 2001 and 2004 on success.
                handleLoginResult(activity, rastarResult, 3, isLogin, bundle, callback);
            }
        });
    }

    /**
     * @param extra   保存拓展信息,可以为null
     * @param isLogin     true 代表 login ； false 代表 switch
     * @param callback            回调
     */
    public void registerAccountWithEmail(final Activity activity, String account, String pwd, String email,
                                     String vcode, boolean isLogin, final HashMap<String, String> extra, final RastarCallback callback) {
        UserApiUtils.registerAccountWithEmail(activity, account, pwd, vcode, email, extra, new RastarCallback() {
            @Override
            public void onResult(RastarResult rastarResult) {
                Bundle bundle = new Bundle();
                // Same bundle and type-3 handling as registerWithEmail; only the request differs.
                if(!TextUtils.isEmpty(email)) bundle.putBoolean("pwd", true);
                if (extra != null && !extra.isEmpty()) bundle.putSerializable("extra_params",extra);
                handleLoginResult(activity, rastarResult, 3, isLogin, bundle, callback);
            }
        });
    }

    public void handleUnbindSuccess(Context context, final AccountInfo loginInfo, final int loginType) {
        LogUtils.d("handle bind success.");
        // The save runs before the UI post, so storage already holds the new account when the
        // callback fires. On the UI thread, types 2, 3, 5 and 7 are tracked, and 2011 is reported
        // with the user JSON to the callback from init.
        saveAccountInfo(context, loginInfo);
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (2 == loginType){
                    LogUtils.d("handle unbind success:Google");
                    RastarSdkTrack.getInstance().eventTracking("gp_unbind_success", null);
                }else if (3 == loginType){
                    LogUtils.d("handle unbind success:Facebook");
                    RastarSdkTrack.getInstance().eventTracking("fb_unbind_success",null);
                }else if (5 == loginType){
                    LogUtils.d("handle bind success:Twitter");
                    RastarSdkTrack.getInstance().eventTracking("twitter_unbind_success", null);
                }else if (7 == loginType){
                    LogUtils.d("handle bind success:Twitter");
                    RastarSdkTrack.getInstance().eventTracking("line_unbind_success", null);
                }
                RastarResult.onResult(callback, 2011, "unbind account success", LoginResponseParser.toUserResultJson(loginInfo));
            }
        });
    }

    /**
     * 获取用户的token
     *
     * @param resultCallback 获取token的异步回调
     */
    public void requestToken(final Context context, final RastarCallback resultCallback) {
        // Outcome mapping: a transport failure gives 500 with the common error message. A body
        // code of 200 with empty data gives 400, and 200 with data gives 200. Any other body code
        // passes through with its data and message. Nothing is reported when resultCallback is
        // null.
        UserApiUtils.requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("Request token fail. exception -> " + exception.toString());
                if (resultCallback != null)
                    resultCallback.onResult(new RastarResult(500,
                            null,
                            RastarSdkCore.getInstance().getCommonErrorMsg(context)));
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData result) {
                if (resultCallback != null) {
                    if (200 == result.getCode()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            resultCallback.onResult(new RastarResult(400,
                                    result.getData(),
                                    result.getMsg()));
                        } else {
                            resultCallback.onResult(new RastarResult(200,
                                    data,
                                    result.getMsg()));
                        }
                    } else {
                        resultCallback.onResult(new RastarResult(result.getCode(),
                                result.getData(),
                                result.getMsg()));
                    }
                }
            }
        });
    }

    /**
     * @param extra   保存拓展信息,可以为null
     * @param callback            回调
     */
    public void loginVs(final Activity activity, boolean isLogin, final HashMap<String, String> extra, boolean onlyLogin, final RastarCallback callback) {
        UserApiUtils.loginVs(activity, isLogin, extra, new RastarCallback() {
            @Override
            public void onResult(RastarResult rastarResult) {
                Bundle bundle = new Bundle();
                if (extra != null && !extra.isEmpty()) bundle.putSerializable("extra_params",extra);
                // The result goes through handleLoginResult as type 4, with any extras kept in the
                // bundle under "extra_params".
                handleLoginResult(activity, rastarResult, 4, isLogin, bundle, callback);
            }
        });
    }

    /**
     * @param extra   保存拓展信息,可以为null
     * @param callback            回调
     */
    public void loginSl(final Activity activity, boolean isLogin, final HashMap<String, String> extra, final RastarCallback callback) {
        // Tracked before the request is sent. The extras are kept under "extra_params" because
        // RetryResultCallback replays this call with them after an account is unfrozen.
        RastarSdkTrack.getInstance().eventTracking("sl_login", null);
        UserApiUtils.loginSl(activity, isLogin, extra, new RastarCallback() {
            @Override
            public void onResult(RastarResult rastarResult) {
                Bundle bundle = new Bundle();
                if (extra != null && !extra.isEmpty()) bundle.putSerializable("extra_params",extra);
                handleLoginResult(activity, rastarResult, 5, isLogin, bundle, callback);
            }
        });
    }

    public void switchLoginChannel(final Activity activity, String channelId, final String extra, final RastarCallback callback) {
        // Looks up the channel's USER plugin; if there is none, 2002 is reported at once on the
        // calling thread.
        Object plugin = PluginLoader.getPlugin(channelId, "USER");
        if (plugin == null) {
            if (callback != null) {
                callback.onResult(new RastarResult(2002, null, String.format("Unsupported login channel: %s", channelId)));
            }
            return;
        }

        // The USER plugin is assumed to extend RSAbsUser; any other type makes this cast throw.
        final RSAbsUser user = (RSAbsUser) plugin;

        // The plugin's switchAccount runs on the UI thread, and its result returns through
        // handleCchLoginResult.
        RastarSdkCore.getInstance().runOnUIThread(new SwitchRunnable(this, user, activity, extra, callback));
    }

    public void loginChannel(final Activity activity, String channelId, final String extra, final RastarCallback callback) {
        Object plugin = PluginLoader.getPlugin(channelId, "USER");
        if (plugin == null) {
            if (callback != null) {
                callback.onResult(new RastarResult(2002, null, String.format("Unsupported login channel: %s", channelId)));
            }
            return;
        }

        final RSAbsUser user = (RSAbsUser) plugin;

        // Same path as switchLoginChannel, but the plugin's login is called instead.
        RastarSdkCore.getInstance().runOnUIThread(new LoginRunnable(this, user, activity, extra, callback));
    }

    /**
     * A plugin result of 2001 carries JSON whose "cch_login_data" string is sent to the server for
     * verification; an unparsable payload reports 2002. Any other code is forwarded unchanged, so
     * rastarCallback must be non-null in that case.
     */
    void handleCchLoginResult(Activity activity, RastarResult rastarResult, RastarCallback rastarCallback) {
        if (rastarResult.code == 2001) {
            try {
                String data = rastarResult.data;
                JSONObject jsonObject = new JSONObject(data);
                String cchData = jsonObject.optString("cch_login_data");
                Map<String, String> params = new HashMap<>();
                params.put("cch_login_data",cchData);

                verifyCchLogin(activity, params, rastarCallback);
            } catch (JSONException e) {
                e.printStackTrace();
                if (rastarCallback != null)
                    rastarCallback.onResult(new RastarResult(2002, null, "Login failed"));
            }
        } else {
            rastarCallback.onResult(rastarResult);
        }
    }

    /**
     * A 200 with a parsable account counts as a type-6 login with fromLoginActivity false and
     * reports 2001; every other outcome reports 2002.
     */
    public void verifyCchLogin(final Activity activity, Map<String, String> params, final RastarCallback rastarCallback) {
        UserApiUtils.verifyChannelLogin(activity, params, new RastarCallback() {
            @Override
            public void onResult(RastarResult rastarResult) {
                if (rastarResult.code == 200){
                    AccountInfo accountInfo = LoginResponseParser.parseAccountInfo(rastarResult.data);
                    if (accountInfo != null) {
                        onLoginSuccess(activity, accountInfo, 6, false);
                        RastarResult.onResult(rastarCallback, 2001, "Login success", LoginResponseParser.toUserResultJson(accountInfo));
                        return;
                    }
                }
                RastarResult.onResult(rastarCallback, 2002, "Login verify Fail", null);
            }
        });
    }

    /**
     * Sorted by descending order: orders 1, 5 and 3 become 5, 3, 1. The elements are copied into
     * the field's own list, and inside must not be null.
     */
    public void setInsideMenuItems(List<MenuItemData> inside) {
        insideMenuItems.clear();
        insideMenuItems.addAll(inside);
        Collections.sort(insideMenuItems, new Comparator<MenuItemData>() {
            @Override
            public int compare(MenuItemData o1, MenuItemData o2) {
                return o2.getOrder() - o1.getOrder();
            }
        });
        LogUtils.d("insideArrayList ==" + insideMenuItems.size());
    }

    public void setOutsideMenuItems(List<MenuItemData> outside) {
        outsideMenuItems.clear();
        outsideMenuItems.addAll(outside);
        // Same descending order as the inside list, using explicit comparisons instead of
        // subtraction.
        Collections.sort(outsideMenuItems, new Comparator<MenuItemData>() {
            @Override
            public int compare(MenuItemData o1, MenuItemData o2) {
                if (o1.getOrder() > o2.getOrder()) {
                    return -1;
                }
                if (o1.getOrder() < o2.getOrder()) {
                    return 1;
                }
                return 0;
            }
        });
        LogUtils.d("outsideArrayList ==" + outsideMenuItems.size());
    }

    public void setFloatIconShown(boolean shown) {
        floatIconShown = shown;
    }

    /**
     * Registration is idempotent: an observer that is already present is not added twice.
     */
    public void addObserver(CSNoticeObserver observer) {
        if (observers.containsObserver(observer)) {
            return;
        }
        observers.registerObserver(observer);
    }

    public void removeObserver(CSNoticeObserver observer) {
        if (observers.containsObserver(observer)) {
            observers.unregisterObserver(observer);
        }
    }

    public void startCSNotice(boolean checkNow) {
        observers.startNotice(checkNow);
    }

    /**
     * Delegates to the notice manager's reset.
     */
    public void notifyAllObservers() {
        observers.reset();
    }

    public void checkGameQueue(RastarCallback queueCallback) {
        // The queue check runs only when the property "game_queue_up_enabled" is true (default
        // false); otherwise the callback gets 9004 at once.
        if (RSProperties.getInstance().getBoolean("game_queue_up_enabled", false)) {
            UserApiUtils.checkGameQueue(queueCallback);
        } else {
            LogUtils.d("初始化获取排队系统未启用。。。。。。。。。");
            RastarResult.onResult(queueCallback, 9004, "Game queue up is disabled", null);
        }
    }

    /**
     * 静默绑定谷歌服务账号
     * @param activity
     */
    private void loginGoogle(Activity activity) {

        // A silent bind needs GET_ACCOUNTS, at least one account of the Google type on the device
        // and a GOOGLE USER plugin. If any of these is missing, the method only logs and returns,
        // with no callback.
        if (ActivityCompat.checkSelfPermission(activity, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
            LogUtils.e("Login Google", "Login Google failed: No GET_ACCOUNTS permission!");
            return;
        }
        if (!hasGoogleAccount(activity)) {
            LogUtils.e("Login Google", "Login Google failed: No Google account in this devices!");
            return;
        }
        Object plugin = PluginLoader.getPlugin("GOOGLE", "USER");
        if (plugin == null) {
            LogUtils.e("Login Google", "Login Google failed: google login not supported!");
            return;
        }
        final RSAbsUser googleUser = (RSAbsUser) plugin;
        // The plugin login and the bind continue in SilentBindRunnable and end in onBindSuccess.
        RastarSdkCore.getInstance().runOnUIThread(new SilentBindRunnable(this, googleUser, activity));

    }

    /**
     * Removes the preference entry and the in-memory account, then deletes one external file: the
     * primary one if it exists, otherwise the fallback. If both files exist, only the primary is
     * removed. The file step needs the feature enabled and the read-permission check passed.
     */
    void clearAccountInfo(Context context) {
        if (spHelper != null) {
            spHelper.remove("account_info");
        }
        accountInfo = null;
        if (sdCardStorageEnabled) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                        !PermissionHelper.getInstance().hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                    LogUtils.w("Clear account info from SDCard file failed: No SDCard read permission");
                    return;
                }
                if (SDCardUtils.isSDCardEnable()) {
                    String path = SDCardUtils.getShareDataPath() + String.format(ACCOUNT_INFO_PATH_FORMAT, AppUtils.getAppPackageName(context));
                    if (!FileUtils.isFileExists(path)) {
                        path = SDCardUtils.getDataPath() + STORAGE_FILE_SUFFIX;
                    }
                    if (FileUtils.isFileExists(path)) {
                        LogUtils.d("path == " + path + " delete success ? " + FileUtils.deleteFile(path));
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtils.e("Read account info from SDCard file failed with exception --> " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * userInfo must be non-null, because writeAccountInfo serialises it with toString().
     */
    public void saveAccountInfo(Context context, AccountInfo userInfo) {
        accountInfo = userInfo;
        writeAccountInfo(context);
    }

    /**
     * On the calling thread this marks justLoggedIn, saves the account and starts notice checks.
     * The success view, core notification, pay analytics and tracking are posted to the UI thread.
     */
    private void onLoginSuccess(final Context context, final AccountInfo accountInfo, final int loginType, final boolean fromLoginActivity) {
        justLoggedIn = true;

        saveAccountInfo(context, accountInfo);
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                RSUIHolder uiHolder = RastarSdkCore.getInstance().getUIHolder();
                if (uiHolder != null) {
                    // Success view rules: types 7, 10 and 325 always show it, type 1 only when the
                    // client-id resource is non-empty, and types 2 to 5 always. Other types, such
                    // as 6 from channel verification, show none.
                    if (loginType == 7 ||
                            loginType == 10 ||
                            loginType == 325) {
                        uiHolder.showLoginSuccessView(loginType, accountInfo.getUserDetail());
                    } else if (loginType == 1) {
                        String googleServerClientId = ResourcesUtils.getString("rastar_google_server_client_id", context);
                        if (!TextUtils.isEmpty(googleServerClientId)) {
                            uiHolder.showLoginSuccessView(loginType, accountInfo.getUserDetail());
                        }
                    } else if (loginType == 2 ||
                            loginType == 3 ||
                            loginType == 4 ||
                            loginType == 5) {
                        uiHolder.showLoginSuccessView(loginType, accountInfo.getUserDetail());
                    }
                }

                RastarSdkTrack.getInstance().collectEnterGame();

                RastarSdkCore.getInstance().onLoginSuccess(accountInfo);

                PayAnalyticsManager.getInstance().notifyLogin();
                // isFirstLogin reads the field that saveAccountInfo has just set, so it uses the
                // new account's flag.
                if (isFirstLogin()) {
                    if (fromLoginActivity) {
                        RastarSdkTrack.getInstance().channelEventTracking("vs_login_success", null);
                    } else {
                        RastarSdkTrack.getInstance().channelEventTracking("switch_vs_login_success",null);
                    }
                } else {
                    RastarSdkTrack.getInstance().channelEventTracking("login_success", null);
                }
                // Per-type events: types 1, 2 and 325 choose a register or a login event by the
                // first-login flag, and type 10 is tracked only on a first login.
                switch (loginType) {
                    case 1:
                        RastarSdkTrack.getInstance().eventTracking(isFirstLogin()?"register_loginhome_google_success":"gp_login_success", null);
                        break;
                    case 2:
                        RastarSdkTrack.getInstance().eventTracking(isFirstLogin()?"register_loginhome_facebook_success":"fb_login_success",null);
                        break;
                    case 3:
                        RastarSdkTrack.getInstance().eventTracking("email_login_success", null);
                        break;
                    case 4:
                        RastarSdkTrack.getInstance().eventTracking("vs_login_success", null);
                        break;
                    case 5:
                        RastarSdkTrack.getInstance().eventTracking("sl_login_success", null);
                        break;
                    case 7:
                        RastarSdkTrack.getInstance().eventTracking("account_login_success", null);
                        break;
                    case 8:
                        RastarSdkTrack.getInstance().eventTracking("twitter_login_success", null);
                        break;
                    case 9:
                        RastarSdkTrack.getInstance().eventTracking("line_login_success", null);
                        break;
                    case 10:
                        if (isFirstLogin()) {
                            RastarSdkTrack.getInstance().eventTracking("register_phonenumber_success", null);
                        }
                        break;
                    case 325:
                        RastarSdkTrack.getInstance().eventTracking(isFirstLogin()?"register_loginhome_huawei_success":"login_loginhome_huawei_success",null);
                        break;
                    default:
                        break;
                }
            }
        });

        observers.startNotice(true);
    }

    /**
     * The account is saved before the UI post. On the UI thread, types 2, 3, 4, 5 and 7 are
     * tracked, type 8 is only logged, and 2007 is reported with the user JSON to the callback from
     * init.
     */
    public void onBindSuccess(Context context, final AccountInfo loginInfo, final int loginType) {
        LogUtils.d("handle bind success.");
        saveAccountInfo(context, loginInfo);
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (2 == loginType){
                    LogUtils.d("handle bind success:Google");
                    RastarSdkTrack.getInstance().eventTracking("gp_bind_success", null);
                }else if (3 == loginType){
                    LogUtils.d("handle bind success:Facebook");
                    RastarSdkTrack.getInstance().eventTracking("fb_bind_success", null);
                }else if (4 == loginType){
                    LogUtils.d("handle bind success:Email");
                    RastarSdkTrack.getInstance().eventTracking("email_bind_success", null);
                }else if (5 == loginType){
                    LogUtils.d("handle bind success:Twitter");
                    RastarSdkTrack.getInstance().eventTracking("twitter_bind_success", null);
                }else if (7 == loginType){
                    LogUtils.d("handle bind success:LINE");
                    RastarSdkTrack.getInstance().eventTracking("line_bind_success", null);
                }else if (8 == loginType){
                    LogUtils.d("handle bind success: Mobile");
                }
                RastarResult.onResult(callback, 2007, "bind account success", LoginResponseParser.toUserResultJson(loginInfo));
            }
        });
    }

    /**
     * Single sink for server login results. Success needs code 200 and a parsable account, and a
     * true "pwd" entry in extra marks the account as password-set before it is saved.
     */
    public void handleLoginResult(Activity activity, RastarResult rastarResult, int loginType, boolean fromLoginActivity, Bundle extra, RastarCallback callback) {

        if (200 == rastarResult.code) {
            AccountInfo accountInfo = LoginResponseParser.parseAccountInfo(rastarResult.data);
            if (accountInfo != null) {
                if (extra != null && extra.containsKey("pwd") && extra.getBoolean("pwd",false)) {
                    accountInfo.setIsPasswordSet(1);
                }
                onLoginSuccess(activity, accountInfo, loginType, fromLoginActivity);
                // 2001 when fromLoginActivity is true, 2004 otherwise; this report is posted after
                // onLoginSuccess has posted its own UI work.
                final String message = fromLoginActivity ? "Login account success." : "Switch account success.";
                LogUtils.d(message);
                RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        RastarResult.onResult(callback,
                                fromLoginActivity ? 2001 : 2004,message,
                                LoginResponseParser.toUserResultJson(accountInfo));
                    }
                });
                return;
            }
        }
        // Every other outcome, including a 200 with an unparsable body, goes to LoginResultHandler
        // on the UI thread, which keeps extra for a possible retry.
        RastarSdkCore.getInstance().runOnUIThread(new LoginResultHandler(this, fromLoginActivity, rastarResult, activity, callback, loginType, extra));
    }

    /**
     * Gets platform credentials from the plugin's login with an empty extra, and
     * SilentLoginCallback then sends them to the bind endpoint. The bind response goes straight to
     * callback, so accountInfo is not refreshed on this path.
     */
    public void bindPlatformAccount(final Activity activity, String platform, int loginType, final RastarCallback callback) {
        Object plugin = PluginLoader.getPlugin(platform, "USER");
        if (plugin == null) {
            final String message = String.format("Login %s failed: %s login not supported!", platform, platform);
            LogUtils.e(message);
            RastarResult.onResult(callback, 2002, message, null);
            return;
        }
        final RSAbsUser user = (RSAbsUser) plugin;

        user.login(activity, "", new SilentLoginCallback(this, activity, loginType, callback));
    }

    public void loginWithPlatform(final Activity activity, final String platform, String loginExtra, final int loginType,
                                  final boolean isLogin, final HashMap<String, String> extraParams, final RastarCallback callback) {
        Object plugin = PluginLoader.getPlugin(platform, "USER");
        if (plugin == null) {
            final String message = String.format("Login %s failed: %s login not supported!", platform, platform);
            LogUtils.e(message);
            RastarResult.onResult(callback, 2002, message, null);
            return;
        }
        final RSAbsUser user = (RSAbsUser) plugin;

        // Plugin code 2001 leads to loginByType, 2003 becomes "User canceled", and any other code
        // becomes 2002 with the plugin's message.
        user.login(activity, loginExtra, new RastarCallback() {
            @Override
            public void onResult(RastarResult loginResult) {
                final int rastarErrorCode = loginResult.code;
                switch (rastarErrorCode) {
                    case 2001:
                        try {
                            Gson gson = new Gson();
                            // Each JSON entry becomes one bundle string: {"token":"t1"} gives the
                            // key token with the value t1. Malformed JSON reports 2002.
                            Map<String, String> extraMap = gson.fromJson(loginResult.data, new TypeToken<Map>() {
                            }.getType());
                            Bundle bundle = new Bundle();
                            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                                bundle.putString(entry.getKey(), entry.getValue());
                            }
                            loginByType(activity, loginType, bundle, isLogin, extraParams, callback);
                        } catch (JsonSyntaxException ignored) {
                            final String message = String.format("Login %s failed: get platform data failed!", platform);
                            LogUtils.e(message);
                            RastarResult.onResult(callback, 2002, message, null);
                        }
                        break;
                    case 2003:
                        RastarResult.onResult(callback, 2003, "User canceled", null);
                        break;
                    default:
                        LogUtils.e(loginResult.msg);
                        RastarResult.onResult(callback, 2002, loginResult.msg, null);
                        break;
                }
            }
        });
    }

    /**
     * Reported as type 7; a non-empty password marks the account as password-set.
     */
    public void loginWithPassword(final Activity activity, final String account, final String password, final boolean isLogin, final RastarCallback callback) {
        UserApiUtils.accountLogin(activity, account, password, isLogin, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(password)) bundle.putBoolean("pwd", true);
                handleLoginResult(activity, result, 7, isLogin, bundle, callback);
            }
        });
    }

    /**
     * Same type 7 and password flag as loginWithPassword, with the extras also bundled under
     * "extra_params".
     */
    public void registerAccount(final Activity activity, final String account, final String password, final boolean isLogin,
                                 final HashMap<String, String> extraParams, final RastarCallback callback) {
        UserApiUtils.registerAccount(activity, account, password, extraParams, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(password)) bundle.putBoolean("pwd", true);
                if (extraParams != null && !extraParams.isEmpty()) bundle.putSerializable("extra_params", extraParams);
                handleLoginResult(activity, result, 7, isLogin, bundle, callback);
            }
        });
    }

    /**
     * extra must be non-null, and a non-empty "pwd" string in it becomes the password-set flag.
     * The caller's type is converted by UserApiUtils.getLoginType before it reaches
     * handleLoginResult, so tracking and the success view see the converted code.
     */
    public void loginByType(final Activity activity, final int loginType, final Bundle extra, final boolean isLogin, final HashMap<String, String> extraParams, final RastarCallback callback) {
        UserApiUtils.loginByType(activity, loginType, extra, isLogin, extraParams, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                Bundle bundle = new Bundle();
                if (extra.containsKey("pwd") && !TextUtils.isEmpty(extra.getString("pwd"))) {
                    bundle.putBoolean("pwd", true);
                }
                if (extraParams != null && !extraParams.isEmpty()) bundle.putSerializable("extra_params", extraParams);
                handleLoginResult(activity, result, UserApiUtils.getLoginType(loginType), isLogin, bundle, callback);
            }
        });
    }

    /**
     * Pass-through: the server result reaches callback unchanged.
     */
    public void checkBoundEmail(final Context context, final String account, final RastarCallback callback) {
        UserApiUtils.checkBoundEmail(context, account, callback);
    }

}
