/*
 * Calls LoginActivity's static signin and signout by reflection and compares the
 * nativeLoginComplete and nativeCallAction lines recorded in NativeCalls. Each test resets the
 * Baidu SDK, sets up Main and clears the record. Results delivered through the main thread appear
 * only after the looper is idled, which is why signin takes an idle flag. setNextLoginResult and
 * the BDGameSDK fire methods set the SDK's login result and trigger its listener events.
 */
package com.branozo.jobs;

import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.branozo.cake.LoginActivity;
import com.branozo.cake.Main;
import com.branozo.stubs.NativeCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: LoginActivity.signin / signout through LoginController and BaiduNetPlatform. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private Main main;

    @Before
    public void launchMain() {
        BDGameSDK.reset();
        main = Robolectric.buildActivity(Main.class).setup().get();
        NativeCalls.clear();
    }

    /**
     * With idle false, nothing posted to the main looper runs, so only calls made synchronously
     * are returned, as in the no-activity case.
     */
    private static List<String> signin(boolean idle) {
        NativeCalls.clear();
        ReflectionHelpers.callStaticMethod(LoginActivity.class, "signin", ClassParameter.from(String.class, "{}"));
        if (idle) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return NativeCalls.all();
    }

    private static List<String> signout() {
        NativeCalls.clear();
        ReflectionHelpers.callStaticMethod(LoginActivity.class, "signout");
        return NativeCalls.all();
    }

    private static List<String> fired(Runnable event) {
        NativeCalls.clear();
        event.run();
        return NativeCalls.all();
    }

    @Test
    public void signinGivesBaiduUserAndSignoutNothing() throws Exception {
        List<String> calls = signin(true);
        String uid = BDGameSDK.getLoginUid();
        // The expected user JSON is built in the order accessToken, userId, then an empty
        // userName. Because the whole line is compared as a string, the key order must match the
        // one the code under test produces.
        JSONObject user = new JSONObject().put("accessToken", BDGameSDK.getLoginAccessToken())
                .put("userId", uid).put("userName", "");
        assertEquals(Collections.singletonList("nativeLoginComplete(true, 10, " + uid + ", " + user + ")"), calls);
        // BaiduNetPlatform has no logout: nothing reaches the native side.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), signout());
    }

    @Test
    public void cancelAndFailureReachNativeAsFailureWithoutUser() {
        // Results -20 and -1 both reach native as the same failure, with an empty user id and a
        // null user.
        BDGameSDK.setNextLoginResult(-20);
        assertEquals(Collections.singletonList("nativeLoginComplete(false, 10, , null)"), signin(true));
        BDGameSDK.setNextLoginResult(-1);
        assertEquals(Collections.singletonList("nativeLoginComplete(false, 10, , null)"), signin(true));
    }

    @Test
    public void withoutActivityBothFailAtOnce() {
        // With the static activity cleared, both calls fail at once with -1 and empty fields, and
        // no looper idle is needed.
        ReflectionHelpers.setStaticField(LoginActivity.class, "_activity", null);
        assertEquals(Collections.singletonList("nativeLoginComplete(false, -1, , )"), signin(false));
        assertEquals(Collections.singletonList("nativeLoginComplete(false, -1, , )"), signout());
    }

    @Test
    public void sdkEventsLogOutOrCloseDialog() {
        List<String> logout = Collections.singletonList("nativeCallAction(onPlatformLogout, )");
        // An account switch or a session-invalid event with code 0 reports a platform logout,
        // while a session-invalid event with code 1 sends nothing.
        assertEquals(logout, fired(() -> BDGameSDK.fireAccountSwitch(0)));
        assertEquals(logout, fired(() -> BDGameSDK.fireSessionInvalid(0)));
        assertEquals(Collections.emptyList(), fired(() -> BDGameSDK.fireSessionInvalid(1)));
        // An account switch with a non-zero code, here -20 and -5, sends one failed login for each
        // event.
        assertEquals(Arrays.asList("nativeLoginComplete(false, 10, , null)", "nativeLoginComplete(false, 10, , null)"),
                fired(() -> { BDGameSDK.fireAccountSwitch(-20); BDGameSDK.fireAccountSwitch(-5); }));
        // An anti-addiction event makes the SDK close its dialogs on Main, the activity set up in
        // launchMain.
        BDGameSDK.fireAntiAddiction(0, 600L);
        assertSame(main, BDGameSDK.dialogsClosedOn());
    }
}
