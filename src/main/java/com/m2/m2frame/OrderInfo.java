/*
 * Parses the game's order JSON once. Each public field is copied from its key as text and is empty
 * when the key is missing. The parsed object itself is kept: setPayType and setResult add keys to
 * it, and toJson returns it with every original key, whether this class knows the key or not.
 * Changes to the public fields are never written back into that object. Malformed input gives an
 * empty object, so every field is empty.
 */
package com.m2.m2frame;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order as the game sends it (JSON), answered back to the game with its pay type and result.
 */
public class OrderInfo {

    public String orderId, productName, productDes, orderAmount, extendInfo;
    public String userId, roleName, roleLevel, serverId, serverName;

    private JSONObject order;

    public OrderInfo(String json) {
        try {
            order = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Replaced with an empty object so that the optString reads below and the later puts
            // still work.
            order = new JSONObject();
        }
        orderId = order.optString("orderId");
        productName = order.optString("productName");
        productDes = order.optString("productDes");
        orderAmount = order.optString("orderAmount");
        extendInfo = order.optString("extendInfo");
        userId = order.optString("userId");
        roleName = order.optString("roleName");
        roleLevel = order.optString("roleLevel");
        serverId = order.optString("serverId");
        serverName = order.optString("serverName");
    }

    public void setPayType(String payType) {
        put("payType", payType);
    }

    public void setResult(String result) {
        put("result", result);
    }

    /** The game's order with "payType" and "result" added. */
    public JSONObject toJson() {
        return order;
    }

    private void put(String key, String value) {
        try {
            // put replaces a key that is already there, so a second setResult overwrites the first
            // one.
            order.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
