/*
 * Hosts the login screens. On a fresh start it copies the dialog type from the starting intent
 * into LoginFragment's arguments and makes that fragment the root screen. It also presets the
 * window's result, so that only a back-out from the root screen changes it.
 */
package com.solrotra.sdk.oversea.jp.user.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solrotra.sdk.oversea.jp.account.fragment.LoginFragment;
import com.solrotra.sdk.oversea.na.base.BaseActivity;

/**
 * The login window. It opens on LoginFragment with the "extra_login_dialog_type" it was started
 * with (1 login, 2 switch account). Closing it after a login or registration returns RESULT_OK;
 * backing out of the first screen returns RESULT_CANCELED.
 */
public class RSLoginActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is OK from the start, and BaseActivity.back replaces it with RESULT_CANCELED
        // only when back is pressed while the back stack is empty.
        setResult(Activity.RESULT_OK);
        // After a recreation the fragment manager restores the screens itself, so adding the root
        // again would stack a second login screen over the restored one.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // An intent without the extra opens as type 1.
            args.putInt("extra_login_dialog_type", getIntent().getIntExtra("extra_login_dialog_type", 1));
            setRootFragment(LoginFragment.newInstance(args));
        }
    }
}
