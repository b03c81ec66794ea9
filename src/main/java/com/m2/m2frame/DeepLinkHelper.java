/*
 * Gives the game the link the activity was opened with, through a lazily created singleton.
 * checkLink reads the data URI of the intent that AppActivity holds at that moment; onNewIntent
 * replaces that intent. The link goes back to the game as a "checkDeepLink" response.
 */
package com.m2.m2frame;

import android.net.Uri;

import com.m2.sdk.ChannelUtils;

/**
 * Deep links: tells the game the link the activity was opened with.
 */
public class DeepLinkHelper {

    private static DeepLinkHelper instance;

    public static DeepLinkHelper getInstance() {
        if (instance == null) {
            instance = new DeepLinkHelper();
        }
        return instance;
    }

    /** Answers "checkDeepLink" with the link of the activity's intent, or "" when there is none. */
    public void checkLink() {
        Uri link = AppActivity.getActivity().getIntent().getData();
        ChannelUtils.onExtenInterRespone("checkDeepLink", link == null ? "" : link.toString());
    }
}
