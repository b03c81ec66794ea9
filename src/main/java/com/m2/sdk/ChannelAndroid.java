/*
 * Lazily created singleton reached through sharePlatform. Each entry point calls the matching
 * XHSDKUtil method. init, login and logout drop their parameter; pay and share pass the raw text
 * on unchanged; userCenter opens the SDK's floating window. extenInter chooses the SDK call by a
 * type string, and an unknown type is only logged as a warning. No call here waits for a result or
 * returns one.
 */
package com.m2.sdk;

import android.util.Log;

import com.m2.m2frame.XHSDKUtil;

/**
 * The game's channel: hands each ChannelUtils call to the XH SDK (XHSDKUtil), whose answers come
 * back through ChannelUtils' on*Respone methods.
 */
public class ChannelAndroid {

    private static final String TAG = "ChannelAndroid";

    private static ChannelAndroid instance;

    public static ChannelAndroid sharePlatform() {
        if (instance == null) {
            instance = new ChannelAndroid();
        }
        return instance;
    }

    /**
     * param is not used.
     */
    public void init(String param) {
        XHSDKUtil.getInstance().init();
    }

    public void login(String param) {
        XHSDKUtil.getInstance().login();
    }

    /** Logout is a switch of account: the SDK answers with the logout and then the new login. */
    public void logout(String param) {
        XHSDKUtil.getInstance().logout();
    }

    public void pay(String param) {
        XHSDKUtil.getInstance().pay(param);
    }

    public void share(String param) {
        XHSDKUtil.getInstance().share(param);
    }

    public void userCenter() {
        XHSDKUtil.getInstance().openFlowWindow();
    }

    public void extenInter(String type, String param) {
        // Matching is exact and case-sensitive. type must not be null, because a switch on a null
        // String throws NullPointerException.
        switch (type) {
            // Only submitRoleInfo and submitEvent pass param on; the other types ignore it.
            case "submitRoleInfo":
                XHSDKUtil.getInstance().submitRoleInfo(param);
                break;
            case "submitEvent":
                XHSDKUtil.getInstance().submitEvent(param);
                break;
            case "showAgreements":
                XHSDKUtil.getInstance().showAgreements();
                break;
            case "openServiceCenter":
                XHSDKUtil.getInstance().openServiceCenter();
                break;
            case "getToken":
                XHSDKUtil.getInstance().getToken();
                break;
            case "exit":
                XHSDKUtil.getInstance().exit();
                break;
            default:
                Log.w(TAG, "unknown extenInter type " + type);
                break;
        }
    }

    /**
     * Called just before the game ends its process. The XH SDK has no step of its own here: its
     * exit (extenInter "exit") asks the player and ends the game itself.
     */
    public void platformExit() {
        Log.d(TAG, "platformExit");
    }
}
