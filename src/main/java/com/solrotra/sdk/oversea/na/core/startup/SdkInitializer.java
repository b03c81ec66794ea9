/*
 * Brings the SDK up in two steps. loadComponents reads the asset registry and hands RastarSdkCore
 * a channel-by-module map of built components. init then posts to a list of init addresses in turn
 * until one answers. A usable answer is copied into RastarSdkCore and RSProperties and its address
 * is saved to be tried first next time; then the user module and every channel's CORE component
 * are inited before the callback gets 1001. Failures answer 1002, either at once or through a
 * retry dialog that restarts init from the top.
 */
package com.solrotra.sdk.oversea.na.core.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.ChannelFactory;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RSUIHolder;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.SdkComponent;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Starts the SDK: loads the channel plug-ins named in the component registry, and runs init
 * against the platform.
 */
public class SdkInitializer {
    /** The component registry in the app's assets: one "CHANNEL.MODULE=class" line each. */
    private static final String COMPONENTS_FILE_NAME = "rastar_components.properties";

    /**
     * Registers every component of the registry with ChannelFactory and hands the ones that can
     * be built to RastarSdkCore. A line whose class is missing is logged and left out.
     */
    public void loadComponents(Context context) {
        Properties registry = new Properties();
        // A missing or unreadable file is only logged: the registry stays empty and the core is
        // handed an empty map.
        try (InputStream in = context.getAssets().open(COMPONENTS_FILE_NAME)) {
            registry.load(in);
        } catch (IOException e) {
            LogUtils.e("Read component registry failed: " + e);
        }
        Map<String, SortedMap<String, SdkComponent>> components = new TreeMap<>();
        // Each key is split at its first dot, so "X.CORE" gives channel X and module CORE, and
        // "A.B.C" gives channel A and module B.C. The keys come in no set order, but the TreeMaps
        // sort channels and modules by name, so the map handed on is the same on every run.
        for (String key : registry.stringPropertyNames()) {
            int dot = key.indexOf('.');
            String channel = key.substring(0, dot);
            String module = key.substring(dot + 1);
            // The class is registered even when it cannot be built. ChannelFactory is then asked
            // for its single instance, and a null there leaves the line out of the map.
            ChannelFactory.register(channel, module, registry.getProperty(key).trim());
            SdkComponent component = ChannelFactory.getComponentInstance(channel, module);
            if (component == null) continue;
            // A channel's inner map is created with its first buildable module.
            if (!components.containsKey(channel)) {
                components.put(channel, new TreeMap<String, SdkComponent>());
            }
            components.get(channel).put(module, component);
        }
        LogUtils.d("Loaded components: " + components.keySet());
        RastarSdkCore.getInstance().updateSupportedComponent(components);
        RastarSdkCore.getInstance().updateComponentVersions(new HashMap<String, String>());
    }

    /**
     * Asks the platform's init address: the one that answered last time (init_url), else
     * API_INIT, else API_INIT2. A 200 answer is applied and answers 1001; a refusal answers 1002
     * with the server's message. When no address answers, the network dialog (no network) or
     * the server dialog offers to try again.
     */
    public void init(Activity activity, String appKey, RastarCallback callback) {
        // Stored before any request so the rest of the SDK can read app_key from RSProperties.
        RSProperties.getInstance().set("app_key", appKey);
        List<String> urls = new ArrayList<>();
        // The list is rebuilt on every call, retries included, so a retry starts again at the
        // saved address.
        String savedUrl = SPHelper.newInstance(activity, "rs_sdk_config").getString("init_url", "");
        if (!TextUtils.isEmpty(savedUrl)) urls.add(savedUrl);
        // The contains checks keep an address from being asked twice. With init_url equal to
        // API_INIT2, the list is [API_INIT2, API_INIT]: two entries instead of three.
        if (!urls.contains(ApiUrl.API_INIT)) urls.add(ApiUrl.API_INIT);
        if (!urls.contains(ApiUrl.API_INIT2)) urls.add(ApiUrl.API_INIT2);
        request(activity, appKey, callback, urls, 0);
    }

