/*
 * Each event, error and role method builds a fresh param map and passes it to the static report,
 * which adds the uid and posts through InternalAPI. Role methods first record the role in a
 * RoleInfoHolder that is made on first use. collectEnterGame starts OnlineManager and logout
 * releases it, and logout also clears the holder's role. dispose runs logout and drops the
 * instance.
 */
package com.solrotra.sdk.oversea.na.track;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.online.OnlineManager;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.RoleInfoHolder;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports to the platform: the SDK's and the channels' events, errors, entering the game after a
 * login and the game's role reports (kept in RoleInfoHolder). Each report carries the logged-in
 * user's uid; answers are only logged.
 */
public class RastarSdkTrack {
    private static RastarSdkTrack instance;
    /**
     * Null until the first role call; logout clears its role but keeps the object.
     */
    private RoleInfoHolder roleInfoHolder;

    private RastarSdkTrack() {
    }

    public static synchronized RastarSdkTrack getInstance() {
        if (instance == null) {
            instance = new RastarSdkTrack();
        }
        return instance;
    }

    /**
     * An SDK event (e.g. "vs_login_success"); params may be null.
     */
    public void eventTracking(String event, Map<String, String> params) {
        collectEvent("sdk", event, params);
    }

    /**
     * An event meant for the channel's own statistics.
     */
    public void channelEventTracking(String event, Map<String, String> params) {
        collectEvent("channel", event, params);
    }

    private void collectEvent(String type, String event, Map<String, String> params) {
        Map<String, String> all = new HashMap<>();
        // The caller's map is copied, so its own map is not changed; type and event go in last and
        // replace any keys of the same name in params.
        if (params != null) all.putAll(params);
        all.put("type", type);
        all.put("event", event);
        report(ApiUrl.API_COLLECT_EVENT, all);
    }

    /**
     * An error of a kind (e.g. "error_login") with its message.
     */
    public void collectError(String errorType, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("error_type", errorType);
        params.put("msg", msg);
        report(ApiUrl.API_COLLECT_ERROR, params);
    }

    /**
     * The user entered the game after a login: reported, and the online reports start.
     */
    public void collectEnterGame() {
        // A fresh mutable map is needed because report puts the uid into the map it is given.
        report(ApiUrl.API_COLLECT_LOGIN, new HashMap<String, String>());
        // OnlineManager starts right after the login report is posted, without looking at its
        // answer.
        OnlineManager.getInstance().start();
    }

    public void roleEnterGame(RoleInfo roleInfo) {
        // The holder is updated before the report, so it records the role whatever the report's
        // outcome.
        getRoleInfoHolder().recordRoleLogin(roleInfo);
        reportRole("enter", roleInfo);
    }

    public void roleUpgrade(RoleInfo roleInfo) {
        getRoleInfoHolder().recordRoleLevelUp(roleInfo);
        reportRole("upgrade", roleInfo);
    }

    public void roleCreate(RoleInfo roleInfo) {
        getRoleInfoHolder().recordRoleCreate(roleInfo);
        reportRole("create", roleInfo);
    }

    /**
     * The user left: the online reports stop and the role is forgotten.
     */
    public void logout() {
        OnlineManager.getInstance().release();
        // No holder exists if no role was ever reported, so there is nothing to clear.
        if (roleInfoHolder != null) {
            roleInfoHolder.clearRole();
        }
    }

    public void dispose() {
        // logout runs first, then the instance is dropped; the next getInstance starts with no
        // holder.
        logout();
        instance = null;
    }

    private RoleInfoHolder getRoleInfoHolder() {
        if (roleInfoHolder == null) {
            // Made with the application context from RastarSdkCore rather than an activity.
            roleInfoHolder = new RoleInfoHolder(RastarSdkCore.getInstance().getAppContext());
        }
        return roleInfoHolder;
    }

    private void reportRole(String action, RoleInfo info) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("role_id", info.getRoleId());
        params.put("role_name", info.getRoleName());
        params.put("role_level", info.getRoleLevel());
        params.put("server_id", info.getServerId());
        params.put("server_name", info.getServerName());
        params.put("vip", info.getVip());
        params.put("party_name", info.getPartyName());
        params.put("balance", info.getBalance());
        params.put("extra", info.getExtra());
        // Numeric values are sent as text through String.valueOf, e.g. a time of 0 goes as "0".
        params.put("time_create", String.valueOf(info.getTimeCreate()));
        params.put("time_level_up", String.valueOf(info.getTimeLevelUp()));
        params.put("role_pay", String.valueOf(info.getRolePay()));
        params.put("account_pay", String.valueOf(info.getAccountPay()));
        params.put("pay_currency", info.getPayCurrency());
        report(ApiUrl.API_COLLECT_ROLE, params);
    }

    /**
     * Posts a report with the common params and the logged-in user's uid (if any); the answer
     * is only logged.
     */
    public static void report(final String url, Map<String, String> params) {
        AccountInfo account = RastarSdkUser.getInstance().getAccountInfo();
        // Without an account or its user detail, the report goes out with no uid.
        if (account != null && account.getUserDetail() != null) {
            // This writes into the given map, so callers must pass a mutable one; every caller
            // shown passes a fresh HashMap.
            params.put("uid", account.getUserDetail().getUid());
        }
        InternalAPI.postRequest(url, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                // Any answer that arrives, whatever its code, is only logged, and nothing is
                // retried.
                LogUtils.d("Report to " + url + ": [" + data.getCode() + "] " + data.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.e("Report to " + url + " failed: " + error);
            }
        });
    }
}
