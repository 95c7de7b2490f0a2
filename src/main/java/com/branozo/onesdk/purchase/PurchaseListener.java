/*
 * Callbacks a purchase wrapper uses to report setup, products, payment outcomes and certification
 * JSON strings.
 */
package com.branozo.onesdk.purchase;

import com.branozo.onesdk.PlatformEnum;

public interface PurchaseListener {

	public void initComplete(PlatformEnum platform, PurchaseInitState state);

	public void updateProducts(String result);

	public void payComplete(PurchaseResult result);

	public void certificationCallback(String result);
}
