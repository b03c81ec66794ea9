/*
 * Sends every platform request through one shared OkHttp client. post builds a form body, resolve
 * points the address at the api_host override if one is set, and the asynchronous answer is
 * checked, read by parse and passed back. The callback's methods all run on the main thread
 * through one Handler in posting order, so onStart always comes before the single onSuccess or
 * onFailure of the same call.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP client: posts form params to a platform address and reads the server's
 * {code, msg, data} answer into ResponseData. Every answer of the callback runs on the UI thread.
 * When the RSProperties key "api_host" is set (e.g. "http://127.0.0.1:8080"), it replaces scheme,
 * host and port of every address.
 */
public class HttpManager {
    /**
     * volatile makes the fully built instance visible to other threads after the double-checked
     * lock in getInstance.
     */
    private static volatile HttpManager instance;
    /**
     * Shared by every call; a connect taking over 15 seconds or a read taking over 20 seconds ends
     * in onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * The address actually asked: url with scheme, host and port taken from "api_host" when set.
     */
    static HttpUrl resolve(String url) {
        // HttpUrl.get throws IllegalArgumentException for a malformed address, and this applies to
        // url and api_host alike.
        HttpUrl target = HttpUrl.get(url);
        String apiHost = RSProperties.getInstance().getString("api_host", "");
        if (TextUtils.isEmpty(apiHost)) return target;
        HttpUrl host = HttpUrl.get(apiHost);
        // host.port() fills in the scheme's default port when api_host names none, 80 for http, so
        // the target's own port is always replaced.
        return target.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
    }

    /**
     * Posts params (null values are skipped) as a form. onStart, then onSuccess with the HTTP
     * status and the parsed answer, or onFailure for a network error, a non-2xx status or an
     * answer that is not {code, msg, data} JSON.
     */
    public void post(String url, Map<String, String> params, final ApiCallback callback) {
        // Posted to the main looper before the request is queued, so it runs ahead of the answer's
        // callback, which is posted later.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are left out of the body rather than sent as empty fields.
            if (entry.getValue() != null) form.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(resolve(url)).post(form.build()).build();
        LogUtils.d("POST " + request.url() + " " + params);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("Request failed: " + call.request().url() + " " + e);
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int status = response.code();
                final ResponseData data;
                try {
                    // A non-2xx status is turned into an exception so it takes the same failure
                    // path as an unreadable body.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + status);
                    String body = response.body().string();
                    LogUtils.d("Response of " + call.request().url() + ": " + body);
                    data = parse(body);
                } catch (Exception e) {
                    fail(callback, e);
                    return;
                } finally {
                    // Closes the response on every path, including the early return above, which
                    // frees the connection.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(status, data);
                    }
                });
            }
        });
    }

    /**
     * {code, msg, data}: data keeps its JSON text; a JSON string gives its plain value and a
     * missing or null data gives null.
     */
    static ResponseData parse(String body) {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        JsonElement msg = json.get("msg");
        JsonElement data = json.get("data");
        String dataText = null;
        // "data":"abc" gives abc, "data":{"a":1} gives the text {"a":1}, and "data":5 gives 5; a
        // missing or null data gives null.
        if (data != null && !data.isJsonNull()) {
            dataText = data.isJsonPrimitive() && data.getAsJsonPrimitive().isString() ? data.getAsString() : data.toString();
        }
        // A missing or null msg becomes an empty string; a missing code throws, which post reports
        // as onFailure.
        return new ResponseData(json.get("code").getAsInt(),
                msg == null || msg.isJsonNull() ? "" : msg.getAsString(), dataText);
    }

    private void fail(final ApiCallback callback, final Throwable error) {
        // Failures are posted to the main thread as well, so onFailure runs on the same thread as
        // onSuccess.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }
}
