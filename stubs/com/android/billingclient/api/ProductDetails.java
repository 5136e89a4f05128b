package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's ProductDetails: a product the billing stand-in sells (BillingClient.addProduct), with
 * a one-time offer ("inapp") or one subscription offer of one pricing phase ("subs").
 */
public class ProductDetails {
	private final BillingClient.Product mProduct;

	ProductDetails(BillingClient.Product product) {
		mProduct = product;
	}

	public String getProductId() {
		return mProduct.productId;
	}

	public String getProductType() {
		return mProduct.productType;
	}

	public String getTitle() {
		return mProduct.title;
	}

	public String getDescription() {
		return mProduct.description;
	}

	/** The one-time offer of an "inapp" product; null for a subscription. */
	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
		return BillingClient.ProductType.INAPP.equals(mProduct.productType) ? new OneTimePurchaseOfferDetails(mProduct) : null;
	}

	/** The offers of a "subs" product (one); null for an in-app product. */
	public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
		if (!BillingClient.ProductType.SUBS.equals(mProduct.productType)) {
			return null;
		}
		List<SubscriptionOfferDetails> offers = new ArrayList<SubscriptionOfferDetails>();
		offers.add(new SubscriptionOfferDetails(mProduct));
		return offers;
	}

	/** The price of the product: what a one-time offer and a subscription's pricing phase answer alike. */
	static class Price {
		private final BillingClient.Product mProduct;

		Price(BillingClient.Product product) {
			mProduct = product;
		}

		public String getFormattedPrice() {
			return mProduct.formattedPrice;
		}

		public String getPriceCurrencyCode() {
			return mProduct.currencyCode;
		}

		public long getPriceAmountMicros() {
			return mProduct.priceAmountMicros;
		}
	}

	public static class OneTimePurchaseOfferDetails extends Price {
		OneTimePurchaseOfferDetails(BillingClient.Product product) {
			super(product);
		}
	}

	public static class SubscriptionOfferDetails {
		private final BillingClient.Product mProduct;

		SubscriptionOfferDetails(BillingClient.Product product) {
			mProduct = product;
		}

		public String getOfferToken() {
			return "offer-" + mProduct.productId;
		}

		public PricingPhases getPricingPhases() {
			return new PricingPhases(mProduct);
		}
	}

	public static class PricingPhases {
		private final BillingClient.Product mProduct;

		PricingPhases(BillingClient.Product product) {
			mProduct = product;
		}

		public List<PricingPhase> getPricingPhaseList() {
			List<PricingPhase> phases = new ArrayList<PricingPhase>();
			phases.add(new PricingPhase(mProduct));
			return phases;
		}
	}

	public static class PricingPhase extends Price {
		PricingPhase(BillingClient.Product product) {
			super(product);
		}
	}
}
