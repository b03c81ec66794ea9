/*
 * The SDK is started before initCrashReport, so a crash while the SDK starts happens before crash
 * reporting exists and is not captured.
 */
package com.m2.m2frame;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * The game's Application: starts the XH SDK when the process starts, as XHSDKUtil.onCreate asks, and Bugly's crash
 * reports (its app id is the manifest's BUGLY_APPID).
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XHSDKUtil.getInstance().onCreate(this);
        CrashReport.initCrashReport(this);
    }
}
