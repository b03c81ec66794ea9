/*
 * One shared instance runs one permission request at a time. addPermissions fills a queue, and
 * requestPermissions stores the activity and callback, then asks for whatever is missing. The
 * Activity must forward onRequestPermissionsResult here so that refused necessary permissions lead
 * to the rationale or setting dialog. Every path ends in finish, which reads the permissions
 * afresh, answers the stored callback and clears it. The queue, activity and callback are shared
 * by all callers and stay until release; clearPermissions empties only the queue.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSUIHolder;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the queued runtime permissions with the UI holder's three dialogs: the statement
 * dialog before asking (when wanted), the rationale dialog when a necessary permission was
 * refused but may be asked again (BUTTON_POSITIVE asks again), and the setting dialog when it can
 * no longer be asked (BUTTON_POSITIVE opens the app's settings page under SETTING_REQUEST_CODE,
 * the check is made again on return). Any other button ends the request. The callback gets 200
 * when every necessary permission is held, else 400; data is the JSON array of the permissions
 * still refused.
 */
public class PermissionChecker {
    /**
     * The code comes from RSCallbackManagerImpl's offsets; onRequestPermissionsResult ignores any
     * other request code.
     */
    private static final int REQUEST_CODE = RSCallbackManagerImpl.RequestCodeOffset.PermissionRequest.toRequestCode();
    /**
     * Used both to start the settings page and to register the callback that finishes when it
     * returns.
     */
    private static final int SETTING_REQUEST_CODE = RSCallbackManagerImpl.RequestCodeOffset.PermissionSetting.toRequestCode();
    private static final PermissionChecker instance = new PermissionChecker();

    /**
     * finish never empties this queue, so a second requestPermissions covers the same entries
     * again unless clearPermissions or release runs first.
     */
    private final List<RSPermissionWrapper> permissions = new ArrayList<>();
    /**
     * Set by each requestPermissions; while it is null, onRequestPermissionsResult and finish
     * return without doing anything.
     */
    private Activity activity;
    private RastarCallback callback;

    public static PermissionChecker getInstance() {
        return instance;
    }

    /** Queues permissions; with distinct, one already queued is not queued again. */
    public void addPermissions(List<RSPermissionWrapper> list, boolean distinct) {
        for (RSPermissionWrapper wrapper : list) {
            // Without distinct, duplicates stay in the queue, and ask then passes the same name
            // twice.
            if (distinct && find(permissions, wrapper.getPermission()) != null) continue;
            permissions.add(wrapper);
        }
    }

    public void clearPermissions() {
        permissions.clear();
    }

    /**
     * Asks for the queued permissions the app does not hold yet; with showStatement the statement
     * dialog comes first.
     */
    public void requestPermissions(Activity activity, boolean showStatement, RastarCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Every missing permission is asked for, optional ones too; only the necessary ones decide
        // the outcome later.
        final List<RSPermissionWrapper> missing = missing(false);
        RSUIHolder ui = RastarSdkCore.getInstance().getUIHolder();
        // Nothing to ask: the answer comes at once, 200 with data "[]".
        if (missing.isEmpty()) {
            finish();
        } else if (showStatement && ui != null) {
            ui.showPermissionStatementDialog(activity, missing, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any button of the statement dialog goes on to the system prompt, because
                    // which is not checked.
                    ask(missing);
                }
            });
        } else {
            ask(missing);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        // Results for other request codes belong to other callers; a null activity means release
        // ran or no request was started.
        if (requestCode != REQUEST_CODE || activity == null) return;
        // Refused optional permissions are not asked again; they only appear in the final data.
        final List<RSPermissionWrapper> refused = missing(true);
        RSUIHolder ui = RastarSdkCore.getInstance().getUIHolder();
        // Without a UI holder no dialog can be shown, so the request ends here with 400 while a
        // necessary permission is still refused.
        if (refused.isEmpty() || ui == null) {
            finish();
            return;
        }
        // The rationale flag is true for a permission the user refused but can still be prompted
        // for; one such permission is enough to use the rationale dialog for the whole list.
        boolean askAgain = false;
        for (RSPermissionWrapper wrapper : refused) {
            askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, wrapper.getPermission());
        }
        if (askAgain) {
            ui.showPermissionRationaleDialog(activity, refused, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) ask(refused);
                    else finish();
                }
            });
        } else {
            // The flag was false for every refused permission, meaning the system will not prompt
            // again; only the settings page can grant them now.
            ui.showPermissionSettingDialog(activity, refused, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) openSettings();
                    else finish();
                }
            }, SETTING_REQUEST_CODE);
        }
    }

    public void release() {
        permissions.clear();
        activity = null;
        callback = null;
    }

    private void ask(List<RSPermissionWrapper> list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) names[i] = list.get(i).getPermission();
        // The answer arrives in the activity's onRequestPermissionsResult, which must call this
        // checker's method with the same code.
        ActivityCompat.requestPermissions(activity, names, REQUEST_CODE);
    }

    private void openSettings() {
        // The callback is registered before the settings page starts so its return is caught.
        // Whatever resultCode comes back, finish checks every permission again.
        RSCallbackManager.getInstance().registerCallbackImpl(SETTING_REQUEST_CODE, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                finish();
                return true;
            }
        });
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, SETTING_REQUEST_CODE);
    }

    /** Answers once: 200 when no necessary permission is refused, else 400. */
    private void finish() {
        // With no activity there is nothing to check against, so no answer is sent.
        if (activity == null) return;
        JSONArray refused = new JSONArray();
        // The data lists every queued permission still missing, optional ones included, while the
        // code looks only at necessary ones. Example: all necessary permissions held and an
        // optional CAMERA refused gives 200 with ["android.permission.CAMERA"].
        for (RSPermissionWrapper wrapper : missing(false)) refused.put(wrapper.getPermission());
        boolean ok = missing(true).isEmpty();
        RastarCallback cb = callback;
        // The callback is cleared before the answer goes out, so a later finish passes null to
        // RastarResult.
        callback = null;
        RastarResult.onResult(cb, ok ? 200 : 400, ok ? "Permissions granted" : "Permissions refused", refused.toString());
    }

    /** The queued permissions not held, only the necessary ones when asked. */
    private List<RSPermissionWrapper> missing(boolean necessaryOnly) {
        List<RSPermissionWrapper> list = new ArrayList<>();
        for (RSPermissionWrapper wrapper : permissions) {
            // The check runs against the stored activity, so this is only meaningful after
            // requestPermissions has set one.
            if ((!necessaryOnly || wrapper.isNecessary())
                    && !PermissionHelper.getInstance().hasPermission(activity, wrapper.getPermission())) {
                list.add(wrapper);
            }
        }
        return list;
    }

    private static RSPermissionWrapper find(List<RSPermissionWrapper> list, String permission) {
        for (RSPermissionWrapper wrapper : list) {
            // Matches by exact permission name.
            if (wrapper.getPermission().equals(permission)) return wrapper;
        }
        return null;
    }
}
