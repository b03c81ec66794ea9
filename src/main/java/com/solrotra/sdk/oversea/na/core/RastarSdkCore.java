/*
 * Central singleton that wires the SDK together: it keeps a registry of channel → module →
 * component entries, and fans host lifecycle and result hooks out to every channel's "CORE"
 * component in alphabetical channel order. onApplicationCreate fills the registry, stores the
 * application context and registers the activity lifecycle callbacks. init checks its arguments on
 * the main thread, runs the game-init permission request and then hands off to doInit and
 * SdkInitializer. The initSuccess flag is written only by setInitSuccess and dispose, and it gates
 * permission checks, translation, the exit dialog, Firebase calls and area-code requests. The exit
 * path runs showExitDialog → userExit → dispose; dispose releases every module, finishes the
 * tracked activities and clears the singleton.
 */
package com.solrotra.sdk.oversea.na.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.startup.SdkInitializer;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RoleDataStore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.PermissionChecker;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.online.OnlineManager;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.push.RSAbsPush;
import com.solrotra.sdk.oversea.na.push.RastarSdkPush;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The hook methods it overrides from RSAbsCore are the same ones it forwards to each channel's
 * CORE component, which it gets from ChannelFactory and casts back to RSAbsCore.
 */
public class RastarSdkCore extends RSAbsCore {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread can see
     * a half-built object; dispose sets it back to null.
     */
    private static volatile RastarSdkCore instance;
    /**
     * Set only in init; getActivity returns it and showExitDialog shows its dialog over it.
     */
    public Activity currentActivity = null;
    /**
     * Set from the Application in onApplicationCreate, or in init if it is still null;
     * getSDKDeviceId returns null while it is unset, and the config lookups read their asset file
     * through it.
     */
    private Context appContext = null;
    /**
     * Set by init; it receives the 9002 token-refresh event and the exit result sent by
     * showExitDialog.
     */
    private RastarCallback globalCallback = null;
    private SDKChannelConfig channelConfig = null;
    /**
     * Outer key is the channel name and inner key is the module name. Both are TreeMaps, so every
     * fan-out loop visits channels alphabetically. Guarded by its own monitor inside methods that
     * are also synchronized on this object.
     */
    private final SortedMap<String, SortedMap<String, SdkComponent>> componentMap = new TreeMap<>();
    /**
     * getAllModelVersions hands out this map itself, not a copy, so later updateComponentVersions
     * calls show through to whoever holds it.
     */
    private final SortedMap<String, String> componentVersions = new TreeMap<>();
    /**
     * Set by setExitDialogData and passed unchanged to the UI holder when the exit dialog is
     * built.
     */
    private LogoutDialogData exitDialogData;
    private boolean initSuccess = false;
    private boolean initPending = false;
    /**
     * Held so that onActivityDestroyed can cancel a dialog that is still showing when the last
     * activity goes; the dialog's click listener sets it back to null.
     */
    private Dialog exitDialog = null;
    private RSUIHolder uiHolder = null;

    /**
     * Bound to the main looper. runOnUIThread and the ad-id fetcher both post here, so their work
     * always runs in a later main-thread message, even when the caller is already on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs the blocking AdvertisingIdClient lookup off the main thread, because Play Services
     * refuses that call on the main thread, and posts the outcome back through the given handler.
     */
    private static class AdvertisingIdFetcher extends Thread {
        private Context context;
        private Handler handler;
        private RastarCallback callback;

