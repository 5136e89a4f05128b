/*
 * Connects the AppsFlyer SDK to the Brasaria analytics channel interface. Init reads the SDK key
 * from manifest meta-data, starts the SDK, then reads the AppsFlyer UID. It saves and reports the
 * UID at once, or polls for it on a background thread. Init then subscribes for deep links and
 * registers the conversion listener. SendAnalyticsInfoLog adds device, account and role ids to
 * each event before logging it, and appsflyer_Link_url builds a share invite link from a key map.
 * Channel_Spreads updates the consent flags, which are static and so shared by all instances; most
 * lifecycle hooks only log.
 */
package brasaria.android.channels.Analytics.appsFlyer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Reports AppsFlyer setup, attribution, deep-link and invite-link results to
 * Brasaria_Statics.mSpreadsCallBack. Each report is skipped when that callback is null.
 */
public class Brasaria_Analytics_appsflyer extends Brasaria_Analytics_Base {

	/**
	 * Assigned only in Init; onPause, the SDK start call and logEvent use it, while the UID read,
	 * preferences and listener registration use the Context argument instead.
	 */
	private Context mContext;
	
	private static final String LogTag = "Brasaria_appsflyer";
	/**
	 * Both flags start true. Channel_Spreads overwrites only the keys present in its JSON, so an
	 * omitted key keeps its last value, and both flags are always sent to the SDK together.
	 */
	private static boolean HasConsentForDataUsage = true, HasConsentForAdsPersonalization=true;
	
	@Override
	public void onRestart() {
		Logs.i("info", "Brasaria_appsflyer onRestart ");
	}

	@Override
	public void onStart() {
		Logs.i("info", "Brasaria_appsflyer onStart ");
		
	}

	@Override
	public void onResume() {
		Logs.i("info", "Brasaria_appsflyer onResume ");
	}

	@Override
	public void onPause() {
		Logs.i("info", "Brasaria_appsflyer onPause ");
		// This is the only lifecycle hook that calls into the SDK; the others just log.
		AppsFlyerLib.getInstance().onPause(mContext);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Logs.i("info", "Brasaria_appsflyer onNewIntent ");
	}

	@Override
	public void onStop() {
		Logs.i("info", "Brasaria_appsflyer onStop ");
	}

	@Override
	public void Destroyed() {
		Logs.i("info", "Brasaria_appsflyer Destroyed ");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logs.i("info", "Brasaria_appsflyer onCreate ");
	}

