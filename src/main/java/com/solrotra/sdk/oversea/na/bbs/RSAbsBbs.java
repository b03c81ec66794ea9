/*
 * Declares what a channel's BBS component must do: keep one result callback, and open or close the
 * community home, write pages and widget with a Context. Like every SdkComponent, it can be
 * obtained through ChannelFactory by channel and module.
 */
package com.solrotra.sdk.oversea.na.bbs;

import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.SdkComponent;

/**
 * A channel's BBS component (the NAVER community): its home, write pages and widget. Results
 * (6001...6007) go to the callback set with setNaverCallback.
 */
public abstract class RSAbsBbs extends SdkComponent {

    public abstract void setNaverCallback(RastarCallback callback);

    public abstract void startNaverHome(Context context);

    public abstract void startNaverWrite(Context context);

    /**
     * Image and video write pages take a file path string rather than a Uri.
     */
    public abstract void startNaverImageWrite(Context context, String imagePath);

    public abstract void startNaverVideoWrite(Context context, String videoPath);

    public abstract void startNaverWidget(Context context);

    public abstract void stopNaverWidget(Context context);

    public abstract void stopNaver(Context context);
}
