/*
 * Base of the screens shown inside BaseActivity. It wires the title bar buttons to the screen's
 * own onClick. Navigation, results and toasts are done through the hosting activity or context,
 * and each of these silently does nothing when the screen is detached or hosted elsewhere.
 */
package com.solrotra.sdk.oversea.na.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;

/**
 * Base of the SDK's screens, shown in a BaseActivity's fragment stack. The title bar's back and
 * close buttons report to onClick, where each screen routes clicks by view id. A screen opened
 * with "param_back_level" in its arguments closes that many screens on back().
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only views in this screen's own layout with the shared RSTitleBar ids get wired, and a
        // layout without a title bar is skipped.
        View backButton = view.findViewById(RSTitleBar.ICON_BACK_ID);
        if (backButton != null) {
            // Since this runs after the view is inflated, it replaces a listener set earlier
            // through RSTitleBar.setOnBackClickListener.
            backButton.setOnClickListener(this);
        }
        View closeButton = view.findViewById(RSTitleBar.CLOSE_BUTTON_ID);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        LogUtils.d(getClass().getSimpleName() + " click on view " + v.getId());
    }

    private BaseActivity host() {
        FragmentActivity activity = getActivity();
        // This gives null when the screen is detached or hosted by an activity that is not a
        // BaseActivity, and the navigation methods then do nothing.
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /**
     * Opens the screen on top of this one, without transition animation.
     */
    public void openNewFragmentWithoutAnimation(Fragment fragment) {
        BaseActivity activity = host();
        if (activity != null) {
            activity.openNewFragment(fragment);
        }
    }

    /**
     * Closes this screen, or as many screens as "param_back_level" says.
     */
    public void back() {
        BaseActivity activity = host();
        if (activity != null) {
            Bundle args = getArguments();
            // Arguments with param_back_level 2 close this screen and the one below it, while no
            // arguments or no key close one.
            activity.back(args != null ? args.getInt("param_back_level", 1) : 1);
        }
    }

    /**
     * Closes the whole window with the result set so far.
     */
    public void exit() {
        BaseActivity activity = host();
        if (activity != null) {
            activity.exit();
        }
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Intent data) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The result is held by the activity and delivered when it finishes, for example
            // through exit().
            activity.setResult(resultCode, data);
        }
    }

    /**
     * A copy of this screen's arguments, for the next screen to add its own to.
     */
    public Bundle buildArgsIncludeExisting() {
        Bundle args = getArguments();
        // This is a new Bundle, so added keys leave this screen's arguments untouched, but keys
        // such as param_back_level carry forward unless they are overwritten.
        return args != null ? new Bundle(args) : new Bundle();
    }

    public void showShortToast(int resId) {
        showShortToast(text(resId));
    }

    public void showShortToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showLongToast(int resId) {
        showLongToast(text(resId));
    }

    public void showLongToast(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    private CharSequence text(int resId) {
        Context context = getContext();
        // A detached screen gives null text, and showToast then skips the toast anyway.
        return context != null ? context.getText(resId) : null;
    }

    /**
     * Toasts show only while the screen is attached.
     */
    private void showToast(CharSequence text, int duration) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
