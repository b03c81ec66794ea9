/*
 * Gives the SDK's activities one fragment container and navigation built on the back stack.
 * setRootFragment shows the first screen, openNewFragment pushes screens on top, and back pops one
 * or more of them. Pressing back at the root sets RESULT_CANCELED and finishes the activity.
 * Results of activities started from here are also passed to RastarSdkCore.
 */
package com.solrotra.sdk.oversea.na.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;

/**
 * Base of the SDK's activities. They show their screens in their content as a fragment stack: the
 * first screen has no back stack entry, and each screen opened from it adds one.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Id of the view that holds the screens: the activity's content, or 0 when the activity
     * shows no screens.
     */
    public int getContainerId() {
        // Both setRootFragment and openNewFragment use this id, so an override changes where every
        // screen goes.
        return android.R.id.content;
    }

    /**
     * Shows the first screen, replacing whatever the container holds.
     */
    public void setRootFragment(Fragment fragment) {
        // The root is not added to the back stack, so back at this screen finds an empty stack and
        // closes the activity.
        getSupportFragmentManager().beginTransaction().replace(getContainerId(), fragment).commit();
    }

    /**
     * Opens a screen on top of the current one, without transition animation.
     */
    public void openNewFragment(Fragment fragment) {
        // Each call adds exactly one back stack entry, and back(levels) counts these entries.
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Closes the given number of screens. Going back from the first screen cancels and closes the
     * activity.
     */
    public void back(int levels) {
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        // An empty back stack means the root screen is the one showing.
        if (count == 0) {
            setResult(Activity.RESULT_CANCELED);
            exit();
            return;
        }
        // With count 3 and levels 2, target is 1, and popping entry 1 inclusively removes entries
        // 1 and 2. Levels of 0 or less act as 1. Levels at or above count give target 0, which
        // pops every entry and returns to the root, but never closes the activity.
        int target = Math.max(0, count - Math.max(1, levels));
        // An inclusive pop by id removes that entry together with every entry above it.
        manager.popBackStack(manager.getBackStackEntryAt(target).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Closes the activity with the result set so far.
     */
    public void exit() {
        finish();
        // Zero for both animations removes the closing transition, which is why this call comes
        // right after finish.
        overridePendingTransition(0, 0);
    }

    /**
     * Screens started from the SDK's windows (e.g. a plug-in's sign-in) answer here; their
     * results go to the SDK, as the game's activity hands on its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The core sees every result, even one a fragment already handled through super, and its
        // boolean answer is ignored here.
        RastarSdkCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key always closes one level and ignores a screen's param_back_level,
        // unlike BaseFragment.back.
        back(1);
    }

    /**
     * Clicks of the views the activity listens to; subclasses route them by view id.
     */
    @Override
    public void onClick(View v) {
        LogUtils.d("Click on view " + v.getId());
    }
}
