package com.facebook;

/** Stand-in for Facebook's profile of the signed-in user (com.facebook), which can't be had here. */
public class Profile {
	private static Profile mCurrent;
	private final String mId;
	private final String mName;

	public Profile(String id, String name) {
		mId = id;
		mName = name;
	}

	public static synchronized Profile getCurrentProfile() {
		return mCurrent;
	}

	public static synchronized void setCurrentProfile(Profile profile) {
		mCurrent = profile;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
