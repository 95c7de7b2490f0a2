/*
 * Value object for one purchase outcome on one platform. It has plain getters and setters, and
 * getJsonData serialises it to a JSON string.
 */
package com.branozo.onesdk.purchase;

import com.branozo.onesdk.PlatformEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseResult {
	private PurchaseState state;
	private String productId;
	private String originalData;
	private String signature;
	private String orderId;
	private String code;
	private String reason;
	private String packageName;
	private PlatformEnum platform;

	/**
	 * With this constructor, state stays null until setState is called.
	 */
	public PurchaseResult(PlatformEnum platform) {
		this.platform = platform;
	}

	public PurchaseResult(PlatformEnum platform, PurchaseState state) {
		this.platform = platform;
		this.state = state;
	}

	public String getJsonData() {

		// putOpt skips null values, so unset fields are left out of the JSON. platform and state
		// must be non-null, because methods are called on them. Example: Fail with orderId ""
		// gives "state":"fail" and "orderId":"".
		JSONObject json = new JSONObject();
		try {
			json.putOpt("platform", platform.getPlatform());
			json.putOpt("channel", platform.getChannel());
			json.putOpt("state", state.getState());
			json.putOpt("code", code);
			json.putOpt("originalData", originalData);
			json.putOpt("signature", signature);
			json.putOpt("productId", productId);
			json.putOpt("orderId", orderId);
			json.putOpt("reason", reason);
			json.putOpt("packageName", packageName);

			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Used only if building the JSONObject throws: a hand-built string where null fields
		// appear as the text null and channel is unquoted.
		return "{\"platform\":\"" + platform.getPlatform() + "\",\"channel\":"
				+ platform.getChannel() + ",\"state\":\"" + state.getState()
				+ "\",\"code\":\"" + code + "\",\"originalData\":\""
				+ originalData + "\",\"signature\":\"" + signature
				+ "\",\"productId\":\"" + productId + "\",\"orderId\":\""
				+ orderId + "\",\"reason\":\"" + reason + "\",\"packageName\":\"" + packageName
				+ "\"}";
	}

	public String getCode() {
		return code;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOriginalData() {
		return originalData;
	}
	
	public String getPackageName() {
		return packageName;
	}

	public PlatformEnum getPlatform() {
		return platform;
	}

	public String getProductId() {
		return productId;
	}

	public String getReason() {
		return reason;
	}

	public String getSignatrue() {
		return signature;
	}

	public PurchaseState getState() {
		return state;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOriginalData(String originalData) {
		this.originalData = originalData;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setState(PurchaseState state) {
		this.state = state;
	}
}
