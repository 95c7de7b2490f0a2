/*
 * Purchase wrapper for the Baidu game SDK. The constructor initialises the SDK for the
 * application. purchase validates the price, requires an SDK login, builds a PayOrderInfo and
 * reports the SDK's pay callback to the listener as a PurchaseResult. Exit and the create, resume
 * and pause lifecycle calls are forwarded to the SDK.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.platform.login.BaiduNetPlatform;
import com.branozo.onesdk.utils.AndroidUtil;

public class IAPBaiduNetWrapper extends IAPWrapper {

	/**
	 * Class-wide init state. init only copies it into _initState, so whatever last assigned this
	 * field decides what isInited returns.
	 */
	public static PurchaseInitState state = PurchaseInitState.UnInited;

	public IAPBaiduNetWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		BDGameSDK.initApplication(activity.getApplication());
		_platform = PlatformEnum.Baidu;
	}

	@Override
	protected void init(String... params) {
		_initState = state;
	}

	@Override
	protected void purchase(String productId, String productName, String price,
			String orderId, String payload, String userName) {

		long priceCent = 0;
		try {
			// Rounds to whole cents. Example: "6.99" parses to about 6.9899998, times 100 gives
			// 698.99998, and adding 0.5 then truncating gives 699. A non-numeric or null price
			// throws and lands in the catch. "0.004" rounds to 0 and fails the check below.
			priceCent = (long) (Float.parseFloat(price) * 100.0 + 0.5);
			if (priceCent <= 0) {
				PurchaseResult result = getPurchaseResult(PurchaseState.Fail,
						productId, orderId);
				result.setReason("价格不合理");
				_listener.payComplete(result);
				return;
			}
		} catch (Exception e) {
			PurchaseResult result = getPurchaseResult(PurchaseState.Fail,
					productId, orderId);
			result.setReason("价格不合理");
			_listener.payComplete(result);
			return;
		}

		// When not logged in, a local login is started, but this purchase is still reported as
		// failed at once and must be retried after login.
		if (!BDGameSDK.isLogined()) {
			BaiduNetPlatform.getInstance().loginLocal();
			PurchaseResult result = getPurchaseResult(PurchaseState.Fail,
					productId, orderId);
			result.setReason("当前未登录，请登录后重试");
			_listener.payComplete(result);
			return;
		}
		PayOrderInfo orderInfo = new PayOrderInfo();
		orderInfo.setCooperatorOrderSerial(orderId);
		orderInfo.setProductName(productName);
		orderInfo.setTotalPriceCent(priceCent);
		orderInfo.setRatio(0);// 百度币与传入金额比例
		// The extension info comes from the stored _payload field, not the payload argument.
		orderInfo.setExtInfo(_payload);// 自定义信息
		orderInfo.setCpUid(BDGameSDK.getLoginUid());// 百度支付UID
		
		BDGameSDK.pay(_activity, orderInfo, null, new IResponse<PayOrderInfo>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
				// 支付结果回调
				String message = "";
				// The result starts as Fail with resultDesc as its original data. Because Fail is
				// a final state, this call also clears _purchasing and cancels the resume time-out
				// before the switch sets the real state. Product and order ids come from the
				// _productId and _orderId fields, not this method's arguments.
				PurchaseResult result = getPurchaseResult(PurchaseState.Fail,
						_productId, _orderId, resultDesc);
				switch (resultCode) {
				// 支付成功
				case 0:
					message = "支付成功:" + resultDesc;
					result.setState(PurchaseState.Success);
					break;
				// 取消支付
				case -30:
					message = "取消支付";
					result.setState(PurchaseState.Cancel);
					break;
				// 支付失败
				case -31:
					message = "支付失败：" + resultDesc;
					result.setState(PurchaseState.Fail);
					break;
				default:
					// Any other code is reported as Fail with a reason saying the order was
					// submitted but the result is unknown.
					message = "订单已经提交，支付结果未知";
					result.setState(PurchaseState.Fail);
					break;
				}
				result.setReason(message);
				_listener.payComplete(result);
			}
		});
	}

	@Override
	protected boolean exitGame() {
		// The exit dialog runs on _handler's thread. True is returned at once to say the SDK
		// handles the exit; the app quits only when onGameExit fires.
		_handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					BDGameSDK.gameExit(_activity, new OnGameExitListener() {
						@Override
						public void onGameExit() {
							// 退出游戏
							AndroidUtil.quit(_activity);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return true;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		// 检查版本更新
		BDGameSDK.queryGameUpdateInfo(_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BDGameSDK.onResume(_activity);
	}

	@Override
	protected void onPause() {
		// super.onPause clears every pending _handler post first, including one queued by
		// exitGame.
		super.onPause();
		BDGameSDK.onPause(_activity);
	}
}
