/*
 * Reads device identifiers and the app version through the Context held by the SdkContext
 * singleton. getImei falls back to DeviceId's CUID when the telephony call throws.
 * getEncryptedCuid runs the CUID through a private AES/ECB step and then Base64. getImei and
 * getAndroidId turn missing values into "" rather than null.
 */
package com.baidu.platform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;
import com.baidu.platform.SdkContext;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设备信息工具类
 */
public final class DeviceUtils {
    /**
     * Fetched on the first getImei call and cached for later calls, so that first call needs a
     * non-null context.
     */
    private static TelephonyManager telephonyManager;

    public static String getImei() {
        Context context = SdkContext.getInstance().context;
        
    	if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	}

        String imei = null;
        try {
            // This can throw, e.g. a SecurityException when the phone-state permission is missing,
            // which switches to the CUID.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            // 有异常，改用CUID
            imei = DeviceId.getCUID(context);
        }

        // Both a null and an empty identifier are returned as "".
        if (null != imei && imei.length() > 0) {
            return imei;
        }
        return "";
    }
    
    public static String getEncryptedCuid(Context context) {
        String rawCuid = DeviceId.getCUID(context);
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(rawCuid);
        rawCuid = m.replaceAll("");
        byte[] encryptedCuidBuffer = encrypt("", rawCuid.getBytes());
        // Starts as the unencrypted CUID, so if Base64 encoding throws, the method returns the
        // CUID as it is.
        String encryptedCuid = rawCuid;
        try {
            encryptedCuid = Base64Utils.encode(encryptedCuidBuffer,
                    "utf-8");
        } catch (UnsupportedEncodingException e) {            
            e.printStackTrace();
        }
        return encryptedCuid;
    }
    
    /**
     * A new Cipher is built on each call; on any failure an empty byte array is returned instead
     * of throwing.
     */
    private static byte[] encrypt(String key, byte[] uncryptedContent) {
        SecretKeySpec k = new SecretKeySpec(key.getBytes(), "AES");

        byte[] encryptedResult = new byte[0];

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, k);
            encryptedResult = cipher.doFinal(uncryptedContent);
        } catch (Exception e) {           
            e.printStackTrace();
        }
        return encryptedResult;
    }

    /**
     * Returns "" when the package lookup throws.
     */
    public static String getAppVersionName() {
        try {
            Context context = SdkContext.getInstance().context;
            PackageManager pm = context.getPackageManager();
            PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageinfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "" when no context is set; otherwise returns whatever DeviceId reports.
     */
    public static String getDeviceId() {
        Context context = SdkContext.getInstance().context;
        String cuid = "";

        if (context != null) {
            cuid = DeviceId.getDeviceID(context);
        }
        return cuid;
    }
    
    public static String getAndroidId() {
        Context context = SdkContext.getInstance().context;
        String androidId = "";

        if (context != null) {
        	androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        	 // Both a null and an empty ANDROID_ID become "".
        	 if (TextUtils.isEmpty(androidId)) {
        		 androidId = "";
             } 
        }
        return androidId;
    }
    
}
