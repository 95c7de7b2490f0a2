package com.baidu.platform.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 encoding to a string in a given charset.
 */
public class Base64Utils {

    public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
        return new String(Base64.encode(data, Base64.NO_WRAP), charset);
    }
}
