package com.twitter.sdk.android.core;

import android.app.Activity;
import android.content.Intent;

import signin.SignInScreens;

/**
 * Stand-in for Twitter sign-in (com.twitter.sdk.android.core), which can't be had here: authorize opens the sign-in
 * screen stand-in (signin.SignInScreens, provider "twitter") for REQUEST_CODE; its answer, handed to
 * onActivityResult, becomes the active session and goes to the callback (a closed screen is a failure).
 */
public class TwitterAuthClient {
	public static final int REQUEST_CODE = 140;
	private static TwitterSession mActiveSession;
	private Callback<TwitterSession> mCallback;

	public void authorize(Activity activity, Callback<TwitterSession> callback) {
		mCallback = callback;
		SignInScreens.start(activity, "twitter", REQUEST_CODE);
	}

	public int getRequestCode() {
		return REQUEST_CODE;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || mCallback == null) {
			return;
		}
		Callback<TwitterSession> callback = mCallback;
		mCallback = null;
		if (SignInScreens.signedIn("twitter", resultCode, data)) {
			String token = data.getStringExtra(SignInScreens.EXTRA_TOKEN);
			TwitterSession session = new TwitterSession(data.getStringExtra(SignInScreens.EXTRA_USER),
					data.getStringExtra(SignInScreens.EXTRA_NAME), token, "secret-" + token);
			synchronized (TwitterAuthClient.class) {
				mActiveSession = session;
			}
			callback.success(session);
		} else {
			String error = SignInScreens.error(data);
			callback.failure(new TwitterException(error != null ? error : "authorization cancelled"));
		}
	}

	public static synchronized TwitterSession getActiveSession() {
		return mActiveSession;
	}

	public static synchronized void logOut() {
		mActiveSession = null;
	}
}
