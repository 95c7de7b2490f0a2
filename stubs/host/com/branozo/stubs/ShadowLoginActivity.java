package com.branozo.stubs;

import com.branozo.cake.LoginActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native side of LoginActivity: records the login callbacks the game would receive.
 */
@Implements(LoginActivity.class)
public class ShadowLoginActivity extends ShadowActivity {
    /**
     * Under Robolectric this replaces LoginActivity's method, so no game code runs and the call is
     * only recorded.
     */
    @Implementation
    protected static void nativeLoginComplete(boolean success, int platform, String userId, String data) {
        NativeCalls.record("nativeLoginComplete", success, platform, userId, data);
    }

    @Implementation
    protected static void nativeGetUserInfo(String data) {
        NativeCalls.record("nativeGetUserInfo", data);
    }

    @Implementation
    protected static void nativeGetFriends(String data) {
        NativeCalls.record("nativeGetFriends", data);
    }
}
