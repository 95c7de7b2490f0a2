package com.baidu.platform.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 encoding to a string in a given charset.
 */
public class Base64Utils {

    public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
        return new String(Base64Encoder.encode(data), charset);
    }
}
