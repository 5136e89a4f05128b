package com.google.android.gms.tasks;

/** Stand-in for Google Play services' Tasks: tasks already completed, as the other stand-ins hand them back. */
public final class Tasks {
	private Tasks() {
	}

	public static <TResult> Task<TResult> forResult(TResult result) {
		Task<TResult> task = new Task<TResult>();
		task.complete(result, null);
		return task;
	}

	public static <TResult> Task<TResult> forException(Exception e) {
		Task<TResult> task = new Task<TResult>();
		task.complete(null, e);
		return task;
	}
}
