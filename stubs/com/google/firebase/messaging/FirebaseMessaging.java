/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served): getToken() only.
 *
 * No FCM server can be reached here, so the registration token is made on the device: random, made once
 * per process, handed back as an already completed Task (its listeners still run later, on the main
 * thread). Nothing is registered anywhere; messages reach the app only when a test hands a RemoteMessage
 * to the app's FirebaseMessagingService.
 */
package com.google.firebase.messaging;

import java.security.SecureRandom;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

	private static FirebaseMessaging mInstance;
	private final String mToken;

	private FirebaseMessaging() {
		byte[] bytes = new byte[32];
		new SecureRandom().nextBytes(bytes);
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(String.format("%02x", b & 0xff));
		}
		mToken = builder.toString();
	}

	public static synchronized FirebaseMessaging getInstance() {
		if (mInstance == null) {
			mInstance = new FirebaseMessaging();
		}
		return mInstance;
	}

	public Task<String> getToken() {
		return Tasks.forResult(mToken);
	}
}
