/*
 * Runs the first step of a Twitter OAuth 1.0a sign-in inside a WebView. onCreate reads the app key
 * and secret from resources and signs a POST to the request-token endpoint with
 * buildAuthorizationHeader. It then sends the request through TwitterHttpClient. The callback
 * parses the form-encoded reply with parseQueryString, keeps oauth_token in requestToken, and
 * loads the authenticate page for that token. Failures, the back key and the close button all end
 * the activity with a result code. closeWithResult hands setResult and finish to
 * InternalAPI.runOnUIThread.
 */
package com.solrotra.sdk.oversea.twitter.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKScreenUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.twitter.R;
import com.solrotra.sdk.oversea.twitter.http.TwitterHttpClient;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okio.ByteString;

/**
 * 推特登录Activity
 */
public class TwitterLoginActivity extends BaseActivity {

    /**
     * Twitter的apiKey
     */
    public String apiKey = "";

    /**
     * Twitter的apiSecret
     */
    public String apiSecret = "";

    /**
     * Twitter的oauthToken
     */
    public String oauthToken = "";

    /**
     * Twitter的oauthTokenSecret
     */
    public String oauthTokenSecret = "";

    /**
     * Bound from the layout in onCreate. The request callback later hides progressBar and loads
     * the authenticate page into webView.
     */
    public WebView webView;

    public ProgressBar progressBar;

    /**
     * 请求令牌
     */
    public String requestToken;

    /**
     * Returns 0, since the layout is set directly with setContentView in onCreate.
     */
    @Override
    public int getContainerId() {
        return 0;
    }

    /**
     * 构建Authorization
     */
    public final String buildAuthorizationHeader(String apiKey, String apiSecret, String oauthToken,
                                                 String oauthTokenSecret) {
        // Collects the header fields in a fixed order, each as key="value" followed by a comma.
        // The signature is appended last.
        StringBuilder sb = new StringBuilder();

        String oauthTimestamp = String.valueOf(SDKUtils.getTimeStamp());
        // The nonce is derived from the timestamp: it is the lowercase hex MD5 of the timestamp's
        // decimal string.
        String oauthNonce = EncryptUtils.encryptMD5ToString(oauthTimestamp).toLowerCase();

        // Add all authorization parameters
        sb.append("OAuth ");
        sb.append("oauth_consumer_key").append("=\"").append(apiKey).append("\",");
        sb.append("oauth_token").append("=\"").append(oauthToken).append("\",");
        sb.append("oauth_signature_method").append("=\"").append("HMAC-SHA1").append("\",");
        sb.append("oauth_timestamp").append("=\"").append(oauthTimestamp).append("\",");
        sb.append("oauth_nonce").append("=\"").append(oauthNonce).append("\",");
        sb.append("oauth_version").append("=\"").append("1.0").append("\",");

        // With the empty token secret used by onCreate, the key is the API secret followed by a
        // bare "&".
        String signingKey = apiSecret + "&" + oauthTokenSecret;

        SecretKeySpec signingKeySpec = new SecretKeySpec(signingKey.getBytes(),
                "HmacSHA1");
        Mac mac;
        try {
            mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKeySpec);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // The checked crypto exceptions are rethrown unchecked, so they propagate out of
            // onCreate.
            throw new IllegalStateException(e);
        }

        // The TreeMap sorts keys, so the base string lists them as oauth_consumer_key,
        // oauth_nonce, oauth_signature_method, oauth_timestamp, oauth_token, oauth_version. OAuth
        // signing requires this sorted order.
        TreeMap<String, String> params = new TreeMap<>();

        params.put("oauth_consumer_key", apiKey);
        params.put("oauth_token", oauthToken);
        params.put("oauth_nonce", oauthNonce);
        params.put("oauth_timestamp", oauthTimestamp);
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_version", "1.0");

        // HTTP Request Method must be all upper case
        String httpRequestMethod = "POST";
        // Base URL
        String encodeBaseUrl = URLEncoder.encode("https://api.twitter.com/oauth/request_token");

