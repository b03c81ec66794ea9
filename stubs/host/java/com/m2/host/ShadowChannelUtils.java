/*
 * Robolectric replaces ChannelUtils' native answer methods with these. Each one appends "kind
 * param" to answers and prints it, and GameStart's settle and await read that list. reset empties
 * the list between tests.
 */
package com.m2.host;

import com.m2.sdk.ChannelUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's native side (the engine's C++/Lua part behind ChannelUtils' native
 * methods): a Robolectric shadow that keeps and prints each answer the Java side sends to it.
 */
@Implements(ChannelUtils.class)
public class ShadowChannelUtils {

    /** The answers not yet taken, oldest first, as "kind param", e.g. "login {...}" or "extenInter getFCMToken t". */
    public static final List<String> answers = new CopyOnWriteArrayList<>();

    private static void answer(String kind, String param) {
        answers.add(kind + " " + param);
        System.out.println("native " + kind + " " + param);
    }

    @Implementation
    protected static void nativeInitRespone(String s) {
        answer("init", s);
    }

    @Implementation
    protected static void nativeLoginRespone(String param) {
        answer("login", param);
    }

    @Implementation
    protected static void nativeLogoutRespone(String param) {
        answer("logout", param);
    }

    @Implementation
    protected static void nativePayRespone(String param) {
        answer("pay", param);
    }

    @Implementation
    protected static void nativeShareRespone(String param) {
        answer("share", param);
    }

    @Implementation
    protected static void nativeExtenInterRespone(String type, String param) {
        answer("extenInter " + type, param);
    }

    @Implementation
    protected static String nativeGetLuaTraceBack() {
        return "stack traceback:\n\t[C]: in ?";
    }

    @Resetter
    public static void reset() {
        answers.clear();
    }
}
