/*
 * Sets up the Twitter module when the application is created. It reads the Twitter API key and
 * secret from string resources and the Debug_Switch flag from the SDK config asset, then
 * initializes the Twitter SDK with them. Activity init does nothing, and dispose hands cleanup to
 * a newly created RSTWUser.
 */
package com.solrotra.sdk.oversea.twitter.core;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.twitter.user.RSTWUser;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.io.IOException;
import java.util.Properties;

public class RSTWCore extends RSAbsCore {
    /**
     * Must run before any Twitter call, since Twitter.initialize happens only here. It throws
     * IllegalArgumentException when either string resource is empty or missing.
     */
    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);

        String twitterConsumerKey = ResourcesUtils.getString("rastar_twitter_api_key", application);
        String twitterConsumerSecret = ResourcesUtils.getString("rastar_twitter_api_secret_key", application);

        if (TextUtils.isEmpty(twitterConsumerKey) || TextUtils.isEmpty(twitterConsumerSecret)) {
            throw new IllegalArgumentException("Twitter api key and api secret key must be add to strings.xml.");
        }

        boolean debugSwitch = false;
        Properties properties = new Properties();
        try {
            properties.load(application.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME));
            // Only "true", in any letter case, turns debugging on; a missing property parses as
            // false.
            debugSwitch = Boolean.parseBoolean(properties.getProperty("Debug_Switch"));
        } catch (IOException e) {
            // An unreadable config file leaves Debug_Switch off, and Twitter is set up as usual.
            e.printStackTrace();
        }

        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                twitterConsumerKey,
                twitterConsumerSecret);
        // The switch chooses only the logger level, DEBUG or ERROR; debug(true) is set on the
        // config whatever the switch says.
        Twitter.initialize(new TwitterConfig.Builder(application)
                .logger(new DefaultLogger(debugSwitch ? Log.DEBUG : Log.ERROR))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build());
    }

    /**
     * Empty because all Twitter setup already happened in onApplicationCreate.
     */
    @Override
    public void init(Activity activity, String status, RastarCallback callback) {

    }

    @Override
    public void dispose() {
        // A new RSTWUser is created just for this call rather than kept.
        new RSTWUser().dispose();
    }
}
