/*
 * Hosts the user center screens. On a fresh start it hands the starting intent's extras unchanged
 * to UserCenterFragment as its arguments.
 */
package com.solrotra.sdk.oversea.jp.user.activity;

import android.os.Bundle;

import com.solrotra.sdk.oversea.jp.account.fragment.UserCenterFragment;
import com.solrotra.sdk.oversea.na.base.BaseActivity;

/**
 * The user center window. It opens on UserCenterFragment, from which the bind, account manager,
 * email, password and unbind screens are reached.
 */
public class RSUserCenterActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is skipped on recreation, because the fragment manager then restores the stack
        // itself and a second root would pile onto it.
        if (savedInstanceState == null) {
            setRootFragment(UserCenterFragment.newInstance(getIntent().getExtras()));
        }
    }
}
