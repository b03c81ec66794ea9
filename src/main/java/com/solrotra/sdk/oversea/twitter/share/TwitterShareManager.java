/*
 * A process-wide singleton that launches Twitter shares and tracks their callbacks. Text, link and
 * photo content go through the Twitter kit's ComposerActivity. For each launch, a task id is
 * created and the caller's callback is stored under it in pendingCallbacks.
 * RSTWUploadResultReceiver later passes that id to notifyResult, which delivers the result and
 * removes the entry. Video is sent instead as an ACTION_SEND intent to the installed Twitter app,
 * and its result returns through RSCallbackManager and ShareResultCallback.
 */
package com.solrotra.sdk.oversea.twitter.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareMessageContent;
import com.solrotra.sdk.oversea.na.share.model.RSSharePhotoContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareVideoContent;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.util.HashMap;
import java.util.Map;

public class TwitterShareManager {

    /**
     * Lazily created by getInstance under the class lock.
     */
    public static TwitterShareManager instance;
    /**
     * Maps a composer task id to the callback waiting for that task's result. Entries are added
     * just before the composer starts and removed when a result for the id is delivered.
     */
    public final Map<String, RastarCallback> pendingCallbacks;

    public TwitterShareManager() {
        pendingCallbacks = new HashMap<>();
    }

    public static TwitterShareManager getInstance() {
        // Locking on the class object makes the null check and the creation one step, so
        // concurrent first calls get the same instance.
        synchronized (TwitterShareManager.class) {
            if (instance == null) {
                instance = new TwitterShareManager();
            }
            return instance;
        }
    }

    public void notifyResult(String taskId, int code, String message, String data) {
        // Empty or null ids, and ids with no stored callback, are ignored. A repeated broadcast
        // for a task is therefore dropped after the first delivery removes its entry.
        if (!TextUtils.isEmpty(taskId)) {
            if (pendingCallbacks.containsKey(taskId)) {
                RastarResult.onResult(pendingCallbacks.get(taskId), code, message, data);
                pendingCallbacks.remove(taskId);
            }
        }
    }

