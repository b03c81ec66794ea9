/*
 * A single callback whose boolean carries the outcome of each check.
 */
package com.solrotra.sdk.oversea.na.user.observer;

/**
 * Told after each customer-service notice check whether a new message waits.
 */
public interface CSNoticeObserver {
    void onNoticeStateUpdate(boolean hasNewMessage);
}
