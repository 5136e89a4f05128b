package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks), which can't be had here: the result or
 * failure of a stand-in's asynchronous call. Listeners are called on the main thread once it completes.
 */
public class Task<TResult> {
	private boolean mComplete;
	private TResult mResult;
	private Exception mException;
	private final List<OnCompleteListener<TResult>> mListeners = new ArrayList<OnCompleteListener<TResult>>();

	public synchronized boolean isComplete() {
		return mComplete;
	}

	public synchronized boolean isSuccessful() {
		return mComplete && mException == null;
	}

	/** Nothing cancels a stand-in's task. */
	public boolean isCanceled() {
		return false;
	}

	public synchronized TResult getResult() {
		if (mException != null) {
			throw new IllegalStateException(mException);
		}
		return mResult;
	}

	public synchronized Exception getException() {
		return mException;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		synchronized (this) {
			if (!mComplete) {
				mListeners.add(listener);
				return this;
			}
		}
		post(listener);
		return this;
	}

	/** Completes the task with a result or a failure (exception non-null) and calls its listeners. */
	void complete(TResult result, Exception exception) {
		List<OnCompleteListener<TResult>> listeners;
		synchronized (this) {
			mComplete = true;
			mResult = result;
			mException = exception;
			listeners = new ArrayList<OnCompleteListener<TResult>>(mListeners);
			mListeners.clear();
		}
		for (OnCompleteListener<TResult> l : listeners) {
			post(l);
		}
	}

	private void post(final OnCompleteListener<TResult> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Task.this);
			}
		});
	}
}
