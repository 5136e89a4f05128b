package com.twitter.sdk.android.core;

import android.app.Activity;
import android.content.Intent;

import signin.SignInScreens;

/**
 * Stand-in for Twitter's tweet composer (com.twitter.sdk.android.core), which can't be had here: opens the share
 * screen stand-in (signin.SignInScreens, provider "twitter-share") for a request code; it ends RESULT_OK when the
 * player posts.
 */
public class TweetComposer {
	public static final String SHARE = "twitter-share";

	/** Opens the composer with the text and the image at imagePath (either may be empty). */
	public static void show(Activity activity, String text, String imagePath, int requestCode) {
		SignInScreens.start(activity, SHARE, requestCode);
	}

	/** True when the composer's answer is a posted tweet. */
	public static boolean posted(int resultCode, Intent data) {
		return SignInScreens.signedIn(SHARE, resultCode, data);
	}
}
