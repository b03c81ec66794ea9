package com.solrotra.sdk.oversea.na.api;

/**
 * The page the SDK's float window opens on.
 */
public enum RSFunctionViewType {
    RSFunctionTypeAccount
}
