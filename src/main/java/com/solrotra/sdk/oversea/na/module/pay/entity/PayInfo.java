/*
 * A plain mutable bean: every field is text, money included, and nothing is checked or converted
 * here. Fields stay null until set.
 */
package com.solrotra.sdk.oversea.na.module.pay.entity;

/**
 * One game order handed to the SDK's pay: the game's order id, the goods, the price and the role
 * that buys. The currency is an ISO 4217 code (the selector dialog passes it to
 * Currency.getInstance).
 */
public class PayInfo {
    private String orderId;
    private String orderName;
    /**
     * Free text for the game's own use, stored unchanged.
     */
    private String orderExt;
    private String goodsName;
    private String goodsDesc;
    /**
     * Must be a valid ISO 4217 code wherever it reaches Currency.getInstance, which throws
     * IllegalArgumentException for anything else.
     */
    private String currency;
    /**
     * The amount as text, for example "0.99"; this class never parses it.
     */
    private String money;
    /**
     * The role fields describe the buying role, with the same names as in RoleInfo.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderExt() {
        return orderExt;
    }

    public void setOrderExt(String orderExt) {
        this.orderExt = orderExt;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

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
}
