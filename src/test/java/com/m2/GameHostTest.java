/*
 * Drives the game's activity through the engine's command strings and checks what comes back. play
 * sends a command and returns its direct result, and await returns the answer sent later for a
 * named callback. Each test starts the game with launch, optionally with an Intent. It then
 * changes Robolectric's shadows for permissions, connectivity or processes and checks the game's
 * answers against them. The shared GameStart server is stopped after each test.
 */
package com.m2;

import static com.m2.host.GameStart.await;
import static com.m2.host.GameStart.launch;
import static com.m2.host.GameStart.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.m2.host.GameStart;
import com.m2.m2frame.AppActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

/** The engine's calls that ChannelUtils and the game's activity answer themselves. */
@RunWith(GameStart.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameHostTest {

    /**
     * The Robolectric application is the context whose shadow records started activities, granted
     * permissions and the files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        // The server is static on GameStart, so it is stopped here after every test.
        GameStart.server.stop();
    }

    @Test
    public void permissionsCrashReportsAndNotificationSettings() throws Exception {
        launch(null);
        play("extenInter getPermissionsResult");
        // Before any grant the permission check answers "false". The grant for both INTERNET and
        // ACCESS_NETWORK_STATE turns the next answer to "true".
        assertEquals("false", await("extenInter getPermissionsResult"));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        play("extenInter getPermissionsResult");
        assertEquals("true", await("extenInter getPermissionsResult"));
        play("extenInter buglyUserId player-7");
        assertEquals("player-7", CrashReport.getUserId());
        // Each key of the JSON object becomes crash-report user data under the same key, so
        // "server" reads back as "s1".
        play("extenInter buglyUserValue {\"server\":\"s1\"}");
        assertEquals("s1", CrashReport.getUserData(app, "server"));
        play("extenInter openNotificationSetting");
        // Notification settings open as an activity aimed at this app through EXTRA_APP_PACKAGE.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void deepLinkSecurityServiceAndIcon() throws Exception {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("m2frame://gift?code=7"), app, AppActivity.class));
        play("extenInter checkDeepLink");
        // The deep link is answered exactly as the launching intent's data URI.
        assertEquals("m2frame://gift?code=7", await("extenInter checkDeepLink"));
        play("extenInter edun_login {\"uid\":\"u1\"}");
        play("extenInter edun_registerInfoReceiver");
        play("extenInter edun_getCollectData");
        assertEquals("", await("extenInter edun_getCollectData"));
        play("extenInter edun_logout");
        play("extenInter saveApplicationIcon");
        // The icon is written as PNG to appIcon/appIcon.png under the files directory and scaled
        // to 180 by 180.
        byte[] png = Files.readAllBytes(new File(app.getFilesDir(), "appIcon/appIcon.png").toPath());
        Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(180, icon.getWidth());
        assertEquals(180, icon.getHeight());
    }

    @Test
    public void networkChecks() throws Exception {
        launch(null);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection: status 5, the no-network carrier text, and
        // checkNetwork false, which also opens a dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(5, play("getNetStatus"));
        assertEquals("无网络", play("getNetCarrier"));
        assertEquals(false, play("checkNetwork"));
        // button1 is the dialog's positive button. It opens the system settings.
        play("tap android:id/button1");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The first tap closed the dialog, so the check runs again to bring it back. The negative
        // button (button2) then ends the game.
        play("checkNetwork");
        assertThrows(GameStart.GameEnded.class, () -> play("tap android:id/button2"));
        // With a connected Wi-Fi network the status becomes 1 and the carrier "WIFI".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, play("getNetStatus"));
        assertEquals("WIFI", play("getNetCarrier"));
        assertEquals(true, play("checkNetwork"));
    }

    @Test
    public void appStateCalls() throws Exception {
        launch(null);
        assertEquals(true, play("isAppOnForeground"));
        assertEquals(true, play("isAppInstalled " + app.getPackageName()));
        assertEquals(false, play("isAppInstalled jp.example.other"));
        play("loginOutInOpenGL");
        // Logout from the GL thread is answered on the "logout" callback with an empty string.
        assertEquals("", await("logout"));
        assertTrue(((String) play("getLuaTraceBack")).startsWith("stack traceback"));
    }

    @Test
    public void endingTheGame() throws Exception {
        // The returned activity is kept so its finishing state can be checked after the restart.
        AppActivity game = launch(null);
        assertThrows(GameStart.GameEnded.class, () -> play("exitApplication"));
        // exitApplication ends the game by killing this process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertThrows(GameStart.GameEnded.class, () -> play("restartPackage"));
        // restartPackage starts AppActivity again and finishes the running one.
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(game.isFinishing());
        assertThrows(GameStart.GameEnded.class, () -> play("terminalApplication"));
    }
}
