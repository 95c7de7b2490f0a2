/*
 * Setup stages of a purchase platform; only InitedSuccess makes isInited true.
 */
package com.branozo.onesdk.purchase;

public enum PurchaseInitState {
	UnInited, Initing, InitedSuccess, InitedFail
}
