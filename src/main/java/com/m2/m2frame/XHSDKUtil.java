/*
 * Connects the game to the overseas SDK proxy. The game calls init, login, pay, role report, share
 * and event methods on one shared instance; these fill SDK request objects from JSON strings. The
 * SDK answers through a single callback, and its numeric result codes are turned into JSON strings
 * or plain result codes handed to ChannelUtils. init must run first, because it builds the
 * callback that share passes to the SDK, and the login and pay results depend on that callback.
 * pay stores the current order so that later pay results can report it back. Activity lifecycle,
 * intent, activity-result and permission events are forwarded to the proxy unchanged, and getToken
 * fetches the Firebase Messaging registration token.
 */
package com.m2.m2frame;

import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.m2.sdk.ChannelUtils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;
import com.solrotra.sdk.oversea.na.share.model.RSSharePhotoContent;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星汇sdk接入
 */
public class XHSDKUtil {

    private static final String TAG = "XHSDKUtil";

    private static XHSDKUtil mXHSDKUtil;

    private boolean hasInit = false;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share its callback, order and nickname fields.
     */
    public static XHSDKUtil getInstance() {
        if (mXHSDKUtil == null) {
            mXHSDKUtil = new XHSDKUtil();
        }
        return mXHSDKUtil;
    }

    /**
     * =======================================初始化=======================================
     */
    /**
     * 在application类里调用
     *
     * @param application
     */
    public void onCreate(Application application) {
        // Hands the Application to the proxy. Its own comment says to call it from the Application
        // class, which comes before init, the step that needs the activity.
        RastarSDKProxy.getInstance().onApplicationCreate(application);
    }

    /**
     * 回调监听
     */
    private RastarCallback rastarCallback;

    /**
     * Result strings put in the "result" field of replies to ChannelUtils. Several different SDK
     * failures, such as pay busy (5004) or the missing-app share codes, all collapse to FAILED
     * "-1".
     */
    private interface RESULT {
        String OK = "0";
        String FAILED = "-1";
        String CANCEL = "1";
    }

