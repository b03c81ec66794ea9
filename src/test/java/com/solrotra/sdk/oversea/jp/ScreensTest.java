/*
 * Walks the SDK's Japanese screens by tapping view ids and typing text through GameStart.play,
 * then checks visible texts, toasts, the login callback's result field and the user state in
 * RastarSdkUser. Each test starts from a launched game whose init answered "0". The helpers build
 * common states: guest logs in a first-time guest, registerWithEmail creates an account straight
 * through RastarSdkUser, and code reads the verification code that AccountRoutes kept in MAILBOX.
 * tap settles after every tap so the next step sees the screen it opened, and call polls until an
 * asynchronous SDK callback delivers.
 */
package com.solrotra.sdk.oversea.jp;

import static com.m2.host.GameStart.app;
import static com.m2.host.GameStart.await;
import static com.m2.host.GameStart.idle;
import static com.m2.host.GameStart.launch;
import static com.m2.host.GameStart.play;
import static com.m2.host.GameStart.top;
import static com.m2.host.GameStart.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.m2.host.AccountRoutes;
import com.m2.host.GameStart;
import com.m2.host.PlatformServer;
import com.solrotra.sdk.oversea.jp.account.fragment.UnbindFragment;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.framework.permission.PermissionChecker;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** The SDK's Japanese screens, each opened the way the game opens it, against the stand-in server. */
@RunWith(GameStart.Runner.class)
public class ScreensTest {

    @Before
    public void start() throws Exception {
        // Only init runs here; each test chooses its own login path.
        launch(null);
        play("initChannel");
        assertEquals("0", await("init"));
    }

    @Test
    public void firstLoginWelcomesTheGuestAndTheBindTipOpensTheUserCenter() throws Exception {
        play("login");
        tap("rs_btn_user_agreements_positive");
        assertEquals("0", loginResult());
        // A first login shows the agreements and then a welcome whose name text starts with ようこそ;
        // that dialog's positive button is the bind tip and opens the user center.
        assertTrue(text("rs_tv_login_success_name").startsWith("ようこそ"));
        tap("rs_btn_message_dialog_positive");
        assertEquals("RSUserCenterActivity", top().getClass().getSimpleName());
        assertEquals(app().getString(R.string.rastar_sdk_account), text("rs_tv_user_center_account"));
        assertEquals(View.GONE, top().findViewById(R.id.rs_ll_user_center_google).getVisibility());
        assertEquals(View.VISIBLE, top().findViewById(R.id.rs_ll_user_center_line).getVisibility());
        tap("rs_btn_title_bar_close");
        assertEquals("AppActivity", top().getClass().getSimpleName());
    }

    @Test
    public void expiredSessionOpensTheLoginWindowWhereANewAccountRegisters() throws Exception {
        guest();
        // The server is restarted at a new address and api_host is pointed at it; the saved
        // session then fails, so login opens RSLoginActivity instead of returning to the game.
        GameStart.server.stop();
        GameStart.server = new PlatformServer().start();
        RSProperties.getInstance().set("api_host", GameStart.server.address());
        play("login");
        GameStart.settle();
        assertEquals("RSLoginActivity", top().getClass().getSimpleName());
        assertEquals(View.GONE, top().findViewById(R.id.rs_ll_login_huawei).getVisibility());
        tap("rs_ll_login_account");
        tap("rs_btn_account_login_register");
        tap("rs_btn_user_agreements_positive");
        play("type rs_et_register_account_account alice");
        play("type rs_et_register_account_pwd pw1");
        // The register form checks locally and in order: a missing repeat password first, then a
        // mismatch (pw1 against pw2); it submits only once both fields match.
        tap("rs_btn_register_account_submit");
        assertToast(R.string.rastar_sdk_input_new_pwd_again);
        play("type rs_et_register_account_pwd_again pw2");
        tap("rs_btn_register_account_submit");
        assertToast(R.string.rastar_sdk_tow_times_pwd_not_match);
        play("type rs_et_register_account_pwd_again pw1");
        tap("rs_btn_register_account_submit");
        assertEquals("0", loginResult());
        GameStart.settle();
        assertEquals("AppActivity", top().getClass().getSimpleName());
        // The registered name becomes the logged-in user's uname.
        assertEquals("alice", RastarSdkUser.getInstance().getAccountInfo().getUserDetail().getUname());
    }

