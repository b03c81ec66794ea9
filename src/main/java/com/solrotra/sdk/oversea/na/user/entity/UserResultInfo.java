/*
 * Holds a reduced login result with the access token, open id and bind flags, taken from an
 * AccountInfo. toString renders the result as JSON with Gson for handing back to the caller.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Simple user login result info.
 */
public class UserResultInfo {

    /**
     * User access token.
     */
    private String accessToken;
    /**
     * User open id.
     */
    private String openId;
    /**
     * User bind account info map
     */
    private Map<String, Boolean> bindInfo;

    /**
     * The token is always copied; open id and bind info stay null when the account has no user
     * detail. bindInfo is the same map object as the detail's bind_info, so a change to one shows
     * in the other.
     */
    public UserResultInfo(AccountInfo info) {
        accessToken = info.getAccess_token();
        UserDetail userDetail = info.getUserDetail();
        if (null != userDetail) {
            openId = userDetail.getOpenid();
            bindInfo = userDetail.getBind_info();
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Map<String, Boolean> getBindInfo() {
        return bindInfo;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBindInfo(Map<String, Boolean> bindInfo) {
        this.bindInfo = bindInfo;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
