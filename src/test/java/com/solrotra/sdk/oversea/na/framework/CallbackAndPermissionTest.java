/*
 * Drives RastarSdkCore from a Robolectric activity along two paths: activity results handed to the
 * callback registered for their request code, and the runtime permission flow. In that flow
 * checkSelfPermissions asks the system, the answer returns through
 * handleOnRequestPermissionsResult, and refusals go to the UI holder's rationale or setting
 * dialog. The anonymous RSUIHolder stores which permission dialog was asked for in shown, and its
 * click listener in listener, so a test can press the button itself. setUp installs the holder and
 * marks init as successful; tearDown undoes both and releases PermissionChecker, so no pending
 * check carries into the next test.
 */
package com.solrotra.sdk.oversea.na.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSUIHolder;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.permission.PermissionChecker;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity results routed by request code, and runtime permissions through RastarSdkCore and
 * PermissionChecker with the UI holder's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackAndPermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    /**
     * Obtained through getInstance, so the holder and init flag set on it in setUp have to be
     * reset in tearDown rather than dropped with this test object.
     */
    private final RastarSdkCore core = RastarSdkCore.getInstance();
    private final List<RastarResult> results = new ArrayList<>();
    /**
     * Every reported RastarResult is appended here; assertResult then requires exactly one.
     */
    private final RastarCallback callback = results::add;
    private Activity activity;
    /** The last permission dialog the holder was asked for, and its listener. */
    private String shown;
    private DialogInterface.OnClickListener listener;

    /**
     * Only the three permission dialog methods record anything; the others return null or do
     * nothing. The setting dialog also stores its request code in shown, so a test can check which
     * code the settings page will be opened with.
     */
    private final RSUIHolder holder = new RSUIHolder() {
        public void showPermissionStatementDialog(Context c, List<RSPermissionWrapper> p, DialogInterface.OnClickListener l) { shown = "statement"; listener = l; }
        public void showPermissionRationaleDialog(Context c, List<RSPermissionWrapper> p, DialogInterface.OnClickListener l) { shown = "rationale"; listener = l; }
        public void showPermissionSettingDialog(Context c, List<RSPermissionWrapper> p, DialogInterface.OnClickListener l, int code) { shown = "setting " + code; listener = l; }
        public String getSdkRegion() { return "jp"; }
        public String getCommonErrorMsg(Context c) { return ""; }
        public void showLoginSuccessView(int t, UserDetail d) { }
        public Dialog showNetworkInvalidDialog(Context c, DialogInterface.OnClickListener l, DialogInterface.OnClickListener r) { return null; }
        public Dialog showServerInvalidDialog(Context c, DialogInterface.OnClickListener l) { return null; }
        public Dialog showExitDialog(Context c, LogoutDialogData d, DialogInterface.OnClickListener l) { return null; }
        public Dialog showForbidPayDialog(Context c, CharSequence m, DialogInterface.OnClickListener l) { return null; }
        public Dialog showForbidRegisterDialog(Context c, CharSequence m, DialogInterface.OnClickListener l) { return null; }
        public void showPaymentSelectedDialog(Context c, PayInfo p, DialogInterface.OnClickListener l, RastarCallback cb) { }
        public Dialog showPaymentAgeConfirmDialog(Context c, DialogInterface.OnClickListener l, RastarCallback cb) { return null; }
        public void dispose() { }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        core.setUIHolder(holder);
        // Without this, checkSelfPermissions reports 1004 and requests nothing, as
        // checkBeforeInitAnswers1004 shows.
        core.setInitSuccess(true);
    }

    @After
    public void tearDown() {
        core.setInitSuccess(false);
        core.setUIHolder(null);
        // Clears PermissionChecker's state so a check left open by a test, such as one waiting on
        // the settings page, cannot answer in the next test.
        PermissionChecker.getInstance().release();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, so callbacks the core posts have run before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void check(RSPermissionWrapper... permissions) {
        core.checkSelfPermissions(activity, callback, permissions);
        idle();
    }

    /** The system's answer to the last request, with the app's current grants. */
    private void answerRequest() {
        // The system's reply is built from the app's real grants, so a test grants permissions
        // through the shadow application before calling this. Anything not granted is answered as
        // denied: with CAMERA granted and MIC not, grants becomes {GRANTED, DENIED}.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Fails if the core used any request code other than the PermissionRequest one.
        assertEquals(RSCallbackManagerImpl.RequestCodeOffset.PermissionRequest.toRequestCode(), request.requestCode);
        int[] grants = new int[request.requestedPermissions.length];
        for (int i = 0; i < grants.length; i++) grants[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        core.handleOnRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        idle();
    }

    private void assertResult(int code, String data) {
        assertEquals(1, results.size());
        assertEquals(code, results.get(0).code);
        assertEquals(data, results.get(0).data);
    }

    @Test
    public void activityResultGoesToCallbackOfItsRequestCode() {
        int code = RSCallbackManagerImpl.RequestCodeOffset.LineLogin.toRequestCode();
        List<Integer> got = new ArrayList<>();
        // A callback is registered only for the LineLogin request code.
        RSCallbackManager.getInstance().registerCallbackImpl(code, (resultCode, data) -> got.add(resultCode));
        // onActivityResult returns true when a registered callback took the result.
        assertTrue(core.onActivityResult(code, Activity.RESULT_OK, new Intent()));
        // No callback is registered for the LineShare code, so the call returns false and got
        // stays unchanged.
        assertFalse(core.onActivityResult(RSCallbackManagerImpl.RequestCodeOffset.LineShare.toRequestCode(), Activity.RESULT_OK, null));
        assertEquals(List.of(Activity.RESULT_OK), got);
    }

    @Test
    public void checkBeforeInitAnswers1004() {
        core.setInitSuccess(false);
        check(new RSPermissionWrapper(CAMERA, "photos", true));
        assertResult(1004, null);
        // The 1004 answer comes before any system request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void onlyRefusedOptionalPermissionStillSucceeds() {
        // CAMERA is wrapped with true and MIC with false; both are requested in one system call,
        // in that order.
        check(new RSPermissionWrapper(CAMERA, "photos", true), new RSPermissionWrapper(MIC, "voice chat", false));
        assertArrayEquals(new String[]{CAMERA, MIC}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        answerRequest();
        // Only MIC is refused. The result is still 200, and its data is a JSON array that lists
        // just MIC.
        assertResult(200, "[\"" + MIC + "\"]");
    }

    @Test
    public void refusedNecessaryAsksAgainThenOpensSettings() {
        check(new RSPermissionWrapper(CAMERA, "photos", true));
        // With a rationale due, the refusal leads to the rationale dialog rather than the setting
        // dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answerRequest();
        assertEquals("rationale", shown);
        // The positive button requests CAMERA again, which the next answerRequest replies to.
        listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        // Refused again, now for good: the setting dialog, then the app's settings page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        answerRequest();
        assertEquals("setting " + RSCallbackManagerImpl.RequestCodeOffset.PermissionSetting.toRequestCode(), shown);
        // The positive button on the setting dialog starts the app details settings screen for a
        // result.
        listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Nothing is reported while the user is on the settings page.
        assertTrue(results.isEmpty());
        // The user grants it there; coming back, the check is made again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // The result is handled even though it is RESULT_CANCELED. Coming back triggers a fresh
        // check of the current grants, and CAMERA is now granted, so the refused list is empty.
        assertTrue(core.onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null));
        assertResult(200, "[]");
    }
}
