/*
 * A handler on the main looper runs reportTask, which reports API_ONLINE with empty params and
 * then schedules itself again, so reports repeat while the task is queued. start removes any
 * pending run before posting, so calling it twice never leaves two timers. release only removes
 * the pending run, and a later start resumes reporting.
 */
package com.solrotra.sdk.oversea.na.module.online;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.util.HashMap;

/**
 * Tells the platform that the user is online: once when the user enters the game, then every
 * five minutes until release.
 */
public class OnlineManager {
    /**
     * 300000 milliseconds.
     */
    private static final long REPORT_INTERVAL = 5 * 60 * 1000;
    private static OnlineManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel it.
     */
    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            RastarSdkTrack.report(ApiUrl.API_ONLINE, new HashMap<String, String>());
            // Posted again after each report, so the interval counts from when the last report was
            // sent.
            handler.postDelayed(this, REPORT_INTERVAL);
        }
    };

    public static synchronized OnlineManager getInstance() {
        if (instance == null) {
            instance = new OnlineManager();
        }
        return instance;
    }

    /**
     * Reports now and starts the timer again.
     */
    public void start() {
        handler.removeCallbacks(reportTask);
        // post, not postDelayed, so the first report goes out on the next turn of the main thread.
        handler.post(reportTask);
    }

    public void release() {
        handler.removeCallbacks(reportTask);
    }
}
