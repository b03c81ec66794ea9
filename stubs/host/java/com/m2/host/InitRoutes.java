/*
 * Registers the SDK core routes on a PlatformServer. Every route first passes check, which answers
 * 401 when the app key is not in APP_KEYS and 400 when a required value is empty; a request is
 * refused before any answer is built.
 */
package com.m2.host;

import java.util.List;
import java.util.Map;

/**
 * The stand-in server's SDK core endpoints: init (for the game's app key only), the collect
 * reports (events, roles, logins, errors, online), the push token report and the translation
 * service. Each answers from the request's own values; a request without a known app key is
 * refused.
 */
public class InitRoutes {
    /** The app keys this platform knows: the game's (XH_APP_KEY in its manifest). */
    public static final List<String> APP_KEYS = List.of("m2frame-app-key");

    static void register(PlatformServer server) {
        PlatformServer.Route init = params -> check(params) != null ? check(params)
                : new PlatformServer.Answer(200, "ok", Map.of(
                "channel_config", Map.of("channel_name", "", "only_channel_login", 0, "exit_api", 0),
                "exit_dialog", Map.of("title", "ゲーム終了", "content", "ゲームを終了しますか？"),
                "properties", Map.of("game_queue_up_enabled", false, "bind_reward", 100)));
        server.route("/init/index/", init);
        server.route("/japan/init/index/", init);
        report(server, "/collect/event/", "event");
        report(server, "/collect/role/", "action", "role_id", "server_id");
        report(server, "/collect/login/", "uid");
        report(server, "/collect/error/", "error_type");
        report(server, "/online/report/", "uid");
        report(server, "/push/token/", "token");
        // The answer only prefixes the target code to the text, so "hello" with target ja gives
        // "[ja] hello". A real translation service would return translated text instead.
        server.route("/translate/text/", params -> {
            PlatformServer.Answer answer = check(params, "text", "target");
            return answer != null ? answer : new PlatformServer.Answer(200, "ok", Map.of(
                    "text", "[" + params.get("target") + "] " + params.get("text"),
                    "source", params.getOrDefault("source", "").isEmpty() ? language(params.get("text")) : params.get("source"),
                    "target", params.get("target")));
        });
        server.route("/translate/detect/", params -> {
            PlatformServer.Answer answer = check(params, "text");
            return answer != null ? answer : new PlatformServer.Answer(200, "ok", Map.of("language", language(params.get("text"))));
        });
        server.route("/translate/languages/", params -> check(params) != null ? check(params)
                : new PlatformServer.Answer(200, "ok", List.of(Map.of("code", "ja", "name", "日本語"),
                Map.of("code", "en", "name", "English"), Map.of("code", "zh", "name", "中文"), Map.of("code", "ko", "name", "한국어"))));
    }

    /** A report: recorded (see PlatformServer.lastRequests) when it has its required values. */
    private static void report(PlatformServer server, String path, String... required) {
        server.route(path, params -> {
            PlatformServer.Answer answer = check(params, required);
            return answer != null ? answer : new PlatformServer.Answer(200, "ok", null);
        });
    }

    /** The refusal for an unknown app key or a missing value, else null. */
    private static PlatformServer.Answer check(Map<String, String> params, String... required) {
        if (!APP_KEYS.contains(params.get("app_key"))) return new PlatformServer.Answer(401, "unknown app key", null);
        for (String key : required) {
            if (params.getOrDefault(key, "").isEmpty()) return new PlatformServer.Answer(400, "missing " + key, null);
        }
        return null;
    }

    /** The text's language by its script: kana ja, hangul ko, other CJK zh, else en. */
    private static String language(String text) {
        for (char c : text.toCharArray()) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            if (block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA) return "ja";
        }
        for (char c : text.toCharArray()) {
            if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HANGUL_SYLLABLES) return "ko";
            if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) return "zh";
        }
        return "en";
    }
}
