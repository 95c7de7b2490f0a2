/*
 * Static entry point for WeChat features. regToWx records the activity, listener and optional
 * LoginController. It marks the class registered only when the WeChat open SDK class is on the
 * classpath and an app id is found; nothing here clears registered once it is set. Share calls go
 * first to the LoginController when it reports it can share, then to the WechatSdkHelper singleton
 * if registered. Otherwise a toast explains the cause and the call returns false.
 */
package com.branozo.onesdk.platform.wechat;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

public class WechatUtil {
	private static WechatListener listener = null;
	private static boolean registered = false;
	private static Activity activity = null;
	private static LoginController loginController = null;

	/**
	 * Picks the message by cause. If the SDK classes are absent it shows one message. If the app
	 * id meta-data is empty it shows another. Otherwise the SDK is present but not registered. Any
	 * exception is printed and swallowed, so callers still just return false.
	 */
	private static void showNotReadyToast() {
		try {
			if (Utils.hasClass("com.tencent.mm.opensdk.openapi.IWXAPI")) {
				String wechatAppId = AndroidUtil.getMetaValue(activity, "wechat_app_id");
				if (TextUtils.isEmpty(wechatAppId)) {
					Toast.makeText(activity,
							activity.getString(R.string.onesdk_wechat_app_id_unconfigured),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity,
							activity.getString(R.string.onesdk_wechat_uninited),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.onesdk_wechat_unloaded),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When not registered, it falls back to launching the WeChat package through AndroidUtil. It
	 * does nothing if regToWx never stored an activity.
	 */
	public static void gotoWeixin() {
		if (registered) {
			WechatSdkHelper.getInstance().openWechatApp();
		} else if (activity != null) {
			AndroidUtil.openApp(activity, "com.tencent.mm");
		}
	}

	public static boolean isWxAppInstalled() {
		// Once registered, the SDK helper answers; otherwise the package check uses the stored
		// activity.
		if (registered) {
			return WechatSdkHelper.getInstance().isAppInstalled();
		} else {
			return AndroidUtil.isAppInstalled(activity, "com.tencent.mm");
		}
	}

	public static void onAuthResponse(int code, String authCode, String state,
			String lang, String country) {
		// Static bridge to the registered listener; the callback is silently dropped when none was
		// set.
		if (listener != null) {
			listener.onAuthCallback(code, authCode, state, lang, country);
		}
	}

	public static void onShareCallback(int code, Object response) {
		if (listener != null) {
			listener.onShareCallback(code, response);
		}
	}

	public static void regToWx(Activity activity, WechatListener listener) {
		// Same as the three-argument form with no LoginController, so shares always take the SDK
		// helper path.
		regToWx(activity, listener, null);
	}

	public static void regToWx(Activity activity, WechatListener listener,
							   LoginController loginController) {
		WechatUtil.activity = activity;
		WechatUtil.listener = listener;
		WechatUtil.loginController = loginController;

		String wechatAppId = AndroidUtil.getMetaValue(activity,
				"wechat_app_id");
		if (Utils.hasClass("com.tencent.mm.opensdk.openapi.IWXAPI")
				&& !TextUtils.isEmpty(wechatAppId)) {
			WechatSdkHelper.getInstance().init(activity, wechatAppId, listener);
			registered = true;
		}
	}

	public static void regToWx(Activity activity, WechatListener listener,
							   LoginController loginController, String wechatAppId) {
		WechatUtil.activity = activity;
		WechatUtil.listener = listener;
		WechatUtil.loginController = loginController;
		// An explicit app id wins, and an empty or null one falls back to the manifest meta-data.
		// If either check below fails, an error is logged and registered keeps its previous value.
		if (TextUtils.isEmpty(wechatAppId)) {
			wechatAppId = AndroidUtil.getMetaValue(activity,
					"wechat_app_id");
		}

		if (Utils.hasClass("com.tencent.mm.opensdk.openapi.IWXAPI")
				&& !TextUtils.isEmpty(wechatAppId)) {
			WechatSdkHelper.getInstance().init(activity, wechatAppId, listener);
			registered = true;
		} else {
			Log.e("WechatUtil", "init wechat fail, wechatAppId is empty!");
		}
	}

	public static boolean sendAuthRequest(String scope, String state) {
		// Returns false without sending anything until a regToWx call has succeeded.
		if (registered) {
			return WechatSdkHelper.getInstance().sendAuthRequest(scope, state);
		}
		return false;
	}

	public static boolean sendImageFile(int scene, String filePath) {
		// The LoginController is also given the stored listener for this share.
		if (loginController != null && loginController.canShare()) {
			return loginController.shareImageFile(scene, filePath, listener);
		} else if (registered) {
			return WechatSdkHelper.getInstance().sendImage(scene, filePath);
		} else {
			showNotReadyToast();
			return false;
		}
	}

	public static boolean sendLinkContent(int scene, String title, String text,
			String thumbnail, String linkUrl) {
		if (loginController != null && loginController.canShare()) {
			return loginController.shareLinkContent(scene, title, text, thumbnail,
					linkUrl, listener);
		} else if (registered) {
			return WechatSdkHelper.getInstance().sendWebpage(scene, title, text,
					thumbnail, linkUrl);
		} else {
			showNotReadyToast();
			return false;
		}
	}
}
