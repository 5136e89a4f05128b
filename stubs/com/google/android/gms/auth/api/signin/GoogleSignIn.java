package com.google.android.gms.auth.api.signin;

import android.app.Activity;

/** Stand-in for Google sign-in's client factory (com.google.android.gms.auth.api.signin), which can't be had here. */
public class GoogleSignIn {
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}
}
