/*
 * Checks that ShanyanManager.init and openLoginAuth report to native code as nativeLogin(success,
 * text, code). Each test clears both singletons and builds a fresh Main, sets the SIM state on the
 * shadow TelephonyManager and initialises. It then opens the auth page and reads the recorded
 * calls after draining the main looper. An auth-page result of 1005 arrives as code 20001005, an
 * absent SIM as 30001023, and login results keep their raw code.
 */
package com.branozo.jobs;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.branozo.cake.Main;
import com.branozo.cake.ShanyanManager;
import com.branozo.stubs.NativeCalls;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: ShanyanManager.init / openLoginAuth to nativeLogin and its code ranges. */
@RunWith(RobolectricTestRunner.class)
public class ShanyanJobTest {
    @Before
    public void launchMain() {
        // Both singletons start afresh so ShanyanManager captures this Main's handler.
        ReflectionHelpers.setStaticField(OneKeyLoginManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ShanyanManager.class, "_instance", null);
        Robolectric.buildActivity(Main.class).setup();
    }

    /**
     * The SIM state is set before init and stays in place through the later open().
     */
    private static void init(int simState) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(simState);
        ShanyanManager.init("shanyan-app");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> open() {
        // Clearing here keeps init's own recorded calls out of the returned list.
        NativeCalls.clear();
        ShanyanManager.openLoginAuth();
        shadowOf(Looper.getMainLooper()).idle();
        return NativeCalls.all();
    }

    @Test
    public void oneKeyLoginGivesToken() {
        init(TelephonyManager.SIM_STATE_READY);
        List<String> calls = open();
        assertEquals(calls.toString(), 1, calls.size());
        // On success the text is a 36-character token of hex digits and dashes, and the code is 0.
        assertTrue(calls.get(0), calls.get(0).matches("nativeLogin\\(true, [0-9a-f-]{36}, 0\\)"));
    }

    @Test
    public void authPageAndLoginFailuresKeepTheirCodes() {
        init(TelephonyManager.SIM_STATE_READY);
        OneKeyLoginManager.setNextAuthResult(1005);
        assertEquals(Collections.singletonList("nativeLogin(false, auth page failed, 20001005)"), open());
        // The text comes from the "message" field of the result JSON. With "{}" there is no
        // message, so the text becomes "result: {}, err: null".
        OneKeyLoginManager.setNextLoginResult(1011, "{\"message\":\"user cancel\"}");
        assertEquals(Collections.singletonList("nativeLogin(false, user cancel, 1011)"), open());
        OneKeyLoginManager.setNextLoginResult(1000, "{}");
        assertEquals(Collections.singletonList("nativeLogin(false, result: {}, err: null, 1000)"), open());
    }

    @Test
    public void simNotReadyIsAPhoneInfoFailure() {
        init(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(Collections.singletonList("nativeLogin(false, SIM card not ready, 30001023)"), open());
    }
}
