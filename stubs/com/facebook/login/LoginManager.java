package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

import signin.SignInScreens;

/**
 * Stand-in for Facebook's login (com.facebook.login), which can't be had here: logIn opens the sign-in screen
 * stand-in (signin.SignInScreens, provider "facebook") for REQUEST_CODE; its answer, come back through the
 * CallbackManager, sets the current AccessToken and Profile and tells the registered callback.
 */
public class LoginManager {
	/** The request code the Facebook screens come back under. */
	public static final int REQUEST_CODE = 64206;
	private static LoginManager mInstance;
	private FacebookCallback<AccessToken> mCallback;

	public static synchronized LoginManager getInstance() {
		if (mInstance == null) {
			mInstance = new LoginManager();
		}
		return mInstance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<AccessToken> callback) {
		mCallback = callback;
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				return finish(resultCode, data);
			}
		});
	}

	public void logIn(Activity activity, Collection<String> permissions) {
		SignInScreens.start(activity, "facebook", REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	private boolean finish(int resultCode, Intent data) {
		if (mCallback == null || data == null || !"facebook".equals(data.getStringExtra(SignInScreens.EXTRA_PROVIDER))) {
			return false;
		}
		if (SignInScreens.signedIn("facebook", resultCode, data)) {
			AccessToken token = new AccessToken(data.getStringExtra(SignInScreens.EXTRA_TOKEN),
					data.getStringExtra(SignInScreens.EXTRA_USER));
			AccessToken.setCurrentAccessToken(token);
			Profile.setCurrentProfile(new Profile(token.getUserId(), data.getStringExtra(SignInScreens.EXTRA_NAME)));
			mCallback.onSuccess(token);
		} else if (SignInScreens.error(data) != null) {
			mCallback.onError(new FacebookException(SignInScreens.error(data)));
		} else {
			mCallback.onCancel();
		}
		return true;
	}
}
