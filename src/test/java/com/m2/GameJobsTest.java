/*
 * Runs the engine's SDK commands (init, login, logout, pay, role and event reports, the service
 * pages, the token and exit) against the GameStart server. Each test starts from a freshly
 * launched game whose init has already answered "0". Dialogs are answered by tapping views by
 * resource name, and results arrive as JSON on named callbacks. The server records the last
 * request for each path, and a test reads that after settle lets pending work finish.
 */
package com.m2;

import static com.m2.host.GameStart.await;
import static com.m2.host.GameStart.launch;
import static com.m2.host.GameStart.play;
import static com.m2.host.GameStart.server;
import static com.m2.host.GameStart.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.billingclient.api.BillingClient;
import com.solrotra.sdk.oversea.jp.dialog.WebViewDialog;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.m2.host.GameStart;

import java.lang.reflect.Proxy;

/** The engine's calls through ChannelUtils that go to the XH SDK, each from the start. */
@RunWith(GameStart.Runner.class)
public class GameJobsTest {

    /**
     * NO and YES tap the negative and positive buttons of the SDK's message dialog. What they mean
     * depends on which question is open.
     */
    private static final String NO = "tap rs_btn_message_dialog_negative", YES = "tap rs_btn_message_dialog_positive";

    @Before
    public void start() throws Exception {
        // Every test begins with init already done, so the first command can be a login or a page.
        launch(null);
        play("initChannel");
        assertEquals("0", await("init"));
    }

    /** First login on a device: the agreements, then a guest account with its token (the bind tip closed). */
    private JSONObject login() throws Exception {
        play("login");
        play("tap rs_btn_user_agreements_positive");
        JSONObject answer = new JSONObject(await("login"));
        // Only a successful login brings up the bind tip, so NO is tapped only when the result is
        // "0".
        if (answer.getString("result").equals("0")) play(NO);
        return answer;
    }

    @After
    public void stopServer() {
        GameStart.server.stop();
    }

    @Test
    public void loginGivesTokenThenSilentLogin() throws Exception {
        JSONObject first = login();
        assertEquals("0", first.getString("result"));
        assertEquals("xinghui", first.getString("loginType"));
        assertFalse(first.getString("token").isEmpty());
        play("login");
        // The second login shows no agreements and is answered directly. It is checked to give a
        // token whenever the first one did.
        assertEquals(first.getString("token").isEmpty(), new JSONObject(await("login")).getString("token").isEmpty());
    }

    @Test
    public void loginDeclinedOrFailed() throws Exception {
        play("login");
        play("tap rs_btn_user_agreements_negative");
        assertEquals("1", new JSONObject(await("login")).getString("result"));
        // With the server stopped the agreements still show, but the login itself answers "-1".
        server.stop();
        assertEquals("-1", login().getString("result"));
    }

    @Test
    public void logoutSwitchesAccount() throws Exception {
        login();
        play("logout");
        // YES confirms the switch. Logout is answered with an empty string and the login window
        // opens.
        play(YES);
        assertEquals("", await("logout"));
        // Going back from the login window answers the pending login with "1".
        play("back");
        assertEquals("1", new JSONObject(await("login")).getString("result"));
        play("logout"); // nobody logged in now: no question, the login window opens
        await("logout");
        assertEquals("RSLoginActivity", GameStart.top().getClass().getSimpleName());
    }

    @Test
    public void payAnswersTheOrder() throws Exception {
        login();
        String order = "pay {\"orderId\":\"o-1\",\"productName\":\"gems\",\"orderAmount\":\"120\",\"serverId\":\"1\",\"userId\":\"r1\"}";
        play(order);
        // The age question comes only on the first order. The second order goes straight to the
        // payment selector.
        play("tap rs_btn_payment_age_confirm_level3");
        play("tap rs_ll_pay_selector_google_pay");
        JSONObject unpaid = new JSONObject(await("pay"));
        assertEquals("o-1", unpaid.getString("orderId"));
        assertEquals("xinghui", unpaid.getString("payType"));
        // By default the purchase is not paid, so the answer keeps the order id and has result
        // "-1".
        assertEquals("-1", unpaid.getString("result"));
        // The next purchase is marked as paid, so the same order then answers "0".
        BillingClient.setNextPurchasePaid(true);
        play(order);
        play("tap rs_ll_pay_selector_google_pay");
        assertEquals("0", new JSONObject(await("pay")).getString("result"));
    }

    @Test
    public void rolesAndEventsReachTheServer() throws Exception {
        login();
        // Each pair is a gameAction code and the action name the role report must carry to
        // /collect/role/: 6 is enter, 2 is upgrade and 3 is create.
        String[][] actions = {{"6", "enter"}, {"2", "upgrade"}, {"3", "create"}};
        for (String[] action : actions) {
            play("extenInter submitRoleInfo {\"gameAction\":\"" + action[0] + "\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"3\",\"serverId\":\"1\",\"serverName\":\"s1\"}");
            // settle lets the report reach the server before lastRequests is read.
            GameStart.settle();
            assertEquals(action[1], server.lastRequests.get("/collect/role/").get("action"));
            assertEquals("r1", server.lastRequests.get("/collect/role/").get("role_id"));
        }
        play("extenInter submitEvent {\"event\":\"tutorial_done\"}");
        GameStart.settle();
        assertEquals("tutorial_done", server.lastRequests.get("/collect/event/").get("event"));
    }

    @Test
    public void servicePageAndAgreements() throws Exception {
        play("extenInter openServiceCenter");
        WebView page = (WebView) view("rs_webview_user_agreements");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(ApiUrl.API_SERVICE_SIDE));
        // An image that fails to load leaves the page shown; the page failing shows the retry text.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onReceivedError(page, request(false), null);
        assertTrue(page.isShown());
        client.onReceivedError(page, request(true), null);
        assertTrue(view("rs_tv_user_agreements_tips").isShown());
        play("tap rs_btn_user_agreements_positive");
        // A button given with no listener only closes the page.
        WebViewDialog dialog = WebViewDialog.showWebView(GameStart.top(), ApiUrl.API_SERVICE_SIDE, null, "OK", null, null, null);
        play("tap rs_btn_user_agreements_positive");
        assertFalse(dialog.isShowing());
        play("extenInter showAgreements");
        assertTrue(view("rs_rg_agreements_type").isShown());
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // The proxy answers every method call with mainFrame. Only boolean methods such as
        // isForMainFrame can be called on it.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void tokenAndExit() throws Exception {
        play("extenInter getToken");
        // getToken is answered on the getFCMToken callback with a token that is not empty.
        assertFalse(await("extenInter getFCMToken").isEmpty());
        play("extenInter exit");
        // In the exit question the negative button is the one that ends the game and kills the
        // process.
        assertThrows(GameStart.GameEnded.class, () -> play(NO));
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
