package com.m2.host;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The stand-in server's account endpoints: guest, account, email and platform registers and
 * logins, device silent login, binds and unbinds, mailed codes, passwords, tokens, the game queue
 * and the customer-service notice. Accounts, sessions and codes are kept in memory, fresh for each
 * new server. Every address is served with and without the "/japan" prefix (RastarSDKProxy moves
 * some there). Refusals: 1001 unknown account, 1002 wrong password, 1003 taken, 1004 wrong code,
 * 1005 bad input, 1006 not logged in, 1007 not bound; the login specials 6001 (session unknown,
 * local cache to clear), 6002 frozen, 6003 session ended by a password change, 1000010 register
 * closed.
 */
public class AccountRoutes {

    static class Account {
        String uid, uname, pwd;
        boolean visitor, frozen;
        int csMessages;
        final Map<String, Boolean> bindInfo = new LinkedHashMap<>();
        final Map<String, String> bindV = new LinkedHashMap<>();
        final Set<String> games = ConcurrentHashMap.newKeySet();
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** access token to uid; tokens ended by a password change move to ENDED. */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    static final Set<String> ENDED = ConcurrentHashMap.newKeySet();
    /** device_id to the uid last logged in there. */
    static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    /** The codes sent, by email address or mobile number: what the player would read. */
    public static final Map<String, String> MAILBOX = new ConcurrentHashMap<>();
    /** "target|type" of codes checked and not yet used. */
    static final Set<String> VERIFIED = ConcurrentHashMap.newKeySet();
    /** When set, new accounts are refused (1000010). */
    public static volatile boolean registerClosed;
    /** Sessions beyond this many wait in the game queue. */
    private static final int QUEUE_CAPACITY = 1000;

    private static final String[][] TYPES = {{"2", "google_play"}, {"3", "face_book"}, {"4", "email"}, {"-2", "xh_account"},
            {"5", "twitter"}, {"7", "line"}, {"325", "hua_wei"}, {"8", "mobile"}};
    private static final Random RANDOM = new Random();

