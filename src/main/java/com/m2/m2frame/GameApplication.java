package com.m2.m2frame;

import android.app.Application;

/**
 * The game's Application: starts the XH SDK when the process starts, as XHSDKUtil.onCreate asks.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XHSDKUtil.getInstance().onCreate(this);
    }
}
