/*
 * Sends the install-referrer broadcast and checks the single GET that reaches the BiServer started
 * from settings. The query carries the ANDROID_ID as deviceId, the URL-encoded referrer as cid,
 * and mcc taken from the SIM operator. Each test starts its own server and stops it afterwards,
 * and received() waits for the request because it arrives from another thread.
 */
package com.branozo.onesdk.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.branozo.stubs.BiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    private static final String REFERRER = "com.android.vending.INSTALL_REFERRER";
    private BiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BiServer.startFromSettings();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> received() throws InterruptedException {
        // Polls up to 100 times at 50 ms (about 5 s) and then returns whatever list there is, so a
        // missing request fails the assertion rather than hanging.
        for (int i = 0; i < 100 && server.requests().isEmpty(); i++) {
            Thread.sleep(50);
        }
        return server.requests();
    }

    @Test
    public void referrerBroadcastIsReportedWithDeviceAndCountry() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        // Operator "46001" gives mcc=460, its first three digits.
        shadowOf(phone).setSimOperator("46001");

        // The package-scoped broadcast goes to the receiver registered for the app, and idling the
        // looper runs its onReceive.
        app.sendBroadcast(new Intent(REFERRER).setPackage(app.getPackageName()).putExtra("referrer", "utm_source=ad&c=1"));
        shadowOf(Looper.getMainLooper()).idle();

        // The referrer is URL-encoded: "=" becomes %3D and "&" becomes %26.
        assertEquals(Arrays.asList("GET /install?deviceId=a1b2c3d4e5f60718&cid=utm_source%3Dad%26c%3D1&mcc=460"), received());
    }

    @Test
    public void otherActionIsIgnoredAndNoSimOrShortIdSendEmptyValues() throws Exception {
        // A 14-character id is sent as an empty deviceId, while the 16-character one above is sent
        // whole.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "12345678901234");
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM absent, mcc is empty even though an operator is set.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(phone).setSimOperator("46001");
        InstallBroadcastReceiver receiver = new InstallBroadcastReceiver();
        // The other action produces no request: the list holds exactly one GET, with cid=y.
        receiver.onReceive(app, new Intent("other.ACTION").putExtra("referrer", "x"));
        receiver.onReceive(app, new Intent(REFERRER).putExtra("referrer", "y"));

        assertEquals(Arrays.asList("GET /install?deviceId=&cid=y&mcc="), received());
    }
}
