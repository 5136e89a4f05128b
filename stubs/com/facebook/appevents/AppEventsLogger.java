/*
 * Stand-in for the Facebook SDK's AppEventsLogger (not served): activateApp, newLogger, logEvent and
 * logPurchase. Facebook can't be reached here, so nothing is sent; each event is kept ("name {key=value
 * (Type), ...}", a purchase as "purchase amount currency") so a run can read them (loggedEvents).
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {

	private static final List<String> mEvents = new ArrayList<String>();
	private static Application mActivatedApp;

	private AppEventsLogger() {
	}

	public static synchronized void activateApp(Application application) {
		mActivatedApp = application;
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters) {
		Map<String, String> values = new TreeMap<String, String>();
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				values.put(key, value + " (" + (value == null ? "null" : value.getClass().getSimpleName()) + ")");
			}
		}
		synchronized (AppEventsLogger.class) {
			mEvents.add(eventName + " " + values);
		}
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		synchronized (AppEventsLogger.class) {
			mEvents.add("purchase " + purchaseAmount + " " + currency.getCurrencyCode());
		}
	}

	/** The events logged so far. */
	public static synchronized List<String> loggedEvents() {
		return new ArrayList<String>(mEvents);
	}
}