    static void register(PlatformServer server) {
        List.of(ACCOUNTS, SESSIONS, DEVICES, MAILBOX).forEach(Map::clear);
        ENDED.clear();
        VERIFIED.clear();
        registerClosed = false;
        route(server, "/reg/visitor/", p -> {
            if (registerClosed) return closed();
            Account a = create(null, null);
            a.visitor = true;
            return login(a, p);
        });
        route(server, "/reg/index/", p -> register(p, false));
        route(server, "/reg/general/", p -> register(p, true));
        route(server, "/login/silent/", p -> {
            String token = p.getOrDefault("token", "");
            if (ENDED.contains(token)) return answer(6003, "Your password was changed. Please log in again.", null);
            Account a = token.isEmpty() ? ACCOUNTS.get(DEVICES.getOrDefault(p.getOrDefault("device_id", ""), "")) : byToken(p);
            if (a == null) return answer(6001, "Your login has expired. Please log in again.", Map.of("cleanLocalCache", "yes"));
            return login(a, p);
        });
        route(server, "/login/normal/", p -> {
            Account a = find(p.get("uname"));
            if (a == null) return answer(1001, "This account does not exist.", null);
            if (a.pwd == null || !a.pwd.equals(p.get("pwd"))) return answer(1002, "Wrong password.", null);
            return login(a, p);
        });
        route(server, "/login/bind/", p -> {
            String name = typeName(p.get("type"));
            String id = platformId(p);
            if (name == null || id.isEmpty()) return answer(1005, "Unsupported login.", null);
            Account a = boundTo(name, id);
            if (a == null) {
                if (registerClosed) return closed();
                a = create(null, null);
                bind(a, name, id);
            }
            return login(a, p);
        });
        route(server, "/login/cch/", p -> {
            String data = p.getOrDefault("cch_login_data", "");
            if (data.isEmpty()) return answer(1005, "Channel login data missing.", null);
            Account a = boundTo("channel", data);
            if (a == null) bind(a = create(null, null), "channel", data);
            return login(a, p);
        });
        route(server, "/user/unfreeze/", p -> withAccount(p, a -> {
            a.frozen = false;
            return answer(200, "Your account was unfrozen.", null);
        }));
        route(server, "/check/uname/", p -> {
            String taken = nameRefusal(p.get("uname"));
            return taken != null ? answer(1003, taken, null) : answer(200, "This account name is available.", null);
        });
        route(server, "/per/normal/", p -> withAccount(p, a -> {
            String taken = nameRefusal(p.get("uname"));
            if (taken != null) return answer(1003, taken, null);
            if (empty(p.get("pwd"))) return answer(1005, "Enter a password.", null);
            a.uname = p.get("uname");
            a.pwd = p.get("pwd");
            a.visitor = false;
            bind(a, "xh_account", a.uname);
            return account(a, p, "Account name set.");
        }));
        route(server, "/change/uname/", p -> withAccount(p, a -> {
            String taken = nameRefusal(p.get("uname"));
            if (taken != null) return answer(1003, taken, null);
            a.uname = p.get("uname");
            if (a.bindV.containsKey("xh_account")) bind(a, "xh_account", a.uname);
            return account(a, p, "Account name changed.");
        }));
        route(server, "/bind/index/", p -> withAccount(p, a -> {
            String name = typeName(p.get("type"));
            if (name == null) return answer(1005, "Unsupported bind type.", null);
            String value = "email".equals(name) ? p.get("email") : "mobile".equals(name) ? p.get("mobile") : platformId(p);
            if (empty(value)) return answer(1005, "Nothing to bind.", null);
            Account other = boundTo(name, value);
            if (other != null) return answer(1003, "This " + name + " account is already bound to an account.", null);
            if (("email".equals(name) || "mobile".equals(name)) && !useCode(value, p.get("vcode"))) return wrongCode();
            bind(a, name, value);
            if ("mobile".equals(name)) a.bindV.put("full_mobile", p.getOrDefault("area_code", "") + value);
            if (!empty(p.get("pwd"))) {
                a.pwd = p.get("pwd");
                a.visitor = false;
            }
            return account(a, p, "Bound.");
        }));
        route(server, "/change/email/", p -> withAccount(p, a -> {
            String email = p.getOrDefault("email", "");
            if (!VERIFIED.remove(a.bindV.get("email") + "|change_bind")) return answer(1004, "Confirm your current email first.", null);
            if (boundTo("email", email) != null) return answer(1003, "This email is already in use.", null);
            if (!useCode(email, p.get("vcode"))) return wrongCode();
            bind(a, "email", email);
            return account(a, p, "Email changed.");
        }));
        route(server, "/bind/unbind/", p -> withAccount(p, a -> {
            String name = typeName(p.get("type"));
            if (name == null || !Boolean.TRUE.equals(a.bindInfo.get(name))) return answer(1007, "This account is not bound.", null);
            a.bindInfo.put(name, false);
            a.bindV.remove(name);
            return account(a, p, "Unbound.");
        }));
        route(server, "/bind/verify/", p -> {
            Account a = find(p.get("account"));
            String name = typeName(p.get("type"));
            boolean bound = a != null && name != null && p.getOrDefault("bind_v", "").equals(a.bindV.get(name));
            return bound ? answer(200, "Bound.", null) : answer(1007, "Not bound.", null);
        });
        route(server, "/check/email/", p -> {
            Account a = find(p.get("account"));
            if (a == null) return answer(1001, "This account does not exist.", null);
            String email = a.bindV.get("email");
            return email == null ? answer(1007, "No email is bound to this account.", null) : answer(200, "ok", email);
        });
        route(server, "/email/index/", p -> sendCode(p.getOrDefault("email", ""), p, "1".equals(p.get("check_email"))));
        route(server, "/mobile/index/", p -> sendCode(p.getOrDefault("mobile", ""), p, "1".equals(p.get("check_mobile"))));
        route(server, "/email/verify/", p -> verify(p.get("email"), p));
        route(server, "/mobile/verify/", p -> verify(p.get("mobile"), p));
        route(server, "/check/mobile/", p -> {
            String mobile = p.getOrDefault("mobile", "");
            if (!mobile.matches("\\d{5,15}")) return answer(1005, "Enter a valid mobile number.", null);
            boolean bound = boundTo("mobile", mobile) != null;
            if ("forget_pwd".equals(p.get("type")) != bound) {
                return answer(bound ? 1003 : 1007, bound ? "This number is already in use." : "This number is not bound.", null);
            }
            return answer(200, "ok", null);
        });
        route(server, "/pwd/reset/", p -> {
            String target = p.getOrDefault("account", "");
            Account a = target.contains("@") ? boundTo("email", target) : boundTo("mobile", target);
            if (a == null) return answer(1001, "This account does not exist.", null);
            if (empty(p.get("pwd"))) return answer(1005, "Enter a password.", null);
            if (!VERIFIED.remove(target + "|forget_pwd")) return answer(1004, "Confirm the verification code first.", null);
            a.pwd = p.get("pwd");
            endSessions(a, null);
            return answer(200, "Your password was reset.", null);
        });
        route(server, "/pwd/change/", p -> withAccount(p, a -> {
            if (a.pwd != null && !a.pwd.equals(p.get("old_pwd"))) return answer(1002, "Wrong password.", null);
            if (empty(p.get("new_pwd"))) return answer(1005, "Enter a new password.", null);
            a.pwd = p.get("new_pwd");
            endSessions(a, p.get("token"));
            return answer(200, "Your password was changed.", null);
        }));
        route(server, "/user/token/", p -> withAccount(p, a -> answer(200, "ok", newToken(a))));
        route(server, "/queue/index/", p -> withAccount(p, a -> answer(200, "ok",
                Map.of("ahead", Math.max(0, SESSIONS.size() - QUEUE_CAPACITY)))));
        route(server, "/kefu/notice/", p -> withAccount(p, a -> {
            int count = a.csMessages;
            a.csMessages = 0;
            return count > 0 ? answer(200, "You have a new message.", count) : answer(204, "No new message.", null);
        }));
        route(server, "/mobile/area/", p -> {
            Map<String, String> codes = new LinkedHashMap<>();
            for (String pair : "JP:81,US:1,KR:82,TW:886,HK:852,CN:86,GB:44".split(",")) codes.put(pair.split(":")[0], pair.split(":")[1]);
            String country = p.getOrDefault("country_code", "").toUpperCase();
            List<Map<String, String>> list = new ArrayList<>();
            codes.forEach((c, code) -> list.add(Map.of("country", c, "code", code)));
            return answer(200, "ok", Map.of("default_code", codes.getOrDefault(country, "81"), "list", list));
        });
    }

