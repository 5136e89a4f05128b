package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play Billing's BillingClient (the Play Store on the device), which can't be had here. It
 * sells only the products a test gives it (addProduct) and holds the purchases made or granted (grantPurchase)
 * until they are consumed; a billing flow ends with the player cancelling it, unless a test's own call
 * (completeNextPurchase) has the player buy. Its purchases carry no signature: it has no Play key to sign with.
 * Answers reach the listeners on the main thread, as from the Play Store.
 */
public class BillingClient {

	public static final class BillingResponseCode {
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;

		private BillingResponseCode() {
		}
	}

	public static final class ProductType {
		public static final String INAPP = "inapp";
		public static final String SUBS = "subs";

		private ProductType() {
		}
	}

	public static final class SkuType {
		public static final String INAPP = ProductType.INAPP;
		public static final String SUBS = ProductType.SUBS;

		private SkuType() {
		}
	}

	/** A product on sale. */
	static class Product {
		String productId;
		String productType;
		String title;
		String description;
		String formattedPrice;
		long priceAmountMicros;
		String currencyCode;
	}

	// The store: one per device, shared by every client.
	private static final Map<String, Product> sProducts = new LinkedHashMap<String, Product>();
	/** Owned purchases by token, with their product type. */
	private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();
	private static final Map<String, String> sOwnedType = new LinkedHashMap<String, String>();
	/** The state the player's next billing flow ends in; UNSPECIFIED_STATE: the player cancels it. */
	private static int sNextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
	private static int sOrders = 0;

	private final PurchasesUpdatedListener mListener;
	private boolean mReady;

	private BillingClient(PurchasesUpdatedListener listener) {
		mListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener mListener;

		private Builder() {
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			mListener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(mListener);
		}
	}

	// ------------------------------------------------------------------ test hooks

	/** Puts a product on sale ("inapp" or "subs"), described by its id. */
	public static synchronized void addProduct(String productId, String productType, String formattedPrice,
			long priceAmountMicros, String currencyCode) {
		Product p = new Product();
		p.productId = productId;
		p.productType = productType;
		p.title = productId;
		p.description = productId;
		p.formattedPrice = formattedPrice;
		p.priceAmountMicros = priceAmountMicros;
		p.currencyCode = currencyCode;
		sProducts.put(productId, p);
	}

	/** The player completes the next billing flow: it ends in a purchase in this state (PURCHASED or PENDING). */
	public static synchronized void completeNextPurchase(int purchaseState) {
		sNextPurchaseState = purchaseState;
	}

	/**
	 * A purchase the player owns that no billing flow of this app made (a pre-registration reward, a redeemed
	 * code, a purchase of an earlier run): orderId empty for one that went through no order, profileId null
	 * for none.
	 */
	public static synchronized Purchase grantPurchase(String productId, String productType, String orderId, String profileId) {
		return own(productId, productType, orderId, null, profileId, Purchase.PurchaseState.PURCHASED);
	}

	/** The purchases the player owns: not consumed yet. */
	public static synchronized List<Purchase> ownedPurchases() {
		return new ArrayList<Purchase>(sOwned.values());
	}

	/** Empties the store: no products, no purchases, the next flow cancelled. */
	public static synchronized void resetStore() {
		sProducts.clear();
		sOwned.clear();
		sOwnedType.clear();
		sNextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
	}

	// ------------------------------------------------------------------ the client

