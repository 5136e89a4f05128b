/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (not served): a message's sender, its data map
 * and, when it has one, its notification part (body). Made by a test with the constructor.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final String mFrom;
	private final Map<String, String> mData;
	private final Notification mNotification;

	/** A message from "from" with this data; notificationBody null makes a data-only message. */
	public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
		mFrom = from;
		mData = Collections.unmodifiableMap(new HashMap<String, String>(data));
		mNotification = notificationBody == null ? null : new Notification(notificationBody);
	}

	public String getFrom() {
		return mFrom;
	}

	public Map<String, String> getData() {
		return mData;
	}

	public Notification getNotification() {
		return mNotification;
	}

	public static class Notification {
		private final String mBody;

		Notification(String body) {
			mBody = body;
		}

		public String getBody() {
			return mBody;
		}
	}
}
