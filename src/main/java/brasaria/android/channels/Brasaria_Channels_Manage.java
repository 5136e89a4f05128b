/*
 * Routes the host's SDK calls and Activity lifecycle events to a channel object that init loads by
 * reflection, plus optional OpenInstall and Aliyun objects loaded the same way. All three live in
 * static fields that the single getInstance object works on, so init must run before the rest.
 * Until init creates the channel object, most forwarding methods log and return a fixed default:
 * false, null, "", true or nothing. init learns the channel class from an info class's getters,
 * sets Brasaria_Statics.SDKVER, and reports the outcome through
 * Brasaria_Statics.mCallBackListener.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Manage {
	private static final String TAG = "Brasaria_Channels_Manage";

	/**
	 * Channel object created by init_BaseClass. It is null until then, or when init fails, and
	 * every guarded method falls back to its default while it is null.
	 */
	private static Brasaria_Base_Charging mCharging_Base;
	/**
	 * Optional object, created by init_OpenInstallClass only once a channel object exists. It
	 * stays null if that class cannot be loaded, and init does not clear it when a later run ends
	 * without a channel object.
	 */
	private static Brasaria_Base_Charging mCharging_OpenInstall;

	/**
	 * Optional object that init_AliyunClass creates during init without initialising it; its Init
	 * runs only through initAliyunCon.
	 */
	private static Brasaria_Base_Charging mCharging_Aliyun;
	/**
	 * Progress marker for init: 0 at the start, 1 before the info class is loaded, 2 once it has
	 * loaded, and 3 after the channel object is built. It is read only when ClassNotFoundException
	 * reaches init, to tell a missing info class (1) from a missing channel class (2).
	 */
	private int step = 0; // 初始化Base类时使用。

	private static Brasaria_Channels_Manage mCharging;

	private Brasaria_Channels_Manage() {
	}

	/**
	 * Lazily creates the one instance; the objects it works on are held in static fields.
	 */
	public static Brasaria_Channels_Manage getInstance() {
		if (mCharging == null) {
			mCharging = new Brasaria_Channels_Manage();
		}
		return mCharging;
	}

	public void Action_Pause() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Action_Pause() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.Action_Pause();
	}

	/**
	 * Forwards only the "Aliyun_NetMonitor" action, and only when the Aliyun object exists; other
	 * actions are dropped, and action must be non-null. Unlike most methods here, it does not need
	 * the channel object.
	 */
	public void AliyunSpreads(String action, String title, String msg, String isShowUI) {
		if(mCharging_Aliyun!=null){
			if(action.equals("Aliyun_NetMonitor"))
				mCharging_Aliyun.Channel_Spreads(action, title, msg, isShowUI);
		}
	}

	public boolean Analysis_ChargrInfo(JSONObject jsonObject) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Analysis_ChargrInfo() mCharging_Base is NULL!!!");
			return false;
		}
		return mCharging_Base.Analysis_ChargrInfo(jsonObject);
	}

	public void Channel_CheckAsynchronousPay(final Brasaria_Base_Charging.Charging_CheckAsynchronousPay_callback cb) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Channel_CheckAsynchronousPay() mCharging_Base is NULL!!!");
			// Without a channel object the callback still runs, synchronously, with 0, so a caller
			// waiting on it always gets an answer.
			cb.callback(0);
			return;
		}
		mCharging_Base.Channel_CheckAsynchronousPay(cb);
	}
	
	public void Channel_CheckPayBindAccount(final Brasaria_Base_Charging.Charging_CheckBinding_callback cb) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Channel_CheckPayBindAccount() mCharging_Base is NULL!!!");
			// Same fallback as the asynchronous pay check: the callback gets 0 at once.
			cb.callback(0);
			return;
		}
		mCharging_Base.Channel_CheckPayBindAccount(cb);
	}

	public boolean Channel_EnableMusic() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Channel_EnableMusic() mCharging_Base is NULL!!!");
			// Defaults to true, so music stays enabled when no channel object exists.
			return true;
		}
		return mCharging_Base.Channel_EnableMusic();
	}

	public void Channel_ReplaceOrder() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Channel_ReplaceOrder() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.Channel_ReplaceOrder();

	}
	
	/**
	 * The first extra argument picks the route, so object must hold at least one element. For
	 * "appsflyer_Link_url" it first calls that static method of the AppsFlyer analytics class with
	 * the shared Activity and the map. Any failure there is logged and skipped, and the request
	 * then goes on to the channel object in every case.
	 */
	public String Channel_Spreads(HashMap<String, Object> value,
			Object... object) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Channel_Spreads() mCharging_Base is NULL!!!");
			return null;
		}
		
		if (object[0].equals("appsflyer_Link_url")) {
			try {
				Class<?> mClass = Class
						.forName("brasaria.android.channels.Analytics.appsFlyer.Brasaria_Analytics_appsflyer");
				Method method = mClass
						.getDeclaredMethod(
								"appsflyer_Link_url",
								new Class[] { Context.class, HashMap.class });

				// The receiver is null because the method is invoked as a static method.
				method.invoke(null, new Object[] { Brasaria_Entry_Model.mActivity, value });

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("info", "Brasaria_Base_Appsfler, appsflyer_Link_url, e == "
						+ e);
			}
		}

		return mCharging_Base.Channel_Spreads(value, object);
	}

	/**
	 * params[0] picks the route. "OpenInstall_sendShareInvite" goes to the OpenInstall object and
	 * then also to the channel object. "ShowAdmobRewardedAd" is handled by Brasaria_Entry and
	 * returns "" without reaching the channel object. Anything else goes only to the channel
	 * object, and nothing is routed at all without one.
	 */
	public String Channel_Spreads(String... params) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Channel_Spreads() mCharging_Base is NULL!!!");
			return null;
		}

		if (mCharging_OpenInstall!=null && params[0].equals("OpenInstall_sendShareInvite")) {
			mCharging_OpenInstall.Channel_Spreads(params);
		}

		if (params[0].equals("ShowAdmobRewardedAd")) {
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_ShowAdmobRewardedAd();
			return "";
		}

		return mCharging_Base.Channel_Spreads(params);
	}

	public boolean ChannelsDispatcher(Activity activity,
			HashMap<String, Object> hm,
			Brasaria_DispatcherCallBack dispatcherCallBack) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->ChannelsDispatcher() mCharging_Base is NULL!!!");
			return false;
		}
		return mCharging_Base.ChannelsDispatcher(activity, hm,
				dispatcherCallBack);
	}

	public void CloseFloatFrame() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->CloseFloatFrame() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.CloseFloatFrame();
	}

	public void ConfigurationChanged(Configuration newConfig) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->ConfigurationChanged(Configuration newConfig) mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onConfigurationChanged(newConfig);
	}

	public void Destroyed() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Destroyed() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.Destroyed();
	}

	public boolean Exit() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Exit() mCharging_Base is NULL!!!");
			return false;
		}
		return mCharging_Base.Exit();
	}

	public String GetEnableInterface() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->GetEnableInterface() mCharging_Base is NULL!!!");
			return "";
		}
		return mCharging_Base.GetEnableInterface();
	}

	public void GoSnsShare(int media, String title, String content,
			String shareImagePath, String url) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->GoSnsShare() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.GoSnsShare(media, title, content, shareImagePath, url);
	}

	public void Goto_UserCenter() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Goto_UserCenter() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.Goto_UserCenter();
	}

	public boolean Login() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Login() mCharging_Base is NULL!!!");
			return false;
		}
		return mCharging_Base.Login();
	}

	public void OpenUserAgreement() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->OpenUserAgreement() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.OpenUserAgreement();

	}

	public boolean Pay() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->Pay() mCharging_Base is NULL!!!");
			return false;
		}
		return mCharging_Base.Pay();
	}

	public void SendRoleInfo(int stepFlag, String zoneId, String roleName,
			String zoonName) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->SendRoleInfo() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.sendRoleInfo(stepFlag, zoneId, roleName, zoonName);
	}

	public void ShowFloatFrame() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->ShowFloatFrame() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.ShowFloatFrame();
	}

	public String SwitchAccount() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->SwitchAccount() mCharging_Base is NULL!!!");
			// The return tells the caller who handles the switch: "brasaria" with no channel,
			// "channel" once it has been passed on.
			return "brasaria";
		}
		mCharging_Base.SwitchAccount();
		return "channel";
	}

	public void attachBaseContext(Context context) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->attachBaseContext mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.attachBaseContext(context);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->dispatchKeyEvent mCharging_Base is NULL!!!");
			return false;
		}
		return mCharging_Base.dispatchKeyEvent(event);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->dispatchTouchEvent mCharging_Base is NULL!!!");
			return false;
		}
		return mCharging_Base.dispatchTouchEvent(ev);
	}

	/**
	 * Clears the channel object and step, then builds the channel, OpenInstall and Aliyun objects
	 * in that order. If init_BaseClass returns 1, init reports success at once and builds nothing
	 * else. With a channel object it calls that object's Init and then OpenInstall's Init, and
	 * issues no success callback itself; with none it reports failure -1.
	 */
	public void init() {
		mCharging_Base = null;
		step = 0;
		try {
			Logs.i("info","init_BaseClass  init+++++++++++++++++++++++++++++");
			if (init_BaseClass() == 1) {
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
				return;
			}
			if (mCharging_Base != null) {
				// 初始化渠道SDK
				mCharging_Base.Init();
				
				// 初始化OpenInstallSDK
				init_OpenInstallClass();
				if (mCharging_OpenInstall!=null) {
					mCharging_OpenInstall.Init();
				}

				Logs.i("info","init_AliyunClass");

				// 初始化阿里云
				init_AliyunClass();
				
			} else {
				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
			}
		} catch (ClassNotFoundException e) {
			Logs.i("info","init_BaseClass  ClassNotFoundException, e = " + e);

			// Step 1 means forName of the info class itself failed, which is reported as success
			// with a fixed SDKVER. Step 2 means the channel class named by the info class was not
			// found, which is reported as failure.
			if (step == 1) {
				Brasaria_Statics.SDKVER = "3.5.1.1016";
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			} else {
				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
			}
			return;
		} catch (IllegalAccessException e) {
			Logs.i("info","init_BaseClass  IllegalAccessException, e = " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		} catch (InstantiationException e) {
			Logs.i("info","init_BaseClass  InstantiationException, e = " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		}
	}
	
	/**
	 * Runs Init on the Aliyun object. It does nothing unless init has already created that object.
	 */
	public void initAliyunCon(){
		if(mCharging_Aliyun!=null){
			mCharging_Aliyun.Init();
		}
	}

	public void logout() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->logout() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.logout();
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	public void onBackPressed() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->onBackPressed mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onBackPressed();

	}

	/**
	 * The intent goes to OpenInstall, then Aliyun, then the channel object. None of them gets it
	 * when the channel object is missing.
	 */
	public void onNewIntent(Intent intent) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->onNewIntent() mCharging_Base is NULL!!!");
			return;
		}

		if(mCharging_OpenInstall!=null){
			mCharging_OpenInstall.onNewIntent(intent);
		}
		if(mCharging_Aliyun!=null){
			mCharging_Aliyun.onNewIntent(intent);
		}

		mCharging_Base.onNewIntent(intent);
	}

	public void onPause() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->onPause() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onPause();
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->onRequestPermissionsResult() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onRequestPermissionsResult(requestCode, permissions,
				grantResults);

	}

	public void onRestart() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->onRestart() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onRestart();
	}

	public void onResume() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->onResume() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onResume();
	}

	public void onSaveInstanceState(Bundle outState) {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->onSaveInstanceState() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onSaveInstanceState(outState);
	}

	public void onStart() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->onStart() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onStart();
	}

	public void onStop() {
		if (mCharging_Base == null) {
			Logs.i("info","Brasaria_Channels_Manage--->onStop() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onStop();
	}

	/**
	 * Returns 1 on success and 0 on any failure, which also nulls the field. Because it catches
	 * Exception, none of the declared exceptions escapes, and init ignores the result.
	 */
	private int init_AliyunClass() throws IllegalAccessException,
			InstantiationException, ClassNotFoundException {
		String classPath = "", className = "";
		try {
			classPath = "brasaria.android.channels.aliyun";
			className = "Brasaria_aliyun_Charging";
			mCharging_Aliyun = (Brasaria_Base_Charging) Class.forName(
					classPath + "." + className).newInstance();
			return 1;
		} catch (Exception e2) {
			Logs.i("info","Brasaria_aliyun_Charging e =" + e2);
			mCharging_Aliyun = null;
		}
		return 0;
	}

	/**
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @description 通过Ourpalm_Channels_Info取得渠道包名和类名并实例化渠道类；官网渠道(GW)直接返回1
	 */

	private int init_BaseClass() throws IllegalAccessException,
			InstantiationException, ClassNotFoundException {
		step = 1;
		Class<?> c = Class
				.forName("brasaria.android.channels.Info.Brasaria_Channels_Info");

		String packageName = null;
		String className = null;

		step = 2;
		try {
			Method getPackageName = c.getDeclaredMethod("getPackageName");
			Method getClassName = c.getDeclaredMethod("getClassName");
			Method getChannelsVer = c.getDeclaredMethod("getChannelsVer");

			// Each getter is invoked on a fresh instance from c.newInstance().
			// InstantiationException or IllegalAccessException from those calls is not caught here
			// and reaches init.
			packageName = (String) getPackageName.invoke(c.newInstance());
			className = (String) getClassName.invoke(c.newInstance());

			String id = (String) getChannelsVer.invoke(c.newInstance());

			Brasaria_Statics.SDKVER = "3.5.1." + id;

			Logs.i("info","init_BaseClass  channels packageName = " + packageName
					+ " ,className = " + className
					+ " , Brasaria_Statics.SDKVER = " + Brasaria_Statics.SDKVER);

			// Returning 1 here leaves mCharging_Base null, and init then reports success without
			// any channel, OpenInstall or Aliyun object.
			if (packageName != null && "brasaria.android.channels.GW".equals(packageName)) {
				return 1;
			}

		} catch (SecurityException e1) {
			Logs.i("info","init_BaseClass  SecurityException e = " + e1);
		} catch (NoSuchMethodException e1) {
			Logs.i("info","init_BaseClass  NoSuchMethodException e = " + e1);
		} catch (IllegalArgumentException e1) {
			Logs.i("info","init_BaseClass  IllegalArgumentException e = " + e1);
		} catch (InvocationTargetException e1) {
			Logs.i("info","init_BaseClass  InvocationTargetException e = " + e1);
		}

		// If a getter failed before both names were read, the names stay null and nothing is
		// built. The resulting return of 0 with a null channel object makes init report -1.
		if (!Brasaria_Statics.IsNull(packageName)
				&& !Brasaria_Statics.IsNull(className)) {

			// The channel class must be an Brasaria_Base_Charging with a no-argument constructor;
			// otherwise the exception reaches init, which reports failure.
			mCharging_Base = (Brasaria_Base_Charging) Class.forName(
					packageName + "." + className).newInstance();

			step = 3;
		}
		return 0;
	}
	
	/**
	 * Same pattern as init_AliyunClass: on success it sets the field and returns 1, on any failure
	 * it sets null and returns 0, and it never throws. init checks the field rather than this
	 * result.
	 */
	private int init_OpenInstallClass() throws IllegalAccessException,
			InstantiationException, ClassNotFoundException {
		try {
			mCharging_OpenInstall = (Brasaria_Base_Charging) Class.forName(
					"brasaria.android.channels.Invite.OpenInstall.Brasaria_Invite_OpenInstall").newInstance();
			return 1;
		} catch (Exception e) {
			Logs.i("info", "init_OpenInstallClass e =" + e);
			mCharging_OpenInstall = null;
		}
		return 0;
	}
}
