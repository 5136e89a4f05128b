package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingResult: the response code and message of a billing stand-in call. */
public class BillingResult {
	private final int mResponseCode;
	private final String mDebugMessage;

	BillingResult(int responseCode, String debugMessage) {
		mResponseCode = responseCode;
		mDebugMessage = debugMessage;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public String getDebugMessage() {
		return mDebugMessage;
	}
}
