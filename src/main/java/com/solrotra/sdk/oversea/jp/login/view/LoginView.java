/*
 * One instance inflates its banner once and reuses it for every show. A main-looper Handler
 * removes the banner after SHOW_MILLIS. show first cancels any pending removal and detaches the
 * banner from its parent. It then sets the name, adds the banner to the activity's content frame
 * at the top center, and schedules the removal again. Because the same view is moved each time,
 * one instance never shows two banners at once. show touches views, so it belongs on the main
 * thread.
 */
package com.solrotra.sdk.oversea.jp.login.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

/**
 * The login success view: a welcome banner with the user's name at the top of the game's screen,
 * removed again after three seconds.
 */
public class LoginView {

    private static final long SHOW_MILLIS = 3000;

    private final View bannerView;
    private final TextView nameView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent != null) {
                parent.removeView(bannerView);
            }
        }
    };

    public LoginView(Activity activity) {
        // Inflated without a parent, so the layout's root layout params are lost; show supplies
        // its own.
        bannerView = LayoutInflater.from(activity).inflate(R.layout.rastar_sdk_view_login_success, null);
        nameView = bannerView.findViewById(R.id.rs_tv_login_success_name);
    }

    /**
     * Shows the banner on the given activity; a banner still showing moves there and starts its
     * three seconds again. The name is the account name, or the guest name without one.
     */
    public void show(Activity activity, int loginType, UserDetail userDetail) {
        LogUtils.d("Show login success view, login type " + loginType);
        handler.removeCallbacks(hideRunnable);
        // Run directly to detach the banner, because addView throws if the view still has a
        // parent.
        hideRunnable.run();
        String name = "";
        if (userDetail != null) {
            // An empty or null account name falls back to the guest name. That name may itself be
            // null, in which case the next line shows it as empty.
            name = TextUtils.isEmpty(userDetail.getUname()) ? userDetail.getVname() : userDetail.getUname();
        }
        nameView.setText(activity.getString(R.string.rastar_sdk_login_success_format, name == null ? "" : name));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // Each show starts a full three seconds again, because the earlier removal was cancelled
        // above.
        handler.postDelayed(hideRunnable, SHOW_MILLIS);
    }
}
