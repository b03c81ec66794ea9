/*
 * Warms Picasso's cache using the SDK's application context.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.squareup.picasso.Picasso;

/**
 * Image loading through Picasso.
 */
public class ImageUtils {

    /** Fetches an image into Picasso's cache so a later screen shows it at once. */
    public static void preload(String url) {
        Context context = RastarSdkCore.getInstance().getAppContext();
        // With an empty url, or no context before init, nothing is fetched and no error is raised.
        if (TextUtils.isEmpty(url) || context == null) return;
        // fetch downloads without a target view, so the image only lands in the cache.
        Picasso.with(context).load(url).fetch();
    }
}
