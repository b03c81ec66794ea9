package com.solrotra.sdk.oversea.na.push;

import android.content.Context;

import com.solrotra.sdk.oversea.na.core.SdkComponent;

/**
 * A channel's PUSH component (e.g. LIVEOPS notifications).
 */
public abstract class RSAbsPush extends SdkComponent {
    /**
     * The notification's large and small icon styles by their resource tags.
     */
    public abstract void setLiveOpsNotificationIconStyle(Context context, String bigStyleTag, String smallStyleTag, int iconStyle);
}
