/*
 * Keeps age levels and orders in static maps that are cleared whenever a server registers, so all
 * servers in one JVM share them. /pay/age/ must run for a uid before /pay/order/ accepts that uid.
 * For example, an order of 6000 under quota 2 gets 403. A Google notice binds the order to its
 * first token, and a repeat with the same token answers 200 again.
 */
package com.m2.host;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server's pay endpoints: the account's age level (quota type), order placement
 * within the level's amount limit, Google delivery notices, order state and the order's pay page.
 * Age levels and orders are kept in memory, fresh for each new server.
 */
public class PayRoutes {
    /** Quota type per uid, as the age dialog sets it: 2 up to 5000, 3 up to 10000, 1 no limit. */
    static final Map<String, Integer> QUOTA = new ConcurrentHashMap<>();
    /** Order no to how it was paid: "" not yet, "page" on the pay page, or a Google purchase token. */
    static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1000);
    /** The order placed last, which the start's "paypage" step pays on its pay page. */
    public static volatile String lastOrderNo;

    static void register(final PlatformServer server) {
        QUOTA.clear();
        ORDERS.clear();
        server.route("/pay/age/", params -> {
            String uid = uidOf(params.get("uinfo"));
            if (uid == null) return new PlatformServer.Answer(400, "invalid user", null);
            QUOTA.put(uid, Integer.parseInt(params.get("quota_type")));
            return new PlatformServer.Answer(200, "ok", null);
        });
        server.route("/pay/order/", params -> {
            Integer quota = QUOTA.get(String.valueOf(params.get("uid")));
            if (quota == null) return new PlatformServer.Answer(201, "age level not set", null);
            double limit = quota == 2 ? 5000 : quota == 3 ? 10000 : Double.MAX_VALUE;
            if (Double.parseDouble(params.get("money")) > limit) {
                return new PlatformServer.Answer(403, "pay_amount_limit", null);
            }
            String orderNo = "RS" + NEXT_ORDER.incrementAndGet();
            ORDERS.put(orderNo, "");
            lastOrderNo = orderNo;
            return new PlatformServer.Answer(200, "ok", Map.of("order_no", orderNo,
                    "product_id", "goods_" + params.get("money").replace('.', '_')));
        });
        server.route("/pay/google/", params -> {
            String paidBy = ORDERS.get(String.valueOf(params.get("order_no")));
            String token = params.getOrDefault("purchase_token", "");
            if (paidBy == null || token.isEmpty()) return new PlatformServer.Answer(400, "unknown order", null);
            if (!paidBy.isEmpty() && !paidBy.equals(token)) return new PlatformServer.Answer(409, "order already paid", null);
            ORDERS.put(params.get("order_no"), token);
            return new PlatformServer.Answer(200, "delivered", null);
        });
        server.route("/pay/state/", params -> {
            String paidBy = ORDERS.get(String.valueOf(params.get("order_no")));
            if (paidBy == null) return new PlatformServer.Answer(400, "unknown order", null);
            return new PlatformServer.Answer(200, "ok", Map.of("order_no", params.get("order_no"), "state", paidBy.isEmpty() ? 0 : 1));
        });
        server.route("/pay/page/", params -> {
            if (!ORDERS.containsKey(String.valueOf(params.get("order_no")))) return new PlatformServer.Answer(400, "unknown order", null);
            return new PlatformServer.Answer(200, "ok", Map.of("url", server.address() + "/pay/web/?order_no=" + params.get("order_no")));
        });
    }

    /** The player pays the order on its pay page. */
    public static void payOnPage(String orderNo) {
        ORDERS.put(orderNo, "page");
    }

    /** The uid in a uinfo value (Base64 of the account's detail JSON), or null. */
    private static String uidOf(String uinfo) {
        try {
            Map<?, ?> detail = new Gson().fromJson(new String(Base64.getDecoder().decode(uinfo), StandardCharsets.UTF_8), HashMap.class);
            Object uid = detail.get("uid");
            return uid == null ? null : uid.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
