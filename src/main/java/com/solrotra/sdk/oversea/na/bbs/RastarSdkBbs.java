package com.solrotra.sdk.oversea.na.bbs;

import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.ChannelFactory;

/**
 * Forwards every BBS call to the "NAVER" channel's BBS module, if one is available.
 */
public class RastarSdkBbs extends RSAbsBbs {
    private static RastarSdkBbs mInstance = null;

    private RastarSdkBbs() {
    }

    public static RastarSdkBbs getInstance() {
        // The check and creation both run under the class lock, so only one instance is ever
        // built, though every call takes the lock.
        synchronized (RastarSdkBbs.class) {
            if (mInstance == null) {
                mInstance = new RastarSdkBbs();
            }
            return mInstance;
        }
    }

    @Override
    public void setNaverCallback(RastarCallback rastarCallback) {
        // The channel is fetched again on every call rather than kept, so each method uses
        // whatever "NAVER"/"BBS" channel the factory returns at that moment. The cast throws
        // ClassCastException if that object is not an RSAbsBbs.
        RSAbsBbs rSAbsBbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        // With no channel, every method here returns silently and does nothing.
        if (rSAbsBbs != null) {
            // If no channel exists now, this callback is dropped and is not passed on to a channel
            // that appears later.
            rSAbsBbs.setNaverCallback(rastarCallback);
        }
    }

    @Override
    public void startNaverHome(Context context) {
        RSAbsBbs rSAbsBbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (rSAbsBbs != null) {
            rSAbsBbs.startNaverHome(context);
        }
    }

    @Override
    public void startNaverImageWrite(Context context, String str) {
        RSAbsBbs rSAbsBbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (rSAbsBbs != null) {
            rSAbsBbs.startNaverImageWrite(context, str);
        }
    }

    @Override
    public void startNaverVideoWrite(Context context, String str) {
        RSAbsBbs rSAbsBbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (rSAbsBbs != null) {
            rSAbsBbs.startNaverVideoWrite(context, str);
        }
    }

    @Override
    public void startNaverWidget(Context context) {
        RSAbsBbs rSAbsBbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (rSAbsBbs != null) {
            rSAbsBbs.startNaverWidget(context);
        }
    }

    @Override
    public void startNaverWrite(Context context) {
        RSAbsBbs rSAbsBbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (rSAbsBbs != null) {
            rSAbsBbs.startNaverWrite(context);
        }
    }

    @Override
    public void stopNaver(Context context) {
        RSAbsBbs rSAbsBbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (rSAbsBbs != null) {
            rSAbsBbs.stopNaver(context);
        }
    }

    @Override
    public void stopNaverWidget(Context context) {
        RSAbsBbs rSAbsBbs = (RSAbsBbs) ChannelFactory.getChannel("NAVER", "BBS");
        if (rSAbsBbs != null) {
            rSAbsBbs.stopNaverWidget(context);
        }
    }
}
