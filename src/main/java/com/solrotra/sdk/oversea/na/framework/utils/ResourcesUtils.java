/*
 * Resolves string resources by name at run time.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;

/**
 * Looks resources up by name, so plug-ins and the game can supply them (e.g. api keys in
 * strings.xml) without compile-time ids.
 */
public class ResourcesUtils {

    /**
     * The string resource with this name in the app's package, or "" when there is none.
     */
    public static String getString(String name, Context context) {
        // getIdentifier returns 0 when the app's package has no string of that name; a name lookup
        // is slower than a compiled id.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
