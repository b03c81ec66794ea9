/*
 * A Gson-mapped holder whose field names are the JSON keys, so renaming a field would stop
 * previously saved JSON from filling it; the flags are kept as ints.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

/**
 * The logged-in account as the login answer gives it. toString is its JSON, which is what gets
 * saved (shared preferences and SD card) and read back with Gson.
 */
public class AccountInfo {

    private String access_token;
    /** uinfo as the server sent it (encoded); userDetail is its decoded form. */
    private String uinfo;
    private UserDetail userDetail;
    /** 0 on the account's first login to this game. */
    private int firstLogin;
    private int isVisitor;
    private int isPasswordSet;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUinfo(String uinfo) {
        this.uinfo = uinfo;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public boolean isVisitor() {
        // Only the value 1 counts as a visitor; 0 or any other value gives false.
        return 1 == isVisitor;
    }

    public void setIsVisitor(int isVisitor) {
        this.isVisitor = isVisitor;
    }

    public void setIsPasswordSet(int isPasswordSet) {
        this.isPasswordSet = isPasswordSet;
    }

    @Override
    public String toString() {
        // A new Gson is made on each call, and every non-null field, uinfo and userDetail
        // included, goes into the JSON.
        return new Gson().toJson(this);
    }
}
