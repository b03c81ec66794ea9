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

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.m2.host.GameStart;

/** The engine's calls through ChannelUtils that go to the XH SDK, each from the start. */
@RunWith(GameStart.Runner.class)
public class GameJobsTest {

    private static final String NO = "tap rs_btn_message_dialog_negative", YES = "tap rs_btn_message_dialog_positive";

    @Before
    public void start() throws Exception {
        launch(null);
        play("initChannel");
        assertEquals("0", await("init"));
    }

    /** First login on a device: the agreements, then a guest account with its token (the bind tip closed). */
    private JSONObject login() throws Exception {
        play("login");
        play("tap rs_btn_user_agreements_positive");
        JSONObject answer = new JSONObject(await("login"));
        if (answer.getString("result").equals("0")) play(NO);
        return answer;
    }

    @Test
    public void loginGivesTokenThenSilentLogin() throws Exception {
        JSONObject first = login();
        assertEquals("0", first.getString("result"));
        assertEquals("xinghui", first.getString("loginType"));
        assertFalse(first.getString("token").isEmpty());
        play("login");
        assertEquals(first.getString("token").isEmpty(), new JSONObject(await("login")).getString("token").isEmpty());
    }

    @Test
    public void loginDeclinedOrFailed() throws Exception {
        play("login");
        play("tap rs_btn_user_agreements_negative");
        assertEquals("1", new JSONObject(await("login")).getString("result"));
        server.stop();
        assertEquals("-1", login().getString("result"));
    }

    @Test
    public void logoutSwitchesAccount() throws Exception {
        login();
        play("logout");
        play(YES);
        assertEquals("", await("logout"));
        GameStart.idle();
        assertEquals("1", new JSONObject(await("login")).getString("result"));
    }

    @Test
    public void payAnswersTheOrder() throws Exception {
        login();
        play("pay {\"orderId\":\"o-1\",\"productName\":\"gems\",\"orderAmount\":\"120\",\"serverId\":\"1\",\"userId\":\"r1\"}");
        JSONObject order = new JSONObject(await("pay"));
        assertEquals("o-1", order.getString("orderId"));
        assertEquals("xinghui", order.getString("payType"));
    }

    @Test
    public void shareAnswersResult() throws Exception {
        login();
        play("share {\"shareType\":\"webpage\",\"sharePlatform\":\"twitter\",\"title\":\"t\",\"webpageUrl\":\"https://game.example/\"}");
        assertTrue(new JSONObject(await("share")).has("result"));
    }

    @Test
    public void userCenterOpensAfterLogin() throws Exception {
        login();
        play("userCenter");
        assertEquals("RSUserCenterActivity", GameStart.top().getClass().getSimpleName());
    }

    @Test
    public void rolesAndEventsReachTheServer() throws Exception {
        login();
        for (String action : new String[]{"6", "2", "3"}) {
            play("extenInter submitRoleInfo {\"gameAction\":\"" + action + "\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"3\",\"serverId\":\"1\",\"serverName\":\"s1\"}");
            GameStart.settle();
            assertEquals("r1", server.lastRequests.get("/collect/role/").get("role_id"));
        }
        play("extenInter submitEvent {\"event\":\"tutorial_done\"}");
        GameStart.settle();
        assertEquals("tutorial_done", server.lastRequests.get("/collect/event/").get("event"));
    }

    @Test
    public void agreementsAndServicePages() throws Exception {
        play("extenInter showAgreements");
        assertTrue(view("rs_rg_agreements_type").isShown());
        play("extenInter openServiceCenter");
        assertTrue(view("rs_webview_user_agreements").isShown());
    }

    @Test
    public void tokenAndExit() throws Exception {
        play("extenInter getToken");
        assertFalse(await("extenInter getFCMToken").isEmpty());
        play("extenInter exit");
        assertThrows(GameStart.GameEnded.class, () -> play(NO));
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
