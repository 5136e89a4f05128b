package com.facebook;

/**
 * Stand-in for Facebook's access token (com.facebook), which can't be had here: the signed-in user's id and token,
 * set by the sign-in stand-in (LoginManager) and cleared on logout.
 */
public class AccessToken {
	private static AccessToken mCurrent;
	private final String mToken;
	private final String mUserId;

	public AccessToken(String token, String userId) {
		mToken = token;
		mUserId = userId;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return mCurrent;
	}

	public static synchronized void setCurrentAccessToken(AccessToken token) {
		mCurrent = token;
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return mUserId;
	}
}
