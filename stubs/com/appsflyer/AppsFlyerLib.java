/*
 * Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib (AppsFlyer SDK, not served). Only the members
 * the tree calls (channels/appsFlyer/Brasaria_AppsFlyer_GlobalApplication and
 * channels/Analytics/appsFlyer/Brasaria_Analytics_appsflyer).
 *
 * AppsFlyer's servers cannot be reached here. What the SDK does on the device is done: settings are
 * kept, the AppsFlyer UID is made once per install (install time in milliseconds, a dash and a
 * random number) and kept in SharedPreferences, events and the consent are kept so a run can read
 * them (loggedEvents, getConsentData). What needs the servers fails the way it does offline: start
 * answers onError(NETWORK_FAILURE), and the conversion and deep link listeners get
 * onConversionDataFail / an ERROR (NETWORK) result. Those answers are posted to the main looper, as
 * the real SDK answers later, so listeners registered right after start get them. Conversion data
 * and deep links that would come from the servers can be handed to the registered listeners by a
 * test (getConversionListener, getDeepLinkListener).
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    /** Error code handed to AppsFlyerRequestListener.onError when the servers cannot be reached. */
    private static final int NETWORK_FAILURE = 40;

    private static final String TAG = "AppsFlyer_standin";
    private static final String NOT_REACHABLE = "AppsFlyer servers are not reachable";
    private static final String PREFS_NAME = "appsflyer_standin";
    private static final String PREFS_KEY_UID = "AF_INSTALLATION";

    private static AppsFlyerLib instance;

    private String devKey;
    private boolean debugLog;
    private String androidId;
    private String appInviteOneLink;
    private AppsFlyerConsent consent;
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private final List<String> events = new ArrayList<String>();

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        if (conversionListener != null) {
            this.conversionListener = conversionListener;
        }
        Log.i(TAG, "init devKey set: " + (devKey != null));
        return this;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void start(Context context, String devKey, final AppsFlyerRequestListener requestListener) {
        if (devKey != null) {
            this.devKey = devKey;
        }
        Log.i(TAG, "start devKey set: " + (this.devKey != null) + ", androidId set: " + (androidId != null)
                + ", consent = " + consent);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (requestListener != null) {
                    requestListener.onError(NETWORK_FAILURE, NOT_REACHABLE);
                }
                if (conversionListener != null) {
                    conversionListener.onConversionDataFail(NOT_REACHABLE);
                }
                if (deepLinkListener != null) {
                    deepLinkListener.onDeepLinking(new DeepLinkResult(null, DeepLinkResult.Error.NETWORK));
                }
            }
        });
    }

    public void onPause(Context context) {
        if (debugLog) {
            Log.i(TAG, "onPause");
        }
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uid = preferences.getString(PREFS_KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
            preferences.edit().putString(PREFS_KEY_UID, uid).commit();
        }
        return uid;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener conversionListener) {
        this.conversionListener = conversionListener;
    }

    public void subscribeForDeepLink(DeepLinkListener deepLinkListener) {
        this.deepLinkListener = deepLinkListener;
    }

    public void setAppInviteOneLink(String oneLinkId) {
        this.appInviteOneLink = oneLinkId;
    }

    public String getAppInviteOneLink() {
        return appInviteOneLink;
    }

    public void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
        Log.i(TAG, "setConsentData " + consent);
    }

    /** Nothing can be sent to AppsFlyer; the event is kept as "name {key=value (Type), ...}". */
    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
        Map<String, String> values = new TreeMap<String, String>();
        if (eventValues != null) {
            for (Map.Entry<String, Object> e : eventValues.entrySet()) {
                Object value = e.getValue();
                values.put(e.getKey(), value + " (" + (value == null ? "null" : value.getClass().getSimpleName()) + ")");
            }
        }
        events.add(eventName + " " + values);
    }

    /** The events logged so far. */
    public synchronized List<String> loggedEvents() {
        return new ArrayList<String>(events);
    }

    public AppsFlyerConsent getConsentData() {
        return consent;
    }

    public AppsFlyerConversionListener getConversionListener() {
        return conversionListener;
    }

    public DeepLinkListener getDeepLinkListener() {
        return deepLinkListener;
    }
}
