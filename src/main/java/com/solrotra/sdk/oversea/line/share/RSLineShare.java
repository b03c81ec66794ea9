package com.solrotra.sdk.oversea.line.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.line.utils.FilePathResolver;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.share.RSAbsShare;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareMessageContent;
import com.solrotra.sdk.oversea.na.share.model.RSSharePhotoContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareVideoContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RSLineShare extends RSAbsShare {
    /**
     * Built from the LineShare offset and shared by the handler registration and both
     * startActivityForResult calls, so a result from either path reaches the same handler.
     */
    private static final int requestCode = RSCallbackManagerImpl.RequestCodeOffset.LineShare.toRequestCode();

    @Override
    public void share(final Activity activity, final RSShareContent shareContent, final RastarCallback callback) {
        // Registered before anything is launched so the returning result has a handler. The
        // handler reports 3001 whatever resultCode and data hold.
        RSCallbackManager.getInstance().registerCallbackImpl(requestCode, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (callback != null) {
                    callback.onResult(new RastarResult(3001, null, "Share to line success"));
                }
                return true;
            }
        });
        //界面分享,用户选择界面
        boolean isSuccess = shareByIntent(activity, shareContent, callback);
        // shareByIntent returns false only when its intent could not be resolved or started.
        // Unsupported content returns true there, so the failure is not reported a second time
        // here.
        if (!isSuccess) {
            //OpenUrl
            shareByUri(activity, shareContent, callback);
        }
    }

    private void shareByUri(Activity activity, RSShareContent shareContent, RastarCallback callback) {
        StringBuilder content = new StringBuilder();
        content.append("line://msg/");

        if (shareContent instanceof RSShareMessageContent) {
            LogUtils.d("Share to line: text content");
            try {
                content.append("text/");
                content.append(URLEncoder.encode(((RSShareMessageContent) shareContent).getText(), "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
                if (callback != null) {
                    callback.onResult(new RastarResult(3002, null, "Share to line failed: not supported share content-" + shareContent.getClass().getSimpleName()));
                }
            }
        } else if (shareContent instanceof RSShareLinkContent) {
            LogUtils.d("Share to line: link content");
            try {
                content.append("text/");
                // Only the link URI is sent here, encoded the same way as text. Any accompanying
                // text is dropped, unlike the intent path.
                content.append(URLEncoder.encode(((RSShareLinkContent) shareContent).getLinkUri().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
                if (callback != null) {
                    callback.onResult(new RastarResult(3002, null, "Share to line failed: not supported share content-" + shareContent.getClass().getSimpleName()));
                }
            }
        } else if (shareContent instanceof RSSharePhotoContent) {
            LogUtils.d("Share to line: photo content");
            try {
                String path = FilePathResolver.getFilePath(activity, ((RSSharePhotoContent) shareContent).getPhotoUri());
                if (TextUtils.isEmpty(path)) {
                    if (callback != null) {
                        callback.onResult(new RastarResult(3002, null, "Share to line failed: image file not found"));
                    }
                    return;
                }
                content.append("image/");
                content.append(path);
            } catch (Exception ignored) {
                if (callback != null) {
                    callback.onResult(new RastarResult(3002, null, "Share to line failed: Check if line app installed or try to update it."));
                }
                return;
            }
        } else {
            // Video content also arrives here when its intent launch failed, and it is reported as
            // unsupported because this path builds no video URI.
            LogUtils.d("Share to line: not supported content");
            if (callback != null) {
                callback.onResult(new RastarResult(3002, null, "Share to line failed: not supported share content-" + shareContent.getClass().getSimpleName()));
            }
            InternalAPI.trackingErrorLog2RS("error_login", "Share to line failed: not supported share content-" + shareContent.getClass().getSimpleName());
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content.toString()));
        // Checks that some activity handles the line scheme before starting it, and answers 3005
        // instead when none does.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            LogUtils.e("Share to line failed: can't open line app, please check if line app is installed");
            if (callback != null) {
                callback.onResult(new RastarResult(3005, null, "Share to line failed: can't open line app, please check if line app is installed"));
            }
            InternalAPI.trackingErrorLog2RS("error_login", "Share to line failed: can't open line app, please check if line app is installed");
        }
    }

    /**
     * Returns true once LINE's activity has been started or unsupported content has been answered,
     * and false lets share fall back to the URI. The explicit package and class fail to resolve
     * when LINE is absent or the activity is not found.
     */
    private boolean shareByIntent(Activity activity, RSShareContent shareContent, RastarCallback callback) {
        final String INTENT_LINE_CLASSNAME = "com.linecorp.line.share.common.view.FullPickerLaunchActivity";
        final String PACKAGE_LINE = "jp.naver.line.android";

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The explicit component ties the intent to one activity inside the LINE package, so
        // resolveActivity below fails when that package or activity is absent.
        intent.setClassName(PACKAGE_LINE, INTENT_LINE_CLASSNAME);

        if (shareContent instanceof RSShareMessageContent) {
            LogUtils.d("Share to line: text content");
            intent.putExtra(Intent.EXTRA_TEXT, ((RSShareMessageContent) shareContent).getText());
            intent.setType("text/plain");
        } else if (shareContent instanceof RSShareLinkContent) {
            LogUtils.d("Share to line: link content");
            RSShareLinkContent linkContent = (RSShareLinkContent) shareContent;
            StringBuilder content = new StringBuilder();
            if (!TextUtils.isEmpty(linkContent.getText())) {
                content.append(linkContent.getText());
            }
            if (linkContent.getLinkUri() != null) {
                content.append("\n");
                content.append(linkContent.getLinkUri().toString());
            }
            intent.putExtra(Intent.EXTRA_TEXT, content.toString());
            intent.setType("text/plain");
        } else if (shareContent instanceof RSSharePhotoContent) {
            LogUtils.d("Share to line: photo content");
            RSSharePhotoContent photoContent = (RSSharePhotoContent) shareContent;
            if (!TextUtils.isEmpty(photoContent.getText())) {
                intent.putExtra(Intent.EXTRA_TEXT, photoContent.getText());
            }
            if (photoContent.getPhotoUri() != null) {
                intent.putExtra(Intent.EXTRA_STREAM, photoContent.getPhotoUri());
            }
            // The MIME type is set even when no stream Uri was attached.
            intent.setType("image/*");
        } else if (shareContent instanceof RSShareVideoContent) {
            LogUtils.d("Share to line: photo content");
            RSShareVideoContent videoContent = (RSShareVideoContent) shareContent;
            if (!TextUtils.isEmpty(videoContent.getContentDescription())) {
                intent.putExtra(Intent.EXTRA_TEXT, videoContent.getContentDescription());
            }
            if (videoContent.getVideoUri() != null) {
                intent.putExtra(Intent.EXTRA_STREAM, videoContent.getVideoUri());
            }
            intent.setType("video/*");
        } else {
            LogUtils.d("Share to line: not supported content");
            if (callback != null) {
                callback.onResult(new RastarResult(3002, null, "Share to line failed: not supported share content-" + shareContent.getClass().getSimpleName()));
            }
            InternalAPI.trackingErrorLog2RS("error_login", "Share to line failed: not supported share content-" + shareContent.getClass().getSimpleName());
            // Answered already: nothing is launched and the URI is not tried.
            return true;
        }
        // Exceptions thrown by startActivityForResult after a successful resolve also return
        // false, which sends share to the URI fallback.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception e) {
                LogUtils.e("shareWithIntentActionSend error: " + e.getMessage());
                return false;
            }
        } else {
            LogUtils.e("shareWithIntentActionSend error: can't open line app, please check if line app is installed");
            return false;
        }
    }
}
