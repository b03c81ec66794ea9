/*
 * Static helpers that all reach the package through AppActivity.getActivity, so they work only
 * after the activity has registered itself. getInfoWithKey reads the application's meta-data
 * bundle and turns a value of any type into text.
 */
package com.m2.m2frame;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * The game's own settings and facts about its package. Settings ship in the manifest as
 * application meta-data (XH_APP_KEY, XH_CURRENCY).
 */
public class PlatformInfo {

    /** The meta-data value of key, or def when it is not set. */
    public static String getInfoWithKey(String key, String def) {
        try {
            ApplicationInfo info = AppActivity.getActivity().getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. A numeric value such as
            // 100 comes back as "100" through String.valueOf.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing key and a failed lookup both end here with the default.
        return def;
    }

    public static String getPackageName() {
        return AppActivity.getActivity().getPackageName();
    }

    public static Drawable getApplicationIcon() {
        return AppActivity.getActivity().getApplicationInfo().loadIcon(AppActivity.getActivity().getPackageManager());
    }
}
