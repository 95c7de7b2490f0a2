package com.branozo.stubs;

import com.branozo.cake.MainWithAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native side of MainWithAd: records the ad load and show callbacks.
 */
@Implements(MainWithAd.class)
public class ShadowMainWithAd extends ShadowLoginActivity {
    /**
     * Replaces MainWithAd's method, so no game code runs and the call is only recorded.
     */
    @Implementation
    protected static void nativeLoadCallback(boolean result, String msg) {
        NativeCalls.record("nativeLoadCallback", result, msg);
    }

    @Implementation
    protected static void nativeShowCallback(boolean result, String msg) {
        NativeCalls.record("nativeShowCallback", result, msg);
    }
}
