/*
 * Receives the outcome of one platform request: onSuccess carries the status code and the parsed
 * answer, onFailure the error that stopped it.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

/**
 * Answers of one platform request, each on the UI thread.
 */
public interface ApiCallback {
    void onStart();

    void onSuccess(int statusCode, ResponseData data);

    void onFailure(Throwable error);
}