	public void startConnection(final BillingClientStateListener listener) {
		mReady = true;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
			}
		});
	}

	public void endConnection() {
		mReady = false;
	}

	public boolean isReady() {
		return mReady;
	}

	/** Every feature the code asks about is served while connected. */
	public BillingResult isFeatureSupported(String feature) {
		return mReady ? result(BillingResponseCode.OK, "") : disconnected();
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
		final List<ProductDetails> list = new ArrayList<ProductDetails>();
		synchronized (BillingClient.class) {
			for (QueryProductDetailsParams.Product asked : params.products) {
				Product p = sProducts.get(asked.productId);
				if (p != null && p.productType.equals(asked.productType)) {
					list.add(new ProductDetails(p));
				}
			}
		}
		final BillingResult result = mReady ? result(BillingResponseCode.OK, "") : disconnected();
		post(new Runnable() {
			@Override
			public void run() {
				listener.onProductDetailsResponse(result, mReady ? list : new ArrayList<ProductDetails>());
			}
		});
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
		final List<SkuDetails> list = new ArrayList<SkuDetails>();
		synchronized (BillingClient.class) {
			for (String sku : params.skus) {
				Product p = sProducts.get(sku);
				if (p != null && p.productType.equals(params.type)) {
					list.add(new SkuDetails(p));
				}
			}
		}
		final BillingResult result = mReady ? result(BillingResponseCode.OK, "") : disconnected();
		post(new Runnable() {
			@Override
			public void run() {
				listener.onSkuDetailsResponse(result, mReady ? list : null);
			}
		});
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
		queryPurchasesAsync(params.productType, listener);
	}

	public void queryPurchasesAsync(String productType, final PurchasesResponseListener listener) {
		final List<Purchase> list = new ArrayList<Purchase>();
		synchronized (BillingClient.class) {
			for (Map.Entry<String, Purchase> e : sOwned.entrySet()) {
				if (sOwnedType.get(e.getKey()).equals(productType)) {
					list.add(e.getValue());
				}
			}
		}
		final BillingResult result = mReady ? result(BillingResponseCode.OK, "") : disconnected();
		post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryPurchasesResponse(result, mReady ? list : new ArrayList<Purchase>());
			}
		});
	}

	/**
	 * Shows the Play Store's purchase screen for the product. The player cancels it, unless completeNextPurchase
	 * was called; a product not on sale or already owned ends it at once. The end goes to the client's
	 * PurchasesUpdatedListener.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!mReady) {
			return disconnected();
		}
		String productId = null;
		String productType = null;
		if (params.skuDetails != null) {
			productId = params.skuDetails.getSku();
			productType = params.skuDetails.getType();
		} else if (params.productDetailsParams.size() > 0) {
			productId = params.productDetailsParams.get(0).productDetails.getProductId();
			productType = params.productDetailsParams.get(0).productDetails.getProductType();
		}
		final BillingResult end;
		final List<Purchase> purchases = new ArrayList<Purchase>();
		synchronized (BillingClient.class) {
			if (productId == null || !sProducts.containsKey(productId)) {
				end = result(BillingResponseCode.ITEM_UNAVAILABLE, "the product is not on sale");
			} else if (owns(productId)) {
				end = result(BillingResponseCode.ITEM_ALREADY_OWNED, "the product is owned already");
			} else if (sNextPurchaseState != Purchase.PurchaseState.UNSPECIFIED_STATE) {
				purchases.add(own(productId, productType, "GPA.3300-0000-0000-" + String.format("%05d", ++sOrders),
						params.obfuscatedAccountId, params.obfuscatedProfileId, sNextPurchaseState));
				sNextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
				end = result(BillingResponseCode.OK, "");
			} else {
				end = result(BillingResponseCode.USER_CANCELED, "the player cancelled the purchase");
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				mListener.onPurchasesUpdated(end, purchases.isEmpty() ? null : purchases);
			}
		});
		return result(BillingResponseCode.OK, "");
	}

	public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
		final String token = params.purchaseToken;
		final BillingResult result;
		synchronized (BillingClient.class) {
			if (!mReady) {
				result = disconnected();
			} else if (sOwned.remove(token) != null) {
				sOwnedType.remove(token);
				result = result(BillingResponseCode.OK, "");
			} else {
				result = result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeResponse(result, token);
			}
		});
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
		final BillingResult result;
		synchronized (BillingClient.class) {
			Purchase p = sOwned.get(params.purchaseToken);
			if (!mReady) {
				result = disconnected();
			} else if (p == null) {
				result = result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
			} else {
				try {
					sOwned.put(params.purchaseToken, new Purchase(new JSONObject(p.getOriginalJson()).put("acknowledged", true).toString(), p.getSignature()));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				result = result(BillingResponseCode.OK, "");
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onAcknowledgePurchaseResponse(result);
			}
		});
	}

	// ------------------------------------------------------------------ helpers

	private static boolean owns(String productId) {
		for (Purchase p : sOwned.values()) {
			if (p.getProducts().get(0).equals(productId)) {
				return true;
			}
		}
		return false;
	}

	private static Purchase own(String productId, String productType, String orderId, String accountId, String profileId, int state) {
		try {
			String token = UUID.randomUUID().toString();
			JSONObject json = new JSONObject().put("orderId", orderId).put("productId", productId).put("purchaseTime", System.currentTimeMillis())
					.put("purchaseState", state).put("purchaseToken", token).put("acknowledged", false);
			if (accountId != null) {
				json.put("obfuscatedAccountId", accountId);
			}
			if (profileId != null) {
				json.put("obfuscatedProfileId", profileId);
			}
			Purchase p = new Purchase(json.toString(), "");
			sOwned.put(token, p);
			sOwnedType.put(token, productType);
			return p;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static BillingResult result(int code, String message) {
		return new BillingResult(code, message);
	}

	private static BillingResult disconnected() {
		return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected to the billing stand-in");
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
