/*
 * Encrypts strings with AES in ECB mode with PKCS5 padding and returns the result as Base64 text
 * without line breaks. The constructor prepares the key and cipher once. encrypt re-initialises
 * that shared Cipher on each call, so one instance should not be used from several threads at
 * once.
 */
package com.baidu.platform.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public final class AesCipher {
    private SecretKey secretKey = null;
    private Cipher cipher = null;
    private String key = "";

    /**
     * If setup throws, the error is printed and the fields stay null; encrypt then fails inside
     * its own catch and returns "".
     */
    public AesCipher() {
        try {
            this.secretKey = new SecretKeySpec(key.getBytes(), "AES");
            this.cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**  
     * 去除字符串中的换行符 
     */
    private static String stripLineBreaks(String str) {
        StringBuffer noReturn = new StringBuffer(); 

        // Copies every character except \n and \r, e.g. "ab\r\ncd" becomes "abcd".
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            if (c == '\n' || c == '\r') {
                continue;
            }
            noReturn.append(str.subSequence(i, i + 1));
        }
        return new String(noReturn);
    }

    /**  
     * 加密 
     */
    public final String encrypt(String str) {
        // The input is encoded as UTF-8 before encryption; any failure yields "" rather than null.
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptStr = cipher.doFinal(str.getBytes("UTF-8"));
            return stripLineBreaks(new String(Base64Encoder.encode(encryptStr)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
