package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;

/** Stand-in for a Google sign-in client (com.google.android.gms.auth.api.signin), which can't be had here. */
public class GoogleSignInClient {
	GoogleSignInClient(GoogleSignInOptions options) {
	}

	/** The sign-in screen stand-in; its result is read with Auth.GoogleSignInApi.getSignInResultFromIntent. */
	public Intent getSignInIntent() {
		return Auth.GoogleSignInApi.getSignInIntent(null);
	}
}
