/*
 * A presenter follows this lifecycle contract so its view can start and stop its work.
 */
package com.solrotra.sdk.oversea.na.framework.mvp.presenter;

/**
 * MVP presenter base: subscribe starts and unSubscribe stops the presenter's work for its view.
 */
public interface BasePresenter {

    void subscribe();

    void unSubscribe();
}
