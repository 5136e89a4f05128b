package com.facebook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook's callback manager (com.facebook), which can't be had here: hands the result of a Facebook
 * screen, come back to the activity under its request code, to the one registered for that code whose screen it was.
 */
public class CallbackManager {
	/** Takes a result that is its own (true), else leaves it to the next one. */
	public interface Callback {
		boolean onActivityResult(int resultCode, Intent data);
	}

	private final List<Integer> mCodes = new ArrayList<Integer>();
	private final List<Callback> mCallbacks = new ArrayList<Callback>();

	public void registerCallback(int requestCode, Callback callback) {
		mCodes.add(requestCode);
		mCallbacks.add(callback);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		for (int i = 0; i < mCallbacks.size(); i++) {
			if (mCodes.get(i) == requestCode && mCallbacks.get(i).onActivityResult(resultCode, data)) {
				return true;
			}
		}
		return false;
	}
}
