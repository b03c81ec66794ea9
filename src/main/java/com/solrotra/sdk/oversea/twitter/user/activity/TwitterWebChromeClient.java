/*
 * Chrome client for the Twitter login WebView. The constructor ignores the activity it is given,
 * and progress and title events do nothing.
 */
package com.solrotra.sdk.oversea.twitter.user.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class TwitterWebChromeClient extends WebChromeClient {

    public TwitterWebChromeClient(TwitterLoginActivity twitterLoginActivity) {
    }

    @Override
    public void onProgressChanged(final WebView view, int newProgress) {
    }


    @Override
    public void onReceivedTitle(final WebView view, String title) {
    }
}
