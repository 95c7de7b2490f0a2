/*
 * Tests the QQUtil and WechatUtil share calls under Robolectric and what reaches a WechatListener,
 * whose share callbacks are appended to results as "code resp". setUp clears the static
 * registration state both utilities keep, and removeMeta deletes an app-ID meta-data entry before
 * registration to reach the unconfigured case. Installing the QQ package flips isQQAppInstalled,
 * and WeChat SDK refusals are counted from that SDK's log tag.
 */
package com.branozo.onesdk.platform.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.platform.wechat.WechatUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QqWechatShareTest {
    private final List<String> results = new ArrayList<>();
    private final WechatListener listener = new WechatListener() {
        @Override
        public void onShareCallback(int code, Object resp) {
            results.add(code + " " + resp);
        }

        @Override
        public void onAuthCallback(int code, String authCode, String state, String lang, String country) {
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // These statics outlive a single test, so without the reset a registration or cached
        // activity from an earlier test would carry over.
        ReflectionHelpers.setStaticField(QQUtil.class, "sdkRegistered", false);
        ReflectionHelpers.setStaticField(QQUtil.class, "activity", null);
        ReflectionHelpers.setStaticField(QQShareManager.class, "instance", null);
        ReflectionHelpers.setStaticField(WechatUtil.class, "registered", false);
        ReflectionHelpers.setStaticField(WechatUtil.class, "activity", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void removeMeta(String key) {
        // Edits the meta-data of the app's own package info in place, so a registration that runs
        // afterwards no longer finds the key.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove(key);
    }

    @Test
    public void qqShareResultsReachTheListener() {
        QQUtil.regToQQ(activity, listener);
        assertFalse(QQUtil.isQQAppInstalled());
        // Posted, then the SDK answers onError because QQ is not installed.
        assertTrue(QQUtil.sendLinkContent(0, "title", "summary", "http://img/p.png", "http://game/url"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[-6 ShareError]", results.toString());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        assertTrue(QQUtil.isQQAppInstalled());
        assertTrue(QQUtil.sendImageFile(1, "/sdcard/shot.png"));
        shadowOf(Looper.getMainLooper()).idle();
        // With QQ installed the share starts an activity for result with request code 10103; its
        // extras carry the path, cflag equal to the first argument and the app's label.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10103, sent.requestCode);
        Bundle extras = sent.intent.getExtras();
        assertEquals(5, extras.getInt("req_type"));
        assertEquals("/sdcard/shot.png", extras.getString("imageLocalUrl"));
        assertEquals(1, extras.getInt("cflag"));
        assertEquals(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(),
                extras.getString("appName"));

        // Results for 10103 reach the listener as RESULT_OK to 0 ShareComplete, RESULT_CANCELED to
        // 1000 ShareCancel, and any other code, such as 7, passed on as ShareError; request code
        // 10104 adds nothing.
        QQUtil.onActivityResult(10103, Activity.RESULT_OK, new Intent());
        QQUtil.onActivityResult(10103, Activity.RESULT_CANCELED, null);
        QQUtil.onActivityResult(10103, 7, null);
        QQUtil.onActivityResult(10104, Activity.RESULT_OK, null);
        assertEquals("[-6 ShareError, 0 ShareComplete, 1000 ShareCancel, 7 ShareError]", results.toString());
    }

    @Test
    public void qqUnregisteredSharesFailWithTheirToast() {
        // Before any regToQQ there is no activity: no toast can be shown, the share just fails.
        assertFalse(QQUtil.sendImageFile(0, "/sdcard/shot.png"));
        assertNull(ShadowToast.getTextOfLatestToast());

        removeMeta("qq_app_id");
        QQUtil.regToQQ(activity, listener);
        // Registered without qq_app_id, shares return false and show a toast, and a later 10103
        // result reaches no listener.
        assertFalse(QQUtil.sendLinkContent(0, "t", "s", "i", "u"));
        assertEquals("未配置 QQ APP ID", ShadowToast.getTextOfLatestToast());
        QQUtil.onActivityResult(10103, Activity.RESULT_OK, null);
        assertTrue(results.isEmpty());
    }

    @Test
    public void wechatShareAfterRegistrationGoesToTheSdk() throws Exception {
        WechatUtil.regToWx(activity, listener);
        File dir = activity.getCacheDir();
        String missing = new File(dir, "missing.png").getPath();
        // A missing image fails both shares before the SDK is called, so no refusal is logged.
        assertFalse(WechatUtil.sendImageFile(0, missing));
        assertFalse(WechatUtil.sendLinkContent(0, "t", "d", missing, "http://u"));
        assertEquals(0, sdkRefusals());

        File thumb = new File(dir, "thumb.png");
        // Writes a real 8x8 PNG so the thumbnail loads and the request gets as far as the SDK.
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The request reaches the real SDK, whose sendReq answers false: WeChat is not installed.
        assertFalse(WechatUtil.sendLinkContent(0, "t", "d", thumb.getPath(), "http://u"));
        assertEquals(1, sdkRefusals());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static long sdkRefusals() {
        // Counts log lines under the WeChat SDK's tag that start with "sendReq failed", one for
        // each request the SDK refused.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(l -> l.msg.startsWith("sendReq failed")).count();
    }

    @Test
    public void wechatUnregisteredSharesFailWithTheirToast() {
        // Before regToWx there is no activity to show a toast on, so the share only returns false.
        assertFalse(WechatUtil.sendLinkContent(0, "t", "d", "thumb.png", "http://u"));
        assertNull(ShadowToast.getTextOfLatestToast());

        removeMeta("wechat_app_id");
        WechatUtil.regToWx(activity, listener);
        assertFalse(WechatUtil.sendImageFile(0, "/sdcard/shot.png"));
        assertEquals("未配置微信 APP ID", ShadowToast.getTextOfLatestToast());
    }
}
