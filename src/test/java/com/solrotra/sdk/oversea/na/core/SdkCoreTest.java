/*
 * Exercises RastarSdkCore through RastarSDKProxy and the core's own methods, against a
 * PlatformServer started for each test with api_host pointed at it. Callback answers pile up in
 * results. await idles the main looper until a condition holds or 10 seconds pass, and click finds
 * a dialog button by its text. request reads what the server last received on a path, so tests can
 * check the fields the SDK sent. The nested AaaCore and ZzzCore record each lifecycle call in
 * calls, so the order in which the core visits registered channels can be checked.
 */
package com.solrotra.sdk.oversea.na.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m2.host.InitRoutes;
import com.m2.host.PlatformServer;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.ui.permission.PermissionStatementDialog;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The SDK core's jobs as the game reaches them (the game's Application, RastarSDKProxy and
 * RastarSdkCore) against the stand-in platform server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    /**
     * A key from InitRoutes.APP_KEYS, which the server's init route accepts;
     * refusedAppKeyAnswers1002 shows what any other key gets.
     */
    private static final String APP_KEY = InitRoutes.APP_KEYS.get(0);
    private final List<RastarResult> results = new CopyOnWriteArrayList<>();
    /**
     * callback appends every answer to results, and tests read results.get(0) for the first one.
     */
    private final RastarCallback callback = results::add;
    private PlatformServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and api_host must be set before any request so that the
        // SDK reaches it.
        server = new PlatformServer().start();
        RSProperties.getInstance().set("api_host", server.address());
        // Another test class may have left the core initialised.
        RastarSdkCore.getInstance().setInitSuccess(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping the server and disposing the core keep the tests apart; the final idle runs any
        // main-thread work still queued.
        server.stop();
        RastarSdkCore.getInstance().dispose();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initAppliesTheAnswerAndAnswers1001() {
        // init returns once there is an answer or a dialog.
        init(APP_KEY);
        assertEquals(1001, results.get(0).code);
        RastarSdkCore core = RastarSdkCore.getInstance();
        assertTrue(core.isInitSuccess());
        assertFalse(core.getChannelConfig().isOnlyChannelLogin());
        // The defaults given to getInt and getBoolean differ from the expected values, so the
        // checks fail if init did not store the server's values at all.
        assertEquals(100, RSProperties.getInstance().getInt("bind_reward", 0));
        assertFalse(RSProperties.getInstance().getBoolean("game_queue_up_enabled", true));
        assertEquals(APP_KEY, request("/japan/init/index/").get("app_key"));
        assertEquals("1024", request("/japan/init/index/").get("app_id"));
        assertTrue(SPHelper.newInstance(activity, "rs_sdk_config").getString("init_url", "").endsWith("/japan/init/index/"));
    }

    @Test
    public void initAsksForTheGameInitPermissionsAfterTheStatementThenGoesOn() {
        // A game init permission makes init show the PermissionStatementDialog first. Its next
        // button starts the system request, and even after a refusal init goes on and answers
        // 1001.
        RastarSdkCore.getInstance().addGameInitPermissions(new RSPermissionWrapper(Manifest.permission.CAMERA, "写真を撮るため", false));
        init(APP_KEY);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionStatementDialog);
        click(ShadowDialog.getLatestDialog(), R.string.rastar_sdk_next);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The refusal is passed back through the proxy, the same route the game's activity uses.
        RastarSDKProxy.getInstance().handleOnRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        await(() -> !results.isEmpty());
        assertEquals(1001, results.get(0).code);
    }

    @Test
    public void refusedAppKeyAnswers1002() {
        // The server's refusal message reaches the caller's msg unchanged, and the core stays
        // uninitialised.
        init("not-a-key");
        assertEquals(1002, results.get(0).code);
        assertEquals("unknown app key", results.get(0).msg);
        assertFalse(RastarSdkCore.getInstance().isInitSuccess());
    }

    @Test
    public void serverDownShowsServerDialogWhoseRetryInitsAgain() throws Exception {
        // With the server down, init answers nothing and shows a dialog. A new server is started
        // and api_host is updated before retry, so the retried init reaches it and answers 1001.
        server.stop();
        init(APP_KEY);
        assertTrue(results.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        server = new PlatformServer().start();
        RSProperties.getInstance().set("api_host", server.address());
        click(dialog, R.string.rastar_sdk_retry);
        await(() -> !results.isEmpty());
        assertEquals(1001, results.get(0).code);
    }

    @Test
    public void noNetworkShowsNetworkDialog() {
        server.stop();
        // Clearing the active network before init makes the dialog offer settings; tapping it
        // answers 1002 and starts the wireless settings screen.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        init(APP_KEY);
        click(ShadowDialog.getLatestDialog(), R.string.rastar_sdk_open_setting);
        assertEquals(1002, results.get(0).code);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Test channel cores, each noting the calls it gets. */
    static final List<String> calls = new ArrayList<>();

    /**
     * Records every callback. Its onActivityResult returns false while ZzzCore's returns true, and
     * the proxy returns true with both of them called.
     */
    public static class AaaCore extends RSAbsCore {
        public void init(Activity a, String key, RastarCallback cb) { calls.add("AAA init"); }
        public void dispose() { }
        public void onApplicationCreate(android.app.Application app) { calls.add("AAA create"); }
        public void onResume() { calls.add("AAA resume"); }
        public void onNewIntent(Intent intent) { calls.add("AAA intent"); }
        public boolean onActivityResult(int req, int res, Intent data) { calls.add("AAA result"); return false; }
    }

    /**
     * Extends AaaCore to reuse dispose, and overrides each recording method with its own prefix.
     */
    public static class ZzzCore extends AaaCore {
        public void init(Activity a, String key, RastarCallback cb) { calls.add("ZZZ init"); }
        public void onApplicationCreate(android.app.Application app) { calls.add("ZZZ create"); }
        public void onResume() { calls.add("ZZZ resume"); }
        public void onNewIntent(Intent intent) { calls.add("ZZZ intent"); }
        public boolean onActivityResult(int req, int res, Intent data) { calls.add("ZZZ result"); return true; }
    }

    @Test
    public void registeredCoresGetLifecycleInChannelOrder() {
        RastarSdkCore core = RastarSdkCore.getInstance();
        // The game's Application loaded the registry: the plug-ins' components, one instance each.
        assertTrue(core.isComponentSupported("TWITTER", "CORE"));
        assertTrue(core.isComponentSupported("LINE", "SHARE"));
        assertSame(core.getComponent("TWITTER", "USER"), PluginLoader.getPlugin("TWITTER", "USER"));
        // Not in the registry, or a class that isn't there: no component.
        assertNull(ChannelFactory.getComponentInstance("FACEBOOK", "SHARE"));
        // A class name that cannot be loaded leaves PluginLoader returning null rather than
        // throwing.
        ChannelFactory.register("GONE", "CORE", "com.example.NoSuchCore");
        assertNull(PluginLoader.getPlugin("GONE", "CORE"));
        calls.clear();
        SortedMap<String, SortedMap<String, SdkComponent>> added = new TreeMap<>();
        for (Class<?> type : List.of(ZzzCore.class, AaaCore.class)) {
            // Channel names are the first three letters of each class's simple name, upper-cased:
            // ZzzCore gives ZZZ. ZZZ is registered first, but the TreeMap sorts AAA ahead of it.
            String channel = type.getSimpleName().substring(0, 3).toUpperCase();
            ChannelFactory.register(channel, "CORE", type.getName());
            added.put(channel, new TreeMap<>(Map.of("CORE", ChannelFactory.getComponentInstance(channel, "CORE"))));
        }
        core.updateSupportedComponent(added);
        core.onApplicationCreate(RuntimeEnvironment.getApplication());
        RastarSDKProxy proxy = RastarSDKProxy.getInstance();
        proxy.onResume();
        proxy.onNewIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(proxy.onActivityResult(77, 0, null));
        init(APP_KEY);
        // Every call reaches AAA before ZZZ, which is the sorted order and not the order of
        // registration; init comes last because it was called last.
        assertEquals(List.of("AAA create", "ZZZ create", "AAA resume", "ZZZ resume", "AAA intent", "ZZZ intent",
                "AAA result", "ZZZ result", "AAA init", "ZZZ init"), calls);
    }

    @Test
    public void channelEventsErrorsAndOnlineReportsReachTheServer() {
        init(APP_KEY);
        // Each report goes to its own server path, and await waits for the request to be recorded
        // there.
        RastarSdkTrack.getInstance().channelEventTracking("login_success", null);
        await(() -> request("/collect/event/") != null);
        assertEquals("channel", request("/collect/event/").get("type"));
        InternalAPI.trackingErrorLog2RS("error_login", "bad");
        await(() -> request("/collect/error/") != null);
        assertEquals("error_login", request("/collect/error/").get("error_type"));
        RastarSdkTrack.getInstance().collectEnterGame();
        // Entering the game must send both a login collect and an online report.
        await(() -> request("/collect/login/") != null && request("/online/report/") != null);
    }

    @Test
    public void translateLanguagesAndAreaCodesAnswerTheServersData() {
        RastarSdkCore core = RastarSdkCore.getInstance();
        core.translateText("こんにちは", "", "en", callback);
        core.requestMobileAreaCodeData(activity, "JP", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(400, results.get(0).code);
        // Before init, only one of the two calls answers, and that answer is 400.
        assertEquals(1, results.size());
        results.clear();
        init(APP_KEY);
        results.clear();
        core.translateText("こんにちは", "", "en", callback);
        core.detectText("안녕하세요", callback);
        core.supportLanguage(callback);
        core.requestMobileAreaCodeData(activity, "JP", callback);
        await(() -> results.size() == 4);
        String all = results.toString();
        // All four answers must carry the server's data: "[en] こんにちは" for the translation, ko as
        // the detected language, English in the language list, and 81 as JP's default code.
        assertTrue(all, all.contains("[en] こんにちは") && all.contains("\"language\":\"ko\"") && all.contains("English"));
        assertTrue(all, all.contains("\"default_code\":\"81\"") && core.getMobileAreaCodeData() != null);
        // A caller that asks again from its answer gets a second answer.
        results.clear();
        core.requestMobileAreaCodeData(activity, "JP", first -> core.requestMobileAreaCodeData(activity, "JP", callback));
        // await times out if the nested request never answers.
        await(() -> results.size() == 1);
    }

    @Test
    public void firebaseTokenRefreshedBeforeInitIsReportedAfter() {
        RastarSdkCore core = RastarSdkCore.getInstance();
        // The token refreshed before init is kept and sent to /push/token/ once init succeeds;
        // getFirebaseToken then answers with that same token.
        core.onFirebaseTokenRefresh(activity, "tok-1");
        init(APP_KEY);
        await(() -> request("/push/token/") != null);
        assertEquals("tok-1", request("/push/token/").get("token"));
        core.getFirebaseToken(callback);
        assertEquals("tok-1", results.get(results.size() - 1).data);
        // No Play services here: the advertising id can't be read.
        core.getGoogleAdvertisingID(activity, callback);
        await(() -> results.get(results.size() - 1).code == 400);
    }

    private void init(String appKey) {
        RastarSDKProxy.getInstance().init(activity, appKey, callback);
        // Returning on a dialog as well means tests that expect a dialog instead of an answer do
        // not time out.
        await(() -> !results.isEmpty() || ShadowDialog.getLatestDialog() != null);
    }

    private Map<String, String> request(String path) {
        // Reads under the map's lock and returns null until the path has been requested, which the
        // await conditions rely on.
        synchronized (server.lastRequests) {
            return server.lastRequests.get(path);
        }
    }

    /** Taps the dialog's view showing the text. */
    private void click(Dialog dialog, int textId) {
        // Searches the whole window's view tree, fails if no shown view has the text, then idles
        // so the click's effects take place.
        if (!click(dialog.getWindow().getDecorView(), activity.getString(textId))) fail("no button " + activity.getString(textId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean click(View view, String text) {
        // Depth-first: the first shown TextView whose text equals the string is clicked, and
        // performClick's result is returned. Buttons match because they extend TextView; a
        // matching view that is not shown is skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void await(BooleanSupplier done) {
        // Idles the main looper, checks the condition, then sleeps 5 ms, repeating until the
        // condition holds or 10 000 ms pass. Checking after each idle means work the condition
        // depends on has already run; an interruption is rethrown unchecked.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
