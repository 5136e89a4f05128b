package com.google.android.gms.common;

/** Stand-in for a Play services connection failure (com.google.android.gms.common), which can't be had here. */
public class ConnectionResult {
	private final String mMessage;

	public ConnectionResult(String message) {
		mMessage = message;
	}

	@Override
	public String toString() {
		return "ConnectionResult{" + mMessage + "}";
	}
}
