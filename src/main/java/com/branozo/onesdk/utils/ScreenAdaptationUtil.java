/*
 * Answers whether the screen has a notch through several independent checks, each reading a
 * different system source, and reports the safe insets of a display cutout from WindowInsets. The
 * reflective checks treat any failure to find or call the system API as no notch, so they return
 * false on devices that lack it.
 */
package com.branozo.onesdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Notch detection: vendor-specific checks and the safe insets of a display cutout.
 */
public class ScreenAdaptationUtil {

    public static boolean isHuaweiSupport() {
        try {
            // Reflection keeps this class loadable where that class is absent, and the static
            // method is invoked with a null receiver.
            Class<?> cls = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) cls.getMethod("hasNotchInScreen").invoke(null);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isOppoSupport(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean isVivoSupport() {
        try {
            Class<?> cls = Class.forName("android.util.FtFeature");
            return (Boolean) cls.getMethod("isFeatureSupport", int.class).invoke(null, 0x20);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isLenovoSupport(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such bool, which reads as no notch.
        int id = resources.getIdentifier("config_screen_has_notch", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static boolean hasNotchXiaoMi(Context context) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // Reads the system property with a default of 0; only a value of 1 counts as a notch.
            return (Integer) cls.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Safe inset in pixels on the given side ("top", "bottom", "left", "right"); 0 without a cutout. */
    public static int getSafeInset(WindowInsets insets, String side) {
        if (insets == null) {
            return 0;
        }
        // A null cutout means the window has no cutout area, so every side is 0.
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        if ("top".equals(side)) {
            return cutout.getSafeInsetTop();
        } else if ("bottom".equals(side)) {
            return cutout.getSafeInsetBottom();
        } else if ("left".equals(side)) {
            return cutout.getSafeInsetLeft();
        } else if ("right".equals(side)) {
            return cutout.getSafeInsetRight();
        }
        // Any side name other than the four listed, including null, returns 0.
        return 0;
    }
}
