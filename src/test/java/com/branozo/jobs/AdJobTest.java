/*
 * Robolectric tests that call MainWithAd's static ad methods by reflection and check the calls
 * recorded by NativeCalls. setUp sets up a Main activity and then clears the record, so each test
 * starts from an empty call list.
 */
package com.branozo.jobs;

import com.branozo.cake.Main;
import com.branozo.cake.MainWithAd;
import com.branozo.stubs.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: MainWithAd's static ad entry points to nativeLoadCallback / nativeShowCallback. */
@RunWith(RobolectricTestRunner.class)
public class AdJobTest {
    @Before
    public void setUp() {
        // The Main activity is set up first; the second test shows that once MainWithAd's
        // _instance is cleared, the same calls record nothing.
        Robolectric.buildActivity(Main.class).setup();
        NativeCalls.clear();
    }

    /**
     * Every argument is passed as a String parameter, so only methods whose parameters are all
     * Strings can be reached.
     */
    private static Object call(String name, String... args) {
        ClassParameter<?>[] params = new ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = ClassParameter.from(String.class, args[i]);
        }
        return ReflectionHelpers.callStaticMethod(MainWithAd.class, name, params);
    }

    @Test
    public void loadThenShowReachesNative() {
        call("initAd", "ad-app", "user-1");
        assertFalse((Boolean) call("isReady", "mfp"));
        call("loadAd", "mfp");
        assertTrue((Boolean) call("isReady", "mfp"));
        call("showAd", "mfp");
        assertFalse((Boolean) call("isReady", "mfp"));
        // A successful load and a successful show each record one call, with true and an empty
        // message.
        assertEquals(Arrays.asList("nativeLoadCallback(true, )", "nativeShowCallback(true, )"), NativeCalls.all());
    }

    @Test
    public void showWhenNotReadyOrUninitedFailsAndNoActivityDoesNothing() {
        call("initAd", "ad-app", "user-1");
        call("showAd", "mfp");
        // An empty app id leaves the SDK uninitialized, so the following load fails with its own
        // message.
        call("initAd", "", "user-1");
        call("loadAd", "mfp");
        assertEquals(Arrays.asList("nativeShowCallback(false, ad not ready)",
                "nativeLoadCallback(false, ad sdk not initialized)"), NativeCalls.all());

        NativeCalls.clear();
        // With _instance cleared, the load records nothing and the ad never becomes ready.
        ReflectionHelpers.setStaticField(MainWithAd.class, "_instance", null);
        call("initAd", "ad-app", "user-1");
        call("loadAd", "mfp");
        assertFalse((Boolean) call("isReady", "mfp"));
        assertEquals(Collections.emptyList(), NativeCalls.all());
    }
}
