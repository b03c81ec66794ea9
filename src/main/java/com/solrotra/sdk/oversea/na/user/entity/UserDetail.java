/*
 * Holds the user details that a login response carries, filled by Gson or the setters, and answers
 * whether the user has any bound account, or one of a given type, from the bind_info flags.
 * toString serializes every field back to JSON with Gson.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

import java.util.Map;

public class UserDetail {

    private Map<String, Boolean> bind_info;
    private Map<String, String> bind_v;
    private Map<String, String> bind_vinfo;
    private String openid;
    private String uid;
    private String uname;
    private String vname;

    public Map<String, Boolean> getBind_info() {
        return bind_info;
    }

    public Map<String, String> getBind_v() {
        return bind_v;
    }

    public Map<String, String> getBind_vinfo() {
        return bind_vinfo;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getVname() {
        return vname;
    }

    /**
     * Returns true at the first entry whose value is true, so {a=false, b=true} gives true; a null
     * or empty map gives false.
     */
    public boolean hadBoundAccount() {
        if (null == bind_info || bind_info.isEmpty()) {
            return false;
        }

        for (Map.Entry<String, Boolean> entry : bind_info.entrySet()) {
            if (entry.getValue()) {
                return true;
            }
        }

        return false;
    }

    public void setBind_info(Map<String, Boolean> bind_info) {
        this.bind_info = bind_info;
    }

    public void setBind_v(Map<String, String> bind_v) {
        this.bind_v = bind_v;
    }

    public void setBind_vinfo(Map<String, String> bind_vinfo) {
        this.bind_vinfo = bind_vinfo;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Only a null or empty map yields ""; in a non-empty map a key that is absent yields null
     * instead.
     */
    public String getBind_v(String key) {
        if (null == bind_v || bind_v.isEmpty()) {
            return "";
        }

        return bind_v.get(key);
    }

    public boolean hadBoundAccount(String type) {
        if (null == bind_info || bind_info.isEmpty()) {
            return false;
        }

        Boolean bound = bind_info.get(type);

        // A type missing from the map, or mapped to null, counts as not bound.
        return bound != null && bound;
    }
}
