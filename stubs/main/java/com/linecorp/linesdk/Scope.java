package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's com.linecorp.linesdk.Scope: a permission asked for at login.
 */
public class Scope {
    public static final Scope PROFILE = new Scope("profile");

    public final String code;

    private Scope(String code) {
        this.code = code;
    }
}
