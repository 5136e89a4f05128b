package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's Purchase: one purchase the billing stand-in holds, as its JSON (orderId,
 * productId, purchaseTime, purchaseState, purchaseToken, obfuscatedAccountId, obfuscatedProfileId, acknowledged)
 * and the store's signature of it.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final JSONObject mJson;

	public static final class PurchaseState {
		public static final int UNSPECIFIED_STATE = 0;
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;

		private PurchaseState() {
		}
	}

	Purchase(String originalJson, String signature) throws JSONException {
		mOriginalJson = originalJson;
		mSignature = signature;
		mJson = new JSONObject(originalJson);
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	/** The store's order id; empty for a purchase that went through no order (a redeemed promotion code). */
	public String getOrderId() {
		return mJson.optString("orderId");
	}

	public List<String> getProducts() {
		List<String> products = new ArrayList<String>();
		products.add(mJson.optString("productId"));
		return products;
	}

	public long getPurchaseTime() {
		return mJson.optLong("purchaseTime");
	}

	public int getPurchaseState() {
		return mJson.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
	}

	public String getPurchaseToken() {
		return mJson.optString("purchaseToken");
	}

	public boolean isAcknowledged() {
		return mJson.optBoolean("acknowledged");
	}

	public AccountIdentifiers getAccountIdentifiers() {
		return new AccountIdentifiers(mJson.optString("obfuscatedProfileId", null));
	}

	@Override
	public String toString() {
		return "Purchase. Json: " + mOriginalJson;
	}

	/** The profile id the app hid in the purchase when it started the billing flow (null when none). */
	public static class AccountIdentifiers {
		private final String mObfuscatedProfileId;

		AccountIdentifiers(String obfuscatedProfileId) {
			mObfuscatedProfileId = obfuscatedProfileId;
		}

		public String getObfuscatedProfileId() {
			return mObfuscatedProfileId;
		}
	}
}
