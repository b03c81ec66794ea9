/*
 * Keeps the current game role in memory and writes its fields to a RoleDataStore built from the
 * given Context. Each record method saves the creation time under the role name joined with the
 * server id, remembers the role, then saves its other fields. The three methods differ only in how
 * they fill in a creation time that reads as "-1".
 */
package com.solrotra.sdk.oversea.na.user;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.framework.common.RoleDataStore;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;

public class RoleInfoHolder {
    /**
     * Null until a record method runs, and null again after clearRole.
     */
    private RoleInfo roleInfo;
    private final RoleDataStore store;

    public RoleInfoHolder(Context context) {
        store = new RoleDataStore(context);
    }

    /**
     * A null role does nothing; otherwise each of the twelve fields goes to its own store entry.
     */
    private void applyRoleInfo(RoleInfo src) {
        if (src != null) {
            store.saveRoleId(src.getRoleId());
            store.saveRoleName(src.getRoleName());
            store.saveRoleLevel(src.getRoleLevel());
            store.saveServerId(src.getServerId());
            store.saveServerName(src.getServerName());
            store.saveVip(src.getVip());
            store.savePartyName(src.getPartyName());
            store.saveBalance(src.getBalance());
            store.saveExtra(src.getExtra());
            store.saveRolePay(src.getRolePay());
            store.saveAccountPay(src.getAccountPay());
            store.savePayCurrency(src.getPayCurrency());
        }
    }

    /**
     * Only drops the in-memory reference; values already written to the store stay.
     */
    public void clearRole() {
        roleInfo = null;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * src must not be null, since getTimeCreate is read before any check. A role named Knight on
     * server s1 is stored under the key Knights1.
     */
    public void recordRoleLevelUp(RoleInfo src) {
        String roleTimeCreate = String.valueOf(src.getTimeCreate());
        if (!TextUtils.isEmpty(roleTimeCreate) && !"-1".equals(roleTimeCreate)) {
            store.saveRoleTimeCreate(src.getRoleName() + src.getServerId(), roleTimeCreate);
            this.roleInfo = src;
            applyRoleInfo(src);
        } else {
            // Without a creation time, a level-up sets the creation time to 0 and stamps the
            // level-up time now in seconds; for example, 1234567890 ms gives 1234567.
            src.setTimeCreate(0);
            src.setTimeLevelUp(System.currentTimeMillis() / 1000);
            store.saveRoleTimeCreate(src.getRoleName() + src.getServerId(), roleTimeCreate);
            this.roleInfo = src;
            applyRoleInfo(src);
        }
    }

    public void recordRoleCreate(RoleInfo src) {
        String roleTimeCreate = String.valueOf(src.getTimeCreate());
        if (!TextUtils.isEmpty(roleTimeCreate) && !"-1".equals(roleTimeCreate)) {
            store.saveRoleTimeCreate(src.getRoleName() + src.getServerId(), roleTimeCreate);
            this.roleInfo = src;
            applyRoleInfo(src);
        } else {
            // A missing creation time is stamped now in seconds and the level-up time is set to
            // zero; the stamped value is what gets saved under the role key.
            src.setTimeCreate(System.currentTimeMillis() / 1000);
            src.setTimeLevelUp(0);
            store.saveRoleTimeCreate(src.getRoleName() + src.getServerId(), String.valueOf(src.getTimeCreate()));
            this.roleInfo = src;
            applyRoleInfo(src);
        }
    }

    public void recordRoleLogin(RoleInfo src) {
        String roleTimeCreate = String.valueOf(src.getTimeCreate());
        if (!TextUtils.isEmpty(roleTimeCreate) && !"-1".equals(roleTimeCreate)) {
            store.saveRoleTimeCreate(src.getRoleName() + src.getServerId(), roleTimeCreate);
            this.roleInfo = src;
            applyRoleInfo(src);
        } else {
            // Same fill-in as recordRoleCreate: a login without a creation time is treated as a
            // creation happening now.
            src.setTimeCreate(System.currentTimeMillis() / 1000);
            src.setTimeLevelUp(0);
            store.saveRoleTimeCreate(src.getRoleName() + src.getServerId(), String.valueOf(src.getTimeCreate()));
            this.roleInfo = src;
            applyRoleInfo(src);
        }
    }
}
