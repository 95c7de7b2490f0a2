package com.branozo.stubs;

import com.branozo.cake.ShanyanManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native side of ShanyanManager: records one-key login results.
 */
@Implements(ShanyanManager.class)
public class ShadowShanyanManager {
    /**
     * No game code runs here; the call is only recorded.
     */
    @Implementation
    protected static void nativeLogin(boolean isSuccess, String result, int code) {
        NativeCalls.record("nativeLogin", isSuccess, result, code);
    }
}
