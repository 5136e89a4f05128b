/*
 * Keeps one shared analytics delegate, found by reflection, and forwards app lifecycle and event
 * calls to it. init() clears the delegate and calls init_BaseClass, which loads a fixed info
 * class, reads a package and a class name from it, and creates that class as a
 * Brasaria_Base_Analytics; init then calls the delegate's Init. The delegate sits in a static
 * field, so every caller shares the one that the latest init created. Each forwarding method logs
 * and returns when no delegate exists. So until init has run, calls have no effect, except the
 * consent command in Channel_Spreads.
 */
package brasaria.android.analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_Channels_Manage {
	

	/**
	 * Used only as the prefix of log messages.
	 */
	private static final String TAG = "Brasaria_Analytics_Channels_Manage";
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static Brasaria_Analytics_Channels_Manage mCharging;
	/**
	 * Null until init_BaseClass creates a delegate, and set back to null at the start of each
	 * init.
	 */
	private static Brasaria_Base_Analytics mCharging_Base;

	private Brasaria_Analytics_Channels_Manage() {
		super();
	}

	public static Brasaria_Analytics_Channels_Manage getInstance() {
		if(mCharging == null)
			mCharging = new Brasaria_Analytics_Channels_Manage();
		return mCharging;
	}
	
	/**
	 * Returns 1 only when the info class reports the GW package, which makes init stop before
	 * creating a delegate. Otherwise it returns 0, whether or not a delegate was created.
	 * ClassNotFoundException reaches the caller when the info class or the named class is absent.
	 */
	private int init_BaseClass() throws IllegalAccessException, InstantiationException, ClassNotFoundException//需捕获异常 ClassNotFoundException
	{
		String packageName = null;
		String className = null;
		
		String info_ClassName = "brasaria.android.channels.analyticsInfo.Brasaria_Channels_Info";
		
		Class<?> info_Class = Class.forName(info_ClassName);
	if(info_Class!=null){
		try {
			Method getPackageName = info_Class.getDeclaredMethod("getPackageName",new Class<?>[]{});
			Method getClassName = info_Class.getDeclaredMethod("getClassName",new Class<?>[]{});
			// Each getter runs on its own fresh instance, so the info class needs a no-argument
			// constructor that newInstance can call.
			packageName = (String) getPackageName.invoke(info_Class.newInstance());
			className = (String) getClassName.invoke(info_Class.newInstance());
			Logs.i("info", "Analytics init_BaseClass  channels packageName = "+packageName+" ,className = "+className);
			//**************************************** 指定 当前为GW的就不继续调用下去 *********************************
			if(packageName!=null&&
			   "brasaria.android.channels.GW".equals(packageName))
			   {
				return 1;
			   }
		} catch (SecurityException e) {
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass  SecurityException e = "+ e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass  NoSuchMethodException e = "+ e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass  IllegalArgumentException e = "+ e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass  InvocationTargetException e = "+ e);
		}
	}		
		// The delegate is created only when Brasaria_Statics.IsNull rejects neither name.
		if(!Brasaria_Statics.IsNull(packageName) && !Brasaria_Statics.IsNull(className)){
			
			// The name is built as package + "." + class, e.g. "a.b" and "C" give "a.b.C". The
			// class must extend Brasaria_Base_Analytics or the cast fails.
			Class<?> superClass = Class.forName(packageName + "." +className);
			// A ClassCastException here is unchecked and is not among the exceptions init catches.
			mCharging_Base = (Brasaria_Base_Analytics) superClass.newInstance();
		}
		return 0;
	}
	
	public String Channel_Spreads(String... data)
	{
		// Precondition: data holds at least one element and data[0] is not null. This command
		// loads a delegate before forwarding when none exists, so it works without init(). That
		// delegate's Init() is not called. Any exception is swallowed and falls through to the null check.
		if(data[0].equals("appsflyer_SetConsent"))
		{
			try {
				if(mCharging_Base == null)
					init_BaseClass();
				if(mCharging_Base != null)
				{
					return 	mCharging_Base.Channel_Spreads(data);
				}
			} catch (Exception e) {
				
			}
		}
		// Commands other than the consent one, and a consent call that found no delegate, end
		// here.
		if(mCharging_Base == null)
		{
			Logs.i("info", TAG+"--->Channel_Spreads() mCharging_Base is NULL!!!");
			return null;
		}
		return 	mCharging_Base.Channel_Spreads(data);
	}
	
	/**
	 * This forwarder, and each one below it, logs and returns when there is no delegate, and
	 * otherwise passes its arguments through unchanged.
	 */
	public void ConfigurationChanged(Configuration newConfig){
		if(mCharging_Base == null) {
			Logs.i("info", TAG+"--->ConfigurationChanged(Configuration newConfig) mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onConfigurationChanged(newConfig);
	}
	
	public void Destroyed() {
		if(mCharging_Base == null) {
			Logs.i("info", TAG+"--->Destroyed() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.Destroyed();
	}
	
	public void Brasaria_SendAnalyticsInfoLog(String event, String event2, HashMap<String, Object> key) {
		if(mCharging_Base == null) {
			Logs.i("info", TAG+"--->onNewIntent() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.SendAnalyticsInfoLog(event, event2, key);
	}
	
	/**
	 * Returns the shared delegate, which is null before init or after a failed or GW init.
	 */
	public Brasaria_Base_Analytics getCharging_Base(){
		return mCharging_Base;
	}
	
	public void init() {
		// Clearing first means a failed reload leaves no delegate instead of the old one.
		mCharging_Base = null;
			try {
				Logs.i("info", "Analytics init_BaseClass  init+++++++++++++++++++++++++++++");
				// For GW the field is still null from the line above, so Init is skipped and every
				// forwarder logs and returns.
				if(init_BaseClass()==1){
					return;
				}
				if(mCharging_Base!=null){
					mCharging_Base.Init();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Logs.i("info", "Analytics init_BaseClass  ClassNotFoundException, e = "+e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Logs.i("info", "Analytics init_BaseClass  IllegalAccessException, e = "+e);
			} catch (InstantiationException e) {
				e.printStackTrace();
				Logs.i("info", "Analytics init_BaseClass  InstantiationException, e = "+e);
			}
	}
	
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if(mCharging_Base == null) {
			Logs.i("info", TAG+"--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	public void onCreate(Bundle savedInstanceState) {
		if(mCharging_Base == null) {
			Logs.i("info", TAG+"--->onStart() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onCreate(savedInstanceState);
	}
	
	public void onNewIntent(Intent intent) {
		if(mCharging_Base == null) {
			Logs.i("info", TAG+"--->onNewIntent() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onNewIntent(intent);
	}

	public void onPause() {
		if(mCharging_Base == null) {
			Logs.i("info", TAG+"--->onPause() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onPause();
	}

	public void onRestart() {
		if(mCharging_Base == null) {
			Logs.i("info", TAG+"--->onRestart() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onRestart();
	}

	public void onResume() {
		if(mCharging_Base == null) {
			Logs.i("info", TAG+"--->onResume() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onResume();
	}

	public void onStart() {
		if(mCharging_Base == null) {
			Logs.i("info", TAG+"--->onStart() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onStart();
	}

	public void onStop() {
		if(mCharging_Base == null) {
			Logs.i("info", TAG+"--->onStop() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onStop();
	}
}
