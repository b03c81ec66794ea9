/*
 * A process-wide store of named settings: set puts or removes a value, and each getter converts
 * the stored object to a string, boolean or int on every read. Each getter falls back to the
 * caller's default when the key is absent, and getInt also falls back when the text does not
 * parse. Values copied from the init answer arrive as strings, so these conversions are what give
 * them their types.
 */
package com.solrotra.sdk.oversea.na.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's runtime settings: values the init answer hands out (game_queue_up_enabled,
 * bind_reward, ...), values the proxy sets (saveUserInfoToSDCard) and the host setting
 * "api_host". Values are kept as given and read back in the type asked for.
 */
public class RSProperties {
    private static final RSProperties instance = new RSProperties();
    /**
     * ConcurrentHashMap accepts no null values, which is why set removes the key instead of
     * storing null.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private RSProperties() {
    }

    public static RSProperties getInstance() {
        return instance;
    }

    /**
     * A null value removes the key.
     */
    public void set(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String getString(String key, String def) {
        Object value = values.get(key);
        return value == null ? def : String.valueOf(value);
    }

    /**
     * Booleans as they are, text as "true" or "1".
     */
    public boolean getBoolean(String key, boolean def) {
        Object value = values.get(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value == null) return def;
        String text = value.toString().trim();
        // Any other text gives false, not def: " yes " trims to "yes" and reads as false, while "
        // TRUE " reads as true.
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    /**
     * The value's text parsed; anything else gives def.
     */
    public int getInt(String key, int def) {
        Object value = values.get(key);
        try {
            // " 42 " trims and parses to 42, while "4.5" or an empty string throws
            // NumberFormatException and gives def.
            return value == null ? def : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
