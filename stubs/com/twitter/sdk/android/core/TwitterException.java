package com.twitter.sdk.android.core;

/** Stand-in for a Twitter error (com.twitter.sdk.android.core), which can't be had here. */
public class TwitterException extends RuntimeException {
	public TwitterException(String message) {
		super(message);
	}
}
