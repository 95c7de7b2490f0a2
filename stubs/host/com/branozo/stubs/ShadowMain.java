package com.branozo.stubs;

import com.branozo.cake.Main;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native side of Main: records purchase init, purchase results and permission results.
 */
@Implements(Main.class)
public class ShadowMain extends ShadowMainWithAd {
    /**
     * Under Robolectric these replace Main's methods, so no game code runs and each call is only
     * recorded.
     */
    @Implementation
    protected static void onInitComplete(int platform, int success) {
        NativeCalls.record("onInitComplete", platform, success);
    }

    @Implementation
    protected static void onPurchaseComplete(int platform, int state, String productId, String orderId, String reason, String jsonData) {
        NativeCalls.record("onPurchaseComplete", platform, state, productId, orderId, reason, jsonData);
    }

    @Implementation
    protected static void nativeCheckPermissionCallback(boolean isSuccess, int status) {
        NativeCalls.record("nativeCheckPermissionCallback", isSuccess, status);
    }
}
