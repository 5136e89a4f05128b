package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import signin.SignInScreens;

/**
 * Stand-in for VK sign-in (com.vk.sdk), which can't be had here: login opens the sign-in screen stand-in
 * (signin.SignInScreens, provider "vk") for REQUEST_CODE; onActivityResult reads its answer into a VKAccessToken
 * (kept until logout) or a VKError.
 */
public class VKSdk {
	public static final int REQUEST_CODE = 282;
	private static VKAccessToken mToken;

	public static void login(Activity activity, String... scope) {
		SignInScreens.start(activity, "vk", REQUEST_CODE);
	}

	/** False when the result is not VK's. */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
		if (requestCode != REQUEST_CODE) {
			return false;
		}
		if (SignInScreens.signedIn("vk", resultCode, data)) {
			String user = data.getStringExtra(SignInScreens.EXTRA_USER);
			VKAccessToken token = new VKAccessToken(user, data.getStringExtra(SignInScreens.EXTRA_TOKEN), user + "@example.com");
			synchronized (VKSdk.class) {
				mToken = token;
			}
			callback.onResult(token);
		} else if (SignInScreens.error(data) != null) {
			callback.onError(new VKError(VKError.API_ERROR, SignInScreens.error(data)));
		} else {
			callback.onError(new VKError(VKError.CANCELED, "cancelled"));
		}
		return true;
	}

	public static synchronized boolean isLoggedIn() {
		return mToken != null;
	}

	public static synchronized void logout() {
		mToken = null;
	}
}
