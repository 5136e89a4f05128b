package com.google.android.gms.common.api;

/** Stand-in for a Play services call's status (com.google.android.gms.common.api), which can't be had here. */
public class Status {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int ERROR = 13;
	public static final int CANCELED = 16;

	private final int mCode;
	private final String mMessage;

	public Status(int code, String message) {
		mCode = code;
		mMessage = message;
	}

	public int getStatusCode() {
		return mCode;
	}

	public String getStatusMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mCode == SUCCESS;
	}
}
