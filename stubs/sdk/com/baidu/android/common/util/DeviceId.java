// Stand-in for Baidu's common DeviceId utility: derives the device ids from the device's
// ANDROID_ID (upper-case MD5 hex of it under different prefixes).
package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class DeviceId {

    public static String getCUID(Context context) {
        return md5Hex("cuid:" + androidId(context));
    }

    public static String getDeviceID(Context context) {
        return md5Hex("deviceid:" + androidId(context));
    }

    private static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
