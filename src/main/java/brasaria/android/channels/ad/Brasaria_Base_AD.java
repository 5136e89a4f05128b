/*
 * Static facade that forwards ad setup, ad display and Activity lifecycle calls to static methods
 * of a class looked up by name through reflection. If that class or a method on it is missing, or
 * the call throws, the error is logged and swallowed, so callers never see an exception. initAD
 * must run before showAD: it records the listener and enables real ads only when the reflective
 * init succeeds. Otherwise showAD opens a simulated dialog whose buttons report click, close and
 * video-completion events to the same listener.
 */
package brasaria.android.channels.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Base_AD
{
	public static final String VERSION = "1.2";
	/**
	 * Type codes for showAD; any other value reaches the default branch and shows nothing,
	 * although the simulated dialog still opens for it when ads are unavailable.
	 */
	public static final int Type_Insert = 1;
	public static final int Type_Video = 2;
	public static final String Tag = "brasaria_ad";
	
	/**
	 * Set after the first initAD whether or not the reflective call succeeded, so a failed init is
	 * never retried in this process.
	 */
	private static boolean isInit = false;
	/**
	 * True only when the reflective initAD returned without throwing; showAD checks it to choose
	 * between real ads and the simulated dialog.
	 */
	private static boolean canUseAD = false;
	/**
	 * Assigned by the first initAD call only, because later calls return early; the simulated
	 * dialog reads it on each button press.
	 */
	public static Brasaria_Base_AD_CallBackListener mBrasaria_Base_AD_CallBackListener;
	
	/**
	 * Invokes the static initApplication(Application) with a null receiver; a missing class,
	 * missing method or exception thrown inside it is caught and logged.
	 */
	public static void initApplication(Application application)
	{
		Log.i(Tag, "Brasaria_Base_AD, initApplication...");
		try{
			Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method method = thisClass.getDeclaredMethod("initApplication", Application.class);
			method.invoke(null, application);
		}catch(Exception e){
			Logs.e(Tag, "Brasaria_Base_AD, 3rd initApplication is error, e == "+e);
		}
	}
	
	/**
	 * Same pattern as initApplication; like every forwarder here, it repeats the Class.forName
	 * lookup on each call instead of caching it.
	 */
	public static void initattachBaseContext(Context context)
	{
		Log.i(Tag, "Brasaria_Base_AD, initattachBaseContext...");
		try{
			Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method method = thisClass.getDeclaredMethod("initattachBaseContext", Context.class);
			method.invoke(null, context);
		}catch(Exception e){
			Logs.e(Tag, "Brasaria_Base_AD, 3rd initattachBaseContext is error, e == "+e);
		}
	}
	
	public static void initAD(Activity act, Brasaria_Base_AD_CallBackListener callBackListener)
	{
		if(isInit)
		{
			Log.i(Tag, "Brasaria_Base_AD, already initAD...");
			return;
		}
		Log.i(Tag, "Brasaria_Base_AD, initAD...");
		// Stored before the reflective call, so the listener is kept even when that call fails and
		// the simulated dialog can still report to it.
		mBrasaria_Base_AD_CallBackListener = callBackListener;
		try{
			Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method method = thisClass.getDeclaredMethod("initAD", Activity.class);
			method.invoke(null, act);
			// Reached only if invoke did not throw.
			canUseAD = true;
		}catch(Exception e){
			Logs.e(Tag, "Brasaria_Base_AD, 3rd initAD is error, e == "+e);
		}
		// Outside the try block, so a second initAD is ignored even after a failed first attempt.
		isInit = true;
	}

	/**
	 * For example, with canUseAD true, type 2 calls showVideoAD(Activity) and type 1 calls
	 * showSplashAD(Activity); with canUseAD false, either type opens the tip dialog instead.
	 */
	public static void showAD(Activity act, int type)
	{
		Log.i(Tag, "Brasaria_Base_AD, showAD, type == "+type+", canUseAD == "+canUseAD);
		if(!canUseAD)
		{
			showTipDialog(act, type);
			return;
		}
		switch (type) {
		case Type_Insert:
			try{
				Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
				Method method = thisClass.getDeclaredMethod("showSplashAD", Activity.class);
				method.invoke(null, act);
			}catch(Exception e){
				Log.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == "+e);
			}
			break;
		case Type_Video:
			try{
				Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
				Method method = thisClass.getDeclaredMethod("showVideoAD", Activity.class);
				method.invoke(null, act);
			}catch(Exception e){
				Logs.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == "+e);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the video branch passes the map on, through a showVideoAD(Activity, Map) overload; the
	 * insert branch ignores it.
	 */
	public static void showAD(Activity act, int type, Map<String, String> map)
	{
		Log.i(Tag, "Brasaria_Base_AD, showAD, type == "+type+", canUseAD == "+canUseAD);
		if(!canUseAD)
		{
			showTipDialog(act, type);
			return;
		}
		switch (type) {
		case Type_Insert:
			try{
				Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
				Method method = thisClass.getDeclaredMethod("showSplashAD", Activity.class);
				method.invoke(null, act);
			}catch(Exception e){
				e.printStackTrace();
				Log.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == "+e);
			}
			break;
		case Type_Video:
			try{
				Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
				Method method = thisClass.getDeclaredMethod("showVideoAD", Activity.class, Map.class);
				method.invoke(null, act, map);
			}catch(Exception e){
				Logs.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == "+e);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The lifecycle forwarders below do not check isInit or canUseAD, so they attempt the
	 * reflective call even when init failed.
	 */
	public static void onStart(Activity act)
	{
		try{
			Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method method = thisClass.getDeclaredMethod("onStart", Activity.class);
			method.invoke(null, act);
		}catch(Exception e){
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onStart is error, e == "+e);
		}
	}
	public static void onPause(Activity act)
	{
		try{
			Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method method = thisClass.getDeclaredMethod("onPause", Activity.class);
			method.invoke(null, act);
		}catch(Exception e){
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onPause is error, e == "+e);
		}
	}
	public static void onRestart(Activity act)
	{
		try{
			Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method method = thisClass.getDeclaredMethod("onRestart", Activity.class);
			method.invoke(null, act);
		}catch(Exception e){
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onRestart is error, e == "+e);
		}
	}
	public static void onResume(Activity act)
	{
		try{
			Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method method = thisClass.getDeclaredMethod("onResume", Activity.class);
			method.invoke(null, act);
		}catch(Exception e){
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onResume is error, e == "+e);
		}
	}
	public static void onStop(Activity act)
	{
		try{
			Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method method = thisClass.getDeclaredMethod("onStop", Activity.class);
			method.invoke(null, act);
		}catch(Exception e){
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onStop is error, e == "+e);
		}
	}
	public static void onDestroy(Activity act)
	{
		try{
			Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method method = thisClass.getDeclaredMethod("onDestroy", Activity.class);
			method.invoke(null, act);
		}catch(Exception e){
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onDestroy is error, e == "+e);
		}
	}
	public static void onActivityResultBrasariaPay(Activity act, int requestCode, int resultCode, Intent data)
	{
		try{
			Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			// getDeclaredMethod matches parameter types exactly, so this looks for a method
			// declared with Integer parameters; invoke autoboxes the int arguments to fit.
			Method method = thisClass.getDeclaredMethod("onActivityResultBrasariaPay", Activity.class, Integer.class,Integer.class, Intent.class);
			method.invoke(null, act, requestCode, resultCode, data);
		}catch(Exception e){
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onActivityResultBrasariaPay is error, e == "+e);
		}
	}
	public static void onConfigurationChanged(Activity act, Configuration newConfig)
	{
		try{
			Class<?> thisClass = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method method = thisClass.getDeclaredMethod("onConfigurationChanged", Activity.class, Configuration.class);
			method.invoke(null, act, newConfig);
		}catch(Exception e){
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onConfigurationChanged is error, e == "+e);
		}
	}

	/**
	 * Opens a simulated ad with two buttons, used when no real ad is available; type decides which
	 * callbacks the close button fires.
	 */
	private static void showTipDialog(final Activity act, final int type)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("无广告插件模拟测试");
		builder.setMessage("请选择你要测试的按钮。");
        builder.setPositiveButton("点击广告", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	Toast.makeText(act, "广告已被点击！", Toast.LENGTH_LONG).show();
            	// Fires on every press; because the dialog stays open, repeated presses report
            	// Clicked repeatedly.
            	if(mBrasaria_Base_AD_CallBackListener != null)mBrasaria_Base_AD_CallBackListener.Clicked();
                // Clearing mShowing makes dismiss() a no-op, so the dialog stays open after a click
                try{     
                	// The field is looked up on the dialog's direct superclass; if it is not found
                	// there, the exception is silently swallowed.
                	Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing" );
                    field.setAccessible(true);
                    field.set(dialog,false); 
                    dialog.dismiss();
                }catch (Exception e) {}
            }
        });
        builder.setNegativeButton("关闭广告", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// With no listener, neither a toast nor a callback happens; the dialog is still
            	// dismissed below.
            	if(mBrasaria_Base_AD_CallBackListener != null)
            	{
            		switch (type) {
					case Type_Insert:
						Toast.makeText(act, "插屏广告已被关闭！", Toast.LENGTH_LONG).show();
						mBrasaria_Base_AD_CallBackListener.Closed();
						break;
					case Type_Video:
						Toast.makeText(act, "视频广告已完成并被关闭！", Toast.LENGTH_LONG).show();
						// The video case reports completion before Closed, in that order.
						mBrasaria_Base_AD_CallBackListener.VideoAdCompleted();
						mBrasaria_Base_AD_CallBackListener.Closed();
						break;
					default:
						break;
					}
            	}
                // Restore mShowing so dismiss() actually closes the dialog
                try{     
                	Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing" );
                    field.setAccessible(true);
                    field.set(dialog,true); 
                    dialog.dismiss();
                }catch (Exception e) {}
            }
        });
       // Back presses and outside touches cannot close the dialog, so only the buttons end it and
       // fire the callbacks.
       builder.setCancelable(false);
       builder.show();
	}
}
