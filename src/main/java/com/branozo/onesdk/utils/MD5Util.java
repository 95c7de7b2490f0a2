package com.branozo.onesdk.utils;

import java.security.MessageDigest;

/**
 * MD5 digest as a lowercase hex string.
 */
public class MD5Util {

    /** Lowercase hex MD5 of the given bytes, or null if MD5 is unavailable. */
    public static String getMessageDigest(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
