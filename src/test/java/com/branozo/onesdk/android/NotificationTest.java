/*
 * Checks local notifications from the registration JSON through to display. registerNotification
 * sets an alarm whose request code is the JSON "type" and whose delay is "time" seconds after
 * elapsedRealtime. When the alarm's broadcast reaches NotificationBroadcaster, it shows a
 * notification with the same id. An optional channelName creates a channel whose id is the package
 * name, and an optional url gets a POST once the notification is shown. Each test starts a
 * BiServer on the settings port and stops it afterwards.
 */
package com.branozo.onesdk.android;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.branozo.cake.Main;
import com.branozo.cake.PlatformInterface;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.stubs.BiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private BiServer server;
    private Application app;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = BiServer.startFromSettings();
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Delivers the alarm's broadcast to the receiver, as the alarm going off would. */
    private void fire(ScheduledAlarm alarm) {
        // The intent saved in the alarm's PendingIntent is handed directly to a new receiver, so
        // no looper idle is needed.
        new NotificationBroadcaster().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
    }

    @Test
    public void gameNotificationIsScheduledShownAndReported() throws Exception {
        Robolectric.buildActivity(Main.class).setup();
        // The clock is read before registering, and the trigger time must be exactly 60 s later,
        // from "time":60.
        long now = SystemClock.elapsedRealtime();
        PlatformInterface.registerNotification("{\"type\":\"7\",\"title\":\"Cakes\",\"content\":\"Your cakes are ready\","
                + "\"time\":60,\"channelName\":\"Game\",\"url\":\"http://127.0.0.1:18765/notify\","
                + "\"generateParams\":\"{\\\"uid\\\":\\\"u1\\\"}\"}");
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(now + 60_000, alarm.getTriggerAtMs());
        assertEquals(7, shadowOf(alarm.operation).getRequestCode());

        // Sending the PendingIntent goes through the broadcast system, so the looper is idled to
        // run the receiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("Cakes", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your cakes are ready", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(app.getPackageName(), shown.getChannelId());
        assertEquals("Game", notifications.getNotificationChannel(app.getPackageName()).getName());

        // The POST is made off the test thread, so the test polls for up to about 5 s.
        for (int i = 0; i < 100 && server.requests().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The body is the generateParams object plus a data object with sceneId equal to the type,
        // 7, and statusId 0.
        assertEquals(Arrays.asList("POST /notify {\"uid\":\"u1\",\"data\":{\"sceneId\":7,\"statusId\":0}}"), server.requests());
    }

    @Test
    public void withoutChannelNameUnknownIconAndBigTitle() {
        AndroidUtil.registerNotification(app, "{\"type\":\"8\",\"content\":\"Come back\","
                + "\"smallIcon\":\"no_such_icon\",\"bigContentTitle\":\"Big news\",\"priority\":9}");
        fire(shadowOf(alarms).getNextScheduledAlarm());

        Notification shown = shadowOf(notifications).getNotification(8);
        // Without channelName the notification has no channel id, and no channel is created.
        assertNull(shown.getChannelId());
        assertTrue(shadowOf(notifications).getNotificationChannels().isEmpty());
        // A priority of 9 ends up as PRIORITY_MAX.
        assertEquals(Notification.PRIORITY_MAX, shown.priority);
        // An icon name that is not found falls back to the launcher icon in mipmap.
        assertEquals(app.getResources().getIdentifier("ic_launcher", "mipmap", app.getPackageName()),
                shown.getSmallIcon().getResId());
        // With no title given, bigContentTitle becomes the title, and a big content view is set.
        assertEquals("Big news", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shown.bigContentView);

        // a broadcast with no icon name falls back the same way
        AndroidUtil.registerNotification(app, "{\"type\":\"6\",\"content\":\"Come back\"}");
        // Several alarms can be scheduled at this point, so type 6's alarm is found by its request
        // code.
        Intent broadcast = shadowOf(shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getRequestCode() == 6).findFirst().get().operation).getSavedIntent();
        // Removing this extra leaves the broadcast with no icon name, which must give the same
        // launcher icon.
        broadcast.removeExtra("norifySmallIcon");
        new NotificationBroadcaster().onReceive(app, broadcast);
        assertEquals(shown.getSmallIcon().getResId(), shadowOf(notifications).getNotification(6).getSmallIcon().getResId());
    }

    @Test
    public void cancelAndEmptyContent() {
        // Empty content schedules no alarm at all.
        AndroidUtil.registerNotification(app, "{\"type\":\"5\",\"content\":\"\",\"time\":30}");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        AndroidUtil.registerNotification(app, "{\"type\":\"9\",\"content\":\"a\",\"time\":30}");
        AndroidUtil.registerNotification(app, "{\"type\":\"10\",\"content\":\"b\",\"time\":30}");
        // Cancelling by type removes only that type's alarm, leaving type 10's.
        AndroidUtil.cancelNotification(app, 9);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ScheduledAlarm left = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(10, shadowOf(left.operation).getRequestCode());

        fire(left);
        assertEquals(1, shadowOf(notifications).size());
        // Cancelling with -1 removes the notification shown for type 10, so none are left.
        AndroidUtil.cancelNotification(app, -1);
        assertEquals(0, shadowOf(notifications).size());
    }
}
