/*
 * Tests PlatformUpdateManager's game-center update path under Robolectric: the online version
 * check, the request signature and the deep link to the update page. Each listener answer is
 * appended to results as "success platform json", and codeOf reads its code field back. The
 * game-center package exists only after a test installs it.
 */
package com.branozo.onesdk.platform.other;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VivoUpdateTest {
    private final List<String> results = new ArrayList<>();
    private final UpdateListener listener = (success, platform, json) -> results.add(success + " " + platform + " " + json);
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Registers the game-center package with the given versionCode in Robolectric's package
     * manager, so the version checks find it installed.
     */
    private void installGameCenter(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vivo.game";
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Cuts at the first '{' to drop the "success platform " prefix, so a line like false 12
     * {"code":-2,...} gives -2.
     */
    private int codeOf(int index) throws Exception {
        String line = results.get(index);
        return new JSONObject(line.substring(line.indexOf('{'))).getInt("code");
    }

    @Test
    public void onlineVersionCheckReportsTooOldGameCenterAndNetworkError() throws Exception {
        // With no game center installed, and again at version 3629, the check answers at once with
        // -1, so both results exist before any network work.
        PlatformUpdateManager.getVivoGameOnlineVersion(activity, "acc", "key", listener);
        installGameCenter(3629);
        PlatformUpdateManager.getVivoGameOnlineVersion(activity, "acc", "key", listener);
        assertEquals(2, results.size());
        assertEquals(-1, codeOf(0));
        assertEquals(-1, codeOf(1));

        // The gateway cannot be reached from here: Volley's error comes back on the main looper.
        installGameCenter(3630);
        PlatformUpdateManager.getVivoGameOnlineVersion(activity, "acc", "key", listener);
        // Polls for up to 15 seconds, running the main looper's queued tasks every 50 ms, because
        // the error is posted there and runs only when idle() is called.
        for (long end = System.currentTimeMillis() + 15000; results.size() < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, results.size());
        // The first argument is only the failure message; the check is that the third answer
        // starts with "false 12 ".
        assertEquals(results.get(2), "false 12 ", results.get(2).substring(0, 9));
        assertEquals(-2, codeOf(2));
    }

    @Test
    public void signatureIsHmacSha256OverSortedPairs() throws Exception {
        // HashMap keeps no sorted order, so the expected string shows that signParams sorts keys
        // itself: account, bizParam, method, timestamp.
        Map<String, Object> biz = new HashMap<>();
        biz.put("packageName", "com.example");
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", 1700000000000L);
        params.put("method", "getOnlineVersion");
        params.put("bizParam", biz);
        params.put("account", "acc");

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // bizParam is written as its JSON object, pairs are joined as key=value with '&', and the
        // HMAC-SHA256 digest is hex-encoded in lowercase, two digits per byte.
        byte[] digest = mac.doFinal(("account=acc&bizParam={\"packageName\":\"com.example\"}"
                + "&method=getOnlineVersion&timestamp=1700000000000").getBytes(StandardCharsets.UTF_8));
        StringBuilder expected = new StringBuilder();
        for (byte b : digest) {
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), sign(params, "secret"));
        assertNull(sign(params, null));
        // Each signed byte becomes two hex digits of its unsigned value: -1 to ff, 10 to 0a, 0 to
        // 00, 127 to 7f, -128 to 80.
        assertEquals("ff0a007f80", PlatformUpdateManager.byteArr2HexStr(new byte[]{-1, 10, 0, 127, -128}));
    }

    private static String sign(Map<String, Object> params, String key) {
        return ReflectionHelpers.callStaticMethod(PlatformUpdateManager.class, "signParams",
                ClassParameter.from(Map.class, params), ClassParameter.from(String.class, key));
    }

    @Test
    public void newerVersionWithTokenOpensTheGameCenterUpdatePage() {
        String pkg = activity.getPackageName();
        // None of these three calls starts an activity: the first has no game center, the second
        // passes version 9, the third an empty token.
        PlatformUpdateManager.doVivoGameUpdate(activity, 10, "tok", pkg);
        installGameCenter(3630);
        PlatformUpdateManager.doVivoGameUpdate(activity, 9, "tok", pkg);
        PlatformUpdateManager.doVivoGameUpdate(activity, 10, "", pkg);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the game center at 3630, version 10 and a token, a view intent opens a deep link
        // carrying the app's package and the token.
        PlatformUpdateManager.doVivoGameUpdate(activity, 10, "tok", pkg);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vivogame://game.vivo.com/openjump?j_type=1&action=1&update=1&pkgName=" + pkg
                + "&t_from=" + pkg + "&spPkgName=gamecp.vivo.com.cn&cpPkgName=" + pkg + "&downloadToken=tok",
                intent.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }
}
