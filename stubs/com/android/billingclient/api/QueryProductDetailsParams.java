/*
 * Lists the id and type pairs BillingClient.queryProductDetailsAsync looks up; a pair whose type
 * differs from the product on sale is left out.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Billing's QueryProductDetailsParams: the products (id and type) whose details are asked for. */
public class QueryProductDetailsParams {
	final List<Product> products;

	private QueryProductDetailsParams(List<Product> products) {
		this.products = products;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private List<Product> mProducts = new ArrayList<Product>();

		public Builder setProductList(List<Product> products) {
			mProducts = new ArrayList<Product>(products);
			return this;
		}

		public QueryProductDetailsParams build() {
			return new QueryProductDetailsParams(mProducts);
		}
	}

	public static class Product {
		final String productId;
		final String productType;

		private Product(String productId, String productType) {
			this.productId = productId;
			this.productType = productType;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static class Builder {
			private String mProductId;
			private String mProductType;

			public Builder setProductId(String productId) {
				mProductId = productId;
				return this;
			}

			public Builder setProductType(String productType) {
				mProductType = productType;
				return this;
			}

			public Product build() {
				return new Product(mProductId, mProductType);
			}
		}
	}
}
