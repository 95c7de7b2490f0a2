/*
 * Runs a runtime-permission request and reports one result code to RequestPermissionListener.
 * requestPermission stores the list and asks Android for it. The host must forward
 * onRequestPermissionsResult and onActivityResult, which recheck the stored list. Permissions that
 * are still denied lead to a dialog that either re-requests them or goes on to a settings prompt
 * and then the app's system settings page, whose return is rechecked once more. The dialogShowing
 * flag keeps one dialog up at a time, and notifyResult clears the stored list after each report.
 */
package com.branozo.onesdk.platform.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-request state, so each instance should serve one request at a time. A new
 * requestPermission call overwrites the stored list.
 */
public class PermissionHelper {
    /**
     * Codes passed as flag to the listener: SUCCESS when all are granted, USER_CANCEL from a
     * dialog's negative button, FAIL for invalid input, FAIL_SETTING when permissions are still
     * denied after returning from settings.
     */
    public static final int RESULT_CODE_SUCCESS = 100;
    public static final int RESULT_CODE_USER_CANCEL = 200;
    public static final int RESULT_CODE_FAIL = 300;
    public static final int RESULT_CODE_FAIL_SETTING = 301;

    private Activity activity = null;
    private RequestPermissionListener listener = null;
    /**
     * The list from the latest requestPermission call. It is rechecked on every result and
     * replaced by an empty list after each report.
     */
    private List<String> permissions;
    /**
     * Set when a dialog is shown and cleared only by a button listener. While it is set, further
     * dialogs are skipped.
     */
    private boolean dialogShowing = false;

