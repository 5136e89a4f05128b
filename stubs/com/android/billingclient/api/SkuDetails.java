package com.android.billingclient.api;

/** Stand-in for Play Billing's SkuDetails: a product the billing stand-in sells (BillingClient.addProduct), older form. */
public class SkuDetails {
	final BillingClient.Product product;

	SkuDetails(BillingClient.Product product) {
		this.product = product;
	}

	public String getSku() {
		return product.productId;
	}

	public String getType() {
		return product.productType;
	}

	public String getTitle() {
		return product.title;
	}

	public String getDescription() {
		return product.description;
	}

	public String getPrice() {
		return product.formattedPrice;
	}

	/** The price before any introductory offer: the stand-in's products have none, so the price. */
	public String getOriginalPrice() {
		return product.formattedPrice;
	}

	public String getPriceCurrencyCode() {
		return product.currencyCode;
	}

	public long getPriceAmountMicros() {
		return product.priceAmountMicros;
	}
}
