package com.branozo.onesdk.platform.qq;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

/**
 * Static front for QQ sharing. regToQQ must run first: until then activity is null, the SDK path
 * is off and the error toasts cannot be shown.
 */
public class QQUtil
{
    private static Activity activity = null;
    private static LoginController loginController = null;
    private static WechatListener listener = null;
    /**
     * Set only when the Tencent class exists and qq_app_id is non-empty; never cleared afterwards.
     */
    private static boolean sdkRegistered   = false;

    /**
     * Show QQ not available error
     */
    private static void showQQStatusError()
    {
        try {
            // The order of checks picks the message: missing SDK first, then missing app id. Only
            // if both are present is the "not initialised" message shown.
            if (!Utils.hasClass("com.tencent.tauth.Tencent")) {
                Toast.makeText(activity, activity.getString(R.string.onesdk_qq_unloaded), Toast.LENGTH_SHORT).show();
                return;
            }

            String qqAppId = AndroidUtil.getMetaValue(activity, "qq_app_id");
            if (TextUtils.isEmpty(qqAppId)) {
                Toast.makeText(activity, activity.getString(R.string.onesdk_qq_app_id_unconfigured), Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(activity, activity.getString(R.string.onesdk_qq_uninited), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detect if QQ is installed
     */
    public static boolean isQQAppInstalled()
    {
        // Before registration, fall back to a plain package lookup instead of the QQ manager.
        if (sdkRegistered) {
            return QQShareManager.getInstance().isQQInstalled();
        }

        return AndroidUtil.isAppInstalled(activity, "com.tencent.mobileqq");
    }

    /**
     * Forward activity result to the QQ share manager
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Results arriving before registration are dropped.
        if (sdkRegistered) {
            QQShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Get share callback result and notify listener
     *
     * @param message error message
     */
    static public void onShareCallback(final int code, final String message)
    {
        if (null != listener) {
            listener.onShareCallback(code, message);
        }
    }

    /**
     * Initialize QQ manager
     */
    public static void regToQQ(final Activity activity, final WechatListener listener)
    {
        regToQQ(activity, listener, null);
    }

    /**
     * Initialize QQ manager with login controller
     * Registers the QQ SDK when the Tencent class is present and a QQ APP ID is configured
     */
    public static void regToQQ(final Activity activity, final WechatListener listener, final LoginController loginController)
    {
        // Overwritten on every call, even if SDK registration below is skipped; passing no
        // controller clears an earlier one.
        QQUtil.activity = activity;
        QQUtil.listener = listener;
        QQUtil.loginController = loginController;

        String qqAppId = AndroidUtil.getMetaValue(activity, "qq_app_id");
        // QQShareManager refers to Tencent types, so it is touched only once the Tencent class is
        // known to be present.
        if (Utils.hasClass("com.tencent.tauth.Tencent") && !TextUtils.isEmpty(qqAppId)) {
            QQShareManager.getInstance().init(activity, qqAppId, listener);
            sdkRegistered = true;
        }
    }

    /**
     * Share local image
     *
     * @param scene   share to
     * @param absPath image abs path
     */
    public static boolean sendImageFile(final int scene, final String absPath)
    {
        // A login controller that can share takes precedence over the QQ SDK.
        if (loginController != null && loginController.canShare()) {
            return loginController.shareImageFile(scene, absPath, listener);
        }

        if (sdkRegistered) {
            return QQShareManager.getInstance().shareImageFile(scene, absPath);
        } else {
            showQQStatusError();
        }

        // False when neither path could start a share; the status toast has already been shown.
        return false;
    }

    /**
     * Share a card to scene
     *
     * @param scene       share to
     * @param title       title
     * @param description description
     * @param imgUrl      icon url
     * @param url         link url
     */
    public static boolean sendLinkContent(final int scene,
                                          final String title,
                                          final String description,
                                          final String imgUrl,
                                          final String url)
    {
        if (loginController != null && loginController.canShare()) {
            return loginController.shareLinkContent(scene, title, description, imgUrl, url, listener, true);
        }

        if (sdkRegistered) {
            return QQShareManager.getInstance().shareLinkContent(scene, title, description, imgUrl, url);
        } else {
            showQQStatusError();
        }

        return false;
    }
}
