/*
 * A plain mutable bean with no checks: fields stay null or zero until set, except timeCreate,
 * which starts at -1.
 */
package com.solrotra.sdk.oversea.na.module.collect.entity;

/**
 * A game role as the game reports it (enter game, level up, create). Times are in seconds; -1
 * marks an unknown create time.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    /**
     * Level, VIP and balance are kept as text exactly as the game gives them; nothing here parses
     * them.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vip;
    private String partyName;
    private String balance;
    /**
     * Free text, stored unchanged.
     */
    private String extra;
    /**
     * Starts at -1, so an unset create time is told apart from a real time stamp.
     */
    private long timeCreate = -1;
    /**
     * Starts at 0 when the game never sets it.
     */
    private long timeLevelUp;
    /**
     * Plain counters with no unit fixed by this class.
     */
    private int rolePay;
    private int accountPay;
    private String payCurrency;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    /**
     * Expects seconds, as the class states; a value in milliseconds is stored as given.
     */
    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public long getTimeLevelUp() {
        return timeLevelUp;
    }

    public void setTimeLevelUp(long timeLevelUp) {
        // Also expects seconds, stored without conversion.
        this.timeLevelUp = timeLevelUp;
    }

    public int getRolePay() {
        return rolePay;
    }

    public void setRolePay(int rolePay) {
        this.rolePay = rolePay;
    }

    public int getAccountPay() {
        return accountPay;
    }

    public void setAccountPay(int accountPay) {
        this.accountPay = accountPay;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }
}
