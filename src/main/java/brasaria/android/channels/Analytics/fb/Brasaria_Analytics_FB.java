/*
 * Forwards analytics events to the Facebook App Events SDK. Init must run first: it initializes
 * the SDK, activates app event tracking and creates the logger, and it turns on SDK debug logging
 * when a manifest flag is set. SendAnalyticsInfoLog copies a map of values into a Bundle according
 * to each value's runtime type, then logs either a purchase or a named event. The lifecycle and
 * activity-result hooks from Brasaria_Analytics_Base only write to the log.
 */
package brasaria.android.channels.Analytics.fb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_FB extends Brasaria_Analytics_Base {

    private final String LogTag = "Brasaria_Analytics_FB >> ";
    private Context mContext;
    /**
     * Stays null until Init reaches newLogger; while it is null, SendAnalyticsInfoLog drops every
     * event.
     */
    private AppEventsLogger mAppEventsLogger = null;

    /**
     * Picks the Bundle setter from the value's runtime class, so the SDK receives numbers and
     * booleans with their own types. A null value falls through to the last branch and is stored
     * as a null string.
     */
    private void param_instance(Bundle goalParam, String logkey, Object param) {
        if (param instanceof Integer) {
            goalParam.putInt(logkey, (Integer) param);
        } else if (param instanceof String) {
            goalParam.putString(logkey, (String) param);
        } else if (param instanceof Double) {
            goalParam.putDouble(logkey, (Double) param);
        } else if (param instanceof Float) {
            goalParam.putFloat(logkey, (Float) param);
        } else if (param instanceof Long) {
            goalParam.putLong(logkey, (Long) param);
        } else if (param instanceof Boolean) {
            goalParam.putBoolean(logkey, (Boolean) param);
        } else {
            goalParam.putString(logkey, (String) param);
        }
    }

    @Override
    public void Destroyed() {
        Logs.i("info", LogTag + "Destroyed ");
    }

    @Override
    public void Init(Context c) {

        Logs.i("info", LogTag + "Init ");
        mContext = c;

        try {
            // Metadata is read from the package of Brasaria_Entry_Model.mActivity, so that field
            // must be set before Init runs. If the lookup fails, ai stays null and reading
            // metaData below throws into the outer catch. The logger exists by then, so only debug
            // logging is skipped.
            ApplicationInfo ai = null;
            try {
                ai = Brasaria_Entry_Model.mActivity
                        .getPackageManager()
                        .getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(),
                                PackageManager.GET_META_DATA);
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The SDK is initialized before activateApp and newLogger run. An exception in any of
            // these three calls is caught below and leaves mAppEventsLogger null.
            FacebookSdk.sdkInitialize(Brasaria_Entry_Model.mActivity
                    .getApplicationContext());
            AppEventsLogger.activateApp(Brasaria_Entry_Model.mActivity
                    .getApplication());
            mAppEventsLogger = AppEventsLogger.newLogger(c);
            // Debug mode is on only when the manifest meta-data "our_fb_debug" is the boolean
            // true; if it is absent, the default is false.
            boolean fbOpenDebug = ai.metaData.getBoolean("our_fb_debug", false);
            Logs.i("info", LogTag + "fbAppEvent_debug = " + fbOpenDebug);
            if (fbOpenDebug == true) {
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }
        } catch (Exception e) {
            Logs.i("info", LogTag + "Init  e " + e.getMessage());
        }

    }

    @Override
    public void SendAnalyticsInfoLog(Context c, String logKey, String brasariaKey,
            HashMap<String, Object> logValue) {
        mContext = c;
        Logs.i("info", LogTag + "SendAnalyticsInfoLog logKey =" + logKey
                + ",brasariaKey = " + brasariaKey + ",logValue = " + logValue);

        Bundle goalParam = new Bundle();

        // The map is copied outside the try, so the copy runs even when no logger exists.
        Iterator<String> iter = logValue.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            param_instance(goalParam, key, logValue.get(key));
        }

        try {
            if(mAppEventsLogger != null){
                // A null brasariaKey throws here, and the outer catch handles it.
                if (brasariaKey.equals("purchase")) {

                    // Bundle.getDouble returns 0 when "price" is missing or was not stored as a
                    // Double, so a price given as Integer 5 is logged as 0. A missing or unknown
                    // "currency" makes Currency.getInstance throw, and then the purchase is not
                    // logged.
                    mAppEventsLogger.logPurchase(
                            BigDecimal.valueOf(goalParam.getDouble("price")),
                            java.util.Currency.getInstance(goalParam
                                    .getString("currency")));
                } else {
                    Logs.i("info", LogTag + "SendAnalyticsInfoLog  logEvent start ");
                    // Other events are logged under logKey, not brasariaKey, together with the
                    // whole bundle.
                    mAppEventsLogger.logEvent(logKey, goalParam);
                    Logs.i("info", LogTag + "SendAnalyticsInfoLog  logEvent  end ");
                }
            }
        } catch (Exception e) {
            Logs.i("info", LogTag + "SendAnalyticsInfoLog  e " + e.getMessage());
        }
    }
    

    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        // Only logs the arguments and takes no other action.
        Logs.i("info", LogTag + "onActivityResultBrasariaPay requestCode =" + requestCode
                + ",resultCode = " + resultCode + ",data = " + data);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logs.i("info", LogTag + "onConfigurationChanged ");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logs.i("info", LogTag + "onCreate ");

    }

    @Override
    public void onNewIntent(Intent intent) {
        Logs.i("info", LogTag + "onNewIntent ");

    }

    @Override
    public void onPause() {
        Logs.i("info", LogTag + "onPause ");

    }

    @Override
    public void onRestart() {
        Logs.i("info", LogTag + "onRestart ");

    }

    @Override
    public void onResume() {
        Logs.i("info", LogTag + "onResume ");

    }

    @Override
    public void onStart() {
        Logs.i("info", LogTag + "onStart ");

    }

    @Override
    public void onStop() {
        Logs.i("info", LogTag + "onStop ");

    }

}
