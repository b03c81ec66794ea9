/*
 * Wraps one app-private SharedPreferences file under the given name. Writes go through apply, so a
 * read right after put sees the new value in memory while the disk write may still be pending.
 * Each newInstance builds a new wrapper, but the same name reaches the same file.
 */
package com.solrotra.sdk.oversea.na.framework.model.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file of the SDK (e.g. "rs_sdk_config", "rs_account_data").
 */
public class SPHelper {
    private final SharedPreferences sp;

    public SPHelper(Context context, String name) {
        // The application context keeps the helper from holding an Activity alive.
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPHelper newInstance(Context context, String name) {
        return new SPHelper(context, name);
    }

    /**
     * Stores a Boolean or Long under its own type, any other value as its text; null removes the
     * key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Integers, doubles and any other type become strings here, so they must be read back
            // with getString and parsed; getBoolean on such a key throws ClassCastException.
            editor.putString(key, value.toString());
        }
        // apply returns without waiting for the disk write, so put is cheap to call on the UI
        // thread.
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
