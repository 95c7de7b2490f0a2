/*
 * Checks PlatformInterface's static device helpers by arranging state in Robolectric's shadow
 * services and reading back what the helpers return or start. Each test starts from a known
 * Android id, a re-run Application.onCreate, a cleared BIManager singleton and a freshly set-up
 * Main, which PlatformInterface reaches as its context. Effects that go through the main thread,
 * such as the clipboard write and dialog clicks, are checked only after the main looper is idled.
 */
package com.branozo.jobs;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.branozo.cake.Main;
import com.branozo.cake.PlatformInterface;
import com.branozo.onesdk.bi.BIManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the static device bridge PlatformInterface, with Main as Main.getContext(). */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeJobTest {
    private Application app;
    private Main main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a device has an Android id from the start, and the MSA SDK derives the OAID from it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1d7e6b5a40");
        // onCreate runs only after the Android id is written, so anything the application reads at
        // creation already sees that id.
        app.onCreate();
        // Clears BIManager's static instance field before Main is built, so a singleton held from
        // an earlier test is not the one this test reads.
        ReflectionHelpers.setStaticField(BIManager.class, "instance", null);
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    /**
     * A negative type installs no active network at all. Otherwise a network of that type and
     * state, marked available, becomes the active one; for example network(-1, null) models a
     * device with no connection.
     */
    private void network(int type, NetworkInfo.State state) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(null, type, 0, true, state));
    }

    private ShadowPackageManager packages() {
        return shadowOf(app.getPackageManager());
    }

    @Test
    public void bridgeAnswersFromTheDevice() {
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        // Connected wifi maps to 1. The next test covers mobile, ethernet, disconnected and absent
        // networks.
        assertEquals(1, PlatformInterface.getNetworkStatus());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PlatformInterface.encryptionMD5("abc".getBytes()));
        // Only non-emptiness is asserted, because the OAID comes from the SDK rather than from a
        // value set here.
        assertFalse(PlatformInterface.getOAID().isEmpty());
        assertFalse(PlatformInterface.hasNotch());

        PlatformInterface.setClipboardValue("copy me");
        // The main looper is idled before the clipboard is read, so a write posted to the UI
        // thread has completed.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertFalse(PlatformInterface.isAppInstalled("com.example.game"));
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // Installing the package alone is not enough to launch it. The activity and its
        // MAIN/LAUNCHER filter added next are what the launch intent resolves to.
        packages().installPackage(game);
        ComponentName start = new ComponentName("com.example.game", "com.example.game.Start");
        packages().addActivityIfNotPresent(start);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages().addIntentFilterForActivity(start, launcher);
        assertTrue(PlatformInterface.isAppInstalled("com.example.game"));
        assertTrue(PlatformInterface.openThirdApp("com.example.game"));
        // getNextStartedActivity consumes the started intent, so the next check sees only the
        // launch made by the prefix call.
        assertEquals(start, shadowOf(app).getNextStartedActivity().getComponent());
        // a package-name prefix finds the installed app too; an absent one opens nothing
        assertTrue(PlatformInterface.isAppInstalled("com.example"));
        assertTrue(PlatformInterface.openThirdApp("com.example"));
        assertEquals(start, shadowOf(app).getNextStartedActivity().getComponent());
        assertFalse(PlatformInterface.openThirdApp("com.absent"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // a prefix match with no launcher activity opens nothing
        PackageInfo service = new PackageInfo();
        service.packageName = "com.other.service";
        packages().installPackage(service);
        assertFalse(PlatformInterface.openThirdApp("com.other"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void networkStatusMapsMobileTo2WifiTo1ElseTo0() {
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertEquals(2, PlatformInterface.getNetworkStatus());
        network(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.State.CONNECTED);
        assertEquals(0, PlatformInterface.getNetworkStatus());
        // A disconnected wifi still has type WIFI yet gives 0, so the connection state is checked
        // as well as the type.
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertEquals(0, PlatformInterface.getNetworkStatus());
        network(-1, null);
        assertEquals(0, PlatformInterface.getNetworkStatus());
    }

    @Test
    public void userIdIsStoredAndEventsAreQueuedForBi() throws Exception {
        // setUserID stores the number as the string "42" under onesdk.game.uid, and events queued
        // afterwards carry it as userid.
        PlatformInterface.setUserID(42);
        assertEquals("42", BIManager.getInstance().getStringForKey("onesdk.game.uid", null));
        PlatformInterface.biLog("{\"event\":\"level_up\",\"level\":3}");
        // This text is not JSON, and the last assertion shows it never reaches the queued file.
        PlatformInterface.biLog("not json");
        // The BI event queue is persisted as onesdk.cached.dat in the app's files directory and
        // read here as UTF-8 text.
        String queued = new String(Files.readAllBytes(new File(app.getFilesDir(), "onesdk.cached.dat").toPath()), "UTF-8");
        assertTrue(queued, queued.contains("\"event\":\"level_up\""));
        assertTrue(queued, queued.contains("\"userid\":\"42\""));
        assertFalse(queued, queued.contains("not json"));
    }

    @Test
    public void notificationIsScheduledReplacedAndCancelled() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        PlatformInterface.registerNotification("{\"content\":\"first\",\"type\":\"7\",\"time\":60}");
        // Both registrations use type 7, and only one alarm remains scheduled, so the second
        // replaces the first.
        PlatformInterface.registerNotification("{\"content\":\"cake is ready\",\"type\":\"7\",\"time\":60}");
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The alarm's PendingIntent holds the content of the latest registration and the title as
        // extras. The title is the same app name that getAppName returns below.
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("cake is ready", sent.getStringExtra("notifyContent"));
        assertEquals("梦幻蛋糕店", sent.getStringExtra("notifyTitle"));
        // Cancelling takes the type as an int, 7, matching the string "7" given at registration,
        // and removes the alarm.
        PlatformInterface.cancelNotification(7);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void deviceIdentifiers() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("861234567890123");
        shadowOf(tm).setSimSerialNumber("89860012345678901234");
        assertEquals("861234567890123", PlatformInterface.getIMEI());
        assertEquals("89860012345678901234", PlatformInterface.getICCID());
        // Without the phone-state permission, both telephony getters return an empty string
        // instead of a value.
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertEquals("", PlatformInterface.getIMEI());
        assertEquals("", PlatformInterface.getICCID());

        assertEquals("3f2a9c1d7e6b5a40", PlatformInterface.getDeviceID());
        // This particular Android id makes getDeviceID return an empty string, while the earlier
        // id was returned as stored.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("", PlatformInterface.getDeviceID());

        assertEquals("梦幻蛋糕店", PlatformInterface.getAppName(main));
        // Replacing the package's signatures with one known five-byte signature gives
        // getSignMd5Str a fixed input. The method is reached by reflection.
        packages().getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102030405")};
        assertEquals("7cfdd07889b3295d6a550914ab35e068", ReflectionHelpers.callStaticMethod(PlatformInterface.class, "getSignMd5Str"));
    }

    @Test
    public void notificationPermissionDialogOpensNotificationSettings() {
        // isNotificationEnabled follows NotificationManager: true in the default shadow state,
        // false once notifications are disabled.
        assertTrue((Boolean) ReflectionHelpers.callStaticMethod(Main.class, "isNotificationEnabled"));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse((Boolean) ReflectionHelpers.callStaticMethod(Main.class, "isNotificationEnabled"));

        ReflectionHelpers.callStaticMethod(Main.class, "showNotificationPermissionDialog");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("通知权限", shadowOf(dialog).getTitle().toString());
        assertEquals("开启通知，及时收到游戏消息", shadowOf(dialog).getMessage().toString());
        // The positive button opens the per-app notification settings screen, naming this app
        // through the package extra.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(app.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
