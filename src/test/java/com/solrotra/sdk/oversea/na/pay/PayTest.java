/*
 * Runs the game's pay call, RastarSDKProxy.userPay, end to end. setUp starts a PlatformServer,
 * points api_host at it, initialises the SDK and waits for 1001 in results. Each test then logs in
 * a guest, pays, and drives the dialogs by clicking view ids on the latest shown dialog. Pay
 * outcomes arrive as codes through the callback given to init and are waited for by polling the
 * main looper, because server calls finish on other threads. BillingClient's static switches
 * decide whether the next purchase is paid and whether its consume fails, and unconsumed reads the
 * purchases still pending.
 */
package com.solrotra.sdk.oversea.na.pay;

import static com.m2.host.GameStart.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.m2.host.InitRoutes;
import com.m2.host.PayRoutes;
import com.m2.host.PlatformServer;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.dialog.WebViewDialog;
import com.solrotra.sdk.oversea.jp.payment.dialog.PaymentAgeDialog;
import com.solrotra.sdk.oversea.jp.payment.dialog.PaymentSelectorDialog;
import com.solrotra.sdk.oversea.jp.ui.dialog.MessageDialog;
import com.solrotra.sdk.oversea.jp.user.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Each result of the game's pay (AbsSDKProxy.userPay) against the stand-in server and billing. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private PlatformServer server;
    private Activity activity;
    private final List<RastarResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer().start();
        RSProperties.getInstance().set("api_host", server.address());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RastarSDKProxy.getInstance().init(activity, InitRoutes.APP_KEYS.get(0), results::add);
        // Every test relies on init having finished before it logs in or pays.
        await(1001);
    }

    @After
    public void tearDown() {
        // Drops any pay still in progress so it cannot report into the next test.
        RastarSdkPay.getInstance().dispose();
        server.stop();
    }

    @Test
    public void notLoggedInFails() {
        // Paying with no logged-in user is expected to end in 5002.
        RastarSDKProxy.getInstance().userLogout();
        pay("100");
        await(5002);
    }

    @Test
    public void secondPayWhileOneRunsIsBusy() {
        login();
        pay("100");
        // The first pay is still waiting on its age dialog, so the second one is answered with
        // 5004.
        pay("100");
        await(5004);
    }

    @Test
    public void ageDialogBackCancelsAndALevelLetsPayGoOn() {
        login();
        pay("100");
        // The back icon on the age dialog cancels the pay with 5003, and a new pay can start
        // afterwards.
        click(RSTitleBar.ICON_BACK_ID);
        await(5003);
        pay("100");
        click(R.id.rs_btn_payment_age_confirm_level2);
        waitFor(() -> dialog() instanceof PaymentSelectorDialog);
        // Choosing the level2 button sent quota_type "3" to the age route before the selector
        // opened.
        assertEquals("3", server.lastRequests.get("/pay/age/").get("quota_type"));
    }

    @Test
    public void orderOverTheAgeLimitIsRefused() {
        // With "6000" and level1, toSelector stops at a MessageDialog instead of the selector; its
        // positive button ends in 5002.
        toSelector("6000", R.id.rs_btn_payment_age_confirm_level1);
        assertTrue(dialog() instanceof MessageDialog);
        click(R.id.rs_btn_message_dialog_positive);
        await(5002);
    }

    @Test
    public void closingTheSelectorCancels() {
        toSelector("100", R.id.rs_btn_payment_age_confirm_level3);
        click(R.id.rs_ibtn_pay_selector_close);
        await(5003);
    }

    @Test
    public void googlePayUnpaidFails() {
        toSelector("100", R.id.rs_btn_payment_age_confirm_level3);
        // No paid purchase has been set up, so choosing this entry ends in 5002.
        click(R.id.rs_ll_pay_selector_google_pay);
        await(5002);
    }

    @Test
    public void googlePayPaidIsDeliveredAndConsumed() {
        toSelector("100", R.id.rs_btn_payment_age_confirm_level3);
        // Must be set before the click, because the purchase starts when the entry is clicked.
        BillingClient.setNextPurchasePaid(true);
        click(R.id.rs_ll_pay_selector_google_pay);
        await(5001);
        // The order number sent with the purchase is the one the pay routes last issued.
        assertEquals(PayRoutes.lastOrderNo, server.lastRequests.get("/pay/google/").get("order_no"));
        // The purchase token is gone from the pending purchases, so it was consumed after
        // delivery.
        assertFalse(unconsumed(server.lastRequests.get("/pay/google/").get("purchase_token")));
    }

    @Test
    public void googlePayWithFailedConsumeIsFinishedAtNextLogin() {
        toSelector("100", R.id.rs_btn_payment_age_confirm_level3);
        BillingClient.setNextPurchasePaid(true);
        // The consume fails, so the pay ends in 5006 and the purchase stays pending.
        BillingClient.setNextConsumeFails(true);
        click(R.id.rs_ll_pay_selector_google_pay);
        await(5006);
        String token = server.lastRequests.get("/pay/google/").get("purchase_token");
        assertTrue(unconsumed(token));
        login();
        // The next login finishes the pending purchase; this polls until its token has
        // disappeared.
        waitFor(() -> !unconsumed(token));
    }

    @Test
    public void googlePayForAnOrderPaidElsewhereIsRefused() throws Exception {
        toSelector("100", R.id.rs_btn_payment_age_confirm_level3);
        // GameStart.play("paypage") runs before the purchase, and the test expects the purchase to
        // end in 5007.
        play("paypage");
        BillingClient.setNextPurchasePaid(true);
        click(R.id.rs_ll_pay_selector_google_pay);
        await(5007);
    }

    @Test
    public void otherPayGivesTheServersOrderState() throws Exception {
        toSelector("100", R.id.rs_btn_payment_age_confirm_level3);
        click(R.id.rs_ll_pay_selector_other_pay);
        waitFor(() -> dialog() instanceof WebViewDialog);
        // Pressing the positive button in the web dialog before any payment ends with 5003.
        click(R.id.rs_btn_user_agreements_positive);
        await(5003);
        pay("100");
        waitFor(() -> dialog() instanceof PaymentSelectorDialog && dialog().isShowing());
        click(R.id.rs_ll_pay_selector_other_pay);
        waitFor(() -> dialog() instanceof WebViewDialog);
        // This time play("paypage") runs before the dialog is dismissed, and the pay ends with
        // 5001.
        play("paypage");
        dialog().dismiss();
        await(5001);
    }

    @Test
    public void disposeDropsThePayInProgress() {
        toSelector("100", R.id.rs_btn_payment_age_confirm_level3);
        RastarSdkPay.getInstance().dispose();
        // After dispose, closing the selector reports nothing, so no 5003 shows up after the idle.
        click(R.id.rs_ibtn_pay_selector_close);
        idle();
        assertFalse(reported(5003));
        pay("100");
        // A new pay still reaches the selector, so dispose left the pay module usable.
        waitFor(() -> dialog() instanceof PaymentSelectorDialog && dialog().isShowing());
    }

    /** Logs in with a new guest account, pays and picks the age level, up to the selector or a refusal. */
    private void toSelector(String money, int ageButton) {
        login();
        pay(money);
        click(ageButton);
        // Waits until the shown dialog is no longer the age dialog, whether it is the selector or
        // a refusal message.
        waitFor(() -> !(dialog() instanceof PaymentAgeDialog) && dialog().isShowing());
    }

    private void login() {
        // results is cleared before and after the login, so a later await sees only codes from the
        // pay.
        results.clear();
        RastarSdkUser.getInstance().guestRegisterLogin(activity, true, new HashMap<>(), false, results::add);
        await(2001);
        results.clear();
    }

    private void pay(String money) {
        PayInfo info = new PayInfo();
        // Every pay uses the same order id and goods, and only the amount changes between tests.
        info.setOrderId("cp-1");
        info.setGoodsName("gems");
        info.setCurrency("JPY");
        info.setMoney(money);
        RastarSDKProxy.getInstance().userPay(info);
        idle();
    }

    private boolean unconsumed(String token) {
        return BillingClient.queryPurchases().stream().anyMatch(p -> p.purchaseToken.equals(token));
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the dialog on top, once it is shown. */
    private void click(int id) {
        // A click waits until the dialog on top is showing and contains the view, so it cannot hit
        // a dialog that is still closing.
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null);
        dialog().findViewById(id).performClick();
        idle();
    }

    private boolean reported(int code) {
        // Matches the code anywhere in results, not just the last entry.
        return results.stream().anyMatch(r -> r.code == code);
    }

    private void await(int code) {
        waitFor(() -> reported(code));
    }

    private void waitFor(java.util.function.BooleanSupplier condition) {
        // Allows five seconds; on timeout the failure message lists every result reported so far.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; results so far " + results, System.currentTimeMillis() < end);
            idle();
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The short sleep gives background threads time to post their answers before the
            // looper is idled again.
            Thread.sleep(5);
        } catch (InterruptedException ignored) {
        }
    }
}
