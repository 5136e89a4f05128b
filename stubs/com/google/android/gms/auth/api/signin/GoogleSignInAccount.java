/*
 * Keeps an id, display name and token; the email, names and auth code are made from them, not
 * taken from Google.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.util.Collections;
import java.util.Set;

/** Stand-in for a signed-in Google account (com.google.android.gms.auth.api.signin), which can't be had here. */
public class GoogleSignInAccount {
	private final String mId;
	private final String mDisplayName;
	private final String mToken;

	GoogleSignInAccount(String id, String displayName, String token) {
		mId = id;
		mDisplayName = displayName;
		mToken = token;
	}

	public String getId() {
		return mId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getGivenName() {
		return mDisplayName.split(" ", 2)[0];
	}

	public String getFamilyName() {
		String[] parts = mDisplayName.split(" ", 2);
		return parts.length > 1 ? parts[1] : "";
	}

	public String getEmail() {
		return mId + "@example.com";
	}

	public String getIdToken() {
		return mToken;
	}

	public String getServerAuthCode() {
		return "code-" + mToken;
	}

	public Set<String> getGrantedScopes() {
		return Collections.singleton("email");
	}

	/** No picture. */
	public Uri getPhotoUrl() {
		return null;
	}
}
