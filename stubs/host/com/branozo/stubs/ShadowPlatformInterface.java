package com.branozo.stubs;

import com.branozo.cake.PlatformInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native side of PlatformInterface: records actions and WeChat callbacks; the game accepts each.
 */
@Implements(PlatformInterface.class)
public class ShadowPlatformInterface {
    @Implementation
    protected static void nativeCallAction(String name, String extra) {
        NativeCalls.record("nativeCallAction", name, extra);
    }

    @Implementation
    protected static void nativeRequestPermissionCallback(String info) {
        NativeCalls.record("nativeRequestPermissionCallback", info);
    }

    @Implementation
    protected static boolean nativeWechatAuthCallback(int status, String openid, String nickname, String avatar, String errMsg) {
        NativeCalls.record("nativeWechatAuthCallback", status, openid, nickname, avatar, errMsg);
        // This always answers true whatever the arguments, and no game code decides the answer.
        return true;
    }

    @Implementation
    protected static boolean nativeWechatShareCallback(int status, Object msg) {
        NativeCalls.record("nativeWechatShareCallback", status, msg);
        return true;
    }
}
