/*
 * Sets up the game's main activity and forwards its events. onCreate stores this activity in
 * ChannelUtils.actionActivity, and getActivity reads it back from there, so PlatformInfo and
 * DeepLinkHelper can only reach the activity after onCreate has run. The activity's whole content
 * is one Cocos2dxGLSurfaceView. Every lifecycle callback calls super first and then passes the
 * same event to XHSDKUtil's singleton. New intents, activity results and permission results are
 * passed on the same way. The other public methods are single calls the game makes: network state,
 * a check that all permissions are granted, crash-report user data, and the notification settings
 * page.
 */
package com.m2.m2frame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.m2.sdk.ChannelUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The game's main activity. It holds the engine's view, is the activity ChannelUtils works with,
 * and hands its lifecycle, new intents and results to the XH SDK.
 */
public class AppActivity extends Activity {

    /**
     * Has no field of its own: it reads back what onCreate stored in ChannelUtils.
     */
    public static AppActivity getActivity() {
        return ChannelUtils.actionActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored again on every creation, so after the activity is recreated getActivity returns
        // the new instance and not the destroyed one.
        ChannelUtils.actionActivity = this;
        setContentView(new Cocos2dxGLSurfaceView(this));
    }

    /** True when there is a connected network. */
    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo is null when no network is active, which counts as unavailable; a
        // network that is still connecting also gives false.
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when every permission the game asks for in its manifest is granted. */
    public boolean getPermissionsResult() {
        try {
            // requestedPermissions is null when the manifest asks for none; the loop is then
            // skipped and the result is true. With two requested permissions and the second one
            // denied, the check returns false at the second.
            String[] permissions = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the permissions are treated as not
            // granted.
            return false;
        }
    }

    /** Names the player in crash reports. */
    public void buglyUserId(String userId) {
        CrashReport.setUserId(this, userId);
    }

    /** Adds the game's values (a JSON object of key and value) to crash reports. */
    public void buglyUserValue(String json) {
        try {
            JSONObject values = new JSONObject(json);
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns any value into text, so {"level":12} is stored as "12", and a
                // nested object is stored as its JSON text.
                CrashReport.putUserData(this, key, values.optString(key));
            }
        } catch (JSONException e) {
            // Only the constructor throws here, so malformed JSON adds no keys at all.
            e.printStackTrace();
        }
    }

    /** Opens the system page of the game's notification settings. */
    public void openNotificationSetting() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // EXTRA_APP_PACKAGE makes the settings page open for this app and not for another one.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        // In every callback super runs first, so the SDK sees each event after the activity itself
        // has handled it.
        super.onStart();
        XHSDKUtil.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XHSDKUtil.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XHSDKUtil.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XHSDKUtil.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XHSDKUtil.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XHSDKUtil.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the activity's intent, so a deep link that reopens the game is the one checked.
        setIntent(intent);
        XHSDKUtil.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on unfiltered, including results of activities that the SDK
        // did not start.
        XHSDKUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XHSDKUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
