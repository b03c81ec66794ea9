/*
 * Keeps the Twitter login WebView's progress bar in step with page loads and watches each
 * navigation for Twitter's redirect back to the app. It reads the progress bar, the query parser
 * and the current request token from the login activity, and ends that activity through
 * closeWithResult.
 */
package com.solrotra.sdk.oversea.twitter.user.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * Follows the Twitter login page: shows the progress bar while a page loads, and closes the login
 * activity when Twitter redirects back with the answer for the request token.
 */
public class TwitterWebViewClient extends WebViewClient {

    /**
     * The activity owns the progress bar and the request token; this client only reads them and
     * never keeps its own copy.
     */
    private final TwitterLoginActivity activity;

    public TwitterWebViewClient(TwitterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }

    /**
     * A redirect with "denied" is a cancel; one with oauth_verifier for this activity's request
     * token is the login, returned as the query string ("oauth_token=…&oauth_verifier=…"). Every
     * other address loads in the page.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The query is kept in its encoded form, so the string returned on success matches what
        // arrived in the redirect.
        String query = Uri.parse(url).getEncodedQuery();
        Map<String, String> map = activity.parseQueryString(query);
        // Denial is checked first, so a redirect that carries both "denied" and a verifier counts
        // as a cancel.
        if (map.containsKey("denied")) {
            activity.closeWithResult(Activity.RESULT_CANCELED, "User canceled", null);
            return true;
        }
        // The token check keeps a verifier issued for some other request token from finishing this
        // login.
        if (map.containsKey("oauth_verifier") && TextUtils.equals(map.get("oauth_token"), activity.requestToken)) {
            activity.closeWithResult(Activity.RESULT_OK, "Login twitter success", query);
            return true;
        }
        // Returning false lets the WebView load the address itself, which keeps the login pages
        // working.
        return false;
    }
}