    /** Freezes an account (by name or uid): its logins are then refused with 6002. */
    public static void freeze(String account) {
        find(account).frozen = true;
    }

    /** The customer service writes to an account (by name or uid). */
    public static void postCsMessage(String account) {
        find(account).csMessages++;
    }

    private static void route(PlatformServer server, String path, PlatformServer.Route route) {
        server.route(path, route);
        server.route("/japan" + path, route);
    }

    private static PlatformServer.Answer register(Map<String, String> p, boolean byEmail) {
        if (registerClosed) return closed();
        String email = p.getOrDefault("email", "");
        String uname = empty(p.get("uname")) && byEmail ? email : p.getOrDefault("uname", "");
        String taken = nameRefusal(uname);
        if (taken != null) return answer(1003, taken, null);
        if (empty(p.get("pwd"))) return answer(1005, "Enter a password.", null);
        if (byEmail && email.isEmpty()) return answer(1005, "Enter an email.", null);
        if (!email.isEmpty()) {
            if (boundTo("email", email) != null) return answer(1003, "This email is already in use.", null);
            if (!useCode(email, p.get("vcode"))) return wrongCode();
        }
        Account a = create(uname, p.get("pwd"));
        bind(a, "xh_account", uname);
        if (!email.isEmpty()) bind(a, "email", email);
        return login(a, p);
    }

    private static Account create(String uname, String pwd) {
        Account a = new Account();
        a.uid = String.valueOf(100001 + ACCOUNTS.size());
        a.uname = uname == null ? "guest" + a.uid : uname;
        a.pwd = pwd;
        ACCOUNTS.put(a.uid, a);
        return a;
    }

    /** A new session for the account on the asking device, with the account's login data. */
    private static PlatformServer.Answer login(Account a, Map<String, String> p) {
        if (a.frozen) return answer(6002, "This account is frozen.", null);
        Map<String, String> session = new HashMap<>(p);
        session.put("token", newToken(a));
        DEVICES.put(p.getOrDefault("device_id", ""), a.uid);
        return account(a, session, "Login success.");
    }

    /** The account's data for the session p.token, as the SDK's LoginResponseParser reads it. */
    private static PlatformServer.Answer account(Account a, Map<String, String> p, String msg) {
        boolean first = a.games.add(p.getOrDefault("app_id", ""));
        Map<String, Object> uinfo = new LinkedHashMap<>();
        uinfo.put("uid", a.uid);
        uinfo.put("openid", "o" + p.getOrDefault("app_id", "") + "_" + a.uid);
        uinfo.put("uname", a.uname);
        uinfo.put("vname", a.visitor ? "Guest " + a.uid : a.uname);
        uinfo.put("bind_info", a.bindInfo);
        uinfo.put("bind_v", a.bindV);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", p.get("token"));
        data.put("uinfo", Base64.getEncoder().encodeToString(new Gson().toJson(uinfo).getBytes(StandardCharsets.UTF_8)));
        data.put("user_login_type", first ? 0 : 1);
        data.put("is_visitor", a.visitor ? 1 : 0);
        data.put("is_password_set", a.pwd == null ? 0 : 1);
        data.put("float_icon", Map.of("display_status", 1, "outsides", Map.of(
                "gift_display", Map.of("order", 2),
                "kefu_display", Map.of("order", 1),
                "inside", List.of(Map.of("display_type", "account", "order", 3), Map.of("display_type", "kefu_display", "order", 1)))));
        return answer(200, msg, data);
    }