    @Test
    public void switchAccountLogsInWithAPasswordAndRemembersThePair() throws Exception {
        play("logout");
        // With no prior login, logout answers the empty string and leaves the login window on top.
        assertEquals("", await("logout"));
        tap("rs_ll_login_account");
        tap("rs_btn_account_login_login");
        assertToast(R.string.rastar_sdk_account_incorrect_tips);
        play("type rs_et_account_login_account bob");
        // Account login checks the empty account first, then the empty password, and only then
        // asks the server, whose unknown-account message is shown as given.
        tap("rs_btn_account_login_login");
        assertToast(R.string.rastar_sdk_pwd_incorrect);
        play("type rs_et_account_login_pwd pw");
        tap("rs_btn_account_login_login");
        assertTrue(ShadowToast.showedToast("This account does not exist."));
        tap("rs_btn_title_bar_back");
        top().onBackPressed();
        idle();
        // Backing out of the account page and then out of the login window cancels the login with
        // result "1".
        assertEquals("1", loginResult());
        // registerWithEmail leaves bob logged in with password pw, so logout shows the dialog
        // whose positive button opens the login window.
        registerWithEmail("bob", "b@x.jp");
        play("logout");
        tap("rs_btn_message_dialog_positive");
        await("logout");
        tap("rs_ll_login_account");
        play("type rs_et_account_login_account bob");
        play("type rs_et_account_login_pwd pw");
        ((CheckBox) view("rs_cb_account_login_remember")).setChecked(true);
        tap("rs_btn_account_login_login");
        assertEquals("0", loginResult());
        play("logout");
        tap("rs_btn_message_dialog_negative");
        // Declining the logout dialog keeps the player in and reports login result "1".
        assertEquals("1", loginResult());
        play("logout");
        tap("rs_btn_message_dialog_positive");
        tap("rs_ll_login_account");
        assertEquals("bob", text("rs_et_account_login_account"));
        assertEquals("pw", text("rs_et_account_login_pwd"));
    }

    @Test
    public void forgottenPasswordIsSetAgainThroughTheMailedCode() throws Exception {
        registerWithEmail("erin", "e@x.jp");
        play("logout");
        tap("rs_btn_message_dialog_positive");
        tap("rs_ll_login_account");
        // The forgotten-password flow goes: account check, then the mailed code for the bound
        // address, then the new password.
        tap("rs_btn_account_login_forget_pwd");
        tap("rs_btn_forget_pwd_check_account");
        assertToast(R.string.rastar_sdk_account_incorrect_tips);
        play("type rs_et_forget_pwd_account erin");
        tap("rs_btn_forget_pwd_check_account");
        tap("rs_btn_verify_email_get_vcode");
        play("type rs_et_verify_email_vcode " + code("e@x.jp"));
        tap("rs_btn_verify_email_submit");
        play("type rs_et_set_pwd_new_pwd new");
        tap("rs_btn_set_pwd_submit");
        // A missing confirmation password is caught before anything is submitted.
        assertToast(R.string.rastar_sdk_input_new_pwd_again);
        play("type rs_et_set_pwd_confirm_new_pwd new");
        tap("rs_btn_set_pwd_submit");
        assertEquals(app().getString(R.string.rastar_sdk_change_pwd_success), text("rs_tv_success_page_msg"));
        // Confirming the success page returns to account login, where only the new password is
        // tried and accepted.
        tap("rs_btn_success_page_confirm");
        play("type rs_et_account_login_account erin");
        play("type rs_et_account_login_pwd new");
        tap("rs_btn_account_login_login");
        assertEquals("0", loginResult());
    }

