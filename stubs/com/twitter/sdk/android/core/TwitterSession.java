package com.twitter.sdk.android.core;

/** Stand-in for a signed-in Twitter user (com.twitter.sdk.android.core), which can't be had here. */
public class TwitterSession {
	private final String mUserId;
	private final String mUserName;
	private final String mToken;
	private final String mSecret;

	TwitterSession(String userId, String userName, String token, String secret) {
		mUserId = userId;
		mUserName = userName;
		mToken = token;
		mSecret = secret;
	}

	/**
	 * The id is a String here; Twitter Kit's getUserId returns a long.
	 */
	public String getUserId() {
		return mUserId;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getToken() {
		return mToken;
	}

	public String getSecret() {
		return mSecret;
	}
}
