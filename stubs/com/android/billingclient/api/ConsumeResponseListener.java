package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeResponseListener: told of a purchase consumed or not. */
public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
