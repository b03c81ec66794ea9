/*
 * Holds two static maps shared across the process: the class names registered per key, and the
 * instances built from them. An instance is built lazily on the first lookup of its key and cached
 * afterwards. Both methods that touch the maps lock the class, so lookups and registrations from
 * different threads are serialized. create and getChannel are only aliases of the lookup.
 */
package com.solrotra.sdk.oversea.na.core;

import com.solrotra.sdk.library.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and keeps one instance of each registered component, looked up by channel and module
 * (e.g. "TWITTER", "CORE"). SdkInitializer.loadComponents registers the class names read from
 * the registry file. An unregistered pair, or a class that can't be built, gives null.
 */
public class ChannelFactory {
    private static final Map<String, String> classNames = new HashMap<>();
    private static final Map<String, SdkComponent> instances = new HashMap<>();

    public static synchronized void register(String channel, String module, String className) {
        // The key joins channel and module with a dot, so ("TWITTER", "SHARE") becomes
        // "TWITTER.SHARE". Registering the same pair again replaces the class name, but not an
        // instance that was already built.
        classNames.put(channel + "." + module, className);
    }

    public static synchronized SdkComponent getComponentInstance(String channel, String module) {
        String key = channel + "." + module;
        SdkComponent component = instances.get(key);
        String className = classNames.get(key);
        // A cached instance is returned even when its class name has since been replaced, and an
        // unregistered key gives null.
        if (component == null && className != null) {
            try {
                // The class needs an accessible no-argument constructor and has to be a subclass
                // of SdkComponent, or the cast fails and lands in the catch.
                component = (SdkComponent) Class.forName(className).getDeclaredConstructor().newInstance();
                instances.put(key, component);
            } catch (Exception | LinkageError e) {
                // A failed build is not cached, so every later lookup of the key tries again.
                LogUtils.e("Create component " + key + " (" + className + ") failed: " + e);
            }
        }
        return component;
    }

    public static SdkComponent create(String channel, String module) {
        return getComponentInstance(channel, module);
    }

    public static SdkComponent getChannel(String channel, String module) {
        return getComponentInstance(channel, module);
    }
}
