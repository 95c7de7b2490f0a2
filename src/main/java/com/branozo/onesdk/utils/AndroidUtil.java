/*
 * Static Android helpers for an SDK layer: reading device, SIM and network identifiers, scheduling
 * local notifications through AlarmManager, mirroring the clipboard, launching, installing and
 * uninstalling packages, and reaching androidx or support-library helpers through reflection. The
 * only shared state is the clipboardValue cache. registerNotification and
 * cancelNotification(Context, int) work as a pair because the notification type number serves as
 * the PendingIntent request code. Most methods catch their own exceptions and report failure
 * through sentinel values such as empty strings, negative numeric codes or false.
 */
package com.branozo.onesdk.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.branozo.onesdk.android.NotificationBroadcaster;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtil {

    /**
     * Last clipboard text seen by this class. setClipboardValue writes it before touching the
     * system clipboard, and setClipboardValueOnResume refreshes it from the system clipboard, so
     * getClipboardValue never needs a Context.
     */
    private static String clipboardValue = "";

    public static String getIMEI(Context context) {
        return getIMEI(context, -1);
    }

    /**
     * With a negative cardSlot the plain getDeviceId() is used; otherwise the per-slot
     * getDeviceId(int) overload is looked up by reflection. Any exception, such as a missing
     * overload or a denied permission, yields an empty string.
     */
    @SuppressWarnings({"JavaReflectionMemberAccess"})
    public static String getIMEI(Context context, int cardSlot) {
        String imei = "";

        try {
            TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (cardSlot < 0) {
                imei = telephonymanager.getDeviceId();
            } else {
                Method method = telephonymanager.getClass().getMethod("getDeviceId", int.class);
                // String.valueOf turns a null result from the reflective call into the text
                // "null", not into an empty string.
                imei = String.valueOf(method.invoke(telephonymanager, cardSlot));
            }
        } catch (Exception e) {
            imei = "";
        }
        return imei;
    }

    // Schedules a broadcast to NotificationBroadcaster after the "time" delay (seconds) given in the JSON
    public static void registerNotification(Context context, String json) {
        String message = "";
        String title = "";
        String notifyID = "";
        String notifyType = "";
        String notifyKey = "";
        String notifyURL = "";
        int notifyImport = NotificationManager.IMPORTANCE_DEFAULT;
        String bigContentTitle = "";
        String generateParams = "";
        String channelID = "";
        String channelName = "";
        String description = "";
        long delay = 0;
        int priority = 0;
        int autoCancel = 1;
        int showWhen = 0;
        String largeIcon = "";
        String smallIcon = "";

        // Keys that are absent fall back to optString's empty string or the given int defaults. If
        // the JSON cannot be parsed, every field keeps its initial value, message stays empty, and
        // the method returns at the check below without scheduling anything.
        try {
            JSONObject obj = new JSONObject(json);
            notifyID = obj.optString("uid");
            notifyType = obj.optString("type");
            notifyKey = obj.optString("key");
            notifyURL = obj.optString("url");
            title = obj.optString("title");
            message = obj.optString("content");
            bigContentTitle = obj.optString("bigContentTitle");
            // time is a delay in seconds, read as an int and widened to long so the millisecond
            // conversion below cannot overflow int.
            delay = obj.optInt("time");
            generateParams = obj.optString("generateParams");
            channelName = obj.optString("channelName");
            channelID = obj.optString("channelID");
            description = obj.optString("description");
            notifyImport = obj.optInt("import", NotificationManager.IMPORTANCE_DEFAULT);
            priority = obj.optInt("priority", 0);
            autoCancel = obj.optInt("autoCancel", 1);
            showWhen = obj.optInt("canShowWhen");
            largeIcon = obj.optString("largeIcon");
            smallIcon = obj.optString("smallIcon");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without content text there is nothing to show, so no alarm is set.
        if(TextUtils.isEmpty(message)){
            return;
        }

        Intent intent = new Intent(context, NotificationBroadcaster.class);
        // An empty title falls back to the app's app_name string resource, found by name in the
        // current package.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
        }
        intent.putExtra("notifyTitle", title);
        intent.putExtra("notifyContent", message);
        intent.putExtra("notifyUID", notifyID);
        intent.putExtra("notifyType", notifyType);
        intent.putExtra("notifyKey", notifyKey);
        intent.putExtra("notifyURL", notifyURL);
        intent.putExtra("bigContentTitle", bigContentTitle);
        intent.putExtra("generateParams", generateParams);
        // An empty channelID falls back to the package name, so the receiver always gets a
        // non-empty channel id.
        intent.putExtra("channelID", TextUtils.isEmpty(channelID)?context.getPackageName():channelID);
        intent.putExtra("channelName", channelName);
        intent.putExtra("description", description);
        intent.putExtra("notifyImport", notifyImport);
        intent.putExtra("notifyPriority", priority);
        intent.putExtra("notifyAutoCancel", autoCancel);
        intent.putExtra("notifyShowWhen", showWhen);
        intent.putExtra("notifyLargeIcon",largeIcon);
        intent.putExtra("norifySmallIcon",smallIcon);
        // The type doubles as the request code and must parse as a decimal integer. Because
        // FLAG_UPDATE_CURRENT is used, registering again with the same type replaces the extras of
        // the pending broadcast, and the alarm set with it below replaces the earlier one.
        // cancelNotification(ct, type) later cancels it by that number.
        PendingIntent sender = PendingIntent.getBroadcast(context, Integer.parseInt(notifyType), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The trigger time is on the elapsed-since-boot clock to match ELAPSED_REALTIME_WAKEUP.
        // For example, time 30 gives elapsedRealtime() + 30000 ms.
        long triggerAtTime = SystemClock.elapsedRealtime() + delay * 1000;

        AlarmManager am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
        try {
            // From KitKat on, set() may be delivered inexactly, so setExact keeps the requested
            // delay; older versions are always exact with set().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, sender);
            } else {
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, sender);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelNotification(Context ct) {

        cancelNotification(ct, -1);
    }

    public static void cancelNotification(Context ct, int notifyId) {
        // A positive id cancels one pending alarm; zero or a negative id, including the
        // no-argument overload, clears every notification already shown and leaves pending alarms
        // untouched.
        if (notifyId > 0) {
            try {
                Intent intent = new Intent(ct, NotificationBroadcaster.class);

                AlarmManager am = (AlarmManager) ct.getSystemService(Activity.ALARM_SERVICE);
                // The intent carries no extras, but PendingIntent matching ignores extras and
                // compares the target class and request code, so this finds the PendingIntent
                // built in registerNotification with the same type number.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(ct, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (pendingIntent != null) {
                    am.cancel(pendingIntent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            NotificationManager notificationManager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }

    }

    public static String getClipboardValue() {
        return clipboardValue;
    }

    public static void setClipboardValue(final Activity context, final String value) {
        // The cache is updated at once on the caller's thread, while the system clipboard write is
        // posted to the UI thread, so getClipboardValue can return the new text before the system
        // clipboard holds it.
        clipboardValue = value;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboardManager = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
                        // Only plain text is written, under the label "branozo"; on pre-Honeycomb
                        // devices the older android.text.ClipboardManager API is used instead.
                        ClipData clip = ClipData.newPlainText("branozo", value);
                        if (clipboardManager != null)
                            clipboardManager.setPrimaryClip(clip);
                    } else {
                        android.text.ClipboardManager clipboardManager =
                                (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                        if (clipboardManager != null)
                            clipboardManager.setText(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Intended for calls from an activity's resume path: it pulls any text the user copied
     * elsewhere into the cache. If the clipboard is empty or its first item has no text, the
     * previous cached value is kept.
     */
    public static void setClipboardValueOnResume(Context context) {

        try {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboardManager =
                        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
                if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                    ClipData clip = clipboardManager.getPrimaryClip();
                    // Only the first clip item is read; further items are ignored.
                    if (clip != null && clip.getItemAt(0) != null &&
                            clip.getItemAt(0).getText() != null) {
                        clipboardValue = clip.getItemAt(0).getText().toString();
                    }
                }
            } else {
                android.text.ClipboardManager clipboardManager =
                        (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboardManager != null && clipboardManager.hasText()) {
                    clipboardValue = clipboardManager.getText().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a meta-data string from the application, falling back to the activity.
     */
    public static String getMetaValue(Context context, String metaKey) {
        String metaValue = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                metaValue = info.metaData.getString(metaKey);
            }
            // The activity's own meta-data is consulted only when the application-level key is
            // missing and the context is an Activity.
            if (metaValue == null && context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                if (activityInfo != null && activityInfo.metaData != null) {
                    // This returns the activity's value directly, which may itself be null if the
                    // key is absent there too.
                    return activityInfo.metaData.getString(metaKey);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaValue;
    }

    public static void openUrl(Context ct, String url) {
        try {
            ct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first of the two payment SDK classes found on the classpath wins, and its static method
     * is invoked with a null receiver; if neither class is present nothing happens. Reflection
     * failures are printed and swallowed.
     */
    public static void moreGame(Activity ct) {
        try {
            Class<?> sdkClass = null;
            if (Utils.hasClass("cn.egame.terminal.paysdk.EgamePay")) {
                sdkClass = Class.forName("cn.egame.terminal.paysdk.EgamePay");
                Method m = sdkClass.getMethod("moreGame", Activity.class);
                m.invoke(null, ct);
            } else if (Utils.hasClass("cn.cmgame.billing.api.GameInterface")) {
                sdkClass = Class.forName("cn.cmgame.billing.api.GameInterface");
                Method m = sdkClass.getMethod("viewMoreGames", Context.class);
                m.invoke(null, ct);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void openPlayStoreApp(Context context, String targetPackage) {

        boolean openedInPlayStore = false;
        // The market scheme intent is resolved against all installed handlers, and only the
        // handler whose package is com.android.vending is targeted explicitly, so no chooser is
        // shown.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + targetPackage));
        final PackageManager pm = context.getPackageManager();

        for (final ResolveInfo app : pm.queryIntentActivities(intent, 0)) {
            if (app.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ActivityInfo activityInfo = app.activityInfo;
                final ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // NEW_TASK is added so the call also works from a non-Activity context; the other
                // two flags reset and clear the store's task before showing the details page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);
                context.startActivity(intent);
                openedInPlayStore = true;
                break;
            }
        }

        // No Play Store app found: fall back to the web page
        if (!openedInPlayStore)
            openUrl(context, "https://play.google.com/store/apps/details?id=" + targetPackage);
    }

    public static boolean openApp(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the exact package is not installed or has no
        // launcher activity, which triggers the fallback scan.
        Intent intent = pm.getLaunchIntentForPackage(targetPackage);
        if (null != intent) {
            context.startActivity(intent);
            return true;
        } else {
            // The fallback takes the first installed package that equals the target ignoring case,
            // or starts with it case-sensitively. For example, "com.foo" matches "com.foo.bar".
            // If that package has no launcher activity, false is returned.
            List<PackageInfo> apps = pm.getInstalledPackages(0);
            if (apps != null) {
                for (PackageInfo app : apps) {
                    String appPackageName = app.packageName;
                    if (!TextUtils.isEmpty(appPackageName) && (appPackageName.equalsIgnoreCase(targetPackage) || appPackageName.startsWith(targetPackage))) {
                        intent = pm.getLaunchIntentForPackage(appPackageName);
                        if (null == intent) {
                            return false;
                        }
                        context.startActivity(intent);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean isAppInstalled(Context context, String targetPackage) {

        // A null context reports not installed instead of throwing.
        if (context == null)
            return false;
        final PackageManager packageManager = context.getPackageManager();
        try {
            // Any successful lookup proves the package exists; the GET_SIGNATURES flag does not
            // affect the result.
            packageManager.getPackageInfo(targetPackage, PackageManager.GET_SIGNATURES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Fall back to scanning installed packages by exact name or prefix
            List<PackageInfo> apps = packageManager.getInstalledPackages(0);
            if (apps != null) {
                for (PackageInfo app : apps) {
                    String appPackageName = app.packageName;
                    // Equality ignores case but the prefix test does not, so target "com.foo"
                    // matches installed "COM.FOO" and "com.foo.bar" but not "COM.FOO.BAR".
                    if (!TextUtils.isEmpty(appPackageName) && (appPackageName.equalsIgnoreCase(targetPackage) || appPackageName.startsWith(targetPackage))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static int getNetworkStatus(Context context) {
        try {
            final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo info = connectivity.getActiveNetworkInfo();
            // The value returned is the network type constant from ConnectivityManager. -1 covers
            // no active network, one that is not connected, connecting or available, and any
            // exception.
            if (info != null && info.isConnectedOrConnecting() && info.isAvailable()) {
                return info.getType();
            }
        } catch (Exception ignore) {
        }
        return -1;
    }

    /**
     * The three isChina* checks compare the code returned by getSimOperator against fixed operator
     * code strings; a null or empty input matches none of them.
     */
    public static boolean isChinaTelecom(String sim) {
        return "46003".equals(sim) || "46005".equals(sim) || "46011".equals(sim) || "20404".equals(sim);
    }


    public static boolean isChinaUnicom(String sim) {
        return "46001".equals(sim) || "46006".equals(sim) || "46009".equals(sim);
    }

    public static boolean isChinaMobile(String sim) {
        return "46000".equals(sim) || "46002".equals(sim) || "46007".equals(sim) || "46008".equals(sim);
    }

    public static String getSimOperator(Context ct) {
        String sim = "";
        final TelephonyManager tm = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator code is read only when the SIM is ready; in any other SIM state the empty
        // string is returned.
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            sim = tm.getSimOperator();
        }
        return sim;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Seconds since boot.
     */
    public static String getCpuTime() {
        // Whole seconds by integer division, so 125999 ms since boot gives "125".
        return SystemClock.elapsedRealtime() / 1000 + "";
    }

    public static String getProxy() {
        final String ipAddress = System.getProperty("http.proxyHost");
        final String port = System.getProperty("http.proxyPort");
        // Both system properties must be non-empty for a "host:port" result; otherwise an empty
        // string comes back.
        return !TextUtils.isEmpty(ipAddress) && !TextUtils.isEmpty(port) ? (ipAddress + ":" + port) : "";
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    // region getLanguage
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
    // endregion

    public static String getICCID(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If getSimSerialNumber returns null, the concatenation yields the text "null"; any
            // exception, such as a missing permission, gives an empty string.
            return "" + tm.getSimSerialNumber();
        } catch (Exception ignore) {
        }
        return "";
    }

    public static String getIMSI(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same pattern as getICCID: a null subscriber id becomes "null", and an exception
            // becomes "".
            return "" + tm.getSubscriberId();
        } catch (Exception ignore) {
        }
        return "";
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getName() {
        return Build.USER;
    }

    public static String getManufacture() {
        return Build.MANUFACTURER;
    }



    public static String getAndroidID(Context context) {
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null value, one specific fixed value, and any value shorter than 15 characters are all
        // reported as an empty string.
        if (androidID == null || androidID.equals("9774d56d682e549c") || androidID.length() < 15) {
            androidID = "";
        }

        return androidID;
    }

    public static String getVersionName(Context applicationContext) {
        try {
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
            // If the own package cannot be found, "1.0.0" is returned as the version name.
            return "1.0.0";
        }
    }




    /**
     * Result codes: 1 enabled, 0 disabled, -1 null context, -2 when the reflective pre-N check
     * fails.
     */
    public static int getNotificationsEnabled(Context context) {

        if (context == null) {
            return -1;
        }

        int nRet = 0;
        // From N on, NotificationManager answers directly; a null manager leaves the result at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null) {
                nRet = manager.areNotificationsEnabled() ? 1 : 0;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Before N, ask AppOpsManager for OP_POST_NOTIFICATION through reflection
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                Class appOpsClass = Class.forName(AppOpsManager.class.getName());

                Method checkOpNoThrowMethod = appOpsClass.getMethod

                    ("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);

                // The op constant and checkOpNoThrow are not part of the public AppOpsManager API
                // at these levels, hence the reflection.
                Field modeField = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the object passed to get is ignored and any argument
                // works.
                int value = (int) modeField.get(Integer.class);
                int mode = (int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg);
                nRet = (mode == AppOpsManager.MODE_ALLOWED) ? 1 : 0;

            } catch (Exception e) {

                nRet = -2;

            }

        }
        else {
            // Below KitKat there is no API to query this, so notifications are reported as
            // enabled.
            nRet = 1;
        }

        return nRet;
    }

    public static String getExternalStoragePublicDirectory() {
        return android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
    }

    public static String installApp(Context applicationContext, String filePath) {
        return AndroidUtil.installApp(applicationContext, filePath, "");
    }

    /**
     * Returns "0" once the installer activity is started, "-1" for an empty path, "-2" for a
     * missing file, "-3" for a file the package manager cannot parse, and otherwise the
     * exception's message, which may be null.
     */
    public static String installApp(Context applicationContext, String filePath, String authority) {

        if (TextUtils.isEmpty(filePath))
            return "-1";

        File file = new File(filePath);

        try {
            if (!file.exists()) {
                return "-2";
            }

            final PackageInfo remotePackageInfo = applicationContext.getPackageManager().getPackageArchiveInfo(filePath, 0);

            if (remotePackageInfo == null) {
                // The unparseable file is deleted before "-3" is returned, so a retry must
                // download it again.
                file.delete();
                return "-3";
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Android 7.0+ needs a FileProvider content URI
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(authority)) {
                Uri fileProviderUri = getUriForFile4FileProvider(applicationContext, authority, file);
                // When no authority is given or the FileProvider lookup returns null, the plain
                // file URI stays in use.
                uri = fileProviderUri != null ? fileProviderUri : uri;
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            applicationContext.startActivity(intent);
            return "0";
        } catch (Exception exception) {
            exception.printStackTrace();
            return exception.getMessage();
        }
    }

    public static void uninstallApp(final Activity activity, final String packageName) {

        activity.runOnUiThread(

                new Runnable() {
                    @Override
                    public void run() {
                        // The system uninstall dialog is started on the UI thread. Because
                        // EXTRA_RETURN_RESULT is set, the outcome comes back to the activity's
                        // onActivityResult under request code 1521.
                        Intent uninstall_intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                        uninstall_intent.setData(Uri.parse("package:" + packageName));
                        uninstall_intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                        activity.startActivityForResult(uninstall_intent, 1521);
                    }
                }
        );

    }

    public static void quit() {
        // Killing its own pid ends the process immediately; code after this call should not be
        // expected to run.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * The activity, and from Jelly Bean on every activity below it in the same task affinity, is
     * finished before the process is killed.
     */
    public static void quit(Activity ac) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ac.finishAffinity();
        } else {
            ac.finish();
        }
        quit();
    }

    /**
     * MD5 of the app's first signing certificate, or a negative code on failure.
     */
    public static String getCertificateFingerprint(Context context) {
        // Codes: "-1" package not found, "-2" no X509 factory, "-3" certificate cannot be parsed,
        // "-4" certificate cannot be re-encoded; otherwise the digest string from MD5Util.
        String certFingerPrint = "-1";
        String pkgName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return certFingerPrint;
        }

        // Only the first signature is used; for apps with several signers the others are ignored.
        byte[] cert = pi.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory certFactory = null;

        try {
            certFactory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
            return "-2";
        }

        X509Certificate x509Cert = null;

        try {
            x509Cert = (X509Certificate) certFactory.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
            return "-3";
        }

        try {
            return MD5Util.getMessageDigest(x509Cert.getEncoded());
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
            return "-4";
        }
    }

    public static String getMacAddress(Context context) {

        String macSerial = "";
        StringBuffer sb = new StringBuffer();

        try {
            // eth1 is tried before wlan0, and the first interface found is used.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }

            if (networkInterface != null) {
                byte[] addr = networkInterface.getHardwareAddress();
                // If the interface reports no hardware address, iterating the null array throws,
                // the catch swallows it, and an empty string is returned.
                for (byte b : addr) {
                    // Each byte becomes two uppercase hex digits plus a colon. For example, bytes
                    // 0x0A and 0x1B give "0A:1B:", the trailing colon is removed below, and the
                    // final result is lowercased to "0a:1b".
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                macSerial = sb.toString();
            }
        } catch (Exception ex) {
        }

        if (TextUtils.isEmpty(macSerial)) {
            return "";
        } else {
            return macSerial.toLowerCase();
        }

    }

    /**
     * Resolves FileProvider.getUriForFile from androidx or the support library via reflection.
     */
    public static Uri getUriForFile4FileProvider(Context context, String authority, File file) {

        // The androidx class is preferred when present; otherwise the support-library name is
        // tried, and if neither loads the catch returns null.
        String className = "android.support.v4.content.FileProvider";
        if (Utils.hasClass("androidx.core.content.FileProvider")) {

            className = "androidx.core.content.FileProvider";
        }

        try {

            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod("getUriForFile", Context.class, String.class, File.class);
            if (method != null) {
                method.setAccessible(true);

                // getUriForFile is static, so the receiver is null; a result that is not a Uri
                // falls through to null.
                Object uri = method.invoke(null, context, authority, file);
                if (uri instanceof Uri) {
                    return (Uri) uri;
                }

            }


        } catch (Exception exception) {


            exception.printStackTrace();
        }

        return null;
    }

    /**
     * Requests runtime permissions through ActivityCompat via reflection.
     */
    public static void requestPermissions4ActivityCompat(Activity activity, String[] permissions, int requestCode) {

        {

            // Same lookup order as the FileProvider helper: androidx first, then the support
            // library. Any failure only prints the stack trace, so the caller gets no permission
            // callback in that case.
            String className = "android.support.v4.app.ActivityCompat";
            if (Utils.hasClass("androidx.core.app.ActivityCompat")) {

                className = "androidx.core.app.ActivityCompat";
            }

            try {

                Class clazz = Class.forName(className);
                Method method = clazz.getDeclaredMethod("requestPermissions", Activity.class, String[].class, int.class);
                method.setAccessible(true);

                method.invoke(null, activity, permissions, requestCode);

            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

    }

    /**
     * Checks a permission through ContextCompat via reflection.
     *
     * @return The permission status, PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED, or -1 on failure.
     */
    public static int checkSelfPermission4ContextCompat(Context context, String permission) {

        String className = "android.support.v4.content.ContextCompat";
        if (Utils.hasClass("androidx.core.content.ContextCompat")) {

            className = "androidx.core.content.ContextCompat";
        }

        try {

            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod("checkSelfPermission", Context.class, String.class);
            method.setAccessible(true);

            // The returned Integer is unboxed as the status code; any reflection failure gives -1,
            // which is distinct from both PackageManager status codes.
            return (int) method.invoke(null, context, permission);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return -1;
    }

    /**
     * Gets whether you can show UI with rationale for requesting
     * a permission. You should do this only if you do not have the
     * permission and the context in which the permission is requested
     * does not clearly communicate to the user what would be the
     * benefit from grating this permission.
     * <p>
     * For example, if you write a camera app, requesting the camera
     * permission would be expected by the user and no rationale for
     * why it is requested is needed. If however, the app needs
     * location for tagging photos then a non-tech savvy user may
     * wonder how location is related to taking photos. In this case
     * you may choose to show UI with rationale of requesting this
     * permission.
     *
     * @param permission A permission your app wants to request.
     * @return Whether you can show permission rationale UI.
     */
    public static boolean shouldShowRequestPermissionRationale4ActivityCompat(Activity activity, String permission) {

        // The androidx ActivityCompat is used when present, then the support-library one; any
        // reflection failure reports false, as if no rationale were needed.
        String className = "android.support.v4.app.ActivityCompat";
        if (Utils.hasClass("androidx.core.app.ActivityCompat")) {

            className = "androidx.core.app.ActivityCompat";
        }

        try {

            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod("shouldShowRequestPermissionRationale", Activity.class, String.class);
            method.setAccessible(true);

            return (boolean) method.invoke(null, activity, permission);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return false;
    }

}
