/*
 * A builder gathers a copied SKU list and a SKU type for a details query.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Billing's SkuDetailsParams: the SKUs of one type whose details are asked for. */
public class SkuDetailsParams {
	final List<String> skus;
	final String type;

	private SkuDetailsParams(List<String> skus, String type) {
		this.skus = skus;
		this.type = type;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private List<String> mSkus = new ArrayList<String>();
		private String mType;

		public Builder setSkusList(List<String> skus) {
			mSkus = new ArrayList<String>(skus);
			return this;
		}

		public Builder setType(String type) {
			mType = type;
			return this;
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams(mSkus, mType);
		}
	}
}
