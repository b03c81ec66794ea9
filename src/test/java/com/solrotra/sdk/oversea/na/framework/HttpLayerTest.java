/*
 * Starts a PlatformServer with three routes, points the api_host property at it, and sends
 * requests through InternalAPI to see how ApiCallback is called. The request URLs name other
 * hosts, yet the local server's routes receive them, so only the URL path is matched against the
 * server. Recorder collects the callbacks, and await pumps the main looper until two events
 * arrive, because answers are delivered on the UI thread. setUp sets and tearDown clears api_host
 * and app_key on the shared RSProperties.
 */
package com.solrotra.sdk.oversea.na.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.m2.host.PlatformServer;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The HTTP layer against the stand-in platform server, reached through "api_host".
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    private PlatformServer server;

    /** Records the answers of one request, checking each comes on the UI thread. */
    static class Recorder implements ApiCallback {
        /**
         * Ordered as "start" followed by a single success or failure entry; await treats two
         * entries as finished.
         */
        final List<String> events = new ArrayList<>();
        ResponseData data;
        Throwable error;

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess(int statusCode, ResponseData data) {
            // Fails if the success answer is not delivered on the main thread.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            events.add("success " + statusCode);
            this.data = data;
        }

        @Override
        public void onFailure(Throwable error) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            events.add("failure");
            this.error = error;
        }

        /**
         * Up to 1000 rounds of 10 ms, about ten seconds. It returns even with fewer than two
         * events, which leaves the failure to the caller's assertions.
         */
        Recorder await() throws InterruptedException {
            for (int i = 0; i < 1000 && events.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer().start();
        // The echo route sends back the received parameters as data, so a test can see exactly
        // what the SDK sent.
        server.route("/t/echo/", params -> new PlatformServer.Answer(200, "ok", params));
        server.route("/t/text/", params -> new PlatformServer.Answer(201, "text", "plain " + params.get("v")));
        // A 500 answer with null message and null data, used to see how nulls reach ResponseData.
        server.route("/t/none/", params -> new PlatformServer.Answer(500, null, null));
        RSProperties.getInstance().set("api_host", server.address());
        // Set so the common parameters have an app_key to add.
        RSProperties.getInstance().set("app_key", "key-1");
    }

    @After
    public void tearDown() {
        server.stop();
        RSProperties.getInstance().set("api_host", null);
        RSProperties.getInstance().set("app_key", null);
    }

    @Test
    public void postRequestSendsCommonParamsToApiHost() throws Exception {
        Recorder r = new Recorder();
        InternalAPI.postRequest("https://sy.platform.example/t/echo/", Collections.singletonMap("uname", "bob"), r);
        // onStart comes first, and the answer then goes to onSuccess with the server's status
        // code.
        assertEquals(List.of("start", "success 200"), r.await().events);
        assertEquals(200, r.data.getCode());
        assertEquals("ok", r.data.getMsg());
        JSONObject sent = new JSONObject(r.data.getData());
        assertEquals("bob", sent.getString("uname"));
        // postRequest added app_key and sdk_version next to the caller's own parameter.
        assertEquals("key-1", sent.getString("app_key"));
        assertEquals("4.3.5", sent.getString("sdk_version"));
        // The server side records the caller's parameter as well, not only the echoed JSON.
        Map<String, String> got = server.lastRequests.get("/t/echo/");
        assertEquals("bob", got.get("uname"));
    }

    @Test
    public void dataIsPlainTextOrNull() throws Exception {
        Recorder text = new Recorder();
        // The value contains & and =, yet arrives whole, so it is encoded as a single parameter.
        InternalAPI.postRequestNoCommonParams("https://other.example:8443/t/text/", Collections.singletonMap("v", "a&b=c"), text);
        assertEquals(201, text.await().data.getCode());
        assertEquals("plain a&b=c", text.data.getData());
        // postRequestNoCommonParams adds no app_key.
        assertNull(server.lastRequests.get("/t/text/").get("app_key"));

        Recorder none = new Recorder();
        InternalAPI.postRequestNoCommonParams("https://sy.platform.example/t/none/", Collections.emptyMap(), none);
        // A 500 status still goes to onSuccess; the code is carried in ResponseData rather than
        // reported as a failure.
        assertEquals(500, none.await().data.getCode());
        assertNull(none.data.getData());
        // A null message from the server reads back as "", while null data stays null.
        assertEquals("", none.data.getMsg());
    }

    @Test
    public void serverDownGivesFailure() throws Exception {
        // Points api_host at a local port where the test expects no server, so the connection
        // itself fails.
        RSProperties.getInstance().set("api_host", "http://127.0.0.1:1");
        Recorder r = new Recorder();
        InternalAPI.postRequestNoCommonParams("https://sy.platform.example/t/echo/", Collections.emptyMap(), r);
        assertEquals(List.of("start", "failure"), r.await().events);
        // The failure path still calls onStart first, then onFailure with an IOException.
        assertTrue(r.error instanceof java.io.IOException);
    }
}
