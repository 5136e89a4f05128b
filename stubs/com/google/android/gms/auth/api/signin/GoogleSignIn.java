package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

/** Stand-in for Google sign-in's client factory (com.google.android.gms.auth.api.signin), which can't be had here. */
public class GoogleSignIn {
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	/** The account signed in last (null when none is, or after sign-out). */
	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return GoogleSignInApi.signedIn();
	}
}