        // Joins entries as key=value&, which leaves a trailing &. For example, a=1 and b=2 become
        // "a=1&b=2&" before the trailing & is removed.
        StringBuilder paramStr = new StringBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            paramStr.append(entry.getKey());
            paramStr.append("=");
            paramStr.append(entry.getValue());
            paramStr.append("&");
        }
        // 移除结尾的&号
        paramStr.delete(paramStr.lastIndexOf("&"), paramStr.length());

        LogUtils.d("Twitter signing params: " + paramStr.toString());

        // The joined parameter string is URL-encoded as a whole, so each "=" becomes %3D and each
        // "&" becomes %26. Only the three parts of the base string stay separated by literal "&".
        String signingParams = URLEncoder.encode(paramStr.toString());

        LogUtils.d("Twitter signing params encoded: " + signingParams);

        // The base string is METHOD&encoded URL&encoded parameters, and it is what the HMAC signs.
        String signingString = httpRequestMethod + "&" + encodeBaseUrl + "&"
                + signingParams;

        LogUtils.d("Twitter signing string: " + signingString);

        // The raw HMAC-SHA1 bytes are base64-encoded and then URL-encoded, so "+", "/" and "=" are
        // escaped inside the quoted header value.
        String signature = URLEncoder.encode(ByteString
                .of(mac.doFinal(signingString.getBytes()))
                .base64());

        LogUtils.d("Twitter signature: " + signature);

        // As the final field, the signature has no trailing comma.
        sb.append("oauth_signature").append("=\"")
                .append(signature).append("\"");

        return sb.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (null != window) {
            // The window copies the full-screen state of the main SDK activity.
            if (SDKScreenUtils.isFullScreen(InternalAPI.getMainActivity())) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        setContentView(R.layout.activity_twitter_login);

        webView = findViewById(R.id.rs_wv_twitter_login);
        progressBar = findViewById(R.id.rs_pb_twitter_login);

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Both clients are given this activity.
        webView.setWebViewClient(new TwitterWebViewClient(this));
        webView.setWebChromeClient(new TwitterWebChromeClient(this));

        // Read from string resources by name. A missing resource leaves the field empty, which the
        // check below catches.
        apiKey = ResourcesUtils.getString("rastar_twitter_api_key", this);
        apiSecret = ResourcesUtils.getString("rastar_twitter_api_secret_key", this);

        // The app's key and secret must be non-empty. Otherwise the activity ends with result code
        // 1 before any request is sent. The request token is asked for with no token of its own,
        // so oauthToken and oauthTokenSecret stay empty here.
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiSecret)) {
            closeWithResult(1, "Twitter params error.", null);
            return;
        }

        //  https://api.twitter.com/oauth/request_token
        progressBar.setVisibility(View.VISIBLE);

        // Cleared before the request, so a value from an earlier attempt never survives a failed
        // one.
        requestToken = null;

        String authorization = buildAuthorizationHeader(apiKey, apiSecret, oauthToken, oauthTokenSecret);
        LogUtils.d("Twitter authorization: " + authorization);

        RastarCallback callback = new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                LogUtils.d("Get twitter login request token result: " + result.toString());
                progressBar.setVisibility(View.GONE);
                // Only code 200 proceeds. Empty data, a reply without oauth_token, or any other
                // code ends the activity with result code 1.
                if (200 == result.code) {
                    if (TextUtils.isEmpty(result.data)) {
                        closeWithResult(1, result.msg, null);
                        return;
                    }

                    // For example, "oauth_token=abc&oauth_token_secret=def" yields a map with two
                    // entries, and requestToken becomes "abc".
                    Map<String, String> map = parseQueryString(result.data);
                    if (map.isEmpty() || !map.containsKey("oauth_token")) {
                        closeWithResult(1, "Get request token failed", null);
                        return;
                    }

                    // 获取到请求令牌
                    requestToken = map.get("oauth_token");

                    // 打开登录页面
                    webView.loadUrl("https://api.twitter.com/oauth/authenticate?oauth_token="
                            + map.get("oauth_token"));
                } else {
                    closeWithResult(1, result.msg, null);
                }
            }
        };

        // The only header supplied is the OAuth Authorization value.
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("Authorization", authorization);

        TwitterHttpClient.getInstance().sendRequest("https://api.twitter.com/oauth/request_token", null, headerParams, null, callback);
    }

    /**
     * 解析查询字符串
     */
    public final Map<String, String> parseQueryString(String queryString) {
        // Pieces of the string are not URL-decoded, and a later duplicate key overwrites an
        // earlier one.
        Map<String, String> map = new HashMap<>(0);
        if (TextUtils.isEmpty(queryString)) {
            return map;
        }
        // Pieces without "=" are skipped. So are pieces that split into other than two parts, such
        // as "a=b=c", and pieces with an empty side. "a=" splits to a single part and is also
        // dropped.
        String[] params = queryString.split("&");
        for (String param : params) {
            if (!param.contains("=")) {
                continue;
            }
            String[] kv = param.split("=");
            if (kv.length != 2 || TextUtils.isEmpty(kv[0]) || TextUtils.isEmpty(kv[1])) {
                continue;
            }
            map.put(kv[0], kv[1]);
        }
        return map;
    }


    /**
     * 关闭Activity返回结果
     *
     * @param resultCode 结果码
     * @param msg        结果信息
     * @param data       结果数据
     */
    public final void closeWithResult(final int resultCode, final String msg, final String data) {
        // The message is logged on the calling thread, while the result and finish run on the UI
        // thread.
        LogUtils.d(String.format(Locale.getDefault(), "Login twitter result: \nresultCode: %d\nmsg: %s\ndata: %s", resultCode, msg, data));
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Extras are attached only when non-empty, so a null or empty msg or data leaves
                // that key absent from the result Intent.
                if (!TextUtils.isEmpty(msg)) {
                    intent.putExtra("extra_msg", msg);
                }
                if (!TextUtils.isEmpty(data)) {
                    intent.putExtra("extra_data", data);
                }
                setResult(resultCode, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The close button sets RESULT_CANCELED with no Intent or extras and finishes directly,
        // without going through closeWithResult.
        if (R.id.rs_ibtn_twitter_login_close == id) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. It ends the activity through closeWithResult with
        // RESULT_CANCELED and a "User canceled" message.
        closeWithResult(Activity.RESULT_CANCELED, "User canceled", null);
    }
}