    @Test
    public void userCenterBindsAnAccountAndEmailAndChangesThePassword() throws Exception {
        guest();
        play("userCenter");
        // For a guest, the account row opens the bind-account form; once bound, the row's title
        // changes to account manager.
        tap("rs_ll_user_center_account");
        play("type rs_et_bind_account_account dave");
        play("type rs_et_bind_account_pwd pw1");
        play("type rs_et_bind_account_pwd_again pw1");
        tap("rs_btn_bind_account_submit");
        assertEquals(app().getString(R.string.rastar_sdk_bind_account_success_tip), text("rs_tv_success_page_msg"));
        tap("rs_btn_success_page_confirm");
        assertEquals(app().getString(R.string.rastar_sdk_account_manager), text("rs_tv_user_center_account"));
        tap("rs_ll_user_center_account");
        assertTrue(text("rs_tv_id_show_uname").endsWith("dave"));
        tap("rs_ll_account_manager_email");
        // Submitting with an empty email is refused before any code is sent.
        tap("rs_btn_bind_email_submit");
        assertToast(R.string.rastar_sdk_please_input_email);
        play("type rs_et_bind_email_email d1@x.jp");
        tap("rs_btn_bind_email_get_vcode");
        play("type rs_et_bind_email_vcode " + code("d1@x.jp"));
        tap("rs_btn_bind_email_submit");
        assertEquals(app().getString(R.string.rastar_sdk_bind_email_success), text("rs_tv_success_page_msg"));
        tap("rs_btn_success_page_confirm");
        tap("rs_ll_user_center_account");
        assertEquals(app().getString(R.string.rastar_sdk_change_email), text("rs_tv_account_manager_email_title"));
        // Once an email is bound, the row reads change email; the old address is verified with its
        // own code before the new one is bound with a code sent to it.
        tap("rs_ll_account_manager_email");
        tap("rs_btn_verify_email_get_vcode");
        play("type rs_et_verify_email_vcode " + code("d1@x.jp"));
        tap("rs_btn_verify_email_submit");
        play("type rs_et_bind_email_email d2@x.jp");
        tap("rs_btn_bind_email_get_vcode");
        play("type rs_et_bind_email_vcode " + code("d2@x.jp"));
        tap("rs_btn_bind_email_submit");
        tap("rs_btn_success_page_confirm");
        assertEquals("d2@x.jp", RastarSdkUser.getInstance().getBind_v(4));
        tap("rs_ll_user_center_account");
        tap("rs_ll_account_manager_change_pwd");
        play("type rs_et_change_pwd_pwd pw1");
        play("type rs_et_change_pwd_new_pwd pw1");
        play("type rs_et_change_pwd_confirm_new_pwd pw1");
        tap("rs_btn_change_pwd_change");
        // A new password equal to the old one is refused locally.
        assertToast(R.string.rastar_sdk_new_pwd_is_the_same_is_old);
        play("type rs_et_change_pwd_new_pwd pw2");
        play("type rs_et_change_pwd_confirm_new_pwd pw2");
        tap("rs_btn_change_pwd_change");
        assertEquals(app().getString(R.string.rastar_sdk_change_pwd_success), text("rs_tv_success_page_msg"));
        tap("rs_btn_success_page_confirm");
        // After the account and email binds, the account status mark on the user center is hidden.
        assertEquals(View.GONE, top().findViewById(R.id.rs_tv_user_center_account_status).getVisibility());
    }

