/*
 * Turns the login server's JSON response into an AccountInfo and decodes its uinfo field into a
 * UserDetail with SDKUtils.decodeSpecial and Gson. While parsing, it also publishes the floating
 * button's visibility and its outside and inside menu lists to the RastarSdkUser singleton. Login
 * parse failures are reported to RastarSdkTrack as "error_login", together with the raw response,
 * and give null. toUserResultJson reduces a parsed AccountInfo to the JSON result sent to the
 * caller.
 */
package com.solrotra.sdk.oversea.na.user.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.ImageUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.user.entity.UserResultInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseParser {
    /**
     * Returns null for an empty response or for any exception while parsing; otherwise returns the
     * filled AccountInfo.
     */
    public static AccountInfo parseAccountInfo(String response) {

        if (StringUtils.isEmpty(response)) {
            RastarSdkTrack.getInstance().collectError("error_login",
                    "Login failed: - response data is empty");
            return null;
        }

        try {
            AccountInfo userInfo = new AccountInfo();
            //1.解析响应数据
            JSONObject origin = new JSONObject(response);
            //2.拿到access token
            userInfo.setAccess_token(origin.optString("access_token", ""));
            // The raw uinfo string is kept on the account alongside the decoded UserDetail built
            // from it.
            String uInfoStr = origin.optString("uinfo");
            userInfo.setUinfo(uInfoStr);
            //3.拿到uinfo
            String decodeStr = SDKUtils.decodeSpecial(uInfoStr);
            LogUtils.d("User detail data:" + decodeStr);
            userInfo.setUserDetail(new Gson().fromJson(decodeStr, UserDetail.class));
            //4.是否第一次登录该游戏
            userInfo.setFirstLogin(origin.optInt("user_login_type"));
            //5.是否是游客身份
            userInfo.setIsVisitor(origin.optInt("is_visitor"));
            //6.是否设置密码
            userInfo.setIsPasswordSet(origin.optInt("is_password_set", 0));

            LogUtils.d("Current user is first login this game? -- " + userInfo.getFirstLogin());

            // 解析浮动按钮数据
            parseFloatIcon(origin.optString("float_icon"));


            // parseFloatIcon catches its own exceptions, so a malformed float_icon does not
            // discard the account info built above.
            return userInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            RastarSdkTrack.getInstance().collectError("error_login",
                    "Login failed: - Parse login data with exception: " + e.getMessage() + "\n" + response);
            LogUtils.d("get account info from response. exception -> " + e.toString());
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            RastarSdkTrack.getInstance().collectError("error_login",
                    "Login failed: - Parse login data with exception: " + e.getMessage() + "\n" + response);
            LogUtils.d("get account info from response. exception -> " + e.toString());
            return null;
        }
    }

    /**
     * With empty data it returns before touching RastarSdkUser, so earlier menu settings stay in
     * place.
     */
    private static void parseFloatIcon(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        boolean displayStatus = true;
        List<MenuItemData> menuData = new ArrayList<>(0);
        try {
            JSONObject floatJson = new JSONObject(data);
            int show = floatJson.optInt("display_status", 1);
            // A display_status of 2 hides the button; a missing key (default 1) or any other value
            // shows it.
            displayStatus = 2 != show;
            JSONObject outsideData = floatJson.optJSONObject("outsides");
            // This return skips both RastarSdkUser updates at the end, so the parsed display
            // status is not applied either.
            if (null == outsideData) {
                return;
            }
            MenuItemData item;
            Iterator<String> keys = outsideData.keys();
            while (keys.hasNext()) {
                String key = keys.next();

                // The "inside" key holds the array for the inside menu, not an outside item.
                if ("inside".equals(key)) {
                    parseInsideMenu(outsideData.optString(key));
                    continue;
                }

                if ("gift_display".equals(key)) {
                    item = parseMenuItem(outsideData.optString(key));
                    if (null == item) {
                        continue;
                    }
                    // Gift and customer-service items get a fixed URL. Every other item has its
                    // two icons preloaded instead.
                    item.setUrl(ApiUrl.API_GIFT_CENTER);
                } else if ("kefu_display".equals(key)) {
                    item = parseMenuItem(outsideData.optString(key));
                    if (null == item) {
                        continue;
                    }
                    item.setUrl(ApiUrl.API_SERVICE_SIDE);
                } else {
                    item = parseMenuItem(outsideData.optString(key));
                    if (null == item) {
                        continue;
                    }
                    ImageUtils.preload(item.getExt_icon());
                    ImageUtils.preload(item.getExt_a_icon());
                }
                // The JSON key becomes the item's tag.
                item.setTag(key);
                menuData.add(item);
            }
        } catch (JSONException e) {
            LogUtils.e("Parse float icon data with exception: " + e.getMessage());
        } catch (Exception e) {
            LogUtils.e("Parse float icon data with exception: " + e.getMessage());
        }
        RastarSdkUser.getInstance().setShowFloatIcon(displayStatus);
        RastarSdkUser.getInstance().setOutsideMenuData(menuData);
    }

    /**
     * Expects a JSON array; a non-array or bad JSON throws, parseFloatIcon catches it, and the
     * inside menu is left unchanged. Each item is tagged with its display_type and has its icons
     * preloaded.
     */
    private static void parseInsideMenu(String insideStr) {
        List<MenuItemData> menuItemData = new ArrayList<>(0);
        JsonArray array = new JsonParser().parse(insideStr).getAsJsonArray();
        for (JsonElement element : array) {
            MenuItemData item = new Gson().fromJson(element, MenuItemData.class);
            if ("gift_display".equals(item.getDisplay_type())) {
                item.setUrl(ApiUrl.API_GIFT_CENTER);
            } else if ("kefu_display".equals(item.getDisplay_type())) {
                item.setUrl(ApiUrl.API_SERVICE_SIDE);
            }
            ImageUtils.preload(item.getExt_icon());
            ImageUtils.preload(item.getExt_a_icon());
            item.setTag(item.getDisplay_type());
            menuItemData.add(item);
        }

        RastarSdkUser.getInstance().setInsideMenuData(menuItemData);
    }

    /**
     * Returns null on a Gson syntax error, and the caller skips that key.
     */
    private static MenuItemData parseMenuItem(String itemStr) {
        MenuItemData item = null;
        try {
            item = new Gson().fromJson(itemStr, MenuItemData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return item;
    }

    public static String toUserResultJson(AccountInfo accountInfo) {
        return new UserResultInfo(accountInfo).toString();
    }
}
