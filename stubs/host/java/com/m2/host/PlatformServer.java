/*
 * Serves every route on one context, at a free local port chosen when the server is created. Query
 * and body form values are merged, with the body winning on a duplicate key, and stored per path
 * before the route runs. Every reply goes out with HTTP status 200 and the outcome in the JSON
 * code field; an unknown path gives code 404. The constructor registers the route groups, and
 * start must follow before address is handed to the SDK.
 */
package com.m2.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's platform server (the hosts that ApiUrl names): a small HTTP server on
 * 127.0.0.1 that answers each endpoint the SDK posts to with {code, msg, data}, worked out from
 * the request's own form values. The SDK is pointed at it with the RSProperties key "api_host".
 * Endpoints are grouped by area (InitRoutes, AccountRoutes, PayRoutes), routed by the path of the
 * address.
 */
public class PlatformServer {

    /** One endpoint: the request's form params in, the answer out. */
    public interface Route {
        Answer handle(Map<String, String> params);
    }

    /** The server's answer: {code, msg, data}; data is any JSON value or null. */
    public static class Answer {
        public final int code;
        public final String msg;
        public final Object data;

        public Answer(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** The params of the last request to each path, for tests that check what reached the server. */
    public final Map<String, Map<String, String>> lastRequests = new HashMap<>();

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        InitRoutes.register(this);
        AccountRoutes.register(this);
        PayRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public PlatformServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the "api_host" setting: scheme, host and port of this server. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        synchronized (lastRequests) {
            lastRequests.put(path, params);
        }
        Route route = routes.get(path);
        Answer answer = route == null ? new Answer(404, "unknown address " + path, null) : route.handle(params);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", answer.code);
        body.put("msg", answer.msg);
        body.put("data", answer.data);
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
