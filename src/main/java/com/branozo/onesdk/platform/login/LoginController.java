/*
 * Picks one login platform implementation when constructed by probing for SDK classes in a fixed
 * order and building it reflectively with the host Activity and a listener. It then forwards its
 * public calls and the Activity lifecycle events to that platform. When no platform could be
 * built, the forwarding methods do nothing or return false or an empty string, while login and
 * logout show a toast instead. The most recently constructed controller is published through a
 * static accessor, so one must be created before getInstance is used.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.utils.Utils;

public class LoginController {
    /**
     * Assigned as the last step of each constructor run; it is null until the first controller
     * exists and is replaced by every later one.
     */
    private static LoginController instance;
    private Activity activity;
    private LoginPlatform platform;
    private LoginListener listener;
    /**
     * Wall-clock milliseconds of the latest construction; it is static, so every new controller
     * overwrites the value all callers see.
     */
    public static long startTime = 0;

    /**
     * Fallback used when the caller passes no listener; it only shows short toasts on the stored
     * activity, which the constructor assigns before any platform is built and could call back.
     */
    private LoginListener defaultListener = new LoginListener() {
        @Override
        public void onLogin(boolean isSuc, int socialType, String openId, String originalData) {
            // String concatenation prints a null openId or originalData as the text "null" rather
            // than failing.
            Toast.makeText(activity,
                    "Login result: isSuc=" + isSuc + ", socialType="+socialType+",openId=" + openId + ",originalData=" + originalData,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAntiAddiction(String message) {
            Toast.makeText(activity, "onAntiAddiction:" + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetFirends(String friends) {
            Toast.makeText(activity, "Friends: " + friends, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onShareResult(String result) {
            Toast.makeText(activity, "Share: " + result, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUpdate(boolean needUpdate, int type, String message) {
            // Only the event name is shown; needUpdate, type and message are dropped.
            Toast.makeText(activity, "onUpdate", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetUserInfo(String message) {
            Toast.makeText(activity, "UserInfo: " + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onExtra(int code) {
            // The code is not shown, only the event name.
            Toast.makeText(activity, "onExtra", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Passes a null listener, which selects defaultListener.
     */
    public LoginController(Activity activity) {
        this(activity, null);
    }

    public LoginController(Activity activity, LoginListener listener) {
        this.activity = activity;
        startTime = System.currentTimeMillis();
        if (listener == null) {
            this.listener = defaultListener;
        } else {
            this.listener = listener;
        }

        // Checks run top to bottom and the first class found decides the platform, so at most one
        // is built. Several branches probe for a third-party SDK class but then load a wrapper
        // class with a different name, while the others probe for the wrapper itself.
        try {
            // For example, if the QuickSdkPlatform wrapper and another probed SDK class are both
            // present, QuickSdkPlatform wins because it is checked first.
            if (Utils.hasClass("com.branozo.onesdk.platform.login.QuickSdkPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.QuickSdkPlatform");
                // getConstructor finds only a public constructor taking exactly (Activity,
                // LoginListener), so each wrapper must declare one, and the instance must extend
                // LoginPlatform or the cast throws.
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK")) {
                // If the probed SDK is present but this wrapper class is not, Class.forName
                // throws, the catch below leaves platform null, and no later branch is tried.
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.AnzhiPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.meizu.gamesdk.offline.core.MzGameCenterPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.MeizuPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.qihoo.gamecenter.sdk.matrix.Matrix")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.QihooPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.tencent.ysdk.api.YSDKApi")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.YsdkPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.tencent.msdk.api.WGPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.MsdkPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.sogou.singlegame.sdk.SogouGamePlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.SogouPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.huawei.android.hms.agent.HMSAgent")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.HuaweiPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.branozo.onesdk.platform.login.HuaweiHMSPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.HuaweiHMSPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.vivo.unionsdk.open.VivoUnionCallback")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.VivoUnionPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.branozo.onesdk.platform.login.OppoPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.OppoPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.branozo.onesdk.platform.login.OppoOverseaPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.OppoOverseaPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.branozo.onesdk.platform.login.Game233Platform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.Game233Platform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.branozo.onesdk.platform.login.XiaomiNetPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.XiaomiNetPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.branozo.onesdk.platform.login.HaoWanPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.HaoWanPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.branozo.onesdk.platform.login.BilibiliPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.BilibiliPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.branozo.onesdk.platform.login.M4399NetPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.M4399NetPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.branozo.onesdk.platform.login.BaiduNetPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.BaiduNetPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.branozo.onesdk.platform.login.UcPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.UcPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            } else if (Utils.hasClass("com.branozo.onesdk.platform.login.NubiaPlatform")) {
                Class<?> clazz = Class.forName("com.branozo.onesdk.platform.login.NubiaPlatform");
                this.platform = (LoginPlatform) clazz.getConstructor(Activity.class, LoginListener.class).newInstance(this.activity, this.listener);
            }
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown by the platform constructor,
            // is only printed; platform stays null, just as when no class matched.
            e.printStackTrace();
        }

        // Published even when no platform was found, so getInstance can return a controller whose
        // platform is null.
        instance = this;
    }

    /**
     * Returns null until a controller has been constructed.
     */
    public static LoginController getInstance() {
        return instance;
    }

    /**
     * False without a platform; otherwise the platform's answer, which is false unless the
     * subclass overrides canShare.
     */
    public boolean canShare() {
        if (platform != null) {
            return platform.canShare();
        }
        return false;
    }

    public void checkUpdate() {
        if (platform != null) {
            platform.checkUpdate();
        }
    }

    public void downloadYYB() {
        if (platform != null) {
            platform.downloadYYB();
        }
    }

    /**
     * False without a platform; otherwise the platform's result, which LoginPlatform also defaults
     * to false.
     */
    public boolean exitGame() {
        if (platform != null) {
            return platform.exitGame();
        }
        return false;
    }

    public void getFriends() {
        if (platform != null) {
            platform.getFriends();
        }
    }

    public void initPush() {
        if (platform != null) {
            platform.initPush();
        }
    }

    public void initStatistic() {
        if (platform != null) {
            platform.initStatistic();
        }
    }

    /**
     * Maps to the platform's invite method, passing the string as given.
     */
    public void inviteFriends(String friendsInfo) {
        if (platform != null) {
            platform.invite(friendsInfo);
        }
    }

    /**
     * Without a platform the failure is shown as a long toast and also reported through the
     * listener with socialType -1, an empty id and the localized message as originalData, so a
     * caller waiting for onLogin still gets a result.
     */
    public void login(String playerId) {
        if (platform == null) {
            String errorText = activity.getResources().getString(R.string.onesdk_login_platform_not_found);
            Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();
            listener.onLogin(false, -1, "", errorText);
        } else {
            // The platform was built with the same listener, which its callbackLogin helpers
            // invoke when it reports a result.
            platform.login(playerId);
        }
    }

    /**
     * Unlike login, a missing platform produces only a toast and no listener callback.
     */
    public void logout() {
        if (platform == null) {
            String errorText = activity.getResources().getString(R.string.onesdk_login_platform_not_found);
            Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();
        } else {
            platform.logout();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCaptureSuccess(String pngPath) {
        if (platform != null) {
            platform.onCaptureSuccess(pngPath);
        }
    }

    /**
     * Reduces the configuration to a landscape flag: ORIENTATION_LANDSCAPE gives true, and
     * portrait or undefined gives false.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (platform != null) {
            platform.onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Each lifecycle method from here through onStop passes the event straight to the platform and
     * does nothing when none was built.
     */
    public void onCreate() {
        if (platform != null) {
            platform.onCreate();
        }
    }

    public void onDestroy() {
        if (platform != null) {
            platform.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (platform != null) {
            platform.onNewIntent(intent);
        }
    }

    public void onPause() {
        if (platform != null) {
            platform.onPause();
        }
    }

    public void onRestart() {
        if (platform != null) {
            platform.onRestart();
        }
    }

    public void onResume() {
        if (platform != null) {
            platform.onResume();
        }
    }

    public void onStart() {
        if (platform != null) {
            platform.onStart();
        }
    }

    public void onStop() {
        if (platform != null) {
            platform.onStop();
        }
    }

    public void openBBS() {
        if (platform != null) {
            platform.openBBS();
        }
    }

    public void reportRoleInfo(String roleInfo) {
        if (platform != null) {
            platform.reportRoleInfo(roleInfo);
        }
    }

    /**
     * Calls the platform's three-argument overload, which fills false for its final flag unless a
     * subclass overrides it.
     */
    public boolean shareImageFile(int shareType, String imagePath, WechatListener listener) {
        if (platform != null) {
            return platform.shareImageFile(shareType, imagePath, listener);
        }
        return false;
    }

    /**
     * Defaults needPixBase64 to false.
     */
    public boolean shareLinkContent(int shareType, String shareTitle, String shareText, String imgUrl, String shareUrl, WechatListener
            listener) {
        return shareLinkContent(shareType, shareTitle, shareText, imgUrl, shareUrl, listener, false);
    }

    /**
     * needPixBase64 is passed as the platform method's final boolean, which is named isAllClient
     * there.
     */
    public boolean shareLinkContent(int shareType, String shareTitle, String shareText, String imgUrl, String shareUrl, WechatListener
            listener, boolean needPixBase64) {
        if (platform != null) {
            return platform.shareLinkContent(shareType, shareTitle, shareText, imgUrl, shareUrl, listener, needPixBase64);
        }
        return false;
    }

    /**
     * Logs at error level with a fixed tag after delegating; nothing is logged when there is no
     * platform.
     */
    public void showDiffDialog() {
        if (platform != null) {
            platform.showDiffDialog();
            Log.e("MsdkPlatform", "login controller showDiffDialog");
        }
    }

    public void startUpdate() {
        if (platform != null) {
            platform.startUpdate();
        }
    }

    /**
     * Returns an empty string rather than null when no platform was built, matching the
     * LoginPlatform default.
     */
    public String whereAPKFrom() {
        if (platform != null) {
            return platform.whereAPKFrom();
        }
        return "";
    }
}
