/*
 * Drives the Twitter and LINE plug-ins through the game's own entry points. Each test starts from
 * a logged-in game, issues game calls with play, answers the SDK's sign-in or share screens, then
 * checks the callback strings read with await, the toasts shown, and the requests the server last
 * received. Answers from RastarSDKProxy.share are gathered in a list by share. Activities the game
 * starts for a result are fetched by started and answered with receiveResult rather than opened.
 * The TwitterLoginActivity test replaces TwitterHttpClient's OkHttp client with one whose
 * interceptor answers every request itself.
 */
package com.solrotra.sdk.oversea;

import static com.m2.host.GameStart.await;
import static com.m2.host.GameStart.launch;
import static com.m2.host.GameStart.play;
import static com.m2.host.GameStart.server;
import static com.m2.host.GameStart.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.linecorp.linesdk.auth.LineAuthenticationActivity;
import com.m2.host.GameStart;
import com.m2.m2frame.AppActivity;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareMessageContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareVideoContent;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.twitter.http.TwitterHttpClient;
import com.solrotra.sdk.oversea.twitter.user.activity.TwitterLoginActivity;
import com.twitter.sdk.android.core.identity.OAuthActivity;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The Twitter and LINE plug-ins' jobs, from the game's calls and the SDK's windows. */
@RunWith(GameStart.Runner.class)
public class PluginsTest {
    /**
     * The launched host activity: share hands it to RastarSDKProxy, and started reads what it
     * launched.
     */
    private AppActivity game;

    @Before
    public void start() throws Exception {
        // Every test begins with a first login in this order: init must answer "0" before login is
        // played, the agreement is accepted, then the bind-tip dialog is dismissed with its
        // negative button so the game is back on top.
        game = launch(null);
        play("initChannel");
        assertEquals("0", await("init"));
        play("login");
        play("tap rs_btn_user_agreements_positive");
        // The login callback is JSON whose result field is "0" on success; the tests below read it
        // the same way.
        assertEquals("0", new JSONObject(await("login")).getString("result"));
        play("tap rs_btn_message_dialog_negative");
    }

