/*
 * Receives WeChat share results, and authorization results with their code, state, language and
 * country.
 */
package com.branozo.onesdk.platform.wechat;

public interface WechatListener {
	void onShareCallback(int code, Object resp);

	void onAuthCallback(int code, String authCode, String state, String lang,
			String country);
}
