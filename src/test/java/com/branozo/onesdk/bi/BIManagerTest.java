/*
 * Exercises BIManager's log queue against a BiServer. Logs are kept in a cache file in the files
 * dir and held while no valid game uid is stored. Once a uid exists they are posted as a JSON
 * array to /bi/logs, and the file is emptied after a successful post. Each test resets the
 * singleton and starts a server. await idles the main looper and polls because sending happens off
 * the test thread, and batches() and sent() parse what the server received.
 */
package com.branozo.onesdk.bi;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.branozo.cake.Main;
import com.branozo.cake.PlatformInterface;
import com.branozo.stubs.BiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BIManagerTest {
    /**
     * Both alternative hosts point at the test server's port, so a switch to either one succeeds.
     */
    private static final String IP_URLS = "http://127.0.0.1:18765,http://localhost:18765";
    private BiServer server;
    private Application app;
    private BIManager bi;

    /**
     * Lets await take lambdas that throw, since cache() and sent() do.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        server = BiServer.startFromSettings();
        app = RuntimeEnvironment.getApplication();
        // Nulling the singleton makes getInstance build one with no earlier init or queue.
        ReflectionHelpers.setStaticField(BIManager.class, "instance", null);
        bi = BIManager.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(Check check) throws Exception {
        // Each round idles the main looper, for work posted there, then sleeps 50 ms, up to about
        // 5 s before failing.
        for (int i = 0; i < 100 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", check.ok());
    }

    private String cache() throws Exception {
        // The cache file reads as an empty string once every queued log has been sent.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "onesdk.cached.dat").toPath()), StandardCharsets.UTF_8);
    }

    /** Every log the server got, batch by batch. */
    private List<JSONArray> batches() throws Exception {
        List<JSONArray> batches = new ArrayList<>();
        for (String r : server.requests()) {
            assertTrue(r, r.startsWith("POST /bi/logs ["));
            // The "POST /bi/logs " prefix is cut off so the rest parses as the batch array.
            batches.add(new JSONArray(r.substring(r.indexOf('['))));
        }
        return batches;
    }

    /** "event/userid" of every log sent, in order. */
    private List<String> sent() throws Exception {
        List<String> events = new ArrayList<>();
        for (JSONArray batch : batches()) {
            for (int i = 0; i < batch.length(); i++) {
                // optString gives "" when userid is missing, so logs sent without a uid appear as
                // "a/".
                events.add(batch.getJSONObject(i).getString("event") + "/" + batch.getJSONObject(i).optString("userid"));
            }
        }
        return events;
    }

    private JSONObject event(String name) throws Exception {
        return new JSONObject().put("event", name);
    }

    @Test
    public void mainQueuesGameLogsUntilUidThenSendsThemStamped() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Robolectric.buildActivity(Main.class).setup();
        PlatformInterface.biLog("{\"event\":\"level_up\",\"level\":\"3\"}");
        // With no uid set yet, the log goes only into the cache file.
        assertTrue(cache().contains("\"level\":\"3\""));

        // Setting the uid sends its install log, alone in the first batch.
        PlatformInterface.setUserID(42);
        await(() -> server.requests().size() == 1);
        assertEquals(Arrays.asList("install/42"), sent());

        PlatformInterface.biLog("{\"event\":\"level_up\",\"level\":\"4\"}");
        // The queued level-3 log goes out in the same batch, ahead of level 4. The later log
        // carries the stamped fields checked below.
        await(() -> server.requests().size() == 2 && cache().isEmpty());
        JSONArray batch = batches().get(1);
        assertEquals(2, batch.length());
        JSONObject log = batch.getJSONObject(1);
        assertEquals("3", batch.getJSONObject(0).getString("level"));
        assertEquals("4", log.getString("level"));
        assertEquals("42", log.getString("userid"));
        assertEquals("2.1.2", log.getString("app_version"));
        assertEquals("baidu", log.getString("store"));
        assertEquals("cn", log.getString("region"));
        assertEquals("YOUR_ONESDK_TOKEN", log.getString("token"));
        assertEquals("a1b2c3d4e5f60718", log.getString("device_id"));
        assertEquals("Android", log.getString("os_name"));
        // client_time is in seconds and must be within a minute of now.
        assertTrue(Math.abs(log.getLong("client_time") - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    public void onlyAValidUidSendsAndEachUidInstallsOnce() throws Exception {
        bi.init(app);
        // "0" and "" are not valid uids: logs a and b stay queued, and the install for "0" sends
        // nothing.
        bi.setStringForKey(BIManager.GAME_UID_PREFS_KEY, "0");
        bi.recordLog(event("a"));
        bi.recordUserIdInstallLog("0");
        bi.setStringForKey(BIManager.GAME_UID_PREFS_KEY, "");
        bi.recordLog(event("b"));

        bi.recordUserIdInstallLog("42");
        // Waiting for the per-uid flag means the repeated call for 42 sees it and sends nothing,
        // while 43 still gets its own install.
        await(() -> bi.getBoolForKey("onesdk.install.status42", false));
        bi.recordUserIdInstallLog("42");
        bi.recordUserIdInstallLog("43");
        await(() -> server.requests().size() == 2);
        assertEquals(Arrays.asList("install/42", "install/43"), sent());

        // A restarted app reloads the persisted queue and sends it with the next log.
        ReflectionHelpers.setStaticField(BIManager.class, "instance", null);
        bi = BIManager.getInstance();
        bi.init(app);
        bi.setStringForKey(BIManager.GAME_UID_PREFS_KEY, "42");
        bi.recordLog(event("c"));
        await(() -> server.requests().size() == 3 && cache().isEmpty());
        assertEquals(Arrays.asList("install/42", "install/43", "a/", "b/", "c/42"), sent());
    }

    @Test
    public void sessionPurchasePushAdjustAndRegisterLogs() throws Exception {
        bi.init(app);
        bi.recordPushToken("tok1");
        // The push token is not stored in prefs by this first call.
        assertEquals("", bi.getStringForKey(BIManager.PUSH_TOKEN_PREFS_KEY, ""));
        bi.recordSessionLog(true);
        // Advancing the looper clock by 600 s makes session_end report a lifetime of 600.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        bi.recordSessionLog(false);
        bi.recordPurchaseLog(new JSONObject().put("product_id", "p1"));

        // Each of register time, push token and adjust init is sent only once despite repeated
        // calls, so seven events in all, including install.
        bi.recordRegisterServiceTimeLog("1700000000", "42");
        bi.recordRegisterServiceTimeLog("1700000000", "42");
        bi.recordPushToken("tok1");
        bi.recordPushToken("tok1");
        bi.recordAdjustInitLog("adid1", "42");
        bi.recordAdjustInitLog("adid1", "42");
        await(() -> sent().size() == 7 && cache().isEmpty());

        List<String> events = sent();
        // Sorting removes any dependence on how the logs were split into batches.
        events.sort(null);
        assertEquals(Arrays.asList("adjust_init/42", "install/42", "purchase/42", "push_token/42",
                "register_service_time/42", "session_end/42", "session_start/42"), events);
        for (JSONArray batch : batches()) {
            for (int i = 0; i < batch.length(); i++) {
                JSONObject log = batch.getJSONObject(i);
                if (log.getString("event").equals("session_end")) {
                    assertEquals(600, log.getLong("session_lifetime"));
                } else if (log.getString("event").equals("purchase")) {
                    assertEquals("p1", log.getString("product_id"));
                } else if (log.getString("event").equals("push_token")) {
                    assertEquals("tok1", log.getString("device_token"));
                }
            }
        }
    }

    @Test
    public void failedPostKeepsTheQueueAndMovesToAnotherHost() throws Exception {
        int closedPort;
        // The port comes from a socket that is closed at once, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The first host fails, so ipAddress moves to one of IP_URLS, the log stays in the cache,
        // and nothing reaches the server yet.
        bi.init(app, "token", "baidu", "cn", "http://127.0.0.1:" + closedPort, IP_URLS, "/bi/logs", "sso");
        bi.setStringForKey(BIManager.GAME_UID_PREFS_KEY, "42");
        bi.recordLog(event("a"));
        List<String> hosts = Arrays.asList(IP_URLS.split(","));
        await(() -> hosts.contains(ReflectionHelpers.getField(bi, "ipAddress")));
        assertTrue(cache().contains("\"event\":\"a\""));
        assertTrue(server.requests().isEmpty());

        // The next log sends both queued logs through the new host in a single batch.
        bi.recordLog(event("b"));
        await(() -> server.requests().size() == 1 && cache().isEmpty());
        assertEquals(Arrays.asList("a/42", "b/42"), sent());
    }

    @Test
    public void logRecordedWhileALargeBatchIsInFlightDoesNotBreakIt() throws Exception {
        bi.init(app);
        // Eleven logs are queued without a uid, then the uid is set and two more logs are
        // recorded.
        for (int i = 0; i < 11; i++) {
            bi.recordLog(event("e" + i));
        }
        bi.setStringForKey(BIManager.GAME_UID_PREFS_KEY, "42");
        bi.recordLog(event("e11"));
        bi.recordLog(event("e12"));
        await(() -> cache().isEmpty());
        // The first post holds 10 logs. The 13 distinct events, each sent exactly once, show that
        // e11 and e12 recorded meanwhile are neither lost nor repeated, and only they carry userid
        // 42.
        assertEquals(10, batches().get(0).length());
        List<String> events = sent();
        assertEquals(13, events.size());
        for (int i = 0; i < 13; i++) {
            assertTrue(events.toString(), events.contains("e" + i + "/" + (i < 11 ? "" : "42")));
        }
    }
}