    @Test
    public void twitterAndLineLoginFromTheLoginWindow() throws Exception {
        // loginWindow logs out so that the login window with the platform buttons is on top.
        loginWindow();
        play("tap rs_ll_login_twitter");
        // Twitter was set up with the app's key when the application was created.
        assertEquals("twitter-api-key", top().getIntent().getStringExtra(OAuthActivity.EXTRA_CONSUMER_KEY));
        // Backing out of the Twitter sign-in screen ends in Twitter's fixed failure text; idle
        // runs the queued main-thread work that shows the toast.
        top().onBackPressed();
        GameStart.idle();
        assertEquals("Login Twitter user failed", ShadowToast.getTextOfLatestToast());
        play("tap rs_ll_login_line");
        assertEquals("1234567890", top().getIntent().getStringExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID));
        // Backing out of LINE instead gives the localized user-canceled string, so the two
        // plug-ins report a cancel differently.
        top().onBackPressed();
        GameStart.idle();
        assertEquals(game.getString(R.string.rastar_sdk_user_canceled), ShadowToast.getTextOfLatestToast());
        // The sign-in screen closing with no answer at all fails the login too.
        play("tap rs_ll_login_twitter");
        top().finish();
        GameStart.idle();
        assertEquals("Login Twitter user failed", ShadowToast.getTextOfLatestToast());
        play("tap rs_ll_login_twitter");
        // answer plays the sign-in screen's reply with a token and a secret; the login then goes
        // through the bind route, whose last recorded request must carry the secret.
        play("answer tk=tw-token ts=tw-secret");
        JSONObject login = new JSONObject(await("login"));
        assertEquals("0", login.getString("result"));
        assertEquals("tw-secret", server.lastRequests.get("/japan/login/bind/").get("oauth_token_secret"));
        // A second logout reopens the window, so LINE's successful login can be checked against
        // the same bind route, whose last request now replaces Twitter's.
        loginWindow();
        play("tap rs_ll_login_line");
        play("answer response_code=SUCCESS access_token=line-token display_name=Lin");
        assertEquals("0", new JSONObject(await("login")).getString("result"));
        assertEquals("line-token", server.lastRequests.get("/japan/login/bind/").get("access_token"));
    }

    @Test
    public void twitterAndLineBindFromTheUserCenter() throws Exception {
        // Binding from the user center gives no login callback to await, so settle runs the
        // pending work before the next tap; afterwards both account types 5 and 7 must report
        // bound.
        play("userCenter");
        play("tap rs_ll_user_center_twitter");
        play("answer tk=tw-token ts=tw-secret");
        GameStart.settle();
        play("tap rs_ll_user_center_line");
        play("answer response_code=SUCCESS access_token=line-token display_name=Lin");
        GameStart.settle();
        assertTrue(RastarSdkUser.getInstance().hadBoundAccount(5));
        assertTrue(RastarSdkUser.getInstance().hadBoundAccount(7));
    }

    @Test
    public void twitterShareLogsInFirstThenTheComposerReports() throws Exception {
        // The first Twitter share has no session yet, so the sign-in screen comes first and the
        // composer opens only after answer supplies a token.
        play("share {\"shareType\":\"webpage\",\"sharePlatform\":\"twitter\",\"title\":\"game\",\"description\":\"Hi\",\"webpageUrl\":\"https://game.example/\"}");
        play("answer tk=tw-token ts=tw-secret");
        Intent composer = top().getIntent();
        assertEquals("Hi\n https://game.example/", composer.getStringExtra(ComposerActivity.EXTRA_TEXT));
        assertEquals("#game", composer.getStringExtra(ComposerActivity.EXTRA_HASHTAGS));
        // tweet plays the composer's outcome: success answers result "0", failure "-1", and
        // backing out of the composer further down answers "1".
        play("tweet UPLOAD_SUCCESS");
        assertEquals("0", new JSONObject(await("share")).getString("result"));
        // The session stays: the next shares go straight to the composer.
        String image = "share {\"shareType\":\"image\",\"sharePlatform\":\"twitter\",\"imageName\":\"/sdcard/shot.png\"}";
        play(image);
        assertEquals(Uri.parse("file:///sdcard/shot.png"), top().getIntent().getParcelableExtra(ComposerActivity.EXTRA_IMAGE_URI));
        play("tweet UPLOAD_FAILURE");
        assertEquals("-1", new JSONObject(await("share")).getString("result"));
        play(image);
        top().onBackPressed();
        assertEquals("1", new JSONObject(await("share")).getString("result"));
    }

    @Test
    public void twitterVideoGoesThroughTheTwitterApp() throws Exception {
        RSShareContent video = new RSShareVideoContent.Builder().setVideoUri(Uri.parse("file:///sdcard/v.mp4")).build();
        // Video shares call RastarSDKProxy directly and collect RastarResult codes instead of game
        // callback strings.
        List<RastarResult> results = share(video, "TWITTER");
        ShadowActivity.IntentForResult login = started();
        // RESULT_OK with a token and secret completes the Twitter sign-in; with no Twitter app
        // registered yet, the share then answers 3002.
        shadowOf(game).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(OAuthActivity.EXTRA_TOKEN, "tw-token")
                .putExtra(OAuthActivity.EXTRA_TOKEN_SECRET, "tw-secret"));
        assertEquals(3002, results.get(0).code);
        // Once the Twitter app's composer is registered, the second share keeps the session and
        // goes straight to an intent for that package; its RESULT_OK answers 3001.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity"));
        results = share(video, "TWITTER");
        ShadowActivity.IntentForResult app = started();
        assertEquals("com.twitter.android", app.intent.getPackage());
        shadowOf(game).receiveResult(app.intent, Activity.RESULT_OK, null);
        assertEquals(3001, results.get(0).code);
    }

    @Test
    public void lineShareNeedsTheLineAppAndFacebookHasNoComponent() throws Exception {
        RSShareContent link = new RSShareLinkContent.Builder().setText("Hi").setLinkUri(Uri.parse("https://game.example/")).build();
        // As on a device, starting an activity that isn't installed fails.
        shadowOf(game.getApplication()).checkActivities(true);
        // With LINE's picker not installed and activity checks on, the link share answers 3005 at
        // once.
        List<RastarResult> results = share(link, "LINE");
        assertEquals(3005, results.get(0).code);
        // LINE's link cannot carry a video: one answer, and nothing is opened.
        results = share(new RSShareVideoContent.Builder().setVideoUri(Uri.parse("file:///sdcard/v.mp4")).build(), "LINE");
        assertEquals(1, results.size());
        assertEquals(3002, results.get(0).code);
        ComponentName picker = new ComponentName("jp.naver.line.android", "com.linecorp.line.share.common.view.FullPickerLaunchActivity");
        // The picker is registered with a default-category ACTION_SEND filter for text/plain,
        // after which the link share starts it.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(picker, send);
        results = share(link, "LINE");
        ShadowActivity.IntentForResult line = started();
        // LINE gets the text and the URL joined by a single newline, with no space, unlike the
        // Twitter composer text.
        assertEquals("Hi\nhttps://game.example/", line.intent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(game).receiveResult(line.intent, Activity.RESULT_OK, null);
        assertEquals(3001, results.get(0).code);
        // A kind of content the plug-in doesn't know: one answer, and LINE is not opened.
        results = share(new RSShareContent(new RSShareMessageContent.Builder()) {}, "LINE");
        assertEquals(1, results.size());
        // started returns null because nothing was launched for this share.
        assertNull(started());
        // A Facebook share through the game's call answers "-1"; SdkCoreTest shows that no
        // Facebook share component exists.
        play("share {\"shareType\":\"webpage\",\"sharePlatform\":\"facebook\",\"webpageUrl\":\"https://game.example/\"}");
        assertEquals("-1", new JSONObject(await("share")).getString("result"));
    }

    @Test
    public void twitterLoginActivityAsksForARequestTokenAndClosesWithItsResult() throws Exception {
        // Twitter's server is not here: its answer to the request token comes from the client itself.
        List<Request> sent = new ArrayList<>();
        // The interceptor records each request in sent and answers 200 with a form-encoded token
        // pair, so the Authorization header can be checked afterwards.
        TwitterHttpClient.getInstance().client = new OkHttpClient.Builder().addInterceptor(chain -> {
            sent.add(chain.request());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "oauth_token=req-1&oauth_token_secret=s-1")).build();
        }).build();
        TwitterLoginActivity activity = Robolectric.buildActivity(TwitterLoginActivity.class).setup().get();
        // The request-token call completes asynchronously, so the loop idles the main looper every
        // 20 ms, up to 500 times (about 10 s), until requestToken is set.
        for (int i = 0; i < 500 && activity.requestToken == null; i++, Thread.sleep(20)) GameStart.idle();
        assertTrue(sent.get(0).header("Authorization").contains("oauth_consumer_key=\"twitter-api-key\""));
        // With token req-1 from the answer, the web view must have loaded the authenticate page
        // for that token.
        assertEquals("https://api.twitter.com/oauth/authenticate?oauth_token=req-1", shadowOf(activity.webView).getLastLoadedUrl());
        // The login page sends the player back with the verifier for that token.
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://game.example/?oauth_token=req-1&oauth_verifier=v-1");
        // Idling the main looper lets the redirect handling run before the finish and the result
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The activity returns the redirect's query string, token and verifier, unparsed under
        // extra_data.
        assertEquals("oauth_token=req-1&oauth_verifier=v-1", shadowOf(activity).getResultIntent().getStringExtra("extra_data"));
    }

    /** Switch account: the login window opens. */
    private static void loginWindow() throws Exception {
        // The logout dialog's positive button is what leaves the login window on top.
        play("logout");
        play("tap rs_btn_message_dialog_positive");
        await("logout");
    }

    private List<RastarResult> share(RSShareContent content, String channel) {
        List<RastarResult> results = new ArrayList<>();
        // Every answer the callback gives is kept, so callers can check results.size() to see that
        // only one answer came.
        RastarSDKProxy.getInstance().share(game, content, channel, results::add);
        // Idling the main looper lets answers posted to it arrive before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    /** The next activity the game started, left unopened (answered with receiveResult). */
    private ShadowActivity.IntentForResult started() {
        // Idle first so that a start posted to the main looper is recorded;
        // getNextStartedActivityForResult takes it off the shadow's queue and returns null when
        // none is left.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game).getNextStartedActivityForResult();
    }
}
