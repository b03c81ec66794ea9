/*
 * Declares the one share entry each channel implements: it gets an RSShareContent of some kind and
 * answers through the callback.
 */
package com.solrotra.sdk.oversea.na.share;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.SdkComponent;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

/**
 * A channel's SHARE component. It answers 3001 (shared), 3002 (failed), 3003 (cancelled) or a
 * channel's own code (e.g. 3005: app not installed).
 */
public abstract class RSAbsShare extends SdkComponent {
    public abstract void share(Activity activity, RSShareContent shareContent, RastarCallback callback);
}
