/*
 * Alias of ChannelFactory.getComponentInstance, with the same caching and the same null results.
 */
package com.solrotra.sdk.oversea.na.core;

/**
 * A channel plug-in's component by channel and module: the same cached instance that
 * ChannelFactory hands out.
 */
public class PluginLoader {
    public static SdkComponent getPlugin(String channel, String module) {
        return ChannelFactory.getComponentInstance(channel, module);
    }
}
