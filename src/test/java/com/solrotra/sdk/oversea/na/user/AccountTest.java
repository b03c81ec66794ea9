/*
 * Exercises RastarSdkUser's account operations against a PlatformServer whose routes come from
 * AccountRoutes: guest, name and email registration, password login and change, binding of email,
 * mobile and platform accounts, tokens, queue config, customer service notices and logout. Each
 * operation gets a callback that collects into a fresh list, and call waits for its first result
 * by idling the main looper. Codes reported through the init callback land in global and are read
 * through codes(). restart disposes the user object and takes a new one, which is how the tests
 * check what survives between starts. AccountRoutes.MAILBOX holds the verification codes the
 * server issued.
 */
package com.solrotra.sdk.oversea.na.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.m2.host.AccountRoutes;
import com.m2.host.InitRoutes;
import com.m2.host.PlatformServer;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** RastarSdkUser's account jobs against the stand-in server (AccountRoutes). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private PlatformServer server;
    private Activity activity;
    private RastarSdkUser user;
    private final List<RastarResult> global = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer().start();
        RSProperties.getInstance().set("api_host", server.address());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RastarSDKProxy.getInstance().init(activity, InitRoutes.APP_KEYS.get(0), global::add);
        // No user operation may start before init has reported 1001.
        waitFor(() -> codes().contains(1001));
        user = RastarSdkUser.getInstance();
    }

    @After
    public void tearDown() {
        // Disposing lets the next test's getInstance start without this test's account state.
        RastarSdkUser.getInstance().dispose();
        server.stop();
    }

    @Test
    public void guestLoginIsSavedSoTheNextStartLogsInSilently() {
        // True before any login on this device.
        assertTrue(user.isDeviceFirstLogin(activity));
        String uid = guest();
        assertTrue(user.isVisitor() && user.hadLogin());
        assertTrue(user.isShowFloatIcon());
        // Both menu lists hold two entries after the guest login.
        assertEquals(2, user.getOutsideMenuDataList().size());
        assertEquals(2, user.getInsideMenuDataList().size());
        // The new user object has only what was saved, so the silent login below must find the
        // guest from storage.
        restart();
        assertFalse(user.isDeviceFirstLogin(activity));
        assertEquals(2001, call(cb -> user.deviceSilentLogin(activity, true, null, cb)).code);
        assertEquals(uid, uid());
        // After restart the silent login returns the same uid, with getFirstLogin equal to 1.
        assertEquals(1, user.getAccountInfo().getFirstLogin());
    }

    @Test
    public void accountIsKeptOnTheSdCardWhenAllowed() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        // The SD card copy is enabled only after storage is mounted and both storage permissions
        // are granted, and restart applies it.
        RSProperties.getInstance().set("saveUserInfoToSDCard", true);
        restart();
        String uid = guest();
        // Wipes the shared preference copy, so the account found after the next restart must come
        // from the SD card.
        activity.getSharedPreferences("rs_account_data", 0).edit().clear().commit();
        restart();
        assertFalse(user.isDeviceFirstLogin(activity));
        assertEquals(uid, uid());
    }

    @Test
    public void silentLoginWithoutAKnownSessionAsksForTheLoginWindowAndClearsTheSavedAccount() throws Exception {
        // With no saved account, the silent login answers 2099.
        assertEquals(2099, call(cb -> user.deviceSilentLogin(activity, true, null, cb)).code);
        // The SD card copy is on, with no permission to read it.
        RSProperties.getInstance().set("saveUserInfoToSDCard", true);
        restart();
        guest();
        server.stop();
        // The new server knows nothing of the saved session, so the silent login below is refused.
        server = new PlatformServer().start();
        RSProperties.getInstance().set("api_host", server.address());
        assertEquals(2099, call(cb -> user.deviceSilentLogin(activity, true, null, cb)).code);
        // The refusal also removes the saved account: the device counts as first login again and
        // getAccountInfo is null.
        assertTrue(user.isDeviceFirstLogin(activity));
        assertNull(user.getAccountInfo());
    }

    @Test
    public void frozenAccountIsRefusedOrUnfrozenFromTheDialog() {
        AccountRoutes.freeze(guest());
        List<RastarResult> got = start(cb -> user.deviceSilentLogin(activity, true, null, cb));
        // The positive button refuses the login with 2002 and the frozen message.
        frozenDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !got.isEmpty());
        assertEquals(2002, got.get(0).code);
        assertEquals("This account is frozen.", got.get(0).msg);
        List<RastarResult> retried = start(cb -> user.deviceSilentLogin(activity, true, null, cb));
        // On a second try the negative button lets the login go on and it reports 2001.
        frozenDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !retried.isEmpty());
        assertEquals(2001, retried.get(0).code);
    }

    @Test
    public void closedRegistrationShowsTheForbidDialog() {
        AccountRoutes.registerClosed = true;
        List<RastarResult> got = start(cb -> user.guestRegisterLogin(activity, true, null, false, cb));
        // Waits for the message dialog's positive button; pressing it reports 1003 to the caller.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.rs_btn_message_dialog_positive) != null);
        dialog().findViewById(R.id.rs_btn_message_dialog_positive).performClick();
        waitFor(() -> !got.isEmpty());
        assertEquals(1003, got.get(0).code);
    }

    @Test
    public void passwordChangeEndsTheOtherSessions() {
        guest();
        AccountInfo first = user.getAccountInfo();
        // Binding a name to the guest returns 200, and the user is then no longer a visitor and
        // has bind type -2.
        assertEquals(200, call(cb -> user.guestBindUname(activity, "dave", "pw1", cb)).code);
        assertFalse(user.isVisitor());
        assertTrue(user.hadBoundAccount(-2));
        // Binding the same name again returns 1003.
        assertEquals(1003, call(cb -> user.guestBindUname(activity, "dave", "pw1", cb)).code);
        assertEquals(2001, call(cb -> user.accountPwdLogin(activity, "dave", "pw1", true, cb)).code);
        // A wrong old password gives 1002 and leaves the password unchanged.
        assertEquals(1002, call(cb -> user.changePwdByOldPwd(activity, "bad", "pw2", cb)).code);
        assertEquals(200, call(cb -> user.changePwdByOldPwd(activity, "pw1", "pw2", cb)).code);
        // The session that changed the password can still log in silently.
        assertEquals(2001, call(cb -> user.deviceSilentLogin(activity, true, null, cb)).code);
        // Puts back the guest session saved before the change; its silent login is refused with
        // 2097.
        user.updateAccountInfo(activity, first);
        assertEquals(2097, call(cb -> user.deviceSilentLogin(activity, true, null, cb)).code);
        assertEquals(2004, call(cb -> user.accountPwdLogin(activity, "dave", "pw2", false, cb)).code);
    }

    @Test
    public void accountRegisterAndPasswordLogin() {
        // The name check answers 200 while the name is free and 1003 once it is registered.
        assertEquals(200, call(cb -> user.checkUserName(activity, "alice", cb)).code);
        assertEquals(2001, call(cb -> user.accountRegister(activity, "alice", "pw", true, null, cb)).code);
        assertFalse(user.isVisitor());
        assertEquals(1003, call(cb -> user.checkUserName(activity, "alice", cb)).code);
        // Registering a name that is already taken gives 2002 along with the server's message.
        RastarResult taken = call(cb -> user.accountRegister(activity, "alice", "pw", true, null, cb));
        assertEquals(2002, taken.code);
        assertEquals("This account name is already taken.", taken.msg);
        assertEquals("Wrong password.", call(cb -> user.accountPwdLogin(activity, "alice", "bad", true, cb)).msg);
        RastarResult unknown = call(cb -> user.accountPwdLogin(activity, "bob", "pw", false, cb));
        // Logging in with an unknown name gives 2005.
        assertEquals(2005, unknown.code);
        assertEquals("This account does not exist.", unknown.msg);
        assertEquals(2001, call(cb -> user.accountPwdLogin(activity, "alice", "pw", true, cb)).code);
    }

    @Test
    public void emailRegistersNeedTheMailedCode() {
        assertEquals(200, call(cb -> user.sendVerificationCodeWithVerifyEmail(activity, "a@b.jp", "register", cb)).code);
        // A wrong code makes the email registration fail with 2002.
        assertEquals(2002, call(cb -> user.emailRegister(activity, "", "pw", "a@b.jp", "x", true, null, cb)).code);
        String code = AccountRoutes.MAILBOX.get("a@b.jp");
        assertEquals(2001, call(cb -> user.emailRegister(activity, "", "pw", "a@b.jp", code, true, null, cb)).code);
        // The registered email is stored as the bind value for type 4.
        assertEquals("a@b.jp", user.getBind_v(4));
        // Asking for a register code for an email that is already registered returns 1003.
        assertEquals(1003, call(cb -> user.sendVerificationCodeWithVerifyEmail(activity, "a@b.jp", "register", cb)).code);
        call(cb -> user.sendVerificationCodeWithVerifyEmail(activity, "c@b.jp", "register", cb));
        String code2 = AccountRoutes.MAILBOX.get("c@b.jp");
        assertEquals(2001, call(cb -> user.accountAndEmailRegister(activity, "carol", "pw", "c@b.jp", code2, true, null, cb)).code);
        // accountAndEmailRegister binds both the name (type -2) and the email (type 4).
        assertTrue(user.hadBoundAccount(-2) && user.hadBoundAccount(4));
    }

    @Test
    public void bindAnEmailThenChangeIt() {
        guest();
        call(cb -> user.sendVerificationCodeWithVerifyEmail(activity, "e1@x.jp", "bind", cb));
        // A wrong code is rejected with 1004 and nothing is bound.
        assertEquals(1004, call(cb -> user.bindAccount(activity, bundle("email", "e1@x.jp", "vcode", "x"), 4, cb)).code);
        Bundle bind = bundle("email", "e1@x.jp", "vcode", AccountRoutes.MAILBOX.get("e1@x.jp"));
        assertEquals(2007, call(cb -> user.bindAccount(activity, bind, 4, cb)).code);
        assertTrue(user.hadBoundAccount(4));
        // The 2007 bind result is also reported through the init callback into global.
        waitFor(() -> codes().contains(2007));
        // Changing the email takes three steps: a code sent to the old address and verified, then
        // a code for the new address used by changeBind.
        assertEquals(200, call(cb -> user.sendVerificationCode(activity, "e1@x.jp", "change_bind", cb)).code);
        String code = AccountRoutes.MAILBOX.get("e1@x.jp");
        assertEquals(200, call(cb -> user.verifyEmailVerificationCode(activity, "e1@x.jp", code, "change_bind", cb)).code);
        call(cb -> user.sendVerificationCodeWithVerifyEmail(activity, "e2@x.jp", "change_bind", cb));
        Bundle change = bundle("email", "e2@x.jp", "old_email", "e1@x.jp", "vcode", AccountRoutes.MAILBOX.get("e2@x.jp"));
        assertEquals(2007, call(cb -> user.changeBind(activity, change, 4, cb)).code);
        assertEquals("e2@x.jp", user.getBind_v(4));
    }

    @Test
    public void forgottenPasswordIsResetThroughTheMailedCode() {
        call(cb -> user.sendVerificationCodeWithVerifyEmail(activity, "e@x.jp", "register", cb));
        String code = AccountRoutes.MAILBOX.get("e@x.jp");
        call(cb -> user.accountAndEmailRegister(activity, "erin", "pw", "e@x.jp", code, true, null, cb));
        RastarResult bound = call(cb -> user.checkAccountBoundEmail(activity, "erin", cb));
        // The data of the answer is the email bound to the name.
        assertEquals("e@x.jp", bound.data);
        RastarResult sent = call(cb -> user.sendVerificationCode(activity, "e@x.jp", "forget_pwd", cb));
        // Once passed through SDKUtils.decodeSpecial, the data of the send answer contains the
        // purpose "forget_pwd".
        assertTrue(SDKUtils.decodeSpecial(sent.data).contains("forget_pwd"));
        // resetPwd is refused with 1004 until the mailed code has been verified.
        assertEquals(1004, call(cb -> user.resetPwd(activity, "e@x.jp", "new", cb)).code);
        String vcode = AccountRoutes.MAILBOX.get("e@x.jp");
        assertEquals(200, call(cb -> user.verifyEmailVerificationCode(activity, "e@x.jp", vcode, "forget_pwd", cb)).code);
        assertEquals(200, call(cb -> user.resetPwd(activity, "e@x.jp", "new", cb)).code);
        // The old password now fails, and the email works as the login name with the new password.
        assertEquals(2002, call(cb -> user.accountPwdLogin(activity, "erin", "pw", true, cb)).code);
        assertEquals(2001, call(cb -> user.accountPwdLogin(activity, "e@x.jp", "new", true, cb)).code);
    }

    @Test
    public void lineLoginBindAndUnbind() {
        // Logging in through LINE with one token returns 2001 and binds type 7 to the new account.
        assertEquals(2001, viaLine(cb -> user.platformLogin(activity, "LINE", "", 7, true, null, cb), "line-1").code);
        String uid = uid();
        assertTrue(user.hadBoundAccount(7));
        guest();
        RastarResult taken = viaLine(cb -> user.bindPlatformAccount(activity, "LINE", 7, cb), "line-1");
        // The token already belongs to that account, so binding it to the guest gives 1003.
        assertEquals(1003, taken.code);
        assertEquals(2007, viaLine(cb -> user.bindPlatformAccount(activity, "LINE", 7, cb), "line-2").code);
        // The bind value for type 7 is the access token returned by the login screen.
        assertEquals("line-2", user.getBind_v(7));
        Bundle unbind = bundle("bind_v", user.getBind_v(7));
        assertEquals(2011, call(cb -> user.unbindAccount(activity, unbind, 7, cb)).code);
        assertFalse(user.hadBoundAccount(7));
        // Unbinding a second time with the same bind value gives 1007.
        assertEquals(1007, call(cb -> user.unbindAccount(activity, unbind, 7, cb)).code);
        // Logging in with the first token returns the account created by the first platform login.
        assertEquals(2001, call(cb -> user.loginRastar(activity, 7, bundle("access_token", "line-1"), true, null, cb)).code);
        assertEquals(uid, uid());
    }

    @Test
    public void mobileBindAndReset() {
        guest();
        String phone = "9012345678";
        // A number with letters in it fails the format check with 1005.
        assertEquals(1005, call(cb -> user.verifyMobileFormat(activity, "81", "bind", "12ab", cb)).code);
        assertEquals(200, call(cb -> user.verifyMobileFormat(activity, "81", "bind", phone, cb)).code);
        assertEquals(200, call(cb -> user.sendMobileVCodeWithCheckMobile(activity, "", "bind", phone, "81", cb)).code);
        Bundle bind = bundle("mobile", phone, "area_code", "81", "vcode", AccountRoutes.MAILBOX.get(phone));
        assertEquals(2007, call(cb -> user.bindAccount(activity, bind, 8, cb)).code);
        // The bind value is the area code followed by the number.
        assertEquals("81" + phone, user.getBind_v(8));
        // Once the number is bound, sending a bind code to it again returns 1003.
        assertEquals(1003, call(cb -> user.sendMobileVCodeWithCheckMobile(activity, "", "bind", phone, "81", cb)).code);
        assertEquals(200, call(cb -> user.sendMobileVCode(activity, "", "forget_pwd", phone, "81", cb)).code);
        // A wrong code for forget_pwd returns 1004.
        assertEquals(1004, call(cb -> user.verifyMobileVCode(activity, "81", "x", "forget_pwd", phone, cb)).code);
        assertEquals(200, call(cb -> user.changePwdByMobile(activity, phone, AccountRoutes.MAILBOX.get(phone), cb)).code);
        assertEquals(200, call(cb -> user.resetPwd(activity, phone, "pw", cb)).code);
    }

    @Test
    public void tokenQueueNoticeLogoutAndInvalidUser() {
        String uid = guest();
        RastarResult token = call(cb -> user.requestToken(activity, cb));
        assertEquals(200, token.code);
        assertFalse(token.data.isEmpty());
        // Returns 9004 until game_queue_up_enabled is set.
        assertEquals(9004, call(user::getGameQueueUpConfig).code);
        RSProperties.getInstance().set("game_queue_up_enabled", true);
        assertEquals("{\"ahead\":0}", call(user::getGameQueueUpConfig).data);
        List<Boolean> notices = new ArrayList<>();
        user.registerCSNoticeObserver(notices::add);
        AccountRoutes.postCsMessage(uid);
        // startCSNotice is called again on every round until the server's message makes 9001
        // appear in global.
        waitFor(() -> {
            if (codes().contains(9001)) return true;
            user.startCSNotice(true);
            return false;
        });
        assertTrue(user.hasCSNewMsg());
        user.clearCSMsgFlag();
        assertFalse(user.hasCSNewMsg());
        // Clearing the flag also notifies the observer, and its most recent notice is false.
        assertFalse(notices.get(notices.size() - 1));
        RastarResult logout = call(user::logout);
        assertEquals(2010, logout.code);
        assertFalse(user.hadLogin());
        List<String> told = new ArrayList<>();
        user.registerObserver(() -> told.add("invalid"));
        user.userInvalid();
        // userInvalid notifies the registered observer exactly once.
        assertEquals(1, told.size());
    }

    @Test
    public void unreachableServerGivesTheCommonErrorMessage() {
        server.stop();
        // With the server stopped, the login fails with 2002 and the SDK's network exception
        // string instead of a server message.
        RastarResult r = call(cb -> user.accountPwdLogin(activity, "alice", "pw", true, cb));
        assertEquals(2002, r.code);
        assertEquals(activity.getString(R.string.rastar_sdk_network_exception), r.msg);
    }

    /** Logs in a new guest; its uid. */
    private String guest() {
        assertEquals(2001, call(cb -> user.guestRegisterLogin(activity, true, null, false, cb)).code);
        return uid();
    }

    private String uid() {
        return user.getAccountInfo().getUserDetail().getUid();
    }

    /** A new start: a fresh RastarSdkUser that reads the saved account. */
    private void restart() {
        // The old object is disposed first, so getInstance hands back a new one that must read the
        // saved account in init.
        user.dispose();
        user = RastarSdkUser.getInstance();
        user.init(activity, global::add);
    }

    /** Runs a job that opens the LINE login, answers it as the LINE screen would, and waits for the result. */
    private RastarResult viaLine(Consumer<RastarCallback> job, String token) {
        List<RastarResult> got = start(job);
        // The job has started an activity for result; its request code is what routes the answer
        // back.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = new Intent().putExtra("response_code", "SUCCESS").putExtra("access_token", token);
        // The answer goes through RastarSdkCore, as a real activity result would, and reaches the
        // callback waiting for that request code.
        RastarSdkCore.getInstance().onActivityResult(started.requestCode, Activity.RESULT_OK, answer);
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    private AlertDialog frozenDialog() {
        waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        return (AlertDialog) dialog();
    }

    private static Bundle bundle(String... pairs) {
        Bundle bundle = new Bundle();
        // Expects an even number of strings as key, value pairs; an odd count throws on pairs[i +
        // 1].
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        return bundle;
    }

    private List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (RastarResult r : global) codes.add(r.code);
        return codes;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static List<RastarResult> start(Consumer<RastarCallback> job) {
        List<RastarResult> got = new ArrayList<>();
        // The job runs right away on this thread, and its callback fills got whenever the result
        // is delivered.
        job.accept(got::add);
        return got;
    }

    /** Runs a job and waits for its first result. */
    private static RastarResult call(Consumer<RastarCallback> job) {
        List<RastarResult> got = start(job);
        waitFor(() -> !got.isEmpty());
        // Only the first result is returned, and any later ones are ignored.
        return got.get(0);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of 20 ms, about ten seconds. The condition is checked after each idle,
        // so results posted to the main looper are seen.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