    private static PlatformServer.Answer sendCode(String target, Map<String, String> p, boolean mustBeFree) {
        boolean email = target.contains("@");
        if (!(email ? target.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : target.matches("\\d{5,15}"))) {
            return answer(1005, "Enter a valid email or mobile number.", null);
        }
        Account owner = boundTo(email ? "email" : "mobile", target);
        if (mustBeFree && owner != null) return answer(1003, "This address is already in use.", null);
        if (!mustBeFree && (owner == null || !empty(p.get("uname")) && owner != find(p.get("uname")))) {
            return answer(1007, "This address is not bound to the account.", null);
        }
        MAILBOX.put(target, String.format("%06d", RANDOM.nextInt(1000000)));
        System.out.println((email ? "mail to " : "sms to ") + target + ": " + MAILBOX.get(target));
        String sent = Base64.getEncoder().encodeToString(new Gson().toJson(Map.of("target", target, "type", p.getOrDefault("type", "")))
                .getBytes(StandardCharsets.UTF_8));
        return answer(200, "A verification code was sent to " + target + ".", sent);
    }

    private static PlatformServer.Answer verify(String target, Map<String, String> p) {
        if (!useCode(target, p.get("vcode"))) return wrongCode();
        VERIFIED.add(target + "|" + p.getOrDefault("type", ""));
        return answer(200, "Verified.", null);
    }

    /** True when code is the one sent to target; it is used up. */
    private static boolean useCode(String target, String code) {
        return target != null && code != null && MAILBOX.remove(target, code);
    }

    private static PlatformServer.Answer withAccount(Map<String, String> p, Function<Account, PlatformServer.Answer> action) {
        Account a = byToken(p);
        return a == null ? answer(1006, "Please log in first.", null) : action.apply(a);
    }

    private static Account byToken(Map<String, String> p) {
        return ACCOUNTS.get(SESSIONS.getOrDefault(p.getOrDefault("token", ""), ""));
    }

    /** By uid, account name or bound email. */
    private static Account find(String key) {
        if (empty(key)) return null;
        for (Account a : ACCOUNTS.values()) {
            if (key.equals(a.uid) || key.equals(a.uname) || key.equals(a.bindV.get("email"))) return a;
        }
        return null;
    }

    private static Account boundTo(String name, String value) {
        for (Account a : ACCOUNTS.values()) {
            if (Boolean.TRUE.equals(a.bindInfo.get(name)) && value.equals(a.bindV.get(name))) return a;
        }
        return null;
    }

    private static void bind(Account a, String name, String value) {
        a.bindInfo.put(name, true);
        a.bindV.put(name, value);
    }

    /** The refusal of an account name: empty or already taken, else null. */
    private static String nameRefusal(String uname) {
        if (empty(uname)) return "Enter an account name.";
        return find(uname) != null ? "This account name is already taken." : null;
    }

    /** The platform's own id of the player: the token its login gave (Twitter oauth_token, LINE access_token). */
    private static String platformId(Map<String, String> p) {
        return p.getOrDefault("oauth_token", p.getOrDefault("access_token", ""));
    }

    private static String typeName(String type) {
        for (String[] t : TYPES) {
            if (t[0].equals(type)) return t[1];
        }
        return null;
    }

    private static String newToken(Account a) {
        String token = Long.toHexString(RANDOM.nextLong()) + a.uid;
        SESSIONS.put(token, a.uid);
        return token;
    }

    /** Ends the account's sessions except keep. */
    private static void endSessions(Account a, String keep) {
        SESSIONS.entrySet().removeIf(e -> {
            boolean end = e.getValue().equals(a.uid) && !e.getKey().equals(keep);
            if (end) ENDED.add(e.getKey());
            return end;
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static PlatformServer.Answer closed() {
        return answer(1000010, "New accounts cannot be registered now.", null);
    }

    private static PlatformServer.Answer wrongCode() {
        return answer(1004, "Wrong verification code.", null);
    }

    private static PlatformServer.Answer answer(int code, String msg, Object data) {
        return new PlatformServer.Answer(code, msg, data);
    }
}
