/*
 * Base class for platform purchase wrappers. It holds the activity, listener and current order
 * fields, gives empty lifecycle hooks for subclasses to override, and builds PurchaseResult
 * objects. setPurchase stores an order and sets _purchasing. If the activity resumes while that
 * flag is still set, a delayed check reports a time-out failure. Building a result in any final
 * state through getPurchaseResult clears the flag and cancels pending handler work, so no further
 * time-out report follows once a final result exists.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.bi.BIManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IAPWrapper {
	protected final static String TYPE_CERTIFICATION_CHECK = "check";
	protected final static String TYPE_CERTIFICATION_INFO = "info";
	
	protected static String UNHANDLE_CALLBACK_CODE = "-33333";
	/**
	 * Delay in milliseconds between onResume and the pending-order check; 3000 is three seconds.
	 */
	protected static int PURCHASING_DELAY_MILLISECONDS = 3000;
	protected static final int CERTIFICATION_FAIL_AND_RESUME_GAME = -1012;
	
	protected Activity _activity = null;
	protected String _notifyUrl = null;

	protected PlatformEnum _platform;
	protected PurchaseListener _listener = null;
	protected PurchaseInitState _initState = PurchaseInitState.UnInited;
	
	protected String _productId;
	protected String _productName;
	protected String _orderId;
	protected String _payload;
	/**
	 * Default price that the no-argument sendPurchaseLog uses when setPurchase has not stored one.
	 */
	protected String _price = "30.0";
	
	protected String _userId;
	protected String _level;
	protected String _branch;
	protected String _payType;
	
	// 支付中延迟检测订单结果的Handler
	protected Handler _handler = null;
	protected boolean _purchasing = false;

	IAPWrapper(Activity activity, PurchaseListener listener) {
		_activity = activity;
		_listener = listener;
		// new Handler() binds to the constructing thread's Looper, so construction needs a thread
		// that has one, and posted runnables run there.
		_handler = new Handler();
	}
	
	protected void onCreate() {
	}

	protected void onStart() {
	}

	protected void onRestart() {
	}

	protected void onResume() {
		
		// Armed only while a purchase is pending. The flag is checked again when the runnable
		// fires, because a result may arrive during the delay.
		if(_purchasing){
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(_purchasing){
						checkOrderAndReturnResult();
					}
				}
			}, PURCHASING_DELAY_MILLISECONDS);
		}
	}
	protected void checkOrderAndReturnResult(){
		// Fail is a final state, so this call also clears _purchasing and any other pending checks
		// before the time-out reason is reported.
		PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
		result.setReason(_activity.getString(R.string.onesdk_error_time_out_error));
		_listener.payComplete(result);
	}
	protected void checkOrderAndReturnResult(PurchaseResult result){
		_listener.payComplete(result);
	}

	protected void onPause() {
		// Removes every pending runnable and message on _handler, including subclass posts.
		// Leaving the foreground within the delay therefore cancels the time-out check.
		_handler.removeCallbacksAndMessages(null);
	}

	protected void onStop() {
	}

	protected void onDestroy() {
	}

	protected void onNewIntent(Intent intent) {
	}

	protected void onConfigurationChanged(Configuration newConfig) {
	}

	protected void onConfigurationChanged(boolean isLandscape) {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
	}

	protected void onWindowFocusChanged(boolean hasFocus) {
	}

	protected void onDelegate(Intent intent, Activity proxyActivity) {
	}

	protected void finish(String id) {
	}
	
	protected boolean isInited(){
		return _initState == PurchaseInitState.InitedSuccess;
	}

	protected PurchaseResult getPurchaseResult(PurchaseState state,
			String productId) {
		// These overloads fill a missing orderId and data with empty strings.
		return getPurchaseResult(state, productId, "");
	}

	protected PurchaseResult getPurchaseResult(PurchaseState state,
			String productId, String orderId) {

		return getPurchaseResult(state, productId, orderId, "");
	}

	protected PurchaseResult getPurchaseResult(PurchaseState state,
			String productId, String orderId, String data) {
		PurchaseResult result = new PurchaseResult(_platform, state);
		result.setProductId(productId);
		result.setOrderId(orderId);
		result.setOriginalData(data);
		result.setPackageName(_activity.getPackageName());
		
		// Start and Purchasing leave a pending purchase alone; Cancel, Success and Fail end it.
		if (!PurchaseState.Start.equals(state)
				&& !PurchaseState.Purchasing.equals(state)) {
			_purchasing = false;
			_handler.removeCallbacksAndMessages(null);
		}
		
		if(PurchaseState.Success.equals(state)){
		}
		
		return result;
	}

	protected abstract void init(String... args);

	protected abstract void purchase(String productId, String productName,
			String price, String orderId, String payload, String userName);

	protected void restore() {
	}

	protected void jumpGameCentter() {
	}
	
	protected boolean exitGame() {
		// False means the platform has no exit flow of its own; subclasses return true when they
		// handle exit.
		return false;
	}
	
	protected void checkCertification(String type){
		// Reports the check as unsupported, with result -1 and the platform name in the message.
		_listener.certificationCallback(IAPWrapper.getCertificationResultString(IAPWrapper.TYPE_CERTIFICATION_CHECK, -1,-1,_platform.getPlatform()+" is not support checkCertification"));
	}
	
	protected void getCertificationInfo(String type){
		// Built by hand: this info form carries isAdult -1 and no age field.
		_listener.certificationCallback("{\"type\":\"info\",\"isAdult\":-1,\"msg\":\""+_platform.getPlatform()+" is not support getCertificationInfo\"}");
	}
	
	protected static String getCertificationResultString(String type, int result, int age, String message ){
		String reString;
		// Example: type "info", result 1, age 18, message "ok" gives
		// {"type":"info","isAdult":1,"age":18,"msg":"ok"}. Any other type, such as "check" with
		// result -1, gives {"type":"check","result":-1,"msg":...}. Values are concatenated as
		// given.
		if(IAPWrapper.TYPE_CERTIFICATION_INFO.equals(type)){
			reString = "{\"type\":\"info\",\"isAdult\":"+ result + ",\"age\":"+ age +",\"msg\":\""+message+"\"}";
		}else{
			reString = "{\"type\":\""+type+"\",\"result\":"+ result + ",\"msg\":\""+message+"\"}";
		}
		return reString;
	}

	protected void setPurchase(String productId, String productName,
			String price, String orderId, String payload, String userId, String level, String branch, String payType) {
		_productId = productId;
		_productName = productName;
		_price = price;
		_orderId = orderId;
		_payload = payload;
		
		_userId = userId;
		_level = level;
		_branch = branch;
		// Setting _purchasing here arms the onResume check until getPurchaseResult builds a final
		// result.
		_purchasing = true;
		_payType = payType;
	}

	protected void sendPurchaseLog() {
		// Sends an empty platform order id, the currency CNY and the stored _price.
		sendPurchaseLog("", "CNY", _price);
	}

	protected void sendPurchaseLog(String platformOrderId, String currency,
			String price) {
		
		JSONObject purchase = new JSONObject();

		try {
			// org.json put with a null value removes the key, so an unset user, level or branch is
			// left out.
			purchase.put("userid", _userId);
			purchase.put("level", _level);
			purchase.put("branch", _branch);

			purchase.put("currency", currency);
			purchase.put("revenue", price);
			purchase.put("amount", 1);
			purchase.put("order_id", _orderId);
			purchase.put("platform_order_id", platformOrderId);
			purchase.put("purchase_channel", _platform.getChannel());
			purchase.put("itemid", _productId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The log is recorded even if a put threw, with whatever fields were added before the
		// failure.
		BIManager.getInstance().recordPurchaseLog(purchase);
	}
}
