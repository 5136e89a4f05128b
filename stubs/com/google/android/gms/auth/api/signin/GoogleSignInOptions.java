/*
 * Options only record the email, auth-code and ID-token requests; DEFAULT_GAMES_SIGN_IN matches
 * DEFAULT_SIGN_IN here, unlike Play services, where it adds the Games scope.
 */
package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in options (com.google.android.gms.auth.api.signin), which can't be had here. */
public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null, null);
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(false, null, null);

	final boolean mEmail;
	final String mServerClientId;
	final String mIdTokenClientId;

	GoogleSignInOptions(boolean email, String serverClientId, String idTokenClientId) {
		mEmail = email;
		mServerClientId = serverClientId;
		mIdTokenClientId = idTokenClientId;
	}

	public static class Builder {
		private boolean mEmail;
		private String mServerClientId;
		private String mIdTokenClientId;

		public Builder(GoogleSignInOptions base) {
			mEmail = base.mEmail;
			mServerClientId = base.mServerClientId;
			mIdTokenClientId = base.mIdTokenClientId;
		}

		public Builder requestEmail() {
			mEmail = true;
			return this;
		}

		public Builder requestServerAuthCode(String serverClientId) {
			mServerClientId = serverClientId;
			return this;
		}

		public Builder requestIdToken(String serverClientId) {
			mIdTokenClientId = serverClientId;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(mEmail, mServerClientId, mIdTokenClientId);
		}
	}
}
