/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served): a plain Service whose
 * onMessageReceived / onNewToken the app overrides. Nothing delivers to it on its own (no FCM server
 * here); a test hands a RemoteMessage to onMessageReceived of the service the manifest registers.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onNewToken(String token) {
	}
}
