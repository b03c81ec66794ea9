/*
 * Exposes one shared instance whose methods each ask ChannelFactory for the object under the
 * "NAVER" and "BBS" keys, cast it to RSAbsBbs, and pass the same arguments to the same method on
 * it. Nothing is cached between calls, so the channel is looked up again every time.
 */
package com.solrotra.sdk.oversea.na.bbs;

import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.ChannelFactory;

/**
 * Forwards every BBS call to the "NAVER" channel's BBS module, if one is available.
 */
public class RastarSdkBbs extends RSAbsBbs {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static RastarSdkBbs mInstance = null;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private RastarSdkBbs() {
    }

    public static RastarSdkBbs getInstance() {
        // Holding the class lock around the check and the assignment means concurrent first
        // callers all get the same instance; every later call still takes the lock.
        synchronized (RastarSdkBbs.class) {
            if (mInstance == null) {
                mInstance = new RastarSdkBbs();
            }
            return mInstance;
        }
    }

    @Override
    public void setNaverCallback(RastarCallback callback) {
        // If the returned object is not an RSAbsBbs, the cast throws ClassCastException before the
        // null check runs.
        RSAbsBbs bbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (bbs != null) {
            // Only the channel is null-checked; the callback is passed through unchanged, even if
            // it is null.
            bbs.setNaverCallback(callback);
        }
    }

    @Override
    public void startNaverHome(Context context) {
        RSAbsBbs bbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (bbs != null) {
            bbs.startNaverHome(context);
        }
    }

    @Override
    public void startNaverImageWrite(Context context, String imagePath) {
        RSAbsBbs bbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (bbs != null) {
            // The path is forwarded as given, with no null or empty check at this level.
            bbs.startNaverImageWrite(context, imagePath);
        }
    }

    @Override
    public void startNaverVideoWrite(Context context, String videoPath) {
        RSAbsBbs bbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (bbs != null) {
            bbs.startNaverVideoWrite(context, videoPath);
        }
    }

    @Override
    public void startNaverWidget(Context context) {
        RSAbsBbs bbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (bbs != null) {
            bbs.startNaverWidget(context);
        }
    }

    @Override
    public void startNaverWrite(Context context) {
        RSAbsBbs bbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (bbs != null) {
            bbs.startNaverWrite(context);
        }
    }

    @Override
    public void stopNaver(Context context) {
        RSAbsBbs bbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (bbs != null) {
            // As in the other methods, a missing channel makes this a silent no-op, so the caller
            // cannot tell that nothing was stopped.
            bbs.stopNaver(context);
        }
    }

    @Override
    public void stopNaverWidget(Context context) {
        RSAbsBbs bbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (bbs != null) {
            bbs.stopNaverWidget(context);
        }
    }
}
