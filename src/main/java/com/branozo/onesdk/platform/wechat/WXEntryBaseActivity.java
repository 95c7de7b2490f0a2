/*
 * Activity that WeChat opens to hand results back to the app. It builds a WeChat API from the
 * "wechat_app_id" manifest meta-data, registers it, and passes the launching intent to the SDK,
 * which then calls onReq or onResp. Each response is relayed to the WechatSdkHelper singleton, and
 * the activity then finishes, so it lives only for one relay.
 */
package com.branozo.onesdk.platform.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.branozo.onesdk.utils.AndroidUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryBaseActivity extends Activity implements IWXAPIEventHandler {
	protected IWXAPI wxApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//先创建一个空布局
		LinearLayout linearLayout = new LinearLayout(this);
		super.setContentView(linearLayout);
		
		String appId = AndroidUtil.getMetaValue(this, "wechat_app_id");

		wxApi = WXAPIFactory.createWXAPI(this, appId, true);

		// The intent is handled only when registration succeeds. On failure the result is only
		// logged, and since onResp never runs, nothing here finishes the activity.
		if (wxApi.registerApp(appId)) {
			Log.d("WXEntryBaseActivity ", "WXEntryBaseActivity api 注册成功");
			wxApi.handleIntent(getIntent(), this);
		}else{
			Log.d("WXEntryBaseActivity ", "WXEntryBaseActivity api 注册失败");
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent instead of the one that
		// first created the activity.
		setIntent(intent);

		wxApi.handleIntent(intent, this);

	}

	// 当授权、分享成功或失败等时调用
	@Override
	public void onResp(BaseResp resp) {
		WechatSdkHelper.getInstance().handleResponse(resp);
		// Finishing after every response keeps this blank pass-through screen from staying on the
		// back stack.
		finish();
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			// 微信请求App提供内容
			Log.i("WXEntryBaseActivity ", "get message from wx, processed here");
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			// 微信请求App显示内容
			Log.i("WXEntryBaseActivity ", "show message from wx, processed here");
			break;
		default:
			break;
		}
	}



}