	@Override
	public void Init(Context context) {
		// The stored context comes from Brasaria_Entry_Model.mActivity, not from the argument.
		// onPause and SendAnalyticsInfoLog use it, so Init must run before either of them.
		this.mContext = Brasaria_Entry_Model.mActivity;
		
		ApplicationInfo ai = null;
		try {
			// GET_META_DATA is needed for ai.metaData to be filled; without that flag the Bundle
			// read below would be null.
			ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String appsflyerKey = ai.metaData.getString("appsflyer_key");

		try {
			@SuppressLint("HardwareIds")
			String uniDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			Log.i("info", "Brasaria_appsflyerinit  uniDeviceId = " + uniDeviceId);
			AppsFlyerLib.getInstance().setAndroidIdData(uniDeviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listener only logs the result or the error code and description; nothing else in
		// Init waits on it or depends on it.
		AppsFlyerLib.getInstance().start(mContext, appsflyerKey, new AppsFlyerRequestListener() {
				@Override
				public void onSuccess() {
					Log.i(LogTag, "onSuccess");
				}

				@Override
				public void onError(int i, String s) {
					Log.i("info","Brasaria_appsflyerLaunch failed to be sent:\n" + "Error code: " + i + "\n"+ "Error description: " + s);
				}
			});

		String afID=AppsFlyerLib.getInstance().getAppsFlyerUID(context);
		Logs.i("info", "Brasaria_appsflyer Init appsFlyerUID = " + afID);
		// A non-empty UID is persisted and reported immediately; an empty one hands off to the
		// background poll in getAppsFlyerUID.
		if(!TextUtils.isEmpty(afID))
		{
			// The preferences file and the key are both named "appsFlyerUID". commit writes
			// synchronously, so the value is on disk before the callbacks run.
			SharedPreferences appsflyer_sharedPreferences = context.getSharedPreferences("appsFlyerUID",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = appsflyer_sharedPreferences.edit();
			editor.putString("appsFlyerUID", afID);
			editor.commit();

			if(Brasaria_Statics.mSpreadsCallBack != null)
			{
				// The same id is reported under two keys; the background poll sends the identical
				// pair.
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyerUID", afID);
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAppsFlyerID", afID);
				
			}
		}else{
			getAppsFlyerUID(context);
		}

		//获取深度链接
		DeepLink();
		
		AppsFlyerLib.getInstance().registerConversionListener(context, conversionListener);
	}
	/**
	 * Returns true when the named class can be loaded through Class.forName, which also runs that
	 * class's static initialisation, and false on ClassNotFoundException; no instance is created.
	 */
	private boolean Checkhuawei() {
		boolean lRet = true;
		try {
			Class<?> classHUAWEI = Class.forName("brasaria.android.channels.HuaWeiGame.Brasaria_HuaWeiGame_Charging");
		} catch (ClassNotFoundException e) {
			lRet = false;
		}
		return lRet;
	}
	
	/**
	 * Of these four callbacks, only onConversionDataSuccess reports to the callback; the other
	 * three only log.
	 */
	private AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
		@Override
		public void onAppOpenAttribution(Map<String, String> attributionData) {

			Log.i(LogTag, "onAppOpenAttribution: This is fake call.");
			// A missing "is_first_launch" key is taken only as a logging hint that the link was
			// not deferred.
			if (!attributionData.containsKey("is_first_launch")) {
				Log.i(LogTag, "onAppOpenAttribution: This is NOT deferred deep linking");
			}

			for (String attrName : attributionData.keySet()) {
				String attrValue = attributionData.get(attrName);
				String log = attrName + " = " + attrValue;
				Log.i(LogTag, "Deeplink attribute: " + log);
			}

			// Null when the key is absent; the value is only logged.
			String deepLinkValue = attributionData.get("deep_link_value");
			Log.i(LogTag, "onAppOpenAttribution: Deep linking into " + deepLinkValue);
		}

		@Override
		public void onAttributionFailure(String errorMessage) {

			Log.d(LogTag, "error onAttributionFailure : " + errorMessage);

		}

        @Override
        public void onConversionDataFail(String errorMessage) {
        	Log.i(LogTag, "error getting conversion data: " + errorMessage);
        }

        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            // Each entry is copied into JSON. A put that throws sends an empty report, and the
            // loop continues with the next key, so the callback can receive "" before the final
            // JSON. For example, {af_status=Organic, is_first_launch=true} is reported as
            // {"af_status":"Organic","is_first_launch":true}; the key order may differ.
            JSONObject resultJson = new JSONObject();
            for (String attrName : conversionData.keySet()) {
                try {
                    resultJson.put(attrName, conversionData.get(attrName));
                } catch (Throwable throwable) {
                	if(Brasaria_Statics.mSpreadsCallBack != null)
    				{
                		Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_onConversionDataSuccess", "");
    				}
                }
            }
            Log.i("info", "Brasaria_appsflyer: onConversionDataSuccess");
            Log.i("info", "Brasaria_appsflyer: " + resultJson.toString() );
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_onConversionDataSuccess", resultJson.toString());
            }
        }
    };
	
	@SuppressWarnings("deprecation")
	public static void appsflyer_Link_url(Context context,HashMap<String, String> mHashMap) {
		
		String apps_flyer_inviteOneLink = mHashMap.get("inviteOneLink");
		String apps_flyer_deep_link_value = mHashMap.get("deep_link_value");
		String apps_flyer_deep_link_sub1 = mHashMap.get("deep_link_sub1");
		String apps_flyer_deep_link_sub2 = mHashMap.get("deep_link_sub2");
		String apps_flyer_af_sub1 = mHashMap.get("af_sub1");
		String apps_flyer_summer_sale = mHashMap.get("summer_sale");
		String apps_flyer_mobile_share = mHashMap.get("mobile_share");
		
		String brandDomain = mHashMap.get("brandDomain");
		String customerUserId = mHashMap.get("customerId");		
		
		String inviteOneLink = apps_flyer_inviteOneLink;
		
		
		AppsFlyerLib.getInstance().setAppInviteOneLink(inviteOneLink);
		LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context.getApplicationContext());
		
		// TextUtils.isEmpty treats null and "" alike, so absent map keys simply leave a setting
		// out. summer_sale maps to the campaign, mobile_share to the channel and customerId to the
		// referrer customer id.
		if (!TextUtils.isEmpty(apps_flyer_deep_link_value)) {
			linkGenerator.addParameter("deep_link_value",apps_flyer_deep_link_value);
		}
		
		if (!TextUtils.isEmpty(apps_flyer_deep_link_sub1)) {
			linkGenerator.addParameter("deep_link_sub1",apps_flyer_deep_link_sub1);
		}
		if (!TextUtils.isEmpty(apps_flyer_deep_link_sub2)) {
			linkGenerator.addParameter("deep_link_sub2",apps_flyer_deep_link_sub2);
		}
		if (!TextUtils.isEmpty(apps_flyer_af_sub1)) {
			linkGenerator.addParameter("af_sub1", apps_flyer_af_sub1);
		}
		
		
		if (!TextUtils.isEmpty(apps_flyer_summer_sale)) {
			linkGenerator.setCampaign(apps_flyer_summer_sale);
		}
		
		if (!TextUtils.isEmpty(apps_flyer_mobile_share)) {
			linkGenerator.setChannel(apps_flyer_mobile_share);
		}
		
		if (!TextUtils.isEmpty(brandDomain)) {
			linkGenerator.setBrandDomain(brandDomain);
		}
		
		if (!TextUtils.isEmpty(customerUserId)) {
			linkGenerator.setReferrerCustomerId(customerUserId);
		}
		
		// Success reports the generated URL under "appsFlyer_LinkUrl". An error reports "" under
		// the same key, so the caller tells the two apart by the empty value.
		CreateOneLinkHttpTask.ResponseListener listener = new CreateOneLinkHttpTask.ResponseListener() {
			@Override
			public void onResponse(String s) {
				Log.i("info", "Brasaria_appsflyer : Share invite link: " + s);
				if(Brasaria_Statics.mSpreadsCallBack != null)
				{
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_LinkUrl", s);
				}
			}

			@Override
			public void onResponseError(String s) {
				Log.i("info", "Brasaria_appsflyer : onResponseError called");
				if(Brasaria_Statics.mSpreadsCallBack != null)
				{
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_LinkUrl", "");
				}
			}
		};
		linkGenerator.generateLink(context.getApplicationContext(),listener);
	}
	
