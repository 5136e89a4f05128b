package com.google.android.gms.common.api;

/** Stand-in for a Play services result callback (com.google.android.gms.common.api), which can't be had here. */
public interface ResultCallback<R> {
	void onResult(R result);
}
