/*
 * Sends form POST requests through one shared OkHttp client and delivers each result to a
 * RastarCallback via InternalAPI.runOnUIThread. The body is read on OkHttp's thread, then a
 * runnable passes the outcome to the callback: HTTP 200 becomes code 200, and every other status
 * or transport failure becomes code 500.
 */
package com.solrotra.sdk.oversea.twitter.http;

import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TwitterHttpClient {
    public static TwitterHttpClient instance;

    /**
     * Creates the shared instance lazily under the class lock, so concurrent first calls get one
     * client.
     */
    public static TwitterHttpClient getInstance() {
        synchronized (TwitterHttpClient.class) {
            if (instance == null) {
                instance = new TwitterHttpClient();
            }
            return instance;
        }
    }

    public OkHttpClient client;

    /**
     * Connect, read and write each time out after 15 seconds.
     */
    public TwitterHttpClient() {
        client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Always sends a POST, with an empty form body when params is null or empty. An empty url
     * throws at once; otherwise the call returns straight away and the result arrives
     * asynchronously.
     */
    public void sendRequest(String url, Object tag, Map<String, String> header, Map<String, String> params, RastarCallback callback) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Request url can not be empty!");
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (null != header && !header.isEmpty()) {
            Set<String> keys = header.keySet();
            for (String key : keys) {
                builder.addHeader(key, header.get(key));
            }
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (null != params && !params.isEmpty()) {
            for (String key : params.keySet()) {
                formBuilder.add(key, params.get(key));
            }
        }
        builder.post(formBuilder.build());

        Request request = builder.build();
        // enqueue runs the call on OkHttp's dispatcher thread, and ResponseCallback is invoked
        // there.
        client.newCall(request).enqueue(new ResponseCallback(callback));
    }

    public class ResponseCallback implements Callback {
        final RastarCallback callback;

        public ResponseCallback(RastarCallback callback) {
            this.callback = callback;
        }

        /**
         * A transport failure reaches the callback as code 500 with the exception message. With a
         * null callback the request still runs and its result is dropped (and its body closed).
         */
        @Override
        public void onFailure(Call call, IOException e) {
            if (null != callback) {
                InternalAPI.runOnUIThread(new FailureRunnable(this, e));
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Without a callback the response is closed and nothing is delivered.
            if (null != callback) {
                String body = "";
                ResponseBody responseBody = response.body();
                if (null != responseBody) {
                    try {
                        // The body is read here on OkHttp's background thread, because string()
                        // does I/O. A failed read is a transport failure.
                        body = responseBody.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                }
                // string() has already closed the body, so the runnable reads only code() and
                // message() from the response.
                InternalAPI.runOnUIThread(new ResultRunnable(this, response, body));
            } else {
                response.close();
            }
        }

        /**
         * Carries the IOException to the UI thread so the callback runs there.
         */
        private class FailureRunnable implements Runnable {
            private final ResponseCallback responseCallback;
            private final IOException error;

            public FailureRunnable(ResponseCallback responseCallback, IOException error) {
                this.responseCallback = responseCallback;
                this.error = error;
            }

            @Override
            public void run() {
                responseCallback.callback.onResult(new RastarResult(500, null, error.getMessage()));
            }
        }

        private class ResultRunnable implements Runnable {
            private final ResponseCallback responseCallback;
            private final Response response;
            private final String body;

            public ResultRunnable(ResponseCallback responseCallback, Response response, String body) {
                this.responseCallback = responseCallback;
                this.response = response;
                this.body = body;
            }

            @Override
            public void run() {
                // Only 200 counts as success, so 201 also maps to 500. For example, 404 "Not
                // Found" gives code 500 with "Not Found[404]", an empty message gives
                // "Failed[404]", and 200 with an empty message gives "Success".
                if (200 == response.code()) {
                    responseCallback.callback.onResult(new RastarResult(200,
                            body,
                            TextUtils.isEmpty(response.message()) ? "Success" : response.message()));
                } else {
                    responseCallback.callback.onResult(new RastarResult(500,
                            body,
                            String.format(Locale.getDefault(), "%s[%d]", TextUtils.isEmpty(response.message()) ? "Failed" : response.message(), response.code())));
                }
            }
        }
    }
}