	// 等待20秒获取appsFlyerUID
	private void getAppsFlyerUID(final Context context) {
		// Each call starts a new thread, and the callbacks fire on that thread rather than on the
		// main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for(int i=0;i<20;i++){
					try {
						Thread.sleep(1000);
						String afID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
						if(TextUtils.isEmpty(afID)){
							continue;
						}
						SharedPreferences appsflyer_sharedPreferences = context.getSharedPreferences("appsFlyerUID",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = appsflyer_sharedPreferences.edit();
						editor.putString("appsFlyerUID", afID);
						editor.commit();
						
						if(Brasaria_Statics.mSpreadsCallBack != null)
						{
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyerUID", afID);
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAppsFlyerID", afID);
						}
						// The loop stops after the first pass that reads a non-empty value without
						// throwing. An empty value or an exception leads to another wait.
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Only a FOUND status goes on to report. NOT_FOUND and ERROR return after logging and send no
	 * callback.
	 */
	public void DeepLink() {
		AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener(){

            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
            	Log.i("info", "Brasaria_appsflyer: onDeepLinking");
                DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                if (dlStatus == DeepLinkResult.Status.FOUND) {
                    Log.i(LogTag, "Deep link found");
                } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                    Log.i(LogTag, "Deep link not found");
                    return;
                } else {
                    // dlStatus == DeepLinkResult.Status.ERROR

                    DeepLinkResult.Error dlError = deepLinkResult.getError();
                    Log.i(LogTag, "There was an error getting Deep Link data: " + dlError.toString());
                    return;
                }

                // toString runs inside the try, so an exception such as a null deep link object
                // sends "" and returns. isDeferred below is reached only after a successful
                // report.
                DeepLink deepLinkObj = deepLinkResult.getDeepLink();

                try {
                    Log.i(LogTag, "The DeepLink data is: " + deepLinkObj.toString());
                    if(Brasaria_Statics.mSpreadsCallBack != null)
    				{
    					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_onDeepLinking", deepLinkObj.toString());
    				}
                }
                catch (Exception e) {
                    Log.i(LogTag, "DeepLink data came back null");

                    if(Brasaria_Statics.mSpreadsCallBack != null)
    				{
    					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_onDeepLinking", "");
    				}
                    return;
                }

                // Whether the link is deferred or direct is only logged, not reported.
                if(deepLinkObj.isDeferred()) {
                    Log.i(LogTag, "This is a deferred deep link");
                }
                else {
                    Log.i(LogTag, "This is a direct deep link");
                }
              
            }
        });
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logs.i("info", "Brasaria_appsflyer onConfigurationChanged ");
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,Intent data) {
		Logs.i("info", "Brasaria_appsflyer onActivityResultBrasariaPay requestCode ="+requestCode + ",resultCode = "+resultCode + ",data = "+data);
	}

