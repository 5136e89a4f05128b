package com.twitter.sdk.android.core;

/** Stand-in for Twitter's result callback (com.twitter.sdk.android.core), which can't be had here. */
public interface Callback<T> {
	void success(T result);

	void failure(TwitterException exception);
}