        AdvertisingIdFetcher(Context context, Handler handler, RastarCallback callback) {
            this.context = context;
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public void run() {
            super.run();
            LogUtils.d("Get Google advertising id from Google Play Service");
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Starts empty, so a caught failure (Play Services missing or repairable, an IO error)
            // or a null info object still passes a string to isValidAdId instead of null.
            String adId = "";
            if (adInfo != null) {
                try {
                    adId = adInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.d("Get Google advertising id from Google Play Service --- " + adId);
            final String finalAdId = adId;
            // The callback runs on the handler's thread; getGoogleAdvertisingID passes
            // mainHandler, so results arrive on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Only an id that CommonUtil.isValidAdId accepts gets code 200; anything
                        // else gets 400 with empty data, which is the signal the caller checks.
                        if (CommonUtil.isValidAdId(finalAdId)) {
                            callback.onResult(new RastarResult(200, finalAdId, "Get advertising id success"));
                        } else {
                            LogUtils.e("Get advertising id failed: Not a valid adId - " + finalAdId);
                            callback.onResult(new RastarResult(400, "", "Get advertising id failed"));
                        }
                    }
                }
            });
        }
    }

    /**
     * Every activity reported as created, without duplicates, and removed again on destroy;
     * dispose finishes whatever is left.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * This same instance is registered in onApplicationCreate and unregistered in dispose;
     * unregistering needs the identical object.
     */
    private final Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Called when the Activity is first created.
            if (activities.contains(activity)) {
                return;
            }
            activities.add(activity);

        }

        // Resume and pause come in pairs: each resume calls startCSNotice(false) and each pause
        // calls pauseCSNotice.
        @Override
        public void onActivityResumed(Activity activity) {
            // Called when the Activity comes back to the foreground.
            RastarSdkUser.getInstance().startCSNotice(false);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Called when the Activity is about to leave the foreground.
            RastarSdkUser.getInstance().pauseCSNotice();
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Called when the Activity is becoming visible to the user.
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Called when the Activity is no longer visible to the user.
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Called when the Activity is destroyed.
            activities.remove(activity);
            // Runs only when the list empties. For example, with activities A and B, destroying A
            // leaves one entry and does nothing; destroying B then cancels a showing exit dialog
            // and stops the notice.
            if (activities.size() < 1) {
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.cancel();
                }
                RastarSdkUser.getInstance().stopCSNotice();
            }
        }
    };

    protected RastarSdkCore() {
        // Singleton: obtain through getInstance().
    }

    /**
     * After dispose has cleared the instance, the next call builds a new core with an empty
     * registry, a null appContext and initSuccess false.
     */
    public static RastarSdkCore getInstance() {
        if (instance == null) {
            synchronized (RastarSdkCore.class) {
                if (instance == null) {
                    instance = new RastarSdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * Both this method and init post to the same handler, so calling this before init makes the
     * permissions land in the checker before init's request runs.
     */
    @Override
    public void addGameInitPermissions(final RSPermissionWrapper... permissions) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                PermissionChecker.getInstance().addPermissions(Arrays.asList(permissions), true);
            }
        });
    }


    /**
     * Answers 1004 before init succeeds. Otherwise it clears everything already queued in the
     * checker, including game-init permissions, before adding and requesting only the ones given
     * here with the false flag.
     */
    public void checkSelfPermissions(final Activity activity, final RastarCallback resultCallback, final RSPermissionWrapper... permissions) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!initSuccess) {
                    if (resultCallback != null) {
                        resultCallback.onResult(new RastarResult(1004, null, "Sdk not initialized"));
                    }
                    return;
                }
                PermissionChecker.getInstance().clearPermissions();
                PermissionChecker.getInstance().addPermissions(Arrays.asList(permissions), true);
                PermissionChecker.getInstance().requestPermissions(activity, false, resultCallback);
            }
        });
    }

    /**
     * Before init succeeds this returns without calling the callback; supportLanguage and
     * translateText do the same.
     */
    public void detectText(String text, RastarCallback callback) {
        if (!initSuccess) return;
        TranslateManager.getInstance().detectTextLanguage(text, callback);
    }

    /**
     * Shuts the modules down first, then the UI holder, then every channel CORE, then the
     * lifecycle hook, and only after that finishes the activities and resets the flag and the
     * singleton.
     */
    @Override
    public void dispose() {
        PermissionChecker.getInstance().release();
        RastarSdkUser.getInstance().dispose();
        RastarSdkPay.getInstance().dispose();
        RastarSdkTrack.getInstance().dispose();
        RastarSdkPush.getInstance().dispose();
        OnlineManager.getInstance().release();
        if (uiHolder != null) {
            uiHolder.dispose();
        }
        for (String channel : getComponentsByModule("CORE").keySet()) {
            RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
            if (core == null) {
                continue;
            }
            core.dispose();
        }
        // The callbacks were registered with the Application at its creation, which appContext
        // holds even before init.
        if (appContext instanceof Application) {
            ((Application) appContext).unregisterActivityLifecycleCallbacks(activityCallbacks);
        }
        // The lifecycle callbacks are already unregistered at this point, so the destroy events of
        // these finished activities no longer reach onActivityDestroyed or change the list.
        if (!activities.isEmpty()) {
            for (Activity a : activities) {
                a.finish();
            }
        }
        initSuccess = false;
        // Only the static reference is cleared: code that still holds this object keeps using it,
        // while getInstance starts a new one.
        instance = null;

    }

    /**
     * Expects appContext to be set, which init does before it calls this. setSingletonInstance
     * throws if Picasso already has a singleton, so a second init swallows that and keeps the
     * first instance.
     */
    public void doInit(Activity activity, final String appKey, final RastarCallback callback) {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(appContext).build());
        } catch (Exception e) {
            // Ignored: the Picasso singleton may already be installed.
        }
        SPHelper helper = new SPHelper(appContext, "rs_sdk_config");
        // The key is saved in the "rs_sdk_config" preferences before SdkInitializer starts, so it
        // is already stored while that initialisation is still running.
        helper.put("app_key", appKey);
        SdkInitializer initializer = new SdkInitializer();
        initializer.init(activity, appKey, callback);
    }

    public Activity getActivity() {
        return currentActivity;
    }

    public Map<String, String> getAllModelVersions() {
        return componentVersions;
    }

    public Context getAppContext() {
        return appContext;
    }

    @Override
    public String getAppID() {
        // RSProperties is checked first and the asset config file is the fallback; getCCHID and
        // getMDID use the same two-step lookup.
        String appId = RSProperties.getInstance().getString("app_id", "");
        if (TextUtils.isEmpty(appId)) {
            appId = readConfigProperty(appContext, "app_id");
        }
        return appId;
    }

    @Override
    public String getAppKey() {
        // Unlike the ids, the app key has no asset-file fallback and is "" when RSProperties lacks
        // it.
        return RSProperties.getInstance().getString("app_key", "");
    }

    @Override
    public String getCCHID() {
        String cchId = RSProperties.getInstance().getString("cch_id", "");
        if (TextUtils.isEmpty(cchId)) {
            cchId = readConfigProperty(appContext, "cch_id");
        }
        return cchId;
    }

    @Override
    public SDKChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public String getCommonErrorMsg(Context context) {
        // Gives "" when no UI holder has been set yet.
        return uiHolder == null ? "" : uiHolder.getCommonErrorMsg(context);
    }

    /**
     * Returns null for an empty name, an unknown channel or a missing module. The method locks
     * this object and then the map, in the same order as updateSupportedComponent, so the two
     * can't deadlock.
     */
    public synchronized SdkComponent getComponent(String channelName, String moduleName) {
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(moduleName)) return null;
        SdkComponent component = null;
        synchronized (componentMap) {
            if (componentMap.containsKey(channelName)) {
                SortedMap<String, SdkComponent> moduleMap = componentMap.get(channelName);
                if (moduleMap != null) {
                    component = moduleMap.get(moduleName);
                }
            }
        }
        return component;
    }

    /**
     * An empty name gets a new empty map, but an unknown channel gets null from TreeMap.get. A
     * known channel gets the live inner map, not a copy.
     */
    public synchronized SortedMap<String, SdkComponent> getComponentsByChannel(String channelName) {
        SortedMap<String, SdkComponent> channelMap;
        if (TextUtils.isEmpty(channelName)) {
            return new TreeMap<>();
        }
        synchronized (componentMap) {
            channelMap = componentMap.get(channelName);
        }
        return channelMap;
    }

    /**
     * Builds a new channel → component map of the channels that offer the module. For example, the
     * registry {FIREBASE:{CORE,PUSH}, GOOGLE:{CORE}} with "CORE" gives FIREBASE then GOOGLE, and
     * with "PUSH" gives only FIREBASE. Fan-out loops walk this copy, so later registry updates
     * don't affect a loop already running.
     */
    public synchronized SortedMap<String, SdkComponent> getComponentsByModule(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return new TreeMap<>();
        }
        SortedMap<String, SdkComponent> result = new TreeMap<>();
        synchronized (componentMap) {
            for (String channel : componentMap.keySet()) {
                SortedMap<String, SdkComponent> moduleMap = componentMap.get(channel);
                if (moduleMap == null) {
                    continue;
                }
                if (moduleMap.containsKey(moduleName)) {
                    result.put(channel, moduleMap.get(moduleName));
                }
            }
        }
        return result;
    }

    public AccountInfo getCurrentAccountInfo() {
        return RastarSdkUser.getInstance().getAccountInfo();
    }

    @Override
    public void getFirebaseToken(RastarCallback callback) {
        super.getFirebaseToken(callback);
        // The registry check is not enough on its own, because ChannelFactory can still return
        // null, which the next check covers.
        if (isInitSuccess() && isComponentSupported("FIREBASE", "CORE")) {
            RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance("FIREBASE", "CORE");
            if (core != null) {
                core.getFirebaseToken(callback);
            }
        }
    }

    public RastarCallback getGlobalCallback() {
        return globalCallback;
    }

    /**
     * Uses the id cached under "ad_id" when it is non-empty and valid, and answers at once on the
     * caller's thread. A cached value that fails validation is deleted and fetched again; a fresh
     * fetch answers later on the main thread.
     */
    @Override
    public void getGoogleAdvertisingID(Context context, final RastarCallback resultCallback) {
        final String SP_KEY_AD_ID = "ad_id";
        SPHelper helper = new SPHelper(context, "rs_sdk_config");
        String adId = helper.getString(SP_KEY_AD_ID, "");
        if (!TextUtils.isEmpty(adId) && !CommonUtil.isValidAdId(adId)) {
            adId = null;
            helper.remove(SP_KEY_AD_ID);
        }
        if (TextUtils.isEmpty(adId)) {
            AdvertisingIdFetcher adIdFetcher = new AdvertisingIdFetcher(context, mainHandler, new RastarCallback() {
                @Override
                public void onResult(RastarResult result) {
                    // The fetcher sends empty data on every failure, so an empty data field means
                    // failure here and is reported as 400 "error".
                    if (TextUtils.isEmpty(result.data)) {
                        if (resultCallback != null) {
                            resultCallback.onResult(new RastarResult(400, null, "error"));
                        }
                    } else {
                        // Only a successful id is cached, so after a failure the next call tries
                        // Play Services again.
                        helper.put(SP_KEY_AD_ID, result.data);
                        if (resultCallback != null) {
                            resultCallback.onResult(new RastarResult(200, result.data, "success"));
                        }
                    }
                }
            });
            adIdFetcher.start();
        } else {
            if (resultCallback != null) {
                resultCallback.onResult(new RastarResult(200, adId, "Get adId success from shared preference cache"));
            }
        }
    }


    @Override
    public String getMDID() {
        String mdId = RSProperties.getInstance().getString("md_id", "");
        if (TextUtils.isEmpty(mdId)) {
            mdId = readConfigProperty(appContext, "md_id");
        }
        return mdId;
    }

    public MobileAreaCodeData getMobileAreaCodeData() {
        return mobileAreaCodeData;
    }

    public String getSDKDeviceId() {
        // Before onApplicationCreate or init has set the context, there is no device id to compute
        // and null is returned.
        if (appContext == null) {
            return null;
        }
        return SDKDeviceUtils.getSDKDeviceId(appContext);
    }

    @Override
    public String getSDKVersion() {
        String version = RSProperties.getInstance().getString("sdk_version", "");
        // Falls back to the literal 4.3.5, the same value updateComponentVersions records for
        // SDK_CORE.
        return TextUtils.isEmpty(version) ? "4.3.5" : version;
    }

    public RSUIHolder getUIHolder() {
        return uiHolder;
    }

    @Override
    public void handleOnRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Posted like the request itself, so the checker handles results in main-thread message
        // order.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                PermissionChecker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    @Override
    public void init(final Activity activity, final String appKey, final RastarCallback callback) {
        // The checks run inside the posted runnable, so an IllegalStateException is thrown on the
        // main thread during handler dispatch, not back to the code that called init.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    throw new IllegalStateException("RastarSDK init exception, activity is null!");
                }
                if (appKey == null || appKey.isEmpty()) {
                    throw new IllegalStateException("RastarSDK init exception, appKey is null or illegal!");
                }
                if (callback == null) {
                    throw new IllegalStateException("RastarSDK init exception, mGlobalCallback is null!");
                }
                globalCallback = callback;
                currentActivity = activity;
                // Keeps a context already set by onApplicationCreate and only falls back to the
                // activity's application context.
                if (appContext == null) {
                    appContext = currentActivity.getApplicationContext();
                }
                // The game-init permissions (addGameInitPermissions) are asked for first, after the
                // statement dialog; init goes on whatever the answer, at once when none is missing.
                PermissionChecker.getInstance().requestPermissions(activity, true, new RastarCallback() {
                    @Override
                    public void onResult(RastarResult result) {
                        doInit(activity, appKey, callback);
                    }
                });
            }
        });
    }

    /**
     * True only when both names are non-empty and the channel's inner map exists and holds the
     * module key. A true answer doesn't guarantee that ChannelFactory can build the instance.
     */
    public synchronized boolean isComponentSupported(String channelName, String moduleName) {
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(moduleName)) return false;
        boolean supported = false;
        synchronized (componentMap) {
            if (componentMap.containsKey(channelName)) {
                if (componentMap.get(channelName) != null) {
                    supported = componentMap.get(channelName).containsKey(moduleName);
                }
            }
        }
        return supported;
    }

    public boolean isDebugStatus() {
        // Read from RSProperties under "Debug_Switch"; false when the key is absent.
        return RSProperties.getInstance().getBoolean("Debug_Switch", false);
    }

    @Override
    public boolean isGooglePlayServiceAvailable(Context context) {
        // Only the GOOGLE channel's CORE component decides; without it the answer is false.
        RSAbsCore googleCore = (RSAbsCore) ChannelFactory.getComponentInstance("GOOGLE", "CORE");
        return googleCore != null && googleCore.isGooglePlayServiceAvailable(context);
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // RSCallbackManager gets the first chance, then the CORE components in alphabetical
        // channel order; the first one returning true ends the search, so with FIREBASE and GOOGLE
        // both present, GOOGLE is asked only if FIREBASE declines.
        boolean ret = RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (ret) return true;

        for (String channel : getComponentsByModule("CORE").keySet()) {
            RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
            if (core == null) continue;
            ret = core.onActivityResult(requestCode, resultCode, data);
            if (ret) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        appContext = application.getApplicationContext();
        // Components are loaded only into an empty registry, so a second call reuses what is
        // already registered instead of loading again.
        if (componentMap.isEmpty()) {
            SdkInitializer initializer = new SdkInitializer();
            initializer.loadComponents(application);
        }
        for (String channel : getComponentsByModule("CORE").keySet()) {
            RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
            if (core == null) continue;
            core.onApplicationCreate(application);
        }
        // Registered last, after the CORE components have seen the application; dispose removes it
        // again.
        application.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // This and the other lifecycle forwarders down to onStop post to the main thread and then
        // call each CORE component in channel order, skipping channels ChannelFactory can't
        // provide.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (String channel : getComponentsByModule("CORE").keySet()) {
                    RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
                    if (core == null) continue;
                    core.onConfigurationChanged(newConfig);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only forwards the hook; it does not dispose this core, which happens through dispose,
        // for example from userExit.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (String channel : getComponentsByModule("CORE").keySet()) {
                    RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
                    if (core == null) continue;
                    core.onDestroy();
                }
            }
        });
    }

    @Override
    public void onFirebaseTokenRefresh(final Context context, final String newToken) {
        // The token is always stored first, so it is kept even when init has not finished.
        SPHelper helper = SPHelper.newInstance(context, "rs_sdk_config");
        helper.put("firebase_token", newToken);
        // After init, the components are told synchronously on the caller's thread, the global
        // callback gets 9002 on the main thread, and the token is reported with the stored role
        // and server ids.
        if (isInitSuccess()) {
            for (String channel : getComponentsByModule("CORE").keySet()) {
                RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
                if (core == null) continue;
                core.onFirebaseTokenRefresh(context, newToken);
            }
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    RastarResult.onResult(globalCallback, 9002, "Firebase token refreshed", newToken);
                }
            });
            RoleDataStore roleDataStore = new RoleDataStore(context);
            RoleInfo info = new RoleInfo();
            info.setRoleId(roleDataStore.getRoleId(context));
            info.setServerId(roleDataStore.getServerId(context));
            RastarSdkPush.getInstance().reportFirebaseToken(context, info, 1);
        } else {
            // Before init, only a flag is saved to record that a refresh happened while the SDK
            // was not ready.
            helper.put("firebase_token_refreshed", true);
        }
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        // Unlike the lifecycle forwarders this is not posted; components are told synchronously on
        // the caller's thread.
        for (String channel : getComponentsByModule("CORE").keySet()) {
            RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
            if (core == null) continue;
            core.onLoginSuccess(accountInfo);
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (String channel : getComponentsByModule("CORE").keySet()) {
                    RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
                    if (core == null) continue;
                    core.onNewIntent(intent);
                }
            }
        });
    }

    @Override
    public void onPause() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (String channel : getComponentsByModule("CORE").keySet()) {
                    RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
                    if (core == null) continue;
                    core.onPause();
                }
            }
        });
    }

    @Override
    public void onRestart() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (String channel : getComponentsByModule("CORE").keySet()) {
                    RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
                    if (core == null) continue;
                    core.onRestart();
                }
            }
        });
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (String channel : getComponentsByModule("CORE").keySet()) {
                    RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
                    if (core == null) continue;
                    core.onRestoreInstanceState(savedInstanceState);
                }
            }
        });
    }

    @Override
    public void onResume() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (String channel : getComponentsByModule("CORE").keySet()) {
                    RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
                    if (core == null) continue;
                    core.onResume();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The Bundle reaches the components in a later main-thread message, not during this call.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (String channel : getComponentsByModule("CORE").keySet()) {
                    RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
                    if (core == null) continue;
                    core.onSaveInstanceState(outState);
                }
            }
        });
    }

    @Override
    public void onStart() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (String channel : getComponentsByModule("CORE").keySet()) {
                    RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
                    if (core == null) continue;
                    core.onStart();
                }
            }
        });
    }

    @Override
    public void onStop() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (String channel : getComponentsByModule("CORE").keySet()) {
                    RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
                    if (core == null) continue;
                    core.onStop();
                }
            }
        });
    }

    /**
     * Last parsed area-code data, set here on a 200 reply or through setMobileAreaCodeData.
     */
    private MobileAreaCodeData mobileAreaCodeData;
    /**
     * True while one request is in flight; later callers only join the queue.
     */
    private boolean mobileAreaCodeRequesting = false;
    /**
     * Callers waiting for the in-flight request, without duplicates, drained when the reply
     * arrives.
     */
    private final List<RastarCallback> mobileAreaCodeCallbacks = new ArrayList<>(0);

    /**
     * Coalesces requests. For example, A asks and a request starts; B asks before the reply and is
     * only queued; the reply then goes to A and B once each. Asking twice with the same callback
     * still gives one delivery.
     */
    public void requestMobileAreaCodeData(final Context context, String countryCode, RastarCallback callback) {
        // Before init, only the callback passed here gets 400; it is never queued, and the
        // in-flight flag is reset.
        if (!isInitSuccess()) {
            LogUtils.e("SDK Not initialized!");
            mobileAreaCodeRequesting = false;
            RastarResult.onResult(callback, 400, "SDK Not initialized!", null);
            return;
        }
        if (callback != null && !mobileAreaCodeCallbacks.contains(callback)) {
            mobileAreaCodeCallbacks.add(callback);
        }
        if (mobileAreaCodeRequesting) return;
        mobileAreaCodeRequesting = true;
        UserApiUtils.requestMobileAreaCodeData(countryCode, new RastarCallback() {

            @Override
            public void onResult(RastarResult result) {
                if (200 == result.code) {
                    // Parsed with Gson and saved as raw JSON under "mobile_area_code_data" only on
                    // code 200; other codes leave the earlier data in place but are still passed
                    // on to every waiter.
                    mobileAreaCodeData = new Gson().fromJson(result.data, MobileAreaCodeData.class);
                    SPHelper.newInstance(context, "rs_sdk_config").put("mobile_area_code_data", result.data);
                }
                // The flag and queue are reset before dispatch, so a request made from inside a
                // callback starts a new request of its own.
                List<RastarCallback> callbacks = new ArrayList<>(mobileAreaCodeCallbacks);
                mobileAreaCodeRequesting = false;
                mobileAreaCodeCallbacks.clear();
                for (RastarCallback cb : callbacks) {
                    RastarResult.onResult(cb, result.code, result.msg, result.data);
                }

            }
        });
    }

    public void runOnUIThread(Runnable runnable) {
        // Always posts, even on the main thread, so the runnable never runs inside the current
        // call.
        mainHandler.post(runnable);
    }

    public void setChannelConfig(SDKChannelConfig channelConfig) {
        this.channelConfig = channelConfig;
    }

    public void setExitDialogData(LogoutDialogData data) {
        this.exitDialogData = data;
    }

    public void setInitSuccess(boolean initSuccess) {
        // Apart from dispose, this is the only place the flag changes; the code here never sets it
        // to true itself.
        this.initSuccess = initSuccess;
    }

    public void setLiveOpsNotificationIconStyle(final Context context, String bigStyleTag, String smallStyleTag, final int iconStyle) {
        // Goes straight to ChannelFactory without a registry check; nothing happens when no
        // LIVEOPS push component exists.
        RSAbsPush pushCore = (RSAbsPush) ChannelFactory.getComponentInstance("LIVEOPS", "PUSH");
        if (pushCore != null) {
            pushCore.setLiveOpsNotificationIconStyle(context, bigStyleTag, smallStyleTag, iconStyle);
        }
    }

    public void setMobileAreaCodeData(MobileAreaCodeData mobileAreaCodeData) {
        this.mobileAreaCodeData = mobileAreaCodeData;
    }

    public void setUIHolder(RSUIHolder uiHolder) {
        this.uiHolder = uiHolder;
    }

    public void showExitDialog() {
        // Without init or a UI holder the game exits at once. With both, only the negative button
        // exits; every click clears the dialog reference.
        if (initSuccess && uiHolder != null) {
            exitDialog = uiHolder.showExitDialog(currentActivity, exitDialogData, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitDialog = null;
                    if (DialogInterface.BUTTON_NEGATIVE == which) {
                        userExit(globalCallback);
                    }
                }
            });
        } else {
            userExit(globalCallback);
        }
    }

    public void supportLanguage(RastarCallback callback) {
        if (!initSuccess) return;
        TranslateManager.getInstance().getSupportedLanguage(callback);
    }

    public void translateText(String text, String langCode, String targetLangCode, RastarCallback callback) {
        if (!initSuccess) return;
        TranslateManager.getInstance().translateText(text, langCode, targetLangCode, callback);
    }

    public synchronized void updateComponentVersions(Map<String, String> versions) {
        synchronized (componentVersions) {
            // SDK_CORE is written before putAll, so an SDK_CORE entry in the incoming map
            // overrides the literal.
            componentVersions.put("SDK_CORE", "4.3.5");
            componentVersions.putAll(versions);
            LogUtils.d("详细模块版本号： \n" + componentVersions);
        }
    }

    /**
     * putAll replaces a channel's whole inner map on a repeated key. For example, adding
     * {GOOGLE:{PUSH}} to {GOOGLE:{CORE}} leaves only PUSH under GOOGLE.
     */
    public synchronized void updateSupportedComponent(Map<String, SortedMap<String, SdkComponent>> components) {
        synchronized (componentMap) {
            componentMap.putAll(components);
        }
    }

    @Override
    public void userExit(final RastarCallback callback) {
        // The tracking logout runs at once on the caller's thread; everything else waits for the
        // main thread.
        RastarSdkTrack.getInstance().logout();
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // When the channel config declares its own exit API and that channel's CORE
                // exists, that component runs its exit first, and dispose follows from its
                // callback whatever the result.
                if (channelConfig != null && channelConfig.hasExitApi()) {
                    RSAbsCore core = (RSAbsCore) ChannelFactory.getComponentInstance(channelConfig.getChannelName(),
                            "CORE");
                    if (core != null) {
                        core.userExit(new RastarCallback() {
                            @Override
                            public void onResult(RastarResult result) {
                                dispose();
                                RastarResult.onResult(callback,
                                        1003,
                                        "exit game success.",
                                        null);
                            }
                        });
                        return;
                    }
                }
                // dispose runs before the 1003 callback in both branches, so inside that callback
                // initSuccess is false and getInstance yields a new core.
                dispose();
                RastarResult.onResult(callback,
                        1003,
                        "exit game success.",
                        null);
            }

        });
    }

    /**
     * Reads the asset config file again on each call and closes it through try-with-resources. A
     * missing key gives null from getProperty, while a read failure, or a null context failing
     * inside the try, gives "".
     */
    private String readConfigProperty(Context context, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME)) {
            properties.load(in);
            return properties.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
