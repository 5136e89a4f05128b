/*
 * Bridges game code to a Helpshift support integration that is loaded at run time.
 * installHelpShift reads the app id, domain name, secret key and screen orientation from the
 * manifest meta-data, keeps the first three in static fields and passes the app id, domain name
 * and orientation to the entry class's initApplication. The static flag it sets gates the calls
 * that follow. init_HelpShift, setUserInfoForHelpShift and logout call the entry class on the
 * caller's thread, while the four open methods hand their call to the activity's UI thread.
 * installHelpShift must run before the others, or they are all skipped.
 */
package brasaria.android.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Method;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * Every Helpshift call goes through reflection on Brasaria_HelpShift_Entry, so nothing here links
 * to that class at compile time. If installHelpShift cannot load or call it, isHelpShift_SDK stays
 * false and every later method silently does nothing.
 */
public class Brasaria_Base_HelpShift {
	public static final String TAG = "Brasaria_Base_HelpShift";
	/**
	 * Set true only after initApplication returns without throwing. Because it is public and not
	 * final, code elsewhere can also change it.
	 */
	public static boolean isHelpShift_SDK = false;
	/**
	 * Filled only by installHelpShift. mSecretKey is passed later as the first argument to
	 * setUserInfo and is still null if installHelpShift never read it.
	 */
	private static String mAppId, mDoMainName, mSecretKey;
	
	/**
	 * params[0] selects the action. The open actions read params[1], and helpShift_setUserInfo
	 * reads params[1] to params[6]; nothing here catches a short array, so too few entries throws.
	 * An unknown action does nothing. The result is always "", and the open actions always use
	 * Brasaria_Entry_Model.mActivity.
	 */
	public static String Channel_Spreads(String... params){
		// equals is called on params[0], so a null first entry throws NullPointerException.
		// Matching is case-sensitive.
		if(params[0].equals("helpShift_openFAQs")){
			openFAQs(Brasaria_Entry_Model.mActivity);
		}else if(params[0].equals("helpShift_openServiceDialog")){
			openServiceActivity(Brasaria_Entry_Model.mActivity, params[1]);
		}else if(params[0].equals("helpShift_openSingleFAQ")){
			openSingleFAQ(Brasaria_Entry_Model.mActivity, params[1]);
		}else if(params[0].equals("helpShift_openFAQSection")){
			openFAQSection(Brasaria_Entry_Model.mActivity, params[1]);
		}else if(params[0].equals("helpShift_setUserInfo")){
			// Order is server id, server name, player id, player name, level, vip. The secret key
			// is added inside setUserInfoForHelpShift, not taken from params.
			setUserInfoForHelpShift(params[1], params[2], params[3], params[4], params[5], params[6]);
		}
		return "";
	}
	
