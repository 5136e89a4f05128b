package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import signin.SignInScreens;

/**
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin), which can't be had here: the sign-in intent is
 * the screen stand-in (signin.SignInScreens, provider "google"); its answer is read back into a GoogleSignInResult
 * and the account it signed in is kept until signOut / revokeAccess.
 */
public class GoogleSignInApi {
	private static GoogleSignInAccount mSignedIn;

	public Intent getSignInIntent(GoogleApiClient client) {
		return SignInScreens.open("google");
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null) {
			return null;
		}
		if (SignInScreens.signedIn("google", SignInScreens.resultCode(data), data)) {
			GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(SignInScreens.EXTRA_USER),
					data.getStringExtra(SignInScreens.EXTRA_NAME), data.getStringExtra(SignInScreens.EXTRA_TOKEN));
			synchronized (GoogleSignInApi.class) {
				mSignedIn = account;
			}
			return new GoogleSignInResult(account, new Status(Status.SUCCESS, "signed in"));
		}
		String error = SignInScreens.error(data);
		return new GoogleSignInResult(null, error != null ? new Status(Status.ERROR, error) : new Status(Status.CANCELED, "cancelled"));
	}

	static synchronized GoogleSignInAccount signedIn() {
		return mSignedIn;
	}

	/** The account signed in last, without a screen. */
	public PendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
		GoogleSignInAccount account;
		synchronized (GoogleSignInApi.class) {
			account = mSignedIn;
		}
		return new PendingResult<GoogleSignInResult>(account != null
				? new GoogleSignInResult(account, new Status(Status.SUCCESS, "signed in"))
				: new GoogleSignInResult(null, new Status(Status.SIGN_IN_REQUIRED, "sign in required")));
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		synchronized (GoogleSignInApi.class) {
			mSignedIn = null;
		}
		return new PendingResult<Status>(new Status(Status.SUCCESS, "signed out"));
	}

	public PendingResult<Status> revokeAccess(GoogleApiClient client) {
		return signOut(client);
	}
}
