package com.android.billingclient.api;

/** Stand-in for Play Billing's QueryPurchasesParams: the product type ("inapp" / "subs") whose owned purchases are asked for. */
public class QueryPurchasesParams {
	final String productType;

	private QueryPurchasesParams(String productType) {
		this.productType = productType;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private String mProductType;

		public Builder setProductType(String productType) {
			mProductType = productType;
			return this;
		}

		public QueryPurchasesParams build() {
			return new QueryPurchasesParams(mProductType);
		}
	}
}
