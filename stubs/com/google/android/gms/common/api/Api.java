package com.google.android.gms.common.api;

/** Stand-in for a Play services API key (com.google.android.gms.common.api), which can't be had here. */
public class Api<O> {
	private final String mName;

	public Api(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
}
