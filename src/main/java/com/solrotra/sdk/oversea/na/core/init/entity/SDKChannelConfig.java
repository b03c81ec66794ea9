/*
 * Gson fills the fields by their JSON names. The flags are ints where only 1 means yes, so a
 * missing flag reads as 0 and gives false.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * The channel settings of the init answer ("channel_config"): which channel the game is
 * published in, whether only that channel's own login is used and whether it has its own exit
 * API.
 */
public class SDKChannelConfig {
    private String channel_name;
    private int only_channel_login;
    private int exit_api;

    public String getChannelName() {
        return channel_name;
    }

    public boolean isOnlyChannelLogin() {
        return only_channel_login == 1;
    }

    public boolean hasExitApi() {
        return exit_api == 1;
    }
}
