/*
 * Holds each platform address as a public static field that is read at request time. The fields
 * are not final, so a region's proxy can replace them, and code that reads a field before that
 * sees the default. The posting addresses end in a slash and the pages in a file name with an
 * optional query. When api_host is set, HttpManager.resolve keeps only the path and query of an
 * address and takes the scheme, host and port from api_host.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

/**
 * Every platform address the SDK posts to or shows. A region's proxy overwrites the ones it
 * serves itself (RastarSDKProxy.initApiUrls); the others keep these defaults. The HTTP layer
 * replaces scheme and host of each with the "api_host" setting when that is set.
 */
public class ApiUrl {
    // init
    public static String API_INIT = "https://sy.platform.example/init/index/";
    /**
     * SdkInitializer.init asks this address last, after the saved init_url and API_INIT, and only
     * when those failed to answer; a refusal from the server never reaches it.
     */
    public static String API_INIT2 = "https://slave2sy.platform.example/init/index/";

    // track, translate, push, online
    public static String API_COLLECT_EVENT = "https://sy.platform.example/collect/event/";
    /**
     * The collect, translate, push and online addresses differ from API_INIT only in their paths,
     * so an api_host override moves them together with init.
     */
    public static String API_COLLECT_ROLE = "https://sy.platform.example/collect/role/";
    public static String API_COLLECT_LOGIN = "https://sy.platform.example/collect/login/";
    public static String API_COLLECT_ERROR = "https://sy.platform.example/collect/error/";
    public static String API_TRANSLATE = "https://sy.platform.example/translate/text/";
    public static String API_DETECT_LANGUAGE = "https://sy.platform.example/translate/detect/";
    public static String API_SUPPORT_LANGUAGE = "https://sy.platform.example/translate/languages/";
    public static String API_PUSH_TOKEN = "https://sy.platform.example/push/token/";
    public static String API_ONLINE = "https://sy.platform.example/online/report/";

    // accounts
    public static String API_ACCOUNT_REGISTER = "https://sy.platform.example/reg/index/";
    /**
     * The account addresses are posted to like the rest, so an overwritten value takes effect from
     * the next request that reads it.
     */
    public static String API_USER_SILENT_LOGIN = "https://sy.platform.example/login/silent/";
    public static String API_CHECK_UNAME = "https://sy.platform.example/check/uname/";
    public static String API_CHANGE_PWD = "https://sy.platform.example/pwd/change/";
    public static String API_ACCOUNT_PWD_LOGIN = "https://sy.platform.example/login/normal/";
    public static String API_USER_BIND = "https://sy.platform.example/bind/index/";
    public static String API_USER_UNBIND = "https://sy.platform.example/bind/unbind/";
    public static String API_USER_LOGIN = "https://sy.platform.example/login/bind/";
    public static String API_EMAIL_REGISTER = "https://sy.platform.example/reg/general/";
    public static String API_CHECK_BOND_EMAIL = "https://sy.platform.example/check/email/";
    public static String API_SEND_CODE = "https://sy.platform.example/email/index/";
    public static String API_VERIFY_CODE = "https://sy.platform.example/email/verify/";
    public static String API_CHANGE_EMAIL_PWD = "https://sy.platform.example/pwd/reset/";
    public static String API_CHANGE_BIND = "https://sy.platform.example/change/email/";
    public static String API_USER_VERIFY_BIND_EMAIL = "https://sy.platform.example/bind/verify/";
    public static String API_GUEST_BIND_UNAME = "https://sy.platform.example/per/normal/";
    public static String API_GUEST_REGISTER = "https://sy.platform.example/reg/visitor/";
    public static String API_CCH_LOGIN = "https://sy.platform.example/login/cch/";
    public static String API_UNFREEZE = "https://sy.platform.example/user/unfreeze/";
    public static String API_USER_TOKEN = "https://sy.platform.example/user/token/";
    public static String API_CHANGE_UNAME = "https://sy.platform.example/change/uname/";
    public static String API_GAME_QUEUE = "https://sy.platform.example/queue/index/";
    public static String API_CS_NOTICE = "https://sy.platform.example/kefu/notice/";
    public static String API_MOBILE_AREA_CODE = "https://sy.platform.example/mobile/area/";
    public static String API_SEND_MOBILE_CODE = "https://sy.platform.example/mobile/index/";
    public static String API_VERIFY_MOBILE_CODE = "https://sy.platform.example/mobile/verify/";
    public static String API_CHECK_MOBILE = "https://sy.platform.example/check/mobile/";

    // pages
    public static String API_USER_PROTOCOL = "https://sy.platform.example/protocol/index.html?type=user";
    /**
     * These four pages differ only in their type query parameter. HttpManager.resolve keeps the
     * query when it swaps the host, so the pages stay apart under api_host.
     */
    public static String API_PRIVETE_PROTOCOL = "https://sy.platform.example/protocol/index.html?type=private";
    public static String API_TRANSACTION_PROTOCOL = "https://sy.platform.example/protocol/index.html?type=transaction";
    public static String API_JUDGMENT_PROTOCOL = "https://sy.platform.example/protocol/index.html?type=judgment";
    public static String API_GIFT_CENTER = "https://sy.platform.example/gift/index.html";
    public static String API_SERVICE_SIDE = "https://sy.platform.example/service/index.html";

    // pay
    public static String API_SETTING_AGE = "https://sy.platform.example/pay/age/";
    /**
     * With api_host set to a local server on port 8080, resolve sends API_PAY_ORDER to that
     * server's /pay/order/ path, dropping the https scheme and its default port.
     */
    public static String API_PAY_ORDER = "https://sy.platform.example/pay/order/";
    public static String API_PAY_ORDER_STATE = "https://sy.platform.example/pay/state/";
    public static String API_PAY_GOOGLE_NOTIFY = "https://sy.platform.example/pay/google/";
    public static String API_PAY_PAGE = "https://sy.platform.example/pay/page/";
}
