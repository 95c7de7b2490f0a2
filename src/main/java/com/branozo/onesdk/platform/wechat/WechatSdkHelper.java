/*
 * Lazily created singleton that wraps one WeChat API instance and sends share and authorization
 * requests through it. init must run first: it stores the activity and listener, then creates and
 * registers the API. sendImage and sendWebpage use api with no null check, so they need init.
 * Results come back through WXEntryBaseActivity into handleResponse, which routes them to the
 * stored listener by response type.
 */
package com.branozo.onesdk.platform.wechat;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;

public class WechatSdkHelper {

	private static WechatSdkHelper instance = null;
	private IWXAPI api = null;
	private Activity activity = null;
	private WechatListener listener = null;

	/**
	 * 构造交易号（类型加当前时间戳）
	 */
	private String buildTransaction(String type) {
		// Example: type "img" gives "img" followed by the current millisecond count, and a null
		// type gives just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	protected static WechatSdkHelper getInstance() {
		// The first call creates the instance, and every later call returns that same object.
		if (instance == null) {
			instance = new WechatSdkHelper();
		}
		return instance;
	}

	protected void openWechatApp() {
		// Opens WeChat only when api exists and the SDK reports the app as installed; otherwise
		// nothing happens.
		if (isAppInstalled()) {
			getInstance().api.openWXApp();
		}
	}

	/**
	 * 微信的初始化操作
	 * 
	 * @param activity
	 * @param appId
	 * @param listener
	 */
	protected void init(Activity activity, String appId,
			WechatListener listener) {
		this.activity = activity;
		this.listener = listener;

		api = WXAPIFactory.createWXAPI(activity, appId, true);
		api.registerApp(appId);
	}

	protected void handleResponse(BaseResp resp) {
		// With no listener, responses are dropped. Authorization responses are unpacked into code,
		// state, lang and country. Every other response type, such as a share result, is passed
		// whole with its errCode.
		if (listener != null) {
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				listener.onAuthCallback(resp.errCode, authResp.code,
						authResp.state, authResp.lang, authResp.country);
			} else {
				listener.onShareCallback(resp.errCode, resp);
			}
		}
	}

	/**
	 * 发送图片的请求
	 * 
	 * @param filePath
	 *            图片的路径
	 * @return 是否成功发起分享请求
	 */
	protected boolean sendImage(int scene, String filePath) {

		boolean result = false;

		// check the file exist or not
		File file = new File(filePath);
		// A missing file returns false without contacting WeChat. The scene value goes into the
		// request unchanged.
		if (!file.exists()) {
			// 如果文件不存在，就不进行下面操作，直接返回false
			result = false;
		} else {
			// init a WXImageObject who hold image file

			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(filePath);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = scene;

			// The result only says whether sendReq accepted the request. The share outcome arrives
			// later through handleResponse.
			result = api.sendReq(req);
		}

		return result;
	}

	/**
	 * 根据微信的sdk接口，进行数据传递和校验，并且发送请求
	 * 
	 * @param title
	 *            标题
	 * @param description
	 *            描述
	 * @param thumbPath
	 *            缩略图路径（assets内或外部文件）
	 * @param linkUrl
	 *            跳转页面
	 * @return 是否成功发起分享请求
	 */
	protected boolean sendWebpage(int scene, String title, String description,
			String thumbPath, String linkUrl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = linkUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.mediaTagName = "";
		Bitmap thumb;

		// The thumbnail is first opened as an asset path, then as a file path. False is returned
		// only if neither exists; a failed decode leaves thumb null.
		AssetManager am = activity.getResources().getAssets();
		try {
			// 读取apk中assets目录下的文件
			InputStream is = am.open(thumbPath);
			thumb = BitmapFactory.decodeStream(is);
			is.close();
		}catch (Exception e) {
			// 从apk中读取assets目录下的失败，再尝试从外部存储中读取
			File file = new File(thumbPath);
			if (!file.exists()) {
				return false;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			thumb = BitmapFactory.decodeFile(thumbPath, options);
		}

		msg.setThumbImage(thumb);
		SendMessageToWX.Req request = new SendMessageToWX.Req();
		request.transaction = buildTransaction("webpage");
		request.message = msg;
		request.scene = scene;

		// As with sendImage, true means the request was handed off, not that sharing finished.
		return api.sendReq(request);
	}

	/**
	 * 发送授权请求
	 * 
	 * @param scope
	 *            授权的scope
	 * @param state
	 * @return api已初始化并已发出请求时为true
	 */
	protected boolean sendAuthRequest(String scope, String state) {
		boolean result = false;
		// True only means api was initialised and the request was passed to sendReq. The boolean
		// that sendReq returns is not used.
		if (api != null) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = scope;
			req.state = state;
			api.sendReq(req);
			result = true;
		}
		return result;
	}

	protected boolean isAppInstalled() {
		// Returns false before init, because api is still null; after init it asks the SDK.
		if (getInstance().api == null) {
			return false;
		}
		return getInstance().api.isWXAppInstalled();
	}
}
