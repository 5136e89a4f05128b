package com.facebook;

/** Stand-in for Facebook's result callback (com.facebook), which can't be had here: how a screen of it ended. */
public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
