/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics (not served): the app instance id, events and consent.
 *
 * No Firebase server can be reached here, so nothing is uploaded. What is done on the device is done: the app
 * instance id is made once per install (random, kept in SharedPreferences) and handed back as a completed
 * Task; each event (name and parameters) and the consent last set are kept so a run can read them
 * (loggedEvents, getConsent).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAnalytics {

	public enum ConsentType {
		ANALYTICS_STORAGE, AD_STORAGE
	}

	public enum ConsentStatus {
		GRANTED, DENIED
	}

	private static final String PREFS_NAME = "firebase_analytics_standin";
	private static final String PREFS_KEY_ID = "app_instance_id";

	private static FirebaseAnalytics mInstance;
	private Context mContext;
	private final List<String> mEvents = new ArrayList<String>();
	private final Map<ConsentType, ConsentStatus> mConsent = new EnumMap<ConsentType, ConsentStatus>(ConsentType.class);

	private FirebaseAnalytics() {
	}

	/** The one instance; the id is kept in the preferences of the context given last. */
	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FirebaseAnalytics();
		}
		mInstance.mContext = context.getApplicationContext();
		return mInstance;
	}

	public synchronized Task<String> getAppInstanceId() {
		SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = preferences.getString(PREFS_KEY_ID, null);
		if (id == null) {
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				builder.append(String.format("%02x", b & 0xff));
			}
			id = builder.toString();
			preferences.edit().putString(PREFS_KEY_ID, id).commit();
		}
		return Tasks.forResult(id);
	}

	/** Kept as "name {key=value (Type), ...}", keys sorted. */
	public synchronized void logEvent(String name, Bundle params) {
		Map<String, String> values = new TreeMap<String, String>();
		if (params != null) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				values.put(key, value + " (" + (value == null ? "null" : value.getClass().getSimpleName()) + ")");
			}
		}
		mEvents.add(name + " " + values);
	}

	public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
		mConsent.putAll(consentSettings);
	}

	/** The events logged so far. */
	public synchronized List<String> loggedEvents() {
		return new ArrayList<String>(mEvents);
	}

	/** The consent set so far, per type. */
	public synchronized Map<ConsentType, ConsentStatus> getConsent() {
		return new EnumMap<ConsentType, ConsentStatus>(mConsent);
	}
}
