/*
 * Polls for new customer-service messages and reports each result to registered CSNoticeObserver
 * objects. startNotice clears the stopped state and runs checkNewMessage. Each answered request
 * stores the flag, notifies observers and queues a delayed MSG_CHECK_NOTICE, which handleMessage
 * on the main looper turns back into checkNewMessage. Only an answered request reschedules, so a
 * check that returns early ends the chain.
 */
package com.solrotra.sdk.oversea.na.user;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.observer.ObserverBase;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

public class CSNoticeManager extends ObserverBase<CSNoticeObserver> implements Handler.Callback {
    private static final int MSG_CHECK_NOTICE = 1;
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private boolean requesting = false;
    private boolean newMessageFlag = false;
    private boolean stopped = true;

    /**
     * A check that is already queued still fires, sees stopped and returns without rescheduling.
     */
    public void markStopped() {
        this.stopped = true;
    }

    /**
     * Notifies no observer and leaves stopped unchanged, so a request in flight still queues a new
     * check when it answers.
     */
    public void clearPending() {
        if (this.handler.hasMessages(MSG_CHECK_NOTICE)) {
            this.handler.removeMessages(MSG_CHECK_NOTICE);
        }
        this.newMessageFlag = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CHECK_NOTICE) {
            checkNewMessage();
            return true;
        }
        return false;
    }

    public boolean hasNewMessage() {
        return newMessageFlag;
    }

    private void notifyObservers(boolean hasNewMessage) {
        synchronized (this.observers) {
            // Counting down keeps the entries not yet visited in place if the current one is
            // removed during its callback.
            for (int i = this.observers.size() - 1; i >= 0; i--) {
                this.observers.get(i).onNoticeStateUpdate(hasNewMessage);
            }
        }
    }

    public void startNotice(boolean checkNow) {
        if (!RastarSdkCore.getInstance().isInitSuccess()) {
            return;
        }
        this.stopped = false;
        // Without checkNow a check that is already queued is reused, so no second poll chain
        // starts.
        if (!checkNow && this.handler.hasMessages(MSG_CHECK_NOTICE)) {
            return;
        }
        checkNewMessage();
    }

    private void checkNewMessage() {
        if (stopped) {
            return;
        }
        if (!RastarSdkUser.getInstance().hadLogin()) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        UserApiUtils.checkCSNewMessage(new RastarCallback() {
            @Override
            public void onResult(RastarResult rastarResult) {
                requesting = false;
                // Any code other than 200, errors included, clears the flag.
                newMessageFlag = 200 == rastarResult.code;
                notifyObservers(newMessageFlag);
                if (newMessageFlag) {
                    InternalAPI.globalCallback(9001, "Has new message.", null);
                }
                // Removing first leaves a single queued check, even if startNotice(true) ran while
                // this request was waiting.
                if (handler.hasMessages(MSG_CHECK_NOTICE)) {
                    handler.removeMessages(MSG_CHECK_NOTICE);
                }
                // poll again in ten minutes
                handler.sendEmptyMessageDelayed(MSG_CHECK_NOTICE, 600000);
            }
        });
    }

    /**
     * Unlike clearPending, keeps the queued check, so polling goes on.
     */
    public void reset() {
        this.newMessageFlag = false;
        notifyObservers(false);
    }
}
