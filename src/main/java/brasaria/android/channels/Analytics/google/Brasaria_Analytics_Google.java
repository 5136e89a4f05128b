/*
 * Forwards analytics events to Firebase Analytics and handles one Firebase consent command. Init
 * obtains the shared FirebaseAnalytics instance and asks asynchronously for the app instance id.
 * When that request succeeds with a non-empty id, sendAppInstanceIdToBI saves it, passes it to the
 * optional spreads callback and reports it as a game log event. SendAnalyticsInfoLog turns a
 * parameter map into a Bundle through param_instance and logs it under the event key.
 * Channel_Spreads applies consent settings, and the lifecycle overrides only write log lines.
 */
package brasaria.android.channels.Analytics.google;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_Google extends Brasaria_Analytics_Base {
	private final String LogTag = "Brasaria_Analytics_Google >>";

	/**
	 * Set only in Init; stays null if Init was never called or getInstance threw, and then
	 * SendAnalyticsInfoLog and Channel_Spreads skip their Firebase calls.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public void Init(Context con) {
		Logs.i("info", LogTag + " Init ");

		try {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(con);
			// The listener runs after Init has returned, so the instance id is never available
			// synchronously to the caller of Init.
			mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(Task<String> task) {
					if (!task.isSuccessful()) {
						Logs.i("info", LogTag + "getAppInstanceId failed = " + task.getException());
						return;
					}
					String appInstanceId = task.getResult();
					// An id for which IsNull returns true is still logged below but is neither
					// saved nor reported.
					if (!Brasaria_Statics.IsNull(appInstanceId)) {
						sendAppInstanceIdToBI(appInstanceId);
					}
					Logs.i("info", LogTag + " getAppInstanceId = " + appInstanceId);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * The map must be non-null and its keys Strings, since each key is cast; every entry becomes
	 * one bundle parameter, and only EventKey is used as the Firebase event name while EventName
	 * is only logged.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void SendAnalyticsInfoLog(Context con, String EventKey, String EventName, HashMap<String, Object> map) {
		Logs.i("info", LogTag + " SendAnalyticsInfoLog logKey =" + EventKey + ",brasariaKey = " + EventName + ",logValue = " + map);
		
        Bundle bundle = new Bundle();
        Iterator iter = map.keySet().iterator(); 
        while (iter.hasNext()) { 
          String key = (String) iter.next(); 
          param_instance(bundle, key, map.get(key));
        } 
        Logs.i("info", LogTag + " bundle == " + bundle.toString());
        try {
            // If Init has not run, the bundle is built and logged but the event is dropped.
            if (mFirebaseAnalytics != null) {
            	mFirebaseAnalytics.logEvent(EventKey, bundle);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 按值的类型把参数放入bundle
	 */
	private void param_instance(Bundle bundle, String logkey, Object obj) {
		// The first matching type picks the Bundle setter, e.g. an Integer 5 goes through putInt;
		// a null value matches none of the checks and reaches the last branch, where it is stored
		// as a null string.
		if (obj instanceof Integer) {
			bundle.putInt(logkey, (int) obj);
		} else if (obj instanceof String) {
			bundle.putString(logkey, (String) obj);
		} else if (obj instanceof Double) {
			bundle.putDouble(logkey, (double) obj);
		} else if (obj instanceof Float) {
			bundle.putFloat(logkey, (float) obj);
		} else if (obj instanceof Long) {
			bundle.putLong(logkey, (long) obj);
		} else if (obj instanceof Boolean) {
			bundle.putBoolean(logkey, (boolean) obj);
		} else {
			bundle.putString(logkey, (String) obj);
		}
	}
	
	/**
	 *保存并发送 appInstanceId
	 */
	private void sendAppInstanceIdToBI(String appInstanceId){
		// Needs Brasaria_Entry_Model.mActivity to be set when the Firebase callback fires; the id
		// is written under key "appInstanceId" in the private "firebase_appid" preferences, and
		// commit writes synchronously before the callback and log event run.
		SharedPreferences mSharedPreferences = Brasaria_Entry_Model.mActivity.getSharedPreferences("firebase_appid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("appInstanceId", appInstanceId);
		editor.commit();
		
		if (Brasaria_Statics.mSpreadsCallBack != null) {
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAppInstanceId",appInstanceId);
		}
		
		// Role level fields are sent empty, and the id travels in "detail" of a "1003"/"role-act"
		// game log.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("roleLevel","");
		map.put("roleVipLevel", "");
		map.put("actId", "track_firebase_app_instance_id");
		map.put("actName", "track_firebase_app_instance_id");
		//埋点辅加参数
		map.put("detail", appInstanceId);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("1003","role-act", map);
		Log.i("brasaria_msg", "appInstanceId ="+appInstanceId);
	}

	/**
	 *处理扩展调用，如设置 Firebase 同意状态
	 */
	@Override
	public String Channel_Spreads(String... Strings) {
		// Strings needs at least two elements, because indexes 0 and 1 are read before any check;
		// fewer elements throw ArrayIndexOutOfBoundsException.
		Logs.i("info", "Analytics_Base_Charging Channel_Spreads data[0] =" + Strings[0] + ", data[1]=" + Strings[1]);
		if (Strings[0].equals("firebase_SetConsent")) {
			Map<ConsentType, ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
			// Only "0" denies both analytics and ad storage; any other value, such as "1" or an
			// empty string, grants both.
			if(Strings[1].equals("0")){
				consentSettings.put(ConsentType.ANALYTICS_STORAGE, ConsentStatus.DENIED);
				consentSettings.put(ConsentType.AD_STORAGE, ConsentStatus.DENIED);
				if(mFirebaseAnalytics != null){
					mFirebaseAnalytics.setConsent(consentSettings);
				}
			}else{
				consentSettings.put(ConsentType.ANALYTICS_STORAGE, ConsentStatus.GRANTED);
				consentSettings.put(ConsentType.AD_STORAGE, ConsentStatus.GRANTED);
				if(mFirebaseAnalytics != null){
					mFirebaseAnalytics.setConsent(consentSettings);
				}
			}
			
		}
		// Returns null for every command, and unrecognized commands are ignored.
		return null;
	}
	
	
	/**
	 * The lifecycle and activity hooks below do no work beyond logging.
	 */
	@Override
	public void onPause() {
		Logs.i("info", LogTag + " onPause ");

	}

	@Override
	public void Destroyed() {
		Logs.i("info", LogTag + " Destroyed ");
	}

	@Override
	public void onResume() {
		Logs.i("info", LogTag + " onResume ");
	}
	
	@Override
	public void onStop() {
		Logs.i("info", LogTag + " onStop ");
	}
	
	@Override
	public void onStart() {
		Logs.i("info", LogTag + " onStart ");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logs.i("info", LogTag + " onConfigurationChanged ");
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		Logs.i("info", LogTag + " onActivityResultBrasariaPay requestCode =" + requestCode + ",resultCode = " + resultCode + ",data = " + data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logs.i("info", LogTag + " onCreate ");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Logs.i("info", LogTag + " onNewIntent() ");
	}

	@Override
	public void onRestart() {
		Logs.i("info", LogTag + " onRestart ");
	}


	
}
