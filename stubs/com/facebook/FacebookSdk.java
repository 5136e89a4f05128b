/*
 * Stand-in for the Facebook SDK's FacebookSdk (not served): only the members the analytics channel calls
 * (sdkInitialize, setIsDebugEnabled, addLoggingBehavior). It keeps the application context and the debug
 * settings; nothing reaches Facebook.
 */
package com.facebook;

import android.content.Context;

import java.util.EnumSet;

public final class FacebookSdk {

	private static Context mContext;
	private static boolean mDebugEnabled;
	private static final EnumSet<LoggingBehavior> mLoggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized void setIsDebugEnabled(boolean enabled) {
		mDebugEnabled = enabled;
	}

	public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
		mLoggingBehaviors.add(behavior);
	}
}