	/**
	 * Runs once with the Application before any other method here. If the package lookup fails,
	 * metaData is null or the entry class cannot be loaded or invoked, the exception is caught and
	 * the flag ends up false.
	 */
	public static void installHelpShift(Application context){
		Class<?> HelpShift_Entry = null;
		try {
			ApplicationInfo appinfo = null;
			PackageManager manager = context.getPackageManager();
			// Without GET_META_DATA, metaData would be null and the getString calls below would
			// throw, leaving the SDK off.
			appinfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);  
			if(appinfo!=null){
				//取出配置的appId 
				mAppId = appinfo.metaData.getString("helpshift_appid");
				mDoMainName = appinfo.metaData.getString("helpshift_domainname");
				mSecretKey = appinfo.metaData.getString("helpshift_secretkey");
				// Only passed through to initApplication and may be null if the key is absent.
				String screenOrientation = appinfo.metaData.getString("brasaria_screenOrientation");
				Log.i("info", "Brasaria_Base_HelpShiftmAppId ="+mAppId+", mDoMainName="+mDoMainName);
				// The entry class is loaded only when IsNull reports an app id. Otherwise control
				// falls through to the false assignment after the try.
				if(!Brasaria_Statics.IsNull(mAppId)){
					HelpShift_Entry = Class.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
					// getDeclaredMethod needs the exact parameter types. The order is Application,
					// orientation, app id, domain name, and the secret key is not passed here.
					Method installHelpShift = HelpShift_Entry.getDeclaredMethod("initApplication", Application.class, String.class,String.class, String.class);
					installHelpShift.invoke(null, context, screenOrientation, mAppId, mDoMainName);
					isHelpShift_SDK = true;
					// Returning here is what keeps the flag true, because the assignment after the
					// try would otherwise reset it.
					return;
				}
			}
		} catch (Exception e) {
			Log.e("info", "Brasaria_Base_HelpShift Install e="+e);
		}
		// Reached when the app id is missing or after any caught exception.
		isHelpShift_SDK = false;
	}
	
	/**
	 * Helpshift对象配置在Application中，并在真正使用前调用其初始化完成方法
	 * @param context
	 */
	public static void init_HelpShift(Context context){
		// Runs on the caller's thread and only logs on failure, so callers cannot tell whether
		// initialisation succeeded.
		if(isHelpShift_SDK){
			try {
				Class<?> HelpShift_Entry = Class.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
				Method updateDialog = HelpShift_Entry.getDeclaredMethod("init_HelpShift", Context.class);
				updateDialog.invoke(null, context);
			} catch (Exception e) {
				Log.e("info", "Brasaria_Base_HelpShift init_HelpShift is error, e == "+e);
			}
		}
	}
	
	/**
	 * 显示客服中心主页面
	 * @param activity
	 */
	public static void openFAQs(final Activity activity){
		if(isHelpShift_SDK){
			// runOnUiThread runs the task at once when already on the UI thread and posts it
			// otherwise. Failures inside the task are caught there, so the caller never sees them.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Class<?> HelpShift_Entry = Class.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
						Method updateDialog = HelpShift_Entry.getDeclaredMethod("openFAQs", Activity.class);
						updateDialog.invoke(null, activity);
					} catch (Exception e) {
						Log.e("info", "Brasaria_Base_HelpShift openFAQs is error, e == "+e);
					}
				}
			});
		}
	}
	
	/**
	 * 显示一条帮助信息
	 * @param activity
	 * @param questionPublishId
	 */
	public static void openSingleFAQ(final Activity activity, final String questionPublishId){
		if(isHelpShift_SDK){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Class<?> HelpShift_Entry = Class.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
						// The entry class's method is named showSingleFAQ and takes the activity
						// and the publish id.
						Method showSingleFAQ = HelpShift_Entry.getDeclaredMethod("showSingleFAQ", Activity.class, String.class);
						showSingleFAQ.invoke(null, activity, questionPublishId);
					} catch (Exception e) {
						Log.e("info", "Brasaria_Base_HelpShift openSingleFAQ is error, e == "+e);
					}
				}
			});
		}
	}
	
	/**
	 * 显示一组帮助信息
	 * @param activity
	 * @param questionPublishId
	 */
	public static void openFAQSection(final Activity activity, final String questionPublishId){
		if(isHelpShift_SDK){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Class<?> HelpShift_Entry = Class.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
						// Resolves showFAQSection with the activity and the section's publish id.
						Method showFAQSection = HelpShift_Entry.getDeclaredMethod("showFAQSection", Activity.class, String.class);
						showFAQSection.invoke(null, activity, questionPublishId);
					} catch (Exception e) {
						Log.e("info", "Brasaria_Base_HelpShift openFAQSection is error, e == "+e);
					}
				}
			});
		}
	}
	
	/**
	 * 发起客服
	 * @param activity
	 * @param tag
	 */
	public static void openServiceActivity(final Activity activity, final String tag){
		if(isHelpShift_SDK){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The locale comes from Brasaria_Entry_Model.mActivity, not from the
						// activity argument.
						String language = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity).getLanguage();
						Logs.i("info", "Brasaria_Base_HelpShiftopenServiceActivity language ="+language);
						Class<?> HelpShift_Entry = Class.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
						// Resolves openServiceActivity, which takes the activity, the tag and the
						// language code, in that order.
						Method showFAQSection = HelpShift_Entry.getDeclaredMethod("openServiceActivity", Activity.class, String.class, String.class);
						showFAQSection.invoke(null, activity, tag, language);
					} catch (Exception e) {
						Log.e("info", "Brasaria_Base_HelpShift openServiceActivity is error, e == "+e);
					}
				}
			});
		}
	}
	
	/**
	 * Passes all seven strings to the entry class as given, nulls included, with the stored secret
	 * key first.
	 */
	public static void setUserInfoForHelpShift(String serverId, String serverName, String playerId, String playerName, String playerLv, String playerVip){
		if(isHelpShift_SDK){
			try {
				Class<?> HelpShift_Entry = Class.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
				Method setUserInfo = HelpShift_Entry.getDeclaredMethod("setUserInfo", String.class, String.class, String.class, String.class, String.class, String.class, String.class);
				setUserInfo.invoke(null, mSecretKey, serverId, serverName, playerId, playerName, playerLv, playerVip);
			} catch (Exception e) {
				Log.e("info", "Brasaria_Base_HelpShift setUserInfoForHelpShift is error, e == "+e);
			}
		}
	}
	
	/**
	 * The flag is not cleared, so later calls still reach the entry class after logout.
	 */
	public static void logout(){
		if(isHelpShift_SDK){
			try {
				Class<?> HelpShift_Entry = Class.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
				// With no parameter types, the lookup finds only a zero-argument logout.
				Method showFAQSection = HelpShift_Entry.getDeclaredMethod("logout");
				showFAQSection.invoke(null);
			} catch (Exception e) {
				Log.e("info", "Brasaria_Base_HelpShift logout is error, e == "+e);
			}
		}
	}
}