	@Override
	public void SendAnalyticsInfoLog(Context context,
			String logKey,String ourpalmkey, HashMap<String, Object> logValue) {
		Logs.i("info", "Brasaria_appsflyer SendAnalyticsInfoLog logKey ="+logKey+ ",ourpalmkey = "+ourpalmkey + ",logValue = "+logValue);
		// Both ids default to "" when the user or game info is missing, and isStringNull maps a
		// null id to "".
		String uniAccountId = "";
		String uniRoleId = "";
		Brasaria_UserInfo userInfo = Brasaria_Entry_Model.getInstance().userInfo;
		if(userInfo != null){
			uniAccountId = isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		}
		if(Brasaria_Entry_Model.getInstance().mGameInfo != null){
			uniRoleId = isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
		}
		// For a non-empty map, the three ids are added only when "uni_deviceId" is absent; a
		// caller who supplies it also gets no account or role id. For example, {level=5} becomes
		// {level=5, uni_deviceId=…, uni_accountId=…, uni_roleId=…}. The caller's own map is
		// modified in place.
		if(logValue != null && logValue.size() > 0){
			boolean isNotContains = true;
			Set<?> kSet = logValue.keySet();
			for (Iterator<?> it = kSet.iterator(); it.hasNext();) {
				// The loop only checks whether the key is present; the cast holds because the
				// map's keys are declared as String.
				String key = (String) it.next();
				if(key.equals("uni_deviceId")){
					isNotContains = false;
					break;
				}
			}
			if(isNotContains){
				logValue.put("uni_deviceId", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid")));
				logValue.put("uni_accountId", uniAccountId);
				logValue.put("uni_roleId", uniRoleId);
			} 
		} else {
			// An empty or null map always receives all three ids; a null one is first replaced by
			// a new local map.
			if(logValue == null){
				logValue = new HashMap<String, Object>();
			}
			logValue.put("uni_deviceId", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid")));
			logValue.put("uni_accountId", uniAccountId);
			logValue.put("uni_roleId", uniRoleId);
		}
		// mContext from Init is used here, not the context argument.
		AppsFlyerLib.getInstance().logEvent(mContext, logKey, logValue);
	}

	/**
	 * Returns "" for null and otherwise the same string, so the id values never carry null into
	 * the event map.
	 */
	private static String isStringNull(String str) {
		if(str == null) {
			return "";
		}
		
		return str;
	}
	
	@Override
	public String Channel_Spreads(String... str) {
		Logs.i("info", "Brasaria_appsflyer Channel_Spreads data[0] ="+str[0] + ", data[1]="+str[1]);
		if(str[0].equals("appsflyer_SetConsent")){
			try
			{
				JSONObject InitJson = new JSONObject(str[1]);
				if(InitJson.has("hasConsentForDataUsage")){
					HasConsentForDataUsage = InitJson.getBoolean("hasConsentForDataUsage");//是否有权限处理用户数据
				}
				if(InitJson.has("hasConsentForAdsPersonalization")){
					HasConsentForAdsPersonalization = InitJson.getBoolean("hasConsentForAdsPersonalization");//是否有权限获取广告标识符，用于为终端用户打造个性化体验
				}
				// For example, {"hasConsentForDataUsage":false} on first use gives
				// forGDPRUser(false, true), because the ads flag keeps its initial true.
				AppsFlyerConsent afc = AppsFlyerConsent.forGDPRUser(HasConsentForDataUsage, HasConsentForAdsPersonalization);
				AppsFlyerLib.getInstance().setConsentData(afc);
			}catch (Exception e)
			{ 
			}
		}
		
		return "";
	}
}
