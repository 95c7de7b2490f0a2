/*
 * Exposes a set of static helpers that report device and app facts, bridge to clipboard, URL,
 * notification and app-launch utilities, forward analytics events, and hash the app signature.
 * Nearly every helper reads the shared context from Main.getContext(), so that context must be set
 * before any call, and several helpers also need it to be an Activity or a Main. The class also
 * declares native methods through which Java code calls back into a native library.
 */
package com.branozo.cake;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;

import com.branozo.onesdk.bi.BIManager;
import com.branozo.onesdk.third.msa.MiitHelper;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.ScreenAdaptationUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInterface {

    /**
     * 获取IMEI
     *
     * @return String
     */
    public static String getIMEI() {
        return AndroidUtil.getIMEI(Main.getContext());
    }


    /**
     * 获取DeviceID
     *
     * @return String
     */
    public static String getDeviceID() {
        return AndroidUtil.getAndroidID(Main.getContext());
    }


    /**
     * 获取机器品牌
     *
     * @return String
     */
    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    /**
     * 生成UUID
     *
     * @return String
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 返回网络类型
     *
     * @return int
     */
    public static int getNetworkStatus() {
        // Remaps the utility's status code: 0 becomes 2, 1 stays 1, and any other value becomes 0.
        // For example, a utility result of 0 returns 2 and a result of 5 returns 0.
        int netWorkStatus = AndroidUtil.getNetworkStatus(Main.getContext());
        int result;
        switch (netWorkStatus) {
            case 0:
                result = 2;
                break;
            case 1:
                result = 1;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * 获取MAC地址
     */
    public static String getMacInfo() {
        return AndroidUtil.getMacAddress(Main.getContext());
    }

    /**
     * 获取Android设备ICCID码
     */
    public static String getICCID() {
        return AndroidUtil.getICCID(Main.getContext());
    }

    public static String getPackagePath() {
        return Main.getContext().getPackageCodePath();
    }

    public static void openUrl(String url) {
        AndroidUtil.openUrl(Main.getContext(), url);
    }

    public static void setClipboardValue(String value) {
        // The clipboard write only runs when the context is an Activity. For any other context, or
        // a null one, the call returns without doing anything.
        if (Main.getContext() != null && Main.getContext() instanceof Activity)
            AndroidUtil.setClipboardValue((Activity) Main.getContext(), value);
    }

    public static void biLog(String eventStr) {

        JSONObject event = null;
        try {
            // A malformed eventStr throws here, before recordLog runs, so the event is dropped and
            // only a stack trace is printed.
            event = new JSONObject(eventStr);
            BIManager.getInstance().recordLog(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void setUserID(int userid) {
        // The id is stored under the key before the install log is written, and both use the same
        // decimal string. For example, 42 becomes "42".
        String uid = String.valueOf(userid);
        BIManager.getInstance().setStringForKey("onesdk.game.uid", uid);
        BIManager.getInstance().recordUserIdInstallLog(uid);
    }

    public static void registerNotification(String message) {
        AndroidUtil.registerNotification(Main.getContext(), message);
    }

    public static void cancelNotification(int requestCode) {
        AndroidUtil.cancelNotification(Main.getContext(), requestCode);
    }

    public static String getOAID() {
        return MiitHelper.getOAID();
    }

    public static String getVAID() {
        return MiitHelper.getVAID();
    }

    public static String getAAID() {
        return MiitHelper.getAAID();
    }

    private static String getPackageName() {
        return Main.getContext().getPackageName();
    }

    private static String getSignMd5Str() {
        String hexStr = "";
        Context context = Main.getContext();
        // Only the first signature is hashed. If the package lookup fails, the method returns the
        // initial empty string.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature sig = packageInfo.signatures[0];
            hexStr = encryptionMD5(sig.toByteArray());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return hexStr;
    }

    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            // Each digest byte is masked with 0xFF so that it reads as 0..255, and one-digit hex
            // values get a leading zero. This keeps the result at 32 lowercase hex characters; for
            // example, byte 0x0A gives "0a" and byte -1 gives "ff". If MD5 is unavailable, the
            // method returns an empty string.
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5StrBuff.toString();
    }

    public static boolean hasNotch() {
        try {
            // The cast throws if the context is not a Main, and the catch below turns that
            // exception, like any other thrown by the checks, into false.
            Main activity = (Main) Main.getContext();
            // The vendor checks run in this order, and the first one that returns true ends the
            // method. The generic check below only runs when all of them are false.
            if (ScreenAdaptationUtil.isHuaweiSupport()) {
                return true;
            } else if (ScreenAdaptationUtil.isOppoSupport(activity)) {
                return true;
            } else if (ScreenAdaptationUtil.isVivoSupport()) {
                return true;
            } else if (ScreenAdaptationUtil.isLenovoSupport(activity)) {
                return true;
            } else if (ScreenAdaptationUtil.hasNotchXiaoMi(activity)) {
                return true;
            }

            // Below API 23 the method falls through to false. From API 23 on, a brand equal to
            // exactly "OnePlus" (case-sensitive) counts as notched, and otherwise a top safe inset
            // greater than zero decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ("OnePlus".equals(Build.BRAND)) return true;
                return ScreenAdaptationUtil.getSafeInset(activity.getWindow().getDecorView().getRootWindowInsets(), "top") > 0;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean isAppInstalled(String pkg) {
        return AndroidUtil.isAppInstalled(Main.getContext(), pkg);
    }

    public static boolean openThirdApp(String pkg) {
        return AndroidUtil.openApp(Main.getContext(), pkg);
    }

    //获取应用程序名称
    public static String getAppName(Context context) {
        // Resolves the label from its resource id. An empty string is returned when the package is
        // not found or the label is not a resource.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * These methods are implemented in a native library. Calling one before that library is loaded
     * throws UnsatisfiedLinkError.
     */
    static native void nativeCallAction(String name, String extra);
    static native void nativeRequestPermissionCallback(String info);
    static native boolean nativeWechatAuthCallback(int status, String openid, String nickname, String avatar, String errMsg);
    static native boolean nativeWechatShareCallback(int status, Object msg);

}