    @Test
    public void boundLineIsReportedAndUnbound() throws Exception {
        guest();
        Bundle line = new Bundle();
        line.putString("access_token", "line-token-1");
        // The bind is made through RastarSdkUser with a Bundle holding only the access token; the
        // user center then shows LINE as bound, and tapping the row again only shows a toast.
        call(cb -> RastarSdkUser.getInstance().bindAccount(top(), line, 7, cb));
        play("userCenter");
        assertEquals(app().getString(R.string.rastar_sdk_bound), text("rs_tv_user_center_line_status"));
        tap("rs_ll_user_center_line");
        assertToast(R.string.rastar_sdk_account_had_bound_platform);
        Bundle args = new Bundle();
        args.putInt(UnbindFragment.EXTRA_TYPE, 3);
        ((BaseActivity) top()).openNewFragment(UnbindFragment.newInstance(args));
        assertEquals(app().getString(R.string.rastar_sdk_unbind_line_tips), text("rs_tv_unbind_msg"));
        tap("rs_btn_unbind_confirm");
        GameStart.settle();
        // Confirming pops the fragment, leaving the back stack empty, and the user no longer
        // reports type 7 bound.
        assertEquals(0, ((FragmentActivity) top()).getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(RastarSdkUser.getInstance().hadBoundAccount(7));
    }

    @Test
    public void passwordChangedElsewherePromptsASwitch() throws Exception {
        guest();
        // The route override makes the silent login answer 6003 with a message, which the SDK
        // shows in a dialog; negative ends login with "-1", and on the next login positive opens
        // the login window.
        GameStart.server.route("/japan/login/silent/", p -> new PlatformServer.Answer(6003, "Your password was changed.", null));
        play("login");
        assertEquals("Your password was changed.", text("rs_tv_message_dialog_content"));
        tap("rs_btn_message_dialog_negative");
        assertEquals("-1", loginResult());
        play("login");
        tap("rs_btn_message_dialog_positive");
        assertEquals("RSLoginActivity", top().getClass().getSimpleName());
    }

    @Test
    public void permissionDialogsExplainAskAgainAndSendToSettings() throws Exception {
        Activity game = top();
        RSPermissionWrapper camera = new RSPermissionWrapper(Manifest.permission.CAMERA, "写真を撮るため", true);
        PermissionChecker.getInstance().addPermissions(Collections.singletonList(camera), true);
        List<RastarResult> got = new ArrayList<>();
        PermissionChecker.getInstance().requestPermissions(game, true, got::add);
        // The statement dialog lists each permission as the last part of its name, a colon and its
        // reason: android.permission.CAMERA shows "CAMERA: 写真を撮るため".
        assertTrue(text("rs_tv_message_dialog_content").endsWith("CAMERA: 写真を撮るため"));
        tap("rs_btn_message_dialog_positive");
        // While the system would show a rationale, a refusal offers retry; once it would not, the
        // dialog offers the settings page instead.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        refuse(game);
        assertEquals(app().getString(R.string.rastar_sdk_permission_retry), text("rs_btn_message_dialog_positive"));
        tap("rs_btn_message_dialog_positive");
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        refuse(game);
        assertEquals(app().getString(R.string.rastar_sdk_open_setting), text("rs_btn_message_dialog_positive"));
        tap("rs_btn_message_dialog_negative");
        // Declining the settings page ends the request, and the callback's first answer is 400.
        assertEquals(400, got.get(0).code);
    }

    /** The system's permission request, answered "refused". */
    private static void refuse(Activity game) throws Exception {
        // The last permission request gives the code and permissions the SDK asked for; passing
        // them back with PERMISSION_DENIED plays the system's refusal, and idle lets the SDK's
        // next dialog appear.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** First login on the device: agreements, guest account, bind tip closed. */
    private static void guest() throws Exception {
        play("login");
        tap("rs_btn_user_agreements_positive");
        assertEquals("0", loginResult());
        // The negative button closes the bind tip and leaves the game on top.
        tap("rs_btn_message_dialog_negative");
    }

    /** A new account with name, password "pw" and a bound email, logged in. */
    private static void registerWithEmail(String name, String email) throws Exception {
        // A code must be sent for the address, with purpose register, before code() can read it
        // from MAILBOX; the registration then must answer 2001.
        call(cb -> RastarSdkUser.getInstance().sendVerificationCodeWithVerifyEmail(top(), email, "register", cb));
        String code = code(email);
        RastarResult r = call(cb -> RastarSdkUser.getInstance().accountAndEmailRegister(top(), name, "pw", email, code, true, null, cb));
        assertEquals(2001, r.code);
    }

    private static RastarResult call(Consumer<RastarCallback> job) throws Exception {
        List<RastarResult> got = new ArrayList<>();
        job.accept(got::add);
        // Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each time so
        // that callbacks posted to it run. If no answer arrives, get(0) throws and the test fails.
        // Only the first answer is returned.
        for (int i = 0; i < 500 && got.isEmpty(); i++, Thread.sleep(20)) idle();
        return got.get(0);
    }

    /** The code the stand-in server mailed to this address. */
    private static String code(String address) throws Exception {
        // settle first, so the send request has been handled before MAILBOX is read.
        GameStart.settle();
        return AccountRoutes.MAILBOX.get(address);
    }

    private static String loginResult() throws Exception {
        // Each call reads the next login answer; only its result field is compared.
        return new JSONObject(await("login")).getString("result");
    }

    private static void tap(String id) throws Exception {
        play("tap " + id);
        // Settling after every tap puts the dialogs and server answers it triggers in place before
        // the next step looks at the screen.
        GameStart.settle();
    }

    private static String text(String id) throws Exception {
        // Any TextView subclass works here, so this also reads EditText contents and button
        // labels.
        return ((TextView) view(id)).getText().toString();
    }

    private static void assertToast(int resId) {
        // Passes if the string was shown in any toast so far, not only in the latest one.
        assertTrue(ShadowToast.showedToast(app().getString(resId)));
    }
}
