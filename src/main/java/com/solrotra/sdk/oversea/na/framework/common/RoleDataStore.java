/*
 * Each setter writes one role field straight into the preferences file under a fixed key. The two
 * getters read role_id and server_id back and give an empty string when nothing was saved. Nothing
 * is batched, so the order of the save calls does not matter.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Context;

import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;

/**
 * The last reported role, kept in the preferences file "rs_role_data" so it outlives the process
 * (e.g. for the push token report).
 */
public class RoleDataStore {
    private static final String NAME = "rs_role_data";
    private final SPHelper sp;

    public RoleDataStore(Context context) {
        sp = SPHelper.newInstance(context, NAME);
    }

    public void saveRoleId(String value) {
        sp.put("role_id", value);
    }

    public void saveRoleName(String value) {
        sp.put("role_name", value);
    }

    public void saveRoleLevel(String value) {
        sp.put("role_level", value);
    }

    public void saveServerId(String value) {
        sp.put("server_id", value);
    }

    public void saveServerName(String value) {
        sp.put("server_name", value);
    }

    public void saveVip(String value) {
        sp.put("vip", value);
    }

    public void savePartyName(String value) {
        sp.put("party_name", value);
    }

    public void saveBalance(String value) {
        sp.put("balance", value);
    }

    public void saveExtra(String value) {
        sp.put("extra", value);
    }

    /**
     * The pay totals are stored as longs, while every other field is stored as a string.
     */
    public void saveRolePay(long value) {
        sp.put("role_pay", value);
    }

    public void saveAccountPay(long value) {
        sp.put("account_pay", value);
    }

    public void savePayCurrency(String value) {
        sp.put("pay_currency", value);
    }

    /** The create time of one role, keyed by role name plus server id. */
    public void saveRoleTimeCreate(String roleKey, String timeCreate) {
        // With the role name "Mage" and server id "s1", roleKey "Mages1" gives the key
        // time_create_Mages1.
        sp.put("time_create_" + roleKey, timeCreate);
    }

    public String getRoleId(Context context) {
        // Empty string when no role id has been saved.
        return sp.getString("role_id", "");
    }

    public String getServerId(Context context) {
        // Empty string when no server id has been saved.
        return sp.getString("server_id", "");
    }
}