    public PermissionHelper(Activity activity, RequestPermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Starts from the resource names as fallback text. If a lookup is missing, getIdentifier gives
     * 0 and getString throws, so the strings fetched before the failure are kept and the rest stay
     * as fallbacks.
     */
    private void showSettingsAlert() {
        String title = "setting_alert_title";
        String msg = "setting_alert_msg";
        String yes = "YES";
        String no = "NO";
        Resources resource = activity.getResources();
        try {
            title = activity.getString(resource.getIdentifier("setting_alert_title", "string", activity.getPackageName()));
            msg = activity.getString(resource.getIdentifier("setting_alert_msg", "string", activity.getPackageName()));
            yes = activity.getString(resource.getIdentifier("setting_alert_yes_button", "string", activity.getPackageName()));
            no = activity.getString(resource.getIdentifier("setting_alert_no_button", "string", activity.getPackageName()));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Yes opens the app settings page, and No reports USER_CANCEL.
        showAlertDialog(title, msg, yes, no, openSettingsListener, cancelListener);
    }

    /**
     * Each button listener clears dialogShowing first, so the next dialog in the flow is not
     * blocked.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialogShowing = false;
            notifyResult(RESULT_CODE_USER_CANCEL);
        }
    };
    private DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialogShowing = false;
            // Re-requests only the permissions still denied, and requestPermission then stores
            // this subset as the new list.
            requestPermission(checkPermission(permissions));
        }
    };
    private DialogInterface.OnClickListener toSettingsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialogShowing = false;
            showSettingsAlert();
        }
    };
    private DialogInterface.OnClickListener openSettingsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialogShowing = false;
            openAppSettings();
        }
    };

    /**
     * Lists the permissions from the stored request that are still denied, comma-joined, e.g.
     * "android.permission.CAMERA,android.permission.SEND_SMS". When none are denied, a localized
     * string replaces the empty list, unless there is no activity.
     */
    private void notifyResult(int result) {
        if(listener != null) {
            // A null list counts as all granted, so the listener gets the localized message
            // instead of names.
            List<String> fail = permissions == null ? new ArrayList<String>() : checkPermission(permissions);
            String failedPermissions = "";
            for (String s : fail) {
                failedPermissions += (s + ",");
            }

            // With no activity, the empty string is passed on unchanged.
            if (TextUtils.isEmpty(failedPermissions)) {
                if (activity != null) {
                    final int id = activity.getResources().getIdentifier("onesdk_permission_on_permissions",
                            "string", activity.getPackageName());
                    failedPermissions = activity.getString(id);
                }
            }else {
                // Removes the trailing comma.
                failedPermissions = failedPermissions.substring(0, failedPermissions.length() - 1);
            }

            // Clears the list before the callback, so a new request started from inside
            // requestComplete keeps its own list.
            permissions = new ArrayList<>();
            listener.requestComplete(result, failedPermissions);
        }
    }

    /**
     * Does nothing when a dialog is already up. The dialog cannot be cancelled, so the user must
     * press a button, which clears dialogShowing again.
     */
    private void showAlertDialog(String title, String msg,
                                 String positiveString, String negativeString,
                                 DialogInterface.OnClickListener positiveListener,
                                 DialogInterface.OnClickListener negativeListener) {
        if(dialogShowing) {
            return;
        }

        dialogShowing = true;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(positiveString, positiveListener);
        // The negative button is added only when both its text and its listener are given.
        if((!TextUtils.isEmpty(negativeString)) && (negativeListener != null)) {
            dialog.setNegativeButton(negativeString, negativeListener);
        }
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * toSettings picks the positive button: true leads to the settings prompt, false re-requests.
     * The message holds a title and text for each known permission. Unknown permissions add
     * nothing, and both storage permissions add the same text.
     */
    private void showPermissionAlert(boolean toSettings, List<String> permissions) {
        // The title stays empty if its string resource is missing.
        Resources resource = activity.getResources();
        String title = "";
        try {
            title = activity.getString(resource.getIdentifier("permission_alert_title", "string", activity.getPackageName()));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        String msg = "";
        if(permissions != null && permissions.size() > 0) {
            for (int i = 0; i < permissions.size(); i++) {

                try {
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions.get(i))) {
                        msg += activity.getString(resource.getIdentifier("permission_alert_msg_title_phone", "string", activity.getPackageName()));
                        msg += "\n";
                        msg += activity.getString(resource.getIdentifier("permission_alert_msg_content_phone", "string", activity.getPackageName()));
                        msg += "\n\n";
                    }
                    if (Manifest.permission.SEND_SMS.equals(permissions.get(i))) {
                        msg += activity.getString(resource.getIdentifier("permission_alert_msg_title_sendsms", "string", activity.getPackageName()));
                        msg += "\n";
                        msg += activity.getString(resource.getIdentifier("permission_alert_msg_content_sendsms", "string", activity.getPackageName()));
                        msg += "\n\n";
                    }
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions.get(i))) {
                        msg += activity.getString(resource.getIdentifier("permission_alert_msg_title_storage", "string", activity.getPackageName()));
                        msg += "\n";
                        msg += activity.getString(resource.getIdentifier("permission_alert_msg_content_storage_wostore", "string", activity.getPackageName()));
                        msg += "\n\n";
                    }
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions.get(i))) {
                        msg += activity.getString(resource.getIdentifier("permission_alert_msg_title_storage", "string", activity.getPackageName()));
                        msg += "\n";
                        msg += activity.getString(resource.getIdentifier("permission_alert_msg_content_storage_wostore", "string", activity.getPackageName()));
                        msg += "\n\n";
                    }
                    if (Manifest.permission.CAMERA.equals(permissions.get(i))) {
                        msg += activity.getString(resource.getIdentifier("permission_alert_msg_title_camera", "string", activity.getPackageName()));
                        msg += "\n";
                        msg += activity.getString(resource.getIdentifier("permission_alert_msg_content_camera", "string", activity.getPackageName()));
                        msg += "\n\n";
                    }
                }
                catch (Exception e) {
                    // A missing resource for one permission puts the exception message into the
                    // text in place of that entry, and the loop moves on to the next permission.
                    msg += e.getMessage() + "\n\n";
                }
            }
        }

        String yes = "Yes";
        String no = "No";
        try {
            yes = activity.getString(resource.getIdentifier("permission_alert_yes_button", "string", activity.getPackageName()));
            no = activity.getString(resource.getIdentifier("permission_alert_no_button", "string", activity.getPackageName()));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The negative button always reports USER_CANCEL.
        showAlertDialog(title, msg, yes, no, toSettings ? toSettingsListener : retryListener, cancelListener);
    }

    /**
     * Returns true as soon as any permission needs a rationale, and false for an empty list or
     * when none does.
     */
    private boolean shouldShowRationale(List<String> permissions) {
        boolean result = false;
        for (int i = 0; i < permissions.size(); i++) {
            result = AndroidUtil.shouldShowRequestPermissionRationale4ActivityCompat(activity, permissions.get(i));
            Log.d("PermissionHelper", permissions.get(i) + ":" + result);
            if (result) {
                break;
            }
        }
        return result;
    }

    /**
     * Opens this app's page in system settings. Its return comes back to onActivityResult under
     * request code 50001.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivityForResult(intent, 50001);
    }

    /**
     * Returns the denied entries in input order, keeping duplicates. An empty result means
     * everything is granted.
     */
    public List<String> checkPermission(List<String> permissions) {
        List<String> fail = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            if(AndroidUtil.checkSelfPermission4ContextCompat(activity, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                fail.add(permissions.get(i));
            }
        }
        return fail;
    }

    public boolean getIsAlertDialogOn() {
        return dialogShowing;
    }

    /**
     * Only the settings return code 50001 is handled. Rechecks the stored list, since the user may
     * have changed grants in settings.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 50001:
                List<String> fail = checkPermission(permissions);
                if(fail.size() == 0) {
                    notifyResult(RESULT_CODE_SUCCESS);
                }else {
                    notifyResult(RESULT_CODE_FAIL_SETTING);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The decision uses a fresh check of the stored list rather than grantResults. An empty
     * permissions array, which Android delivers when the request is interrupted, sends nothing to
     * the listener.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Map<String, Integer> perms = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }

        switch (requestCode) {
            case 1224: {
                if (permissions.length > 0) {
                    List<String> result = checkPermission(this.permissions);

                    if(result.size() == 0) {
                        notifyResult(RESULT_CODE_SUCCESS);
                    }else {
                        // If any denied permission still needs a rationale, the dialog offers a
                        // retry. Otherwise it leads to the settings prompt, because a new request
                        // may not show the system dialog again.
                        if(shouldShowRationale(result)) {
                            showPermissionAlert(false, result);
                        }else {
                            showPermissionAlert(true, result);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * A null or empty list, or a missing activity, reports RESULT_CODE_FAIL at once. Otherwise the
     * request is sent with code 1224, which onRequestPermissionsResult matches.
     */
    public void requestPermission(List<String> permissions) {
        this.permissions = permissions;
        if(permissions != null && permissions.size() > 0 && activity != null) {
            AndroidUtil.requestPermissions4ActivityCompat(activity, permissions.toArray(new String[permissions.size()]), 1224);
        }else {
            Log.i("PermissionHelper", "The incoming permissions is empty,or activity is null!");
            notifyResult(RESULT_CODE_FAIL);
        }
    }
}