    /**
     * Dispatches on the runtime type in the order message, link, photo, video, so a subtype of one
     * of these takes the first branch it matches. The package name is used only by the video
     * branch.
     */
    public final void shareToTwitter(Activity activity, TwitterSession twitterSession, RSShareContent shareContent, RastarCallback callback) {
        String twitterPackage = "com.twitter.android";
        if (shareContent instanceof RSShareMessageContent) {
            RSShareMessageContent content = (RSShareMessageContent) shareContent;
            ComposerActivity.Builder composerBuilder = new ComposerActivity.Builder(activity);
            // The task id joins the builder's hash code and the current time in milliseconds. For
            // example, hash 12345 and time 67890 give "12345@67890".
            String taskId = composerBuilder.hashCode() + "@" + System.currentTimeMillis();
            // The composer carries this id, and RSTWUploadResultReceiver reads it back as
            // EXTRA_TASK_ID to find the stored callback.
            composerBuilder.taskId(taskId);
            composerBuilder.session(twitterSession);
            String tag = content.getTag();
            if (!TextUtils.isEmpty(tag)) {
                // A tag without a leading '#' gets one, so "game" becomes "#game", while "#game"
                // is left unchanged.
                if (!tag.startsWith("#")) {
                    tag = "#" + tag;
                }
                composerBuilder.hashtags(tag);
            }
            composerBuilder.text(content.getText());
            // The callback is stored before the composer is launched, so the entry exists when a
            // result for this id comes back.
            pendingCallbacks.put(taskId, callback);
            activity.startActivity(composerBuilder.createIntent());
        } else if (shareContent instanceof RSShareLinkContent) {
            RSShareLinkContent content = (RSShareLinkContent) shareContent;
            ComposerActivity.Builder composerBuilder = new ComposerActivity.Builder(activity);
            String taskId = composerBuilder.hashCode() + "@" + System.currentTimeMillis();
            composerBuilder.taskId(taskId);
            composerBuilder.session(twitterSession);
            String tag = content.getTag();
            if (!TextUtils.isEmpty(tag)) {
                if (!tag.startsWith("#")) {
                    tag = "#" + tag;
                }
                composerBuilder.hashtags(tag);
            }
            // Missing text becomes empty so the format does not print "null". With text "Play" and
            // link L, the tweet reads "Play\n L".
            String text = TextUtils.isEmpty(content.getText()) ? "" : content.getText();
            text = String.format("%s\n %s", text, content.getLinkUri());
            composerBuilder.text(text);
            pendingCallbacks.put(taskId, callback);
            activity.startActivity(composerBuilder.createIntent());
        } else if (shareContent instanceof RSSharePhotoContent) {
            RSSharePhotoContent content = (RSSharePhotoContent) shareContent;
            ComposerActivity.Builder composerBuilder = new ComposerActivity.Builder(activity);
            String taskId = composerBuilder.hashCode() + "@" + System.currentTimeMillis();
            composerBuilder.taskId(taskId);
            composerBuilder.session(twitterSession);
            String tag = content.getTag();
            if (!TextUtils.isEmpty(tag)) {
                if (!tag.startsWith("#")) {
                    tag = "#" + tag;
                }
                composerBuilder.hashtags(tag);
            }
            composerBuilder.text(content.getText());
            composerBuilder.image(content.getPhotoUri());
            pendingCallbacks.put(taskId, callback);
            activity.startActivity(composerBuilder.createIntent());
        } else if (shareContent instanceof RSShareVideoContent) {
            RSShareVideoContent content = (RSShareVideoContent) shareContent;
            // Video bypasses the composer kit. The release app is probed first, then the beta app;
            // an empty package name means neither is installed.
            boolean isGooglePlayTwitterInstalled = false;
            PackageManager pm = activity.getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, which is
                // caught and treated as not installed.
                if (pm.getPackageInfo(twitterPackage, PackageManager.GET_ACTIVITIES) != null) {
                    isGooglePlayTwitterInstalled = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                isGooglePlayTwitterInstalled = false;
            }
            // Fall back to the beta app when the release app is missing
            if (!isGooglePlayTwitterInstalled) {
                String betaPackage = twitterPackage + ".beta";
                boolean isGooglePlayTwitterBetaInstalled = false;
                try {
                    if (pm.getPackageInfo(betaPackage, PackageManager.GET_ACTIVITIES) != null) {
                        isGooglePlayTwitterBetaInstalled = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    isGooglePlayTwitterBetaInstalled = false;
                }
                if (isGooglePlayTwitterBetaInstalled) {
                    twitterPackage = betaPackage;
                } else {
                    twitterPackage = "";
                }
            }
            if (TextUtils.isEmpty(twitterPackage)) {
                RastarResult.onResult(callback, 3002, "You need to install Twitter app to share video", null);
                LogUtils.e("Share video to Twitter failed: You need to install Twitter app to share video");
                return;
            }
            // The request code and its ShareResultCallback are registered before launch, so the
            // activity result for this code is routed through RSCallbackManager to the caller.
            int requestCode = RSCallbackManagerImpl.RequestCodeOffset.TwitterShare.toRequestCode();
            RSCallbackManager.getInstance().registerCallbackImpl(requestCode, new ShareResultCallback(this, callback));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            String tag = content.getTag();
            String text = content.getText();
            StringBuilder builder = new StringBuilder();
            // Tag and text are each followed by a space when present, so tag "#game" and text
            // "Win" give "#game Win ". Unlike the composer branches, no '#' is added here.
            builder.append(TextUtils.isEmpty(tag) ? "" : tag + " ");
            builder.append(TextUtils.isEmpty(text) ? "" : text + " ");
            String shareText = builder.toString();
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.setType("text/plain");
            Uri videoUri = content.getVideoUri();
            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
            intent.setType("video/*");
            intent.setPackage(twitterPackage);
            // Names the composer activity inside the chosen release or beta package directly.
            intent.setClassName(twitterPackage, "com.twitter.composer.ComposerActivity");
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                RastarResult.onResult(callback, 3002, "You need to install Twitter app to share video", null);
            }
        } else {
            // Content of any other type is reported as 3002 at once, without starting an activity.
            if (callback != null) {
                callback.onResult(new RastarResult(3002, null, "Unknown share type."));
            }
        }
    }
}
