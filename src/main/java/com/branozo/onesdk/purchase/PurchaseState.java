/*
 * Purchase outcome states, each carrying the lowercase string used in result JSON.
 */
package com.branozo.onesdk.purchase;

public enum PurchaseState {
	Start("start"), Purchasing("purchasing"), Cancel("cancel"), Success(
			"success"), Fail("fail");

	private PurchaseState(String value) {
		this.value = value;
	}

	private String value;

	/**
	 * Compares values ignoring case.
	 */
	public boolean equals(PurchaseState state) {
		// This overloads, not overrides, Object.equals. A null argument throws, and since every
		// value differs, only the same constant matches.
		return value.equalsIgnoreCase(state.value);
	}

	public boolean equals(String str) {
		// Example: "SUCCESS" matches Success, while null gives false.
		return value.equalsIgnoreCase(str);
	}

	public String getState() {
		return value;
	}
}
