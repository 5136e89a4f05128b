/*
 * Carries what BillingClient.launchBillingFlow reads: the SKU details if set, else the first
 * product details entry, and the account and profile ids it writes into the purchase JSON.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingFlowParams: what a billing flow sells (product details or SKU details) and the
 * account and profile ids the app hides in the purchase.
 */
public class BillingFlowParams {
	final List<ProductDetailsParams> productDetailsParams;
	final SkuDetails skuDetails;
	final String obfuscatedAccountId;
	final String obfuscatedProfileId;

	private BillingFlowParams(Builder b) {
		productDetailsParams = b.mProductDetailsParams;
		skuDetails = b.mSkuDetails;
		obfuscatedAccountId = b.mObfuscatedAccountId;
		obfuscatedProfileId = b.mObfuscatedProfileId;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private List<ProductDetailsParams> mProductDetailsParams = new ArrayList<ProductDetailsParams>();
		private SkuDetails mSkuDetails;
		private String mObfuscatedAccountId;
		private String mObfuscatedProfileId;

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
			mProductDetailsParams = new ArrayList<ProductDetailsParams>(list);
			return this;
		}

		public Builder setSkuDetails(SkuDetails skuDetails) {
			mSkuDetails = skuDetails;
			return this;
		}

		public Builder setObfuscatedAccountId(String id) {
			mObfuscatedAccountId = id;
			return this;
		}

		public Builder setObfuscatedProfileId(String id) {
			mObfuscatedProfileId = id;
			return this;
		}

		/**
		 * This build checks nothing, while Play Billing's build rejects params with no product
		 * details.
		 */
		public BillingFlowParams build() {
			return new BillingFlowParams(this);
		}
	}

	public static class ProductDetailsParams {
		final ProductDetails productDetails;
		final String offerToken;

		private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
			this.productDetails = productDetails;
			this.offerToken = offerToken;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static class Builder {
			private ProductDetails mProductDetails;
			private String mOfferToken;

			public Builder setProductDetails(ProductDetails productDetails) {
				mProductDetails = productDetails;
				return this;
			}

			public Builder setOfferToken(String offerToken) {
				mOfferToken = offerToken;
				return this;
			}

			public ProductDetailsParams build() {
				return new ProductDetailsParams(mProductDetails, mOfferToken);
			}
		}
	}
}
