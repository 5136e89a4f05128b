package com.android.billingclient.api;

/** Stand-in for Play Billing's AcknowledgePurchaseResponseListener: told of a purchase acknowledged or not. */
public interface AcknowledgePurchaseResponseListener {
	void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
