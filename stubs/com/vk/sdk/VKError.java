package com.vk.sdk;

/** Stand-in for a VK error (com.vk.sdk), which can't be had here. */
public class VKError {
	public static final int CANCELED = -102;
	public static final int API_ERROR = -101;
	public final int errorCode;
	public final String errorMessage;

	VKError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
