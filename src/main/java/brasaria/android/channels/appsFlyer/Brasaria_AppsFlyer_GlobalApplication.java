/*
 * Starts the AppsFlyer SDK for a given context, using a dev key and a debug flag read from the
 * app's manifest meta-data. The conversion listener passed to init only writes to the log. It
 * records conversion and attribution failures and, on app-open attribution, every attribute plus
 * the deep_link_value entry. The analytics Application calls init_appsFlyer reflectively; this
 * class's own onCreate adds nothing beyond the superclass call.
 */
package brasaria.android.channels.appsFlyer;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class Brasaria_AppsFlyer_GlobalApplication extends Application {


    private static final String LogTag = "Brasaria_AppsFlyer";

    /**
     * Created per instance; successful conversion data is received but discarded.
     */
    private AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {

        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            Log.i(LogTag, "error getting conversion data: " + errorMessage);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            Log.i(LogTag,  "onAppOpenAttribution: This is fake call.");
            for (String attrName : attributionData.keySet()) {
                String attrValue = attributionData.get(attrName);
                Log.i(LogTag, "Deeplink attribute: " + attrName + " = " + attrValue);

            }
            String deepLinkParam = "is_first_launch";
            // A missing is_first_launch key is logged as not deferred; when the key is present
            // nothing extra is logged.
            if (! attributionData.containsKey(deepLinkParam)) {
                Log.i(LogTag,  "onAppOpenAttribution: This is NOT deferred deep linking");
            }
            for (String attrName : attributionData.keySet()) {
                String attrValue = attributionData.get(attrName);
                Log.i(LogTag, "Deeplink attribute: " + attrName + " = " + attrValue);

            }
            Log.i(LogTag,  "onAppOpenAttribution: Deep linking into " + attributionData.get("deep_link_value"));

        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            Log.i(LogTag,  "error onAttributionFailure : " + errorMessage);
        }
    };



    public void init_appsFlyer(Context mContext){
        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.i("info"," Brasaria_AppsFlyer_GlobalApplication init start");

        // getString yields null if appsflyer_key is absent, and appsflyer_debug falls back to
        // false when not declared.
        String hashKey = appInfo.metaData.getString("appsflyer_key");
        boolean isDebug = appInfo.metaData.getBoolean("appsflyer_debug",false);

        // the dev key itself is kept out of the log
        Log.i("info"," Brasaria_AppsFlyer_GlobalApplication appsflyer_key set:"+(hashKey != null) +"  appsflyer_debug:"+isDebug);
        /*
         *  This API enables AppsFlyer to detect installations, sessions, and updates. Get your AppsFlyer Dev_Key from the dashboard.
         */

        AppsFlyerLib mAppsFlyerLib = AppsFlyerLib.getInstance();
        // Debug logging is switched on before init so that init's own output is logged too; it is
        // never switched off here.
        if(isDebug){
            mAppsFlyerLib.setDebugLog(true);
        }

        mAppsFlyerLib.init(hashKey, conversionListener,mContext);

        Log.i("info"," Brasaria_AppsFlyer_GlobalApplication init end");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

}
