package com.facebook.share;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import signin.SignInScreens;

/**
 * Stand-in for Facebook's share dialog (com.facebook.share), which can't be had here: show opens the share screen
 * stand-in (signin.SignInScreens, provider "facebook-share") under the
 * Facebook request code; when the player posts, the callback gets the post's id.
 */
public class ShareDialog {
	/** The provider name of the share screen in signin.SignInScreens. */
	public static final String SHARE = "facebook-share";
	private final Activity mActivity;
	private static int mPosts = 0;

	public ShareDialog(Activity activity) {
		mActivity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<String> callback) {
		callbackManager.registerCallback(com.facebook.login.LoginManager.REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (data == null || !SHARE.equals(data.getStringExtra(SignInScreens.EXTRA_PROVIDER))) {
					return false;
				}
				if (SignInScreens.signedIn(SHARE, resultCode, data)) {
					callback.onSuccess(data.getStringExtra(SignInScreens.EXTRA_USER) + "_" + (++mPosts));
				} else if (SignInScreens.error(data) != null) {
					callback.onError(new FacebookException(SignInScreens.error(data)));
				} else {
					callback.onCancel();
				}
				return true;
			}
		});
	}

	/** Opens the share screen for a post of text and link (either may be empty). */
	public void show(String text, String link) {
		SignInScreens.start(mActivity, SHARE, com.facebook.login.LoginManager.REQUEST_CODE);
	}
}