    /**
     * 通过 SDK 初始化的 Callback 判断 API 初始化接口执行的结果码,（这段回调处理根据自身业务进行操作，参考demo）判断条件有INITFAILED、INITSUCCESS（初始化操作成功，开始游戏登录）
     */
    public void init() {
        // One callback handles every SDK event. It is kept in a field because a successful init
        // registers it again on the proxy, and share passes it with each request.
        rastarCallback = new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // Going by the inline comments and log text: 1xxx codes cover init and exit, 2xxx
                // account, 3xxx share, 5xxx pay and 6xxx community and capture events. Any other
                // code reaches default and is ignored.
                switch (result.code) {
                    case 1001: // 初始化成功
                        showToastUtils("Do sdk init success. ==> " + result.toString());
                        logUtils("Do sdk init success. ==> " + result.toString());
                        // The callback is set as the proxy's additional callback only after init
                        // succeeds, and only then is the game told "0". Init failure (1002) just
                        // logs, so the game gets no init reply in that case.
                        RastarSDKProxy.getInstance().setNaverCallback(rastarCallback);
                        ChannelUtils.onInitedRespone(RESULT.OK);
                        break;
                    case 1002: // 初始化失败
                        showToastUtils("Do sdk init fail. ==> " + result.toString());
                        logUtils("Do sdk init fail. ==> " + result.toString());
                        break;
                    case 2001: // 登录成功
                        showToastUtils("Do sdk login success. ==> " + result.toString());
                        logUtils("Do sdk login success. ==> " + result.toString());
                        // Pulls the access token out of result.data and sends a login reply with
                        // result "0".
                        loginSuccess(result);
                        break;
                    case 2002: // 登录失败
                        showToastUtils("Do sdk login fail. ==> " + result.toString());
                        logUtils("Do sdk login fail. ==> " + result.toString());

                        // Passes empty uid, token and switchResult, so getLoginInfo leaves those
                        // keys out. Only the login-failure case hides the floating ball; cancel
                        // does not.
                        ChannelUtils.onLoginRespone(getLoginInfo(RESULT.FAILED, "", "", ""));
                        RastarSDKProxy.getInstance().hideFloatBall();
                        break;
                    case 2003: // 登录取消
                        showToastUtils("Do sdk login cancel. ==> " + result.toString());
                        logUtils("Do sdk login cancel. ==> " + result.toString());

                        ChannelUtils.onLoginRespone(getLoginInfo(RESULT.CANCEL, "", "", ""));
                        break;
                    case 2004: // 切换账号成功
                        showToastUtils("Do sdk switch account success. ==> " + result.toString());
                        logUtils("Do sdk switch account success. ==> " + result.toString());
                        // A successful account switch is reported exactly like a fresh login:
                        // result "0" with the new token.
                        loginSuccess(result);
                        break;
                    case 2005: // 切换账号失败
                        showToastUtils("Do sdk switch account fail. ==> " + result.toString());
                        logUtils("Do sdk switch account fail. ==> " + result.toString());

                        ChannelUtils.onLoginRespone(getLoginInfo(RESULT.FAILED, "", "", ""));
                        break;
                    case 2006: // 切换账号取消
                        showToastUtils("Do sdk switch account cancel. ==> " + result.toString());
                        logUtils("Do sdk switch account cancel. ==> " + result.toString());

                        ChannelUtils.onLoginRespone(getLoginInfo(RESULT.CANCEL, "", "", ""));
                        break;
                    // Bind and unbind results are only logged; nothing is passed to the game.
                    case 2007: // 绑定账号成功
                        logUtils("Do sdk bind account success. ==> " + result.toString());
                        showToastUtils("Do sdk bind account success. ==> " + result.toString());
                        break;
                    case 2011: // 解绑账号成功
                        logUtils("Do sdk unbind account success. ==> " + result.toString());
                        showToastUtils("Do sdk unbind account success. ==> " + result.toString());
                        break;
                    case 2010: // 登出
                        showToastUtils("Do sdk logout. ==> " + result.toString());
                        logUtils("Do sdk pay logout. ==> " + result.toString());

                        // The logout reply is an empty string, not a JSON object like the other
                        // replies.
                        ChannelUtils.onLogoutRespone("");
                        break;
                    case 1003: // 退出游戏
                        logUtils("Do sdk exit game success. ==> " + result.toString());
                        showToastUtils("Do sdk exit game success. ==> " + result.toString());

                        // On a confirmed exit the engine process is terminated and then the JVM
                        // exits with status 0, so nothing after this point runs.
                        Cocos2dxHelper.terminateProcess();
                        System.exit(0);
                        break;
                    case 5001: // 支付成功
                        showToastUtils("Do sdk pay success. ==> " + result.toString());
                        logUtils("Do sdk pay success. ==> " + result.toString());
                        // Pay results reuse the OrderInfo stored by the latest pay call, setting
                        // its pay type and result before serializing it. The reply therefore
                        // describes whichever order pay stored last.
                        orderInfo.setPayType("xinghui");
                        orderInfo.setResult(RESULT.OK);

                        ChannelUtils.onPayRespone(orderInfo.toJson().toString());
                        break;
                    case 5002: // 支付失败
                        showToastUtils("Do sdk pay fail. ==> " + result.toString());
                        logUtils("Do sdk pay fail. ==> " + result.toString());

                        orderInfo.setPayType("xinghui");
                        orderInfo.setResult(RESULT.FAILED);
                        ChannelUtils.onPayRespone(orderInfo.toJson().toString());
                        break;
                    case 5003: // 支付取消
                        showToastUtils("Do sdk pay cancel. ==> " + result.toString());
                        logUtils("Do sdk pay cancel. ==> " + result.toString());

                        orderInfo.setPayType("xinghui");
                        orderInfo.setResult(RESULT.CANCEL);
                        ChannelUtils.onPayRespone(orderInfo.toJson().toString());
                        break;
                    // A busy response is reported to the game as an ordinary failure, "-1".
                    case 5004: // 支付繁忙
                        showToastUtils("Do sdk pay busy. ==> " + result.toString());
                        logUtils("Do sdk pay busy. ==> " + result.toString());

                        orderInfo.setPayType("xinghui");
                        orderInfo.setResult(RESULT.FAILED);
                        ChannelUtils.onPayRespone(orderInfo.toJson().toString());
                        break;
                    // Codes 5005 to 5007 are further pay failures, and each is reported the same
                    // way as 5002.
                    case 5005:
                        showToastUtils("Do sdk pay failed. ==> " + result.toString());
                        logUtils("Do sdk pay failed. ==> " + result.toString());

                        orderInfo.setPayType("xinghui");
                        orderInfo.setResult(RESULT.FAILED);
                        ChannelUtils.onPayRespone(orderInfo.toJson().toString());
                        break;
                    case 5006:
                        showToastUtils("Do sdk pay failed. ==> " + result.toString());
                        logUtils("SDK_PAY_CONSUME_FAILED Do sdk pay failed. ==> " + result.toString());

                        orderInfo.setPayType("xinghui");
                        orderInfo.setResult(RESULT.FAILED);
                        ChannelUtils.onPayRespone(orderInfo.toJson().toString());
                        break;

                    case 5007:
                        showToastUtils("Do sdk pay failed. ==> " + result.toString());
                        logUtils("SDK_PAY_NOTIFY_DELIVERY_FAILED Do sdk pay failed. ==> " + result.toString());

                        orderInfo.setPayType("xinghui");
                        orderInfo.setResult(RESULT.FAILED);
                        ChannelUtils.onPayRespone(orderInfo.toJson().toString());
                        break;
                    // Share outcomes become {"result": code}. Codes 3004 and 3005, whose messages
                    // say a required app is missing, count as failures.
                    case 3001: // 分享成功
                        logUtils("share success. ==> " + result.toString());
                        showToastUtils("sharet success. ==> " + result.toString());
                        onShareResult(RESULT.OK);
                        break;
                    case 3002: // 分享失败
                        logUtils("share failed. ==> " + result.toString());
                        showToastUtils("share failed. ==> " + result.toString());
                        onShareResult(RESULT.FAILED);
                        break;
                    case 3003: // 分享取消
                        logUtils("share canceled. ==> " + result.toString());
                        showToastUtils("share canceled. ==> " + result.toString());
                        onShareResult(RESULT.CANCEL);
                        break;
                    case 3004:
                        logUtils("Need to install facebook app to share this content. ==> " + result.toString());
                        showToastUtils("Need to install facebook app to share this content. ==> " + result.toString());
                        onShareResult(RESULT.FAILED);
                        break;
                    case 3005:
                        logUtils("Need to install line app to share this content. ==> " + result.toString());
                        showToastUtils("Need to install line app to share this content. ==> " + result.toString());
                        onShareResult(RESULT.FAILED);
                        break;
                    // Codes 6001 to 6007 are only logged, and no reply reaches the game.
                    case 6001:
                        logUtils("Naver注册成功. ==> " + result.toString());
                        showToastUtils("Naver注册成功. ==> " + result.toString());
                        break;
                    case 6002:
                        logUtils("Naver发帖上传成功. ==> " + result.toString());
                        showToastUtils("Naver发帖上传成功. ==> " + result.toString());
                        break;
                    case 6003:
                        logUtils("Naver回帖上传成功. ==> " + result.toString());
                        showToastUtils("Naver回帖上传成功. ==> " + result.toString());
                        break;
                    case 6004:
                        logUtils("Naver回调开始. ==> " + result.toString());
                        showToastUtils("Naver回调开始. ==> " + result.toString());
                        break;
                    case 6005:
                        logUtils("Naver回调结束.. ==> " + result.toString());
                        showToastUtils("Naver回调结束. ==> " + result.toString());
                        break;
                    case 6006:
                        logUtils("Naver截屏完成. ==> " + result.toString());
                        showToastUtils("Naver截屏完成. ==> " + result.toString());
                        break;
                    case 6007:
                        logUtils("录制视频完成. ==> " + result.toString());
                        showToastUtils("录制视频完成. ==> " + result.toString());
                        break;
                    default:
                        break;
                }
            }
        };

        // The app key comes from PlatformInfo, with "" as the default. The callback has to be
        // built before this call because the proxy receives it here.
        String appkey = PlatformInfo.getInfoWithKey("XH_APP_KEY", "");
        RastarSDKProxy.getInstance().init(AppActivity.getActivity(), appkey, rastarCallback);
    }

    /**
     * 登录成功后获取token并回传登录信息
     *
     * @param result
     */
    private void loginSuccess(RastarResult result) {
        // The token stays "" if result.data is not JSON or has no "accessToken". getLoginInfo then
        // omits the "token" key.
        String token = "";
        try {
            JSONObject jsObj = new JSONObject(result.data);
            token = jsObj.getString("accessToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ChannelUtils.onLoginRespone(getLoginInfo(RESULT.OK, "", token, ""));
    }

    private void showToastUtils(final String message) {
        return;
    }

    private void logUtils(String message) {
        Log.d(TAG, message);
    }
    /*********************************************SDK功能*******************/

    /**=======================================登录=======================================
     * 拉取Login SDK登录页面或更换账号页面
     */
    public void login() {
        // Opens the SDK login page. The outcome arrives later through the init callback as 2001,
        // 2002 or 2003, so init must have run first.
        RastarSDKProxy.getInstance().userLogin();
    }

    /**
     * 拉取Login SDK更换账号页面
     */
    public void logout() {
        // Opens the account-switch page instead of ending the session directly. Its results come
        // back as 2004 to 2006; code 2010 is what produces the logout reply.
        Log.d(TAG, "begin logout");
        RastarSDKProxy.getInstance().userSwitchAccount();
    }

    /**
     * 获取登录后的用户信息
     * @param result
     * @return
     */
    private String getLoginInfo(String result, String uid, String token, String switchResult) {

        // App and channel IDs are read from the proxy on every call, so each login reply carries
        // the current values.
        String app_id = RastarSDKProxy.getInstance().getAppID();
        String cch_id = RastarSDKProxy.getInstance().getCCHID();

        // Builds the login reply. uid, token and switchResult are added only when non-empty;
        // loginType, result, app_id, cch_id and nickname are always put. Example: result "0" with
        // token "abc" gives the keys token, loginType, result, app_id, cch_id and nickname, with
        // no uid or switchResult.
        JSONObject loginInfo = new JSONObject();
        try {
            if (!uid.equals("")) {
                loginInfo.put("uid", uid);
            }
            if (!token.equals("")) {
                loginInfo.put("token", token);
            }
            loginInfo.put("loginType", "xinghui");
            loginInfo.put("result", result);

            loginInfo.put("app_id", app_id);
            loginInfo.put("cch_id", cch_id);
            loginInfo.put("nickname", nickname);
            if (!switchResult.equals("")) {
                loginInfo.put("switchResult", switchResult);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException only prints a stack trace, so the returned string can lack every key
        // after the put that failed.
        return loginInfo.toString();
    }

    /**=======================================支付=======================================
     *
     */
    private OrderInfo orderInfo = null;

    /**
     * 支付
     *
     * @param json
     */
    public void pay(String json) {
        // The parsed order is kept in the field because pay result codes 5001 to 5007 in the
        // callback serialize this same object back to the game.
        orderInfo = new OrderInfo(json);
        // Currency is not taken from the order JSON but from PlatformInfo, defaulting to "".
        String currency = PlatformInfo.getInfoWithKey("XH_CURRENCY", "");
        PayInfo payInfo = new PayInfo();

        payInfo.setOrderExt(orderInfo.extendInfo);
        // The role ID the SDK receives is the order's userId field.
        payInfo.setRoleId(orderInfo.userId);
        payInfo.setRoleName(orderInfo.roleName);
        payInfo.setRoleLevel(orderInfo.roleLevel);
        payInfo.setServerId(orderInfo.serverId);
        payInfo.setServerName(orderInfo.serverName);
        payInfo.setOrderId(orderInfo.orderId);
        payInfo.setGoodsName(orderInfo.productName);
        payInfo.setGoodsDesc(orderInfo.productDes);
        payInfo.setCurrency(currency);
        payInfo.setMoney(orderInfo.orderAmount);
        payInfo.setOrderName("");

        // This returns at once; the result arrives through the init callback as a 5xxx code.
        RastarSDKProxy.getInstance().userPay(payInfo);
    }

    /**=======================================上报角色数据=======================================
     * 角色上报接口
     * @param json
     */
    private String nickname = "";
    /**
     * Copies the game's role JSON onto the SDK's own role type and reports it, choosing the SDK
     * call by gameAction.
     */
    public void submitRoleInfo(String json) {

        RoleInfo roleInfo = new RoleInfo(json);

        if("".equals(roleInfo.guildTitleName)){
            roleInfo.guildTitleName = "无";
        }

        // Written with its full package name because the simple name RoleInfo already refers to
        // the game-side class used above.
        com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo rastarRoleInfo = new com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo();

        rastarRoleInfo.setRoleName(roleInfo.roleName);
        rastarRoleInfo.setRoleId(roleInfo.roleId);
        rastarRoleInfo.setRoleLevel(roleInfo.roleLevel);
        rastarRoleInfo.setServerName(roleInfo.serverName);
        rastarRoleInfo.setServerId(roleInfo.serverId);
        // Balance, extra, both pay amounts and currency are fixed values, not read from the game's
        // JSON.
        rastarRoleInfo.setBalance("0");
        rastarRoleInfo.setVip(roleInfo.vipLevel);
        rastarRoleInfo.setPartyName(roleInfo.guildName);
        rastarRoleInfo.setExtra("extra");
        // Both timestamps are the current time in whole seconds, since integer division drops
        // milliseconds: 12,345 ms becomes 12.
        rastarRoleInfo.setTimeCreate(System.currentTimeMillis() / 1000);
        rastarRoleInfo.setTimeLevelUp(System.currentTimeMillis() / 1000);
        rastarRoleInfo.setRolePay(1000);
        rastarRoleInfo.setAccountPay(1000);
        rastarRoleInfo.setPayCurrency("USD");

        // Only actions "6" (enter game), "2" (level up) and "3" (create) reach the SDK. Any other
        // value builds the object and then sends nothing.
        switch (roleInfo.gameAction) {
            case "6":    // 用于进入游戏时提交服务器接口
                RastarSDKProxy.getInstance().roleEnterGame(rastarRoleInfo);
                break;
            case "2":    // 用于角色升级时提交服务器接口
                RastarSDKProxy.getInstance().roleUpgrade(rastarRoleInfo);
                break;
            case "3":    // 用于创建角色时提交服务器接口
                RastarSDKProxy.getInstance().roleCreate(rastarRoleInfo);
                break;
        }
    }


    /**=======================================分享=======================================
     * 分享功能
     *
     * @param json
     */
    public void share(String json) {
        // Every field starts as "", and optString also gives "" for missing keys. Malformed JSON
        // therefore leaves shareType empty, and the method ends without sharing.
        String shareType = "", title = "", webpageUrl = "", description = "", imageName = "", sharePlatform = "";
        try {
            JSONObject jsObj = new JSONObject(json);
            shareType = jsObj.optString("shareType");
            imageName = jsObj.optString("imageName");
            webpageUrl = jsObj.optString("webpageUrl");
            title = jsObj.optString("title");

            description = jsObj.optString("description");

            sharePlatform = jsObj.optString("sharePlatform");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String shareMethod = "";//line facebook twitter
        // The three known platform strings map to upper-case names. Any other value, including an
        // empty one, falls back to "TWITTER".
        switch (sharePlatform) {
            case "line":
                shareMethod = "LINE";
                break;
            case "facebook":
                shareMethod = "FACEBOOK";
                break;
            case "twitter":
                shareMethod = "TWITTER";
                break;
            default:
                shareMethod = "TWITTER";
        }

        switch (shareType) {
            case "webpage":
                // A link share carries the title as tag, the description as text and webpageUrl
                // parsed as the link Uri.
                RSShareLinkContent linkContent = new RSShareLinkContent.Builder()
                        .setTag(title)
                        .setText(description)
                        .setLinkUri(Uri.parse(webpageUrl))
                        .build();
                // The outcome comes back through the same callback as codes 3001 to 3005, which
                // onShareResult relays to the game.
                RastarSDKProxy.getInstance().share(AppActivity.getActivity(), linkContent, shareMethod, rastarCallback);
                break;
            case "image":
                File f = new File(imageName);
                Uri uri = Uri.fromFile(f);

                RSSharePhotoContent photoContent = new RSSharePhotoContent.Builder().setTag(title).setText(description).setPhotoUri(uri).build();
                RastarSDKProxy.getInstance().share(AppActivity.getActivity(), photoContent, shareMethod, rastarCallback);
                break;
            default:
                break;
        }
    }


    /**
     * Sends {"result": "0"|"-1"|"1"} to ChannelUtils. If put fails, an empty object {} is sent.
     */
    private void onShareResult(String result) {
        JSONObject shareInfo = new JSONObject();
        try {
            shareInfo.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onShareRespone(shareInfo.toString());
    }


    /**=======================================退出=======================================
     * 拉取Login SDK退出确认对话框
     */
    public void exit() {
        // Shows the SDK exit dialog. Confirming it arrives as code 1003, which ends the process.
        RastarSDKProxy.getInstance().showExitDialog();
    }


    /**=======================================生命周期=======================================
     */

    protected void onStart() {
        // Each lifecycle method only forwards to the proxy. They must be called from the
        // activity's matching callbacks so the SDK sees the same lifecycle.
        RastarSDKProxy.getInstance().onStart();
    }

    public void onRestart() {
        RastarSDKProxy.getInstance().onRestart();
    }

    protected void onResume() {
        RastarSDKProxy.getInstance().onResume();
    }

    protected void onPause() {
        RastarSDKProxy.getInstance().onPause();
    }

    protected void onStop() {
        RastarSDKProxy.getInstance().onStop();
    }

    protected void onDestroy() {
        RastarSDKProxy.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        RastarSDKProxy.getInstance().onNewIntent(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logUtils("onActivityResult ==> requestCode -> " + requestCode + "\nresultCode -> " + resultCode + "\ndata -> " + data);
        // When the proxy reports that it handled the result, nothing more is done here.
        if (RastarSDKProxy.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (data == null) return;
        if (data.getData() == null) {
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed straight to the SDK, which issued the request.
        RastarSDKProxy.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Looks up an image in external MediaStore storage by display name only, the text after the
     * last "/". For example, "/sdcard/a/b.png" queries "b.png", so a same-named image in another
     * folder can match. Returns the content Uri built from the first row's _ID, or null when no
     * row matches.
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(mediaUri,
                null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                new String[] { path.substring(path.lastIndexOf("/") + 1) },
                null);

        Uri uri = null;
        if(cursor.moveToFirst()) {
            uri = ContentUris.withAppendedId(mediaUri,
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
        return uri;
    }



    public void openServiceCenter(){
        // Opens the SDK customer-service page on the current activity.
        RastarSDKProxy.getInstance().openServiceCenter(AppActivity.getActivity());
    }

    public void openFlowWindow(){
        // Opens the SDK floating window on its account view.
        RastarSDKProxy.getInstance().openFlowWindow(RSFunctionViewType.RSFunctionTypeAccount);
    }

    /**
     * 事件打点上报
     * @param json
     */
    public void submitEvent(String json){
        // getString throws when "event" is absent; the exception is caught, and nothing is sent.
        // An empty event name is skipped as well. Events are sent with no extra parameters (null).
        String event = "";
        try {
            JSONObject jsObj = new JSONObject(json);
            event = jsObj.getString("event");
            if(!event.equals("")){
                RastarSDKProxy.getInstance().eventTracking(event, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示协议内容
     */
    public void showAgreements(){
        RastarSDKProxy.getInstance().showAgreements();
    }

    /**
     * 获取token
     */
    public void getToken(){
        // Runs asynchronously. A successful token reaches the game later through
        // onExtenInterRespone under the name "getFCMToken"; a failure only logs a warning and
        // sends nothing.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        Log.i(TAG, "current token:" + token);
                        ChannelUtils.onExtenInterRespone("getFCMToken",token);
                    }
                });
    }

    /**
     * 获取应用名称
     */
    private String getAppName() {
        String appName = null;
        try {
            PackageManager packageManager = AppActivity.getActivity().getPackageManager();
            PackageInfo packageInfo;
            String packageName = PlatformInfo.getPackageName();
            packageInfo = packageManager.getPackageInfo(packageName,0);
            if (packageInfo != null) {
                appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }
}
