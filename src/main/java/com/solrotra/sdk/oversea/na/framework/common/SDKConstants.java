package com.solrotra.sdk.oversea.na.framework.common;

/**
 * Constants shared by the SDK's modules.
 */
public class SDKConstants {
    /** The SDK's config file in the app's assets (app_id, cch_id, md_id, Debug_Switch ...). */
    public static final String CONFIG_FILE_NAME = "rastar_sdk_config.properties";
}
