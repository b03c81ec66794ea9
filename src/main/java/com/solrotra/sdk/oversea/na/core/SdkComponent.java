package com.solrotra.sdk.oversea.na.core;

/**
 * Base of every component a channel plug-in registers (CORE, USER, SHARE, PUSH, BBS, ...). The
 * registry file names each component's class; ChannelFactory builds one instance of each.
 */
public abstract class SdkComponent {
}
