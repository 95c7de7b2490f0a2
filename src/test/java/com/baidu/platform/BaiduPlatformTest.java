/*
 * Robolectric tests for platform helpers that read the shared SdkContext: the state JSON builders,
 * device and system info, the stored channel id with dip conversion, and the config file on
 * external storage. setUp points SdkContext's context at the Robolectric application before each
 * test, since the helpers read their context from there.
 */
package com.baidu.platform;

import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import com.baidu.android.common.util.DeviceId;
import com.baidu.platform.info.ClientInfo;
import com.baidu.platform.util.AesCipher;
import com.baidu.platform.util.ConfigFile;
import com.baidu.platform.util.DeviceUtils;
import com.baidu.platform.util.SystemInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.*;

// ClientInfo.buildInfoJson is not tested: DeviceUtils.getEncryptedCuid builds its AES key from a
// blanked string, so it throws IllegalArgumentException ("Empty key") and the info JSON cannot be made.
@RunWith(RobolectricTestRunner.class)
public class BaiduPlatformTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // stateJsonAndClientInfoFields sets the context to null at its end; resetting it here
        // keeps the other tests independent of run order.
        SdkContext.getInstance().context = app;
    }

    @Test
    public void stateJsonAndClientInfoFields() throws Exception {
        assertEquals("{\"state_code\":1021}", ClientInfo.getDefaultStateJson());
        // The null user fields are dropped by JSONObject.put(name, null).
        assertEquals("{\"state_code\":5}", ClientInfo.getStateJson(5));
        assertEquals("{\"init_state\":1}", ClientInfo.getInitStateJson(1));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", DeviceUtils.getAndroidId());
        // The device id helper is expected to return exactly what DeviceId computes for the same
        // application.
        assertEquals(DeviceId.getDeviceID(app), DeviceUtils.getDeviceId());
        assertEquals("2.1.2", SystemInfo.getGameVersion());
        assertNotNull(SystemInfo.getIpAddress());
        assertEquals(0, SystemInfo.getBdPlatformType());
        // The hidden (blank) key makes encryption fail quietly.
        assertEquals("", new AesCipher().encrypt("cuid"));

        // With no context, both id getters return an empty string instead of throwing.
        SdkContext.getInstance().context = null;
        assertEquals("", DeviceUtils.getAndroidId());
        assertEquals("", DeviceUtils.getDeviceId());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void channelIdDefaultsAndStoredValueAndDip() {
        // With nothing stored, the first read returns 60000 and also writes it to the channelid
        // prefs file, as the next assertion checks.
        assertEquals("60000", SystemInfo.getChannelId());
        assertEquals("60000", app.getSharedPreferences("channelid", 0).getString("channelid", null));
        app.getSharedPreferences("channelid", 0).edit().putString("channelid", "12345").commit();
        assertEquals("12345", SystemInfo.getChannelId());

        // xhdpi gives a density of 2.0, so 10 dip becomes 20 px, and 0.3 dip (0.6 px) comes out as
        // 1.
        assertEquals(20, SystemInfo.dipToPx(app, 10));
        assertEquals(1, SystemInfo.dipToPx(app, 0.3f));
    }

    @Test
    public void configFileWritesOnlyIntoAnExistingFile() throws Exception {
        ConfigFile.put("uid", "42");
        // When the file does not exist on external storage, put writes nothing and the file stays
        // absent.
        assertFalse(ConfigFile.exists());

        // Creating the file with an empty JSON object lets the later puts add their keys to it.
        try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "config_baidu.json"))) {
            w.write("{}");
        }
        ConfigFile.put("uid", "42");
        ConfigFile.put("token", "t1");
        // Both keys are present, so each put keeps the entries written before it.
        JSONObject stored = new JSONObject(ConfigFile.read());
        assertEquals("42", stored.getString("uid"));
        assertEquals("t1", stored.getString("token"));
        assertTrue(ConfigFile.exists());
    }
}
