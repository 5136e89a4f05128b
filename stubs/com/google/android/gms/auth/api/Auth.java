package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

/** Stand-in for Google sign-in's entry point (com.google.android.gms.auth.api), which can't be had here. */
public class Auth {
	public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");
	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