    /**
     * Asks urls.get(index). Only onFailure moves on to index + 1, so an answer the server refuses
     * ends init without trying the remaining addresses.
     */
    private void request(final Activity activity, final String appKey, final RastarCallback callback,
                         final List<String> urls, final int index) {
        InternalAPI.postRequest(urls.get(index), null, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                // Any code other than 200 is a refusal and answers 1002 with the server's msg; the
                // address is not saved.
                if (data.getCode() != 200) {
                    LogUtils.e("Init refused: [" + data.getCode() + "] " + data.getMsg());
                    RastarResult.onResult(callback, 1002, data.getMsg(), null);
                    return;
                }
                // A RuntimeException here means a malformed answer, such as bad JSON, a properties
                // section that is not an object, or a property that is not a plain value. Settings
                // copied before the throw stay set.
                try {
                    apply(data.getData());
                } catch (RuntimeException e) {
                    LogUtils.e("Init answer can't be read: " + e);
                    RastarResult.onResult(callback, 1002, "Init failed: bad answer", null);
                    return;
                }
                // Saved only after apply succeeds, so the next init starts with an address that
                // gave a usable answer.
                SPHelper.newInstance(activity, "rs_sdk_config").put("init_url", urls.get(index));
                onInitSuccess(activity, appKey, callback, data.getData());
            }

            @Override
            public void onFailure(Throwable error) {
                // Network errors, non-2xx statuses and unreadable bodies all arrive here. With
                // three addresses, failures at 0 and 1 lead on to 2, and a failure at 2 shows the
                // dialog.
                if (index + 1 < urls.size()) {
                    request(activity, appKey, callback, urls, index + 1);
                } else {
                    showRetryDialog(activity, appKey, callback);
                }
            }
        });
    }

    /**
     * The answer's data: channel_config, exit_dialog and properties (each copied into
     * RSProperties), all optional.
     */
    private void apply(String data) {
        // Empty data gives an empty object, so every section below reads as absent.
        JsonObject json = TextUtils.isEmpty(data) ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
        Gson gson = new Gson();
        RastarSdkCore core = RastarSdkCore.getInstance();
        // Gson maps a missing section to null, so the core is handed null for a config or exit
        // dialog the answer omits.
        core.setChannelConfig(gson.fromJson(json.get("channel_config"), SDKChannelConfig.class));
        core.setExitDialogData(gson.fromJson(json.get("exit_dialog"), LogoutDialogData.class));
        JsonObject properties = json.getAsJsonObject("properties");
        if (properties != null) {
            // Each value is stored as its string, so 1 or true becomes "1" or "true", which the
            // RSProperties getters parse again. A JSON null removes the key, and an entry named
            // api_host redirects every later request made through HttpManager.
            for (Map.Entry<String, JsonElement> entry : properties.entrySet()) {
                RSProperties.getInstance().set(entry.getKey(),
                        entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
            }
        }
    }

    private void onInitSuccess(Activity activity, String appKey, RastarCallback callback, String data) {
        RastarSdkCore core = RastarSdkCore.getInstance();
        // The user module and every channel's CORE get the game's callback, and they run before
        // the init flag is set and before 1001 is sent.
        RastarSdkUser.getInstance().init(activity, callback);
        for (String channel : core.getComponentsByModule("CORE").keySet()) {
            // The instance is looked up again by channel, and a channel whose CORE cannot be built
            // is skipped.
            RSAbsCore channelCore = (RSAbsCore) ChannelFactory.getComponentInstance(channel, "CORE");
            if (channelCore != null) {
                channelCore.init(activity, appKey, callback);
            }
        }
        core.setInitSuccess(true);
        // A token refreshed before init is handed on now.
        SPHelper helper = SPHelper.newInstance(activity, "rs_sdk_config");
        // The flag is cleared before the saved token is handed on, so each refreshed token is
        // handed on only once.
        if (helper.getBoolean("firebase_token_refreshed", false)) {
            helper.put("firebase_token_refreshed", false);
            core.onFirebaseTokenRefresh(activity, helper.getString("firebase_token", ""));
        }
        // The raw data text of the answer goes back to the game with 1001.
        RastarResult.onResult(callback, 1001, "init success", data);
    }

    /**
     * No init address answered. Without a UI holder init answers 1002 at once; otherwise the
     * dialog's retry inits again, and leaving it (settings, or cancelling the server dialog)
     * answers 1002.
     */
    private void showRetryDialog(final Activity activity, final String appKey, final RastarCallback callback) {
        // online is judged now, after every address has failed, and it picks both the message and
        // which dialog is shown.
        RSUIHolder uiHolder = RastarSdkCore.getInstance().getUIHolder();
        final boolean online = isNetworkConnected(activity);
        final String msg = online ? "Init failed: server not reachable" : "Init failed: no network";
        LogUtils.e(msg);
        // A dialog cannot be shown for a finishing activity, so that case answers the same way as
        // having no UI holder.
        if (uiHolder == null || activity.isFinishing()) {
            RastarResult.onResult(callback, 1002, msg, null);
            return;
        }
        // Both dialogs share this listener: it closes the dialog and calls init again, which
        // rebuilds the address list and answers the same callback.
        DialogInterface.OnClickListener retry = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                init(activity, appKey, callback);
            }
        };
        if (online) {
            // Only cancelling answers 1002 here; retry leads to a new init with its own answer.
            Dialog dialog = uiHolder.showServerInvalidDialog(activity, retry);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    RastarResult.onResult(callback, 1002, msg, null);
                }
            });
        } else {
            // The first listener opens the system's wireless settings and answers 1002 at once.
            // Init does not resume when the player comes back, so the game has to call init again.
            uiHolder.showNetworkInvalidDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    RastarResult.onResult(callback, 1002, msg, null);
                }
            }, retry);
        }
    }

    private static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo returns null when there is no active network, and a network that
        // exists but is not connected also counts as offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
