/*
 * Provides a shared instance that reads the notification setting through AndroidUtil and shows a
 * dialog leading to the system settings page. Dialog texts are looked up by resource name at
 * runtime, so those strings must exist in the app's package.
 */
package com.branozo.onesdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks whether the app may post notifications and asks the user to turn them on.
 */
public class NotificationPermissionUtil {
    private static NotificationPermissionUtil instance;

    public static synchronized NotificationPermissionUtil getInstance() {
        if (instance == null) {
            instance = new NotificationPermissionUtil();
        }
        return instance;
    }

    public boolean isNotificationEnabled(Context context) {
        // Only a return value of 1 counts as enabled; any other value from
        // AndroidUtil.getNotificationsEnabled reads as disabled.
        return AndroidUtil.getNotificationsEnabled(context) == 1;
    }

    /** Shows a dialog whose positive button opens this app's notification settings. */
    public void showNotificationPermissionDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(getString(context, "notification_permission_title"))
                .setMessage(getString(context, "notification_permission_msg"))
                .setPositiveButton(getString(context, "notification_permission_yes_button"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // On API 26 and later this opens the app's own notification page, passing
                        // the package in EXTRA_APP_PACKAGE. Older versions fall back to the app
                        // details page, addressed by a package: URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                        }
                        // NEW_TASK lets the intent start even when the given context is not an
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(getString(context, "notification_permission_no_button"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private String getString(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getString then throws
        // Resources.NotFoundException, so the dialog is never shown.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
