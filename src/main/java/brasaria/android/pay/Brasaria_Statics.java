/*
 * Holds the SDK-wide shared state in static fields, plus the helpers the rest of the SDK calls.
 * Those helpers relay login, account-switch, logout and payment results, store and read files,
 * build request headers, look up identifiers kept in SharedPreferences, and check input.
 * loginCheck and switchloginCheck each create one Brasaria_LoginAuth, run it on a new thread and
 * send its result either to LoginSuccess/LoginFail or to the switch-account callback. The outcome
 * methods reset IsExecute, stop the loading view, report an event through Brasaria_SendGameInfoLog
 * and then call the game's registered callback. Most methods read Brasaria_Entry_Model.mActivity
 * and its singleton state, so these must be set before they run. Files are stored through
 * GetBytes, which inverts each byte, so saving and reading must both go through these helpers.
 */
package brasaria.android.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.account.prompt.Brasaria_Prompt_Entry;
import brasaria.android.callback.Brasaria_AccountBindListener;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ImplicitLogonCallback;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.callback.Brasaria_SpreadsListener;
import brasaria.android.callback.Brasaria_Spreads_Handlers;
import brasaria.android.callback.Brasaria_UserCenterCallback;
import brasaria.android.helpshift.Brasaria_Base_HelpShift;
import brasaria.android.info.GameInfo;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 用于存储全局变量，可根据实际情况修改内容
 */
public class Brasaria_Statics {
	/**
	 * Eight-character key made by CreateSecretKey; UpdateSecretKey replaces it together with
	 * SecretDK, so the two always come from the same call.
	 */
	public static String SecretKey;			//请求后台的随机密钥
	/**
	 * SecretKey encrypted with Brasaria_kkey by DK_CreateSecret.EncryptByDESFromStringKey; in this
	 * class only UpdateSecretKey assigns it.
	 */
	public static String SecretDK;			//请求后台的密文密钥
	@SuppressWarnings("unused")	public static boolean UseDebug            = false;
	public static String BrasariaSuccess;
	public static String BrasariaFail;
	public static String BrasariaOrder;
	/**
	 * Reset to false by the login, switch, logout-success and payment outcome methods below;
	 * nothing in this class sets it to true.
	 */
	public static boolean IsExecute			 = false;
	public static String launchUUID;				//启动     - 唯一关联
	/**
	 * Sent as loginUUID in each event payload that this class builds for Brasaria_SendGameInfoLog.
	 */
	public static String loginUUID;				//登录     - 唯一关联
	/**
	 * Sent only in the order-placed and payment-success events.
	 */
	public static String payUUID;				//支付     - 唯一关联
	public static int GameRoleLoginType                         = 0;               // 记录游戏登录类型
	/**
	 * Key in the default SharedPreferences under which setNewUdId stores a random UUID and
	 * getNewUdId reads it back.
	 */
	private static final String Our_New_Udid = "Our_Overseas_NewUdid";              // 谷歌序列号udid
	/**
	 * Key that holds a copy of the Our_New_Udid value, written by setPromptRefuseUdId, so a stored
	 * refusal can be compared with the current new udid.
	 */
	private static final String Our_PromptRefuse_Udid = "Our_Overseas_PromptRefuseUdid";  // 谷歌序列号udid（用以对照谷歌提示框是否同一个用户点击拒绝后，不再提示）
	
	public static final String GW_VER 		 = "1016";    		// 网关版本号
	/**
	 * Relative folder appended to the external storage root by SaveDataToSD and GetDataFromSD; its
	 * leading and trailing slashes let it join the root and the file name directly.
	 */
	public static final String SD_Path       = "/DCIM/data/o_our/";
	public static final String VER 			 = "3.5.1";		//账号版本号
	/**
	 * Unlike VER it is not final; getHeader sends it as the first field of the "version" header.
	 */
	public static String SDKVER 			 = "3.5.1";
	public static String Brasaria_Authority_BindingMode;
	public static Brasaria_AccountBindListener mAccountBindListener;
	
	public static HashMap<String, String> mHashMap_Login = null;
	public static HashMap<String, String> mHashMap_Pgs_Login = null;
	public static JSONObject ExtendInfo;
	public static Brasaria_SpreadsCallBack mSpreadsCallBack;
	public static Brasaria_CallBackListener mCallBackListener;
	public static Brasaria_UserCenterCallback mUserCenterCallback;
	public static Brasaria_PaymentCallBack mChargingResult;
	public static Brasaria_ImplicitLogonCallback mImplicitLogon;
	public static Brasaria_ImplicitLogonCallback mGetSystemUserName;
	public static final String bUrl             = "/gameClient/main.do"; // 网关地址头
	public static final String bUrl_Synok 		= "/palmBilling/officialSmsPay/callback.do";  		// 同步信息
	public static final String Account_url      = "/uMember/userLoginMgr.do";                     	// 账号登录
	public static final String Account_index    = "/sdk/index.do";
	public static final String Account_PaymentRecord = "/sdk/orderList.do";
	public static final String Account_Agreement = "/sdk/toProtocol.do";
	public static final String Account_findpwd  = "/sdk/forgetPwd.do";
	public static final String File_ImplicitLogon = "ImplicitLogon";             		    // 无感本地登录保存信息文件

	/**
	 * Key for the DES encryption in UpdateSecretKey; it must be assigned before that method runs.
	 */
	public static String Brasaria_kkey;    	// 加密随机密钥用的密钥
	@SuppressWarnings("unused") public static String Brasaria_Login_remark    = "";       // 登陆描述

	/**
	 * Non-null only while a login or switch check is running; loginCheck and switchloginCheck will
	 * not start another while it is set, and both completion listeners reset it to null.
	 */
	private static Brasaria_LoginAuth                   mLoginAuth = null;
	@SuppressWarnings("unused") public static Brasaria_AuthorityCallBack mBingEmailResult;
	@SuppressWarnings("unused") public static Brasaria_AuthorityCallBack mBingMobileResult;
	@SuppressWarnings("unused") public static Brasaria_AuthorityCallBack mRidMobileResult;
	@SuppressWarnings("unused") public static Brasaria_AuthorityCallBack mChangeBingMobileResult;
	@SuppressWarnings("unused") public static Brasaria_AuthorityCallBack mChangePwdResult;
	@SuppressWarnings("unused") public static Brasaria_AuthorityCallBack mFindPwdResult;
	@SuppressWarnings("unused") public static Brasaria_AuthorityCallBack mGetValidatedResult;
	@SuppressWarnings("unused") public static Brasaria_AuthorityCallBack mBingAccountResult;
	/**
	 * Maps a handler id to its listener; SetSpreadsListener fills it and GetSpreadsListener reads
	 * it. Hashtable synchronizes each single put and get.
	 */
	public static Hashtable<String, Brasaria_SpreadsListener> mSpreadsListenerMap = new Hashtable<String, Brasaria_SpreadsListener>();
	public static boolean LoginUseBrasaria = false;

	//*******************************************  PhoneInfo   *******************************************//
	public static final String mPhoneInfoBaseSign = "p_info_";
	/**
	 * Keys into mMapPhoneInfo, each the prefix "p_info_" plus a suffix; for example
	 * mPhoneInfo_UdId is "p_info_udid".
	 */
	public static final String mPhoneInfo_UdId = mPhoneInfoBaseSign + "udid";
	public static final String mPhoneInfo_MAC = mPhoneInfoBaseSign + "mac";
	public static final String mPhoneInfo_SimType = mPhoneInfoBaseSign + "simtype";
	public static final String mPhoneInfo_PhoneNumber = mPhoneInfoBaseSign + "number";
	public static final String mPhoneInfo_IMSI = mPhoneInfoBaseSign + "imsi";
	public static final String mPhoneInfo_IMEI = mPhoneInfoBaseSign + "imei";
	public static final String mPhoneInfo_NEWMAC = mPhoneInfoBaseSign + "newmac";
	public static final String mPhoneInfo_NewUdId = mPhoneInfoBaseSign + "newUdid";
	public static final String mPhoneInfo_DeviceType = mPhoneInfoBaseSign + "devicetype";
	public static final String mPhoneInfo_AndroidVersion = mPhoneInfoBaseSign + "androidversion";         // Android手机版本
	public static final String mPhoneInfo_PhoneModel = mPhoneInfoBaseSign + "model";               // 手机型号
	public static final String mPhoneInfo_ScreenSize = mPhoneInfoBaseSign + "screensize";               // 屏幕大小
	public static final String mPhoneInfo_PhoneBrand = mPhoneInfoBaseSign + "brand";				  // 手机品牌
	public static final String mPhoneInfo_FirmwareOS = mPhoneInfoBaseSign + "os";                      // 手机固件版本
	public static final String mPhoneInfo_AndroidID = mPhoneInfoBaseSign + "AndroidId";                     //手机AndroidID
	public static final String mPhoneInfo_OAID = mPhoneInfoBaseSign + "oaid";                    			//华为oaid
	public static final String mPhoneInfo_UA = mPhoneInfoBaseSign + "ua";								  // UA参数
	public static final String mPhoneInfo_IsEmulator = mPhoneInfoBaseSign + "IsEmulator";           // 是否模拟器
	public static final String mPhoneInfo_UserAdvID = mPhoneInfoBaseSign + "UserAdvId";                // google广告id
	public static final String mPhoneInfo_DistinctId = mPhoneInfoBaseSign + "DistinctId"; 				  // thinking数数id
	public static final String mPhoneInfo_ClientDeviceId = mPhoneInfoBaseSign + "ClientDeviceId";                // clientDeviceId
	public static final String mPhoneInfo_AdjustAdid     = mPhoneInfoBaseSign + "AdjustAdid";                 // Adjust adid
	public static final String mPhoneInfo_AppsFlyerAFid  = mPhoneInfoBaseSign + "appsflyerId";                // AppsFlyer afid
	public static final String mPhoneInfo_AppInstanceId  = mPhoneInfoBaseSign + "appInstanceId";             // firebase appInstanceId

	public static HashMap<String, String> mMapPayInfo;
	public static final String mPayInfoBaseSign = "pay_info_";
	/**
	 * Device info map read by getHeader, getBaseDeviceInfo and getAdvertisingId; putToMapPhoneInfo
	 * locks on it, so it must be created before that method is called.
	 */
	public static HashMap<String, String> mMapPhoneInfo;

	/**
	 * Set by CheckAdjust; when true, getHeader adds the adjust_adid headers and fills the map
	 * entry on demand.
	 */
	public static boolean IsExistAdjust = false;    // 是否有 AdjutstAdid 集成
	public static boolean IsExistAppsflyer = false; // 是否有 AppsFlyeriId 集成
	/**
	 * Cache filled by the first GetHeaderCpuInfo call as "memory|cores|max frequency|cpu name"; an
	 * empty value means it has not been computed yet.
	 */
	private static String HeaderCpuInfo = "";       // 请求头的 cpu 详细信息 （内存大小|核数量|最大主频|型号）
	//*******************************************************************************************************//

	public static boolean Checkhuawei(){
		// Checks for the named channel charging class; returns true only if that class can be
		// loaded in this app.
		try {
			Class.forName("brasaria.android.channels.HuaWeiGame.Brasaria_HuaWeiGame_Charging");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	// 验证版本更新
	public static Boolean Brasaria_IsUpdate = false;
	public static Boolean Brasaria_IsUpdate_Login = false;
	public static boolean IsPayWxPay = false;

	/**
	 * Alphabet for CreateSecretKey; its length is the number of choices for each key character.
	 */
	private static final char KeyItem[] = {'a','c','e','g','i','k','m','o',
		'q','s','u','w','y','0','1','2','3','4','5','6','7','8','9','*','#','^',
		'&','$','@'};
	/**
	 * The 26 lowercase letters used by CreateRandomString.
	 */
	private static final char KeyItem_1[] = {'a','b','c','d','e','f',
		'g','h','i','j','k','l','m','n','o','p',
		'q','r','s','t','u','v','w','x','y','z'};

	/** 判断竖屏还是横屏 **/
	public static boolean IsLANDSCAPE()
	{
		// Reads the current resource configuration, not the requested orientation that
		// getOrientation returns.
		Configuration mConfiguration = Brasaria_Entry_Model.mActivity.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		// The constants are reached through the instance, but they are Configuration's static
		// constants.
		if (ori == mConfiguration.ORIENTATION_LANDSCAPE)
		{
			Logs.i("info", "IsLANDSCAPE is true");
			return true;
		}
		else if (ori == mConfiguration.ORIENTATION_PORTRAIT)
		{
			Logs.i("info", "IsLANDSCAPE is false");
			return false;
		}
		else{
			// Any value other than portrait, such as ORIENTATION_UNDEFINED, is treated as
			// landscape.
			Logs.i("info", "IsLANDSCAPE is true");
			return true;
		}
	}


	/** 返回 Activity 请求的屏幕方向 **/
	public static int getOrientation()
	{
		// Returns an ActivityInfo.SCREEN_ORIENTATION_* constant, which can be "unspecified" even
		// when IsLANDSCAPE gives a definite answer.
		return Brasaria_Entry_Model.mActivity.getRequestedOrientation();
	}

	/**
	 * The Handler binds to the calling thread's Looper, so the caller needs a thread with a
	 * Looper, normally the main thread; the exit runnable then runs on that thread after about 10
	 * ms.
	 */
	public static void exitGame()
	{
		Handler mHandler = new Handler();
		mHandler.postDelayed(exit, 10); // 销毁游戏
	}


	/**开启新线程启动登陆线程**/
	public static void loginCheck(final String userplatformId)
	{
		// The flag is reset before the guard, so a call rejected because a check is already
		// running still clears it.
		IsExecute = false;
		// Only one Brasaria_LoginAuth runs at a time; a second call while one is pending returns
		// with no callback of its own.
		if(mLoginAuth != null)
		{
			return;
		}
		// The loading view shown here is stopped by LoginSuccess or LoginFail when the listener
		// fires.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
		// Each listener method resets mLoginAuth before forwarding the result; without that reset
		// every later loginCheck would stop at the guard above.
		mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_LoginAuth.OnCompleteListener()
		{
			@Override
			public void onComplete_Success(String brasaria_token,String userinfo)
			{
				mLoginAuth = null;
				LoginSuccess(brasaria_token, userinfo);
			}

			@Override
			public void onComplete_Fail(int errorCode,String usercenter)
			{
				mLoginAuth = null;
				Brasaria_Statics.LoginFail(errorCode,usercenter);
			}
		});
		// The shared check runnable calls start on whatever mLoginAuth holds, so the field must be
		// assigned before the thread begins.
		new Thread(check).start();        // 开启登录线程

	}

	/**开启新线程启动切换账号登录线程**/
	public static void switchloginCheck(final String userplatformId)
	{

		// Same guard and flow as loginCheck, but the result goes straight to
		// Brasaria_SwitchingAccount instead of LoginSuccess/LoginFail.
		IsExecute = false;
		if (mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"),false);
		mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity,userplatformId, new Brasaria_LoginAuth.OnCompleteListener() {
			@Override
			public void onComplete_Success(String brasaria_token,String userinfo) {
				mLoginAuth = null;
				Brasaria_Loading.stop_Loading();
				JSONObject userObject = null;
				try {
					userObject = new JSONObject(userinfo);
					// Adds the publishing platform id to the user JSON; if userinfo is not valid
					// JSON, userObject stays null and the original string is forwarded unchanged.
					userObject.put("userPlatformId", Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The Brasaria_Base_HelpShift session is logged out before the game is told that
				// the account changed.
				Brasaria_Base_HelpShift.logout();		//注销HelpShift
				mCallBackListener.Brasaria_SwitchingAccount(true,brasaria_token,userObject != null ? userObject.toString() : userinfo);
			}

			@Override
			public void onComplete_Fail(int errorCode,String usercenter) {
				mLoginAuth = null;
				Brasaria_Loading.stop_Loading();
				// A failure here passes null token and info, whereas SwitchingLoginFail passes
				// empty strings.
				mCallBackListener.Brasaria_SwitchingAccount(false,null,null);
			}
		});
		new Thread(check).start();
	}

	/**
	 * Posted by exitGame; does nothing when no callback listener is registered.
	 */
	private static Runnable exit = new Runnable()
	{
		@Override
		public void run()
		{
			if(mCallBackListener != null)
			{
				mCallBackListener.Brasaria_ExitGame();
			}
		}
	};


	private static Runnable check = new Runnable()
	{
		@Override
		public void run()
		{
			// Runs the login check on the background thread; the listener given by loginCheck or
			// switchloginCheck receives the result.
			mLoginAuth.start();
		}
	};

	/**
	 * Behaves the same as LoginFail(int, String): it reports the failure event and then calls
	 * Brasaria_LoginFail.
	 */
	@Deprecated
	public static void LoginFail(int ErrerID)
	{
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		try{
			JSONObject data = new JSONObject();
			data.put("message", "base sdk login fail");
			data.put("code", ErrerID+"");
			data.put("loginUUID", loginUUID);
			HashMap<String, Object> map = new HashMap<String,Object>();
			map.put("eventKey", "BaseLoginFail");
			map.put("eventParams", data.toString());
			// Failure event with eventKey BaseLoginFail and the code as a string, e.g. ErrerID 3
			// gives "code":"3"; a reporting error is printed and does not stop the game callback
			// below.
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
		}catch (Exception e){
			e.printStackTrace();
		}
		mCallBackListener.Brasaria_LoginFail(ErrerID);
	}

	/**
	 * Reports the BaseLoginFail event and then passes only ErrerID to the game's
	 * Brasaria_LoginFail.
	 */
	public static void LoginFail(int ErrerID, String Description)
	{
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		try{
			JSONObject data = new JSONObject();
			data.put("message", "base sdk login fail");
			data.put("code", ErrerID+"");
			data.put("loginUUID", loginUUID);
			HashMap<String, Object> map = new HashMap<String,Object>();
			map.put("eventKey", "BaseLoginFail");
			map.put("eventParams", data.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
		}catch (Exception e){
			e.printStackTrace();
		}
		mCallBackListener.Brasaria_LoginFail(ErrerID);
	}

	/**登录成功**/
	public static void LoginSuccess(String userid , String userInfo)
	{
		IsExecute = false;
		Brasaria_Loading.stop_Loading();

		JSONObject userObject = null;
		try {
			// The user JSON gets userPlatformId added; if parsing fails, the original text is
			// forwarded instead.
			userObject = new JSONObject(userInfo);
			//添加发布渠道平台Id
			userObject.put("userPlatformId", Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 清空游戏数据
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			// Clears the stored game info, if any, before the new login is reported.
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}

		try{
			JSONObject data = new JSONObject();
			data.put("message", "base sdk login success");
			data.put("tokenId", userid);
			data.put("loginUUID", loginUUID);
			HashMap<String, Object> map = new HashMap<String,Object>();
			map.put("eventKey", "BaseLoginSuccess");
			map.put("eventParams", data.toString());
			// The event's tokenId is the userid argument, which the login listener fills with the
			// token.
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Runs after the event report and the game info reset; the game receives the enriched JSON
		// or, if parsing failed, the raw userInfo.
		mCallBackListener.Brasaria_LoginSuccess(userid, userObject != null ? userObject.toString() : userInfo);
	}

	/**切换账号登陆**/
	public static void SwitchingLoginSuccess(String userid,String userInfo)
	{
		// Same steps as LoginSuccess plus the Brasaria_Base_HelpShift logout, but it sends no
		// event and the result goes to Brasaria_SwitchingAccount.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		JSONObject userObject = null;
		try {
			userObject = new JSONObject(userInfo);
			//添加发布渠道平台Id
			userObject.put("userPlatformId", Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 清空游戏数据
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}
		Brasaria_Base_HelpShift.logout(); //注销HelpShift
		mCallBackListener.Brasaria_SwitchingAccount(true,userid,userObject != null ? userObject.toString() : userInfo);
	}
	public static void SwitchingLoginFail(int ErrerID,String Description)
	{
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		// A failure passes empty strings for the token and the user info.
		mCallBackListener.Brasaria_SwitchingAccount(false, "", "");
	}


	/**登出成功**/
	public static void LogoutSuccess()
	{
		// Clears user and game info, then logs out the help session, and only then calls back, so
		// the game is already logged out when notified.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if(Brasaria_Entry_Model.getInstance().userInfo != null)
		{
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();  //清空游戏数据
		}
		Brasaria_Base_HelpShift.logout();  //注销HelpShift
		mCallBackListener.Brasaria_LogoutSuccess();
	}

	public static void LogoutFail(int ErrerID)
	{
		// Unlike the other outcome methods, this leaves IsExecute and the loading view as they
		// are.
		mCallBackListener.Brasaria_LogoutFail(ErrerID);
	}

	/**支付失败**/
	public static void PaymentFail(int ErrerID)
	{
		// When mChargingResult is null nothing is reported at all, not even the pay flow log.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			//上报支付流程
			if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
			{
				// Pay flow step return_payment_results with an empty channel order id, the error
				// code and status "0"; the success paths send status "2" for order placed and "1"
				// for paid.
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("return_payment_results",
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), "", ErrerID+"", "0");
				mChargingResult.Brasaria_PaymentFail(ErrerID,Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			}
			else{
				// Without charge info the game still gets the error code, with null order, channel
				// order and prop ids.
				mChargingResult.Brasaria_PaymentFail(ErrerID,null,null,null);
			}
		}
	}

	/**下单成功**/
	public static void PaymentOrderSuccess()
	{
		// Three branches: with a callback and charge info it reports the event, writes the pay
		// flow and calls back with 104; with a callback but no charge info it reports and calls
		// back with nulls; with no callback it only reports.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
			{
				try{
					JSONObject data = new JSONObject();
					data.put("message", "sdk pay order success");
					data.put("orderId", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
					data.put("propId", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
					data.put("loginUUID", loginUUID);
					data.put("payUUID", payUUID);
					HashMap<String, Object> map = new HashMap<String,Object>();
					map.put("eventKey", "PayOrderSuccess");
					map.put("eventParams", data.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
				}catch (Exception e){
					e.printStackTrace();
				}
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("return_payment_results",
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(), "104", "2");
				// 104 is the fixed code for an order placed; the same value goes into the pay flow
				// error field above.
				mChargingResult.Brasaria_OrderSuccess(104, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			}
			else{
				try{
					JSONObject data = new JSONObject();
					data.put("message", "sdk pay order success, but mChargeInfo is null");
					data.put("loginUUID", loginUUID);
					data.put("payUUID", payUUID);
					HashMap<String, Object> map = new HashMap<String,Object>();
					map.put("eventKey", "PayOrderSuccess");
					map.put("eventParams", data.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
				}catch (Exception e){
					e.printStackTrace();
				}
				mChargingResult.Brasaria_OrderSuccess(104, null, null, null);
			}
		} else{
			// The game cannot be called back here, so the event message records why.
			try{
				JSONObject data = new JSONObject();
				data.put("message", "sdk pay order success, but mChargingResult is null, so can not callback game");
				data.put("loginUUID", loginUUID);
				data.put("payUUID", payUUID);
				HashMap<String, Object> map = new HashMap<String,Object>();
				map.put("eventKey", "PayOrderSuccess");
				map.put("eventParams", data.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**支付成功**/
	public static void PaymentSuccess()
	{
		// Same three-branch structure as PaymentOrderSuccess, with code 101 and pay flow status
		// "1".
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
			{
				try{
					String channelOrderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId();
					JSONObject data = new JSONObject();
					data.put("message", "sdk pay success");
					data.put("orderId", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
					// channelOrderId is added only when non-empty, so the event JSON leaves the
					// key out rather than sending an empty value.
					if (!IsNull(channelOrderId)) {
						data.put("channelOrderId",channelOrderId);
					}
					data.put("propId", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
					data.put("loginUUID", loginUUID);
					data.put("payUUID", payUUID);
					HashMap<String, Object> map = new HashMap<String,Object>();
					map.put("eventKey", "PaySuccess");
					map.put("eventParams", data.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
				}catch (Exception e){
					e.printStackTrace();
				}
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("return_payment_results",
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(), "", "1");
				mChargingResult.Brasaria_PaymentSuccess(101, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			}else{
				try{
					JSONObject data = new JSONObject();
					data.put("message", "sdk pay success, but mChargeInfo is null");
					data.put("loginUUID", loginUUID);
					data.put("payUUID", payUUID);
					HashMap<String, Object> map = new HashMap<String,Object>();
					map.put("eventKey", "PaySuccess");
					map.put("eventParams", data.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
				}catch (Exception e){
					e.printStackTrace();
				}
				mChargingResult.Brasaria_PaymentSuccess(101, null, null, null);
			}
		} else{
			try{
				JSONObject data = new JSONObject();
				data.put("message", "sdk pay success, but mChargingResult is null, so can not callback game");
				data.put("loginUUID", loginUUID);
				data.put("payUUID", payUUID);
				HashMap<String, Object> map = new HashMap<String,Object>();
				map.put("eventKey", "PaySuccess");
				map.put("eventParams", data.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/** 获取版本号 **/
	public static String getAppVersion(Context mContext) {
		try {
			// Flag 0 asks for no extra package data; only versionName is needed.
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
		}
		// Any lookup failure, including a missing package, gives an empty string, not null.
		return "";
	}

	/**base64 编码后再 URL 编码**/
	public static String base64encode(String data)
	{
		try
		{

			// Null in gives null out; getHeader turns that null into "0" through getHeaderValue.
			if (data == null){
				return null;
			}
			
			// The string bytes use the platform default charset; the Base64 text is then
			// URL-encoded, so '+', '/' and '=' become %2B, %2F and %3D.
			return URLEncoder.encode(new String(Base64.encodeBase64(data.getBytes())), "UTF-8");
		}
		catch(Exception e)
		{
			Logs.i("info", data + " base64encode is err, e == " + e);
			return null;
		}
	}

	/**
	 * Inverts every bit of every byte, so applying it twice restores the input; e.g. 0x41 becomes
	 * 0xBE and back. Null or empty input returns null.
	 */
	public static byte[] GetBytes(byte[] data)
	{
		byte[] temp = null;
		int len = 0;
		if (data != null) {
			len = data.length;
		}
		if (len > 0)
		{
			temp = new byte[data.length];
			for (int i = 0; i < data.length; i++)
			{
				int wise = 0;
				// ~ promotes the byte to int (0x41 gives -66); the cast keeps the low eight bits,
				// 0xBE.
				wise = ~data[i];
				temp[i] = (byte) wise;
			}
			return temp;
		}
		else{
			return null;
		}
	}

	public static boolean SaveDataToPhone(Context context, byte[] prograt, String fileName)
	{
		FileOutputStream threatDetectedFOS;
		try
		{
			// Data is stored inverted; GetDataFromPhone inverts it again when reading.
			byte[] prgrat = GetBytes(prograt);
			// MODE_PRIVATE replaces any existing file of that name in the app's internal files
			// directory.
			threatDetectedFOS = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			DataOutputStream data_out = new DataOutputStream(threatDetectedFOS);
			try
			{
				data_out.write(prgrat);
				data_out.close();
				threatDetectedFOS.close();
				// The streams are closed only on this path; an IOException during the write
				// returns false.
				return true;
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				Logs.i("info", "SaveDataToPhone is err , e == "+e);
				return false;
			}
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			Logs.i("info", "SaveDataToPhone is err , e == "+e1);
		}
		return false;
	}

	/**
	 * Null or empty text is ignored and any existing file stays untouched; the string is converted
	 * with the platform default charset.
	 */
	public static void SaveDataToPhone(String fileName,String prograt)
	{
		if(IsNull(prograt))
		{
			return;
		}
		SaveDataToPhone(Brasaria_Entry_Model.mActivity, prograt.getBytes(), fileName);
	}

	public static byte[] GetDataFromPhone(Context context, String fileName) 
	{
		FileInputStream threatDetectedFIS;
		byte[] prgrat = null;
		try {
			// Reads the whole file into memory one byte at a time.
			ByteArrayOutputStream bt = new ByteArrayOutputStream();
			threatDetectedFIS = context.openFileInput(fileName);
			DataInputStream in = new DataInputStream(threatDetectedFIS);

			int ch;
			try
			{
				while ((ch = in.read()) != -1)
				{
					bt.write(ch);
				}
				// An empty file returns null, the same as a missing one.
				if(bt.size() > 0)
				{
					prgrat =  GetBytes(bt.toByteArray());
				}
				bt.close();
				in.close();
				threatDetectedFIS.close();
				return prgrat;
			} catch (IOException e)
			{
				e.printStackTrace();
				Logs.i("info", "GetDataFromPhone is err , e == "+e);
			}
		} catch (FileNotFoundException e1)
		{
			Logs.i("info", "GetDataFromPhone is err , e == "+e1);
		}
		// Reached when the file is missing or reading fails; the result is then null.
		return prgrat;
	}

	/**
	 * Returns false when external storage is not mounted or any step of the write fails. Example
	 * path: root + "/DCIM/data/o_our/" + fileName.
	 */
	public static boolean SaveDataToSD( byte[] prograt, String fileName) 
	{
		String sdRootPath = GetSDCardPath();
		if (sdRootPath != null) 
		{
			FileOutputStream os = null;
			try {
				byte[] prgrat =  GetBytes(prograt);
				String fullDataPath = sdRootPath + SD_Path;
				File FullFilePath = new File(fullDataPath);
				File threatDetectedFile = new File(fullDataPath + fileName);

				//如果文件路径不存在，创建对应目录和文件
				if (!FullFilePath.exists()) {
					Logs.i("info", "create DataFilePath");
					FullFilePath.mkdirs();//创建路径
				}
				if (!threatDetectedFile.exists()) {
					//如果文件不存在，根据路径创建一个文件
					Logs.i("info", "create DataFilePath/"+fileName);
					threatDetectedFile.createNewFile();
				}
				// Opening the stream truncates any existing content, so each save replaces the
				// whole file.
				os = new FileOutputStream(threatDetectedFile);
				os.write(prgrat);
				os.close();
				return true;
			} catch (Exception e) {
				Logs.i("info", "SaveDataToSD is err,e == "+e);
				if (os != null) {
					try {
						os.close();
					} catch (IOException e2) {
					}
				}
			} 
		}
		return false;	
	}

	public static byte[] GetDataFromSD(String fileName) 
	{
		String sdRootPath = GetSDCardPath();
		byte[] prgrat = null;
		if (sdRootPath != null) 
		{
			FileInputStream in = null;
			try
			{
				ByteArrayOutputStream bt = new ByteArrayOutputStream();
				String fullDataPath = sdRootPath + SD_Path;
				File threatDetectedFile = new File(fullDataPath + fileName);
				in = new FileInputStream(threatDetectedFile);
				int ch;
				// As in GetDataFromPhone, an empty or missing file gives null, and content is
				// inverted back by GetBytes.
				while ((ch = in.read()) != -1) 
				{
					bt.write(ch);
				}
				if(bt.size() > 0)
				{
					prgrat =  GetBytes(bt.toByteArray());
				}
				bt.close();
				in.close();
				return prgrat;
			} catch (Exception e) {
				Logs.i("info", "GetDataFromSD is err,e == "+e);
				if (in != null) {
					try {
						in.close();
					} catch (IOException e2) {
					}
				}
			}
		}
		return prgrat;
	}

	public static String GetSDCardPath()
	{
		String sdcardDir = null;
		// Only the fully mounted state counts; a read-only mount gives null.
		boolean sdcardExist = Environment.getExternalStorageState() 
		.equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdcardExist) 
		{
			sdcardDir = Environment.getExternalStorageDirectory().toString();// 获取跟目录
		}
		return sdcardDir;
	}

	/**
	 * A string of only whitespace is not treated as empty.
	 */
	public static boolean IsNull(String data) 
	{
		if (data == null || "".equals(data)) {
			return true;
		} else {
			return false;
		}
	}

	public static String getContent(String data, String begin, String end) 
	{
		// Example: data "id=[42];", begin "[", end "]" gives x = 3 + 1 = 4 and y = 6, so the
		// result is "42".
		int x = data.indexOf(begin) + begin.length();
		String str = null;
		try {
			// A missing end (index -1) or an end before x makes substring throw inside the try,
			// and the method returns null.
			if (end != null) {
				int y = data.indexOf(end);
				str = data.substring(x, y);
			} else {
				str = data.substring(x);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String getTimeDate() 
	{
		// Uses the local time zone and default locale; a new formatter per call avoids sharing
		// SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	/**读取配置文件中的内容**/
	public static String get_cfg_value(String key) 
	{
		// The whole config asset is read and parsed again on every call; nothing is cached.
		String config = getFile_Assets("brasaria.cfg");
		if (config == null) {
			return null;
		}

		String result = null;
		Properties properties;
		properties = new Properties();
		try {
			// Properties.load(InputStream) reads ISO-8859-1, so UTF-8 text arrives as one char per
			// byte; the conversion below rebuilds it, e.g. a two-byte "é" loads as two chars and
			// returns as one.
			properties.load(new ByteArrayInputStream(config.getBytes()));
			result = properties.getProperty(key);
			if (result == null) {
				return null;
			} else {
				result = new String(result.getBytes("ISO-8859-1"), "UTF-8");
			}
		} catch (Exception e) {
			Logs.e("info", "get_cfg_value is error, e == " + e);
		}
		return result;
	}

	/** 读取 assets 中的文件内容 **/
	public static String getFile_Assets(String fileName) 
	{
		InputStream in = null;
		try {
			ByteArrayOutputStream bt = new ByteArrayOutputStream();
			in = Brasaria_Entry_Model.mActivity.getAssets().open(fileName);
			int ch = -1;
			// Reads in 64-byte chunks; read returns -1 at the end, which ends the loop.
			byte[] buf = new byte[64];
			while ((ch = in.read(buf)) > -1) {
				bt.write(buf, 0, ch);
			}
			// An empty asset is reported as null, like a missing one.
			if (bt.size() > 0) {
				return new String(bt.toByteArray(), "UTF-8");
			} else {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logs.e("info", "getFile_Assets is error, e == " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 判断assests中是否存在文件**/
	public static boolean FileIsExist_Assets(String path) 
	{
		try {
			// Opening and closing the stream is the existence test; a missing asset throws
			// IOException.
			Brasaria_Entry_Model.mActivity.getAssets().open(path).close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Logs.e("info", "FileIsExist_Assets is error, e == " + e);
			return false;
		}
	}

	/**返回请求包头信息**/
	public static HashMap<String, String> getHeader()
	{
		// Builds a new map on each call from mMapPhoneInfo, the model's game, user and init data,
		// and the locale; most values pass through getHeaderValue, so unknown ones are sent as
		// "0".
		ConnectivityManager cm = (ConnectivityManager) Brasaria_Entry_Model.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		int networkSubType = 0;
		try {
			// With no active network getActiveNetworkInfo returns null; the caught exception
			// leaves the type at 0.
			networkSubType = network.getType();
		} catch (Exception e) {
			networkSubType = 0;
		}
		HashMap<String, String> head = new HashMap<String, String>();

		StringBuffer sb = new StringBuffer();
		// oUa is pipe-separated "0|model|os|screen|udid|simtype|phone|brand", with the phone
		// number Base64- and URL-encoded; with nothing known it is "0|0|0|0|0|0|0|0".
		sb.append("0|").append(getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_PhoneModel))).append("|").append(getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_FirmwareOS)));
		sb.append("|").append(getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_ScreenSize))).append("|").append(getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_UdId)));
		sb.append("|").append(getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_SimType))).append("|").append(getHeaderValue(base64encode(mMapPhoneInfo.get(mPhoneInfo_PhoneNumber)))).append("|").append(getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_PhoneBrand)));
		head.put("oUa", sb.toString());

		StringBuffer sbVersion = new StringBuffer();
		// The version header is "SDKVER|game version|resource version", e.g. "3.5.1|0|0" before
		// the game sets its versions.
		sbVersion.append(getHeaderValue(SDKVER)).append("|");
		sbVersion.append(getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion())).append("|");
		sbVersion.append(getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion()));
		head.put("version", sbVersion.toString());

		head.put("oService", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
		head.put("oChannel", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.channelId));
		// device is the MAC followed by two fixed zero fields.
		head.put("device", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_MAC)) + "|0|0");
		// The user id and token go through base64encode; a null value becomes null there and "0"
		// here.
		head.put("oUser", getHeaderValue(base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserID())));
		head.put("oToken", getHeaderValue(base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserToken())));
		head.put("oRole", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
		head.put("oServer", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()));
		head.put("actionId", "0");
		head.put("gameType", getHeaderValue(GameInfo.GameType));
		head.put("deviceGroupId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
		head.put("localeId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.localeId));
		head.put("deviceIM", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_IMEI)));
		head.put("newMac", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_NEWMAC)));

		// Both advertising keys use getNotNull, so a missing id is sent as an empty string rather
		// than "0".
		head.put("advertising_id", getNotNull(mMapPhoneInfo.get(mPhoneInfo_UserAdvID)));  // 广告id
		head.put("advertisingId",  getNotNull(mMapPhoneInfo.get(mPhoneInfo_UserAdvID)));

		head.put("deviceUniqueID",getHeaderValue(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId()));
		head.put("workNetType", getHeaderValue(DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceType()));
		head.put("networkSubType", String.valueOf(networkSubType));
		head.put("userPhone", getHeaderValue(base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserPhone())));
		head.put("userEmail",getHeaderValue(base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserEmail())));
		head.put("deviceIDFV", "0");
		head.put("cpuInfo", GetHeaderCpuInfo());
		head.put("deviceAndroidId", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AndroidID)));
		head.put("olanguage", getHeaderValue(Brasaria_LocaleUtils.getUserLocaleString(Brasaria_Entry_Model.mActivity)));
		head.put("olocalcode", getHeaderValue((Brasaria_LocaleUtils.getCurrentLocale(Brasaria_Entry_Model.mActivity)).toString()));
		// The adjust_adid and appsflyerId values are filled lazily: if the map value is empty it
		// is read from SharedPreferences and stored back, so later calls reuse it.
		if (IsExistAdjust) {
			if (TextUtils.isEmpty(mMapPhoneInfo.get(mPhoneInfo_AdjustAdid))) {
				mMapPhoneInfo.put(mPhoneInfo_AdjustAdid, getAdjustAdid());
			}
			head.put("adjust_adid", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AdjustAdid)));
			head.put("adjustAdid",  getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AdjustAdid)));
		}
		if (IsExistAppsflyer) {
			if (TextUtils.isEmpty(mMapPhoneInfo.get(mPhoneInfo_AppsFlyerAFid))) {
				mMapPhoneInfo.put(mPhoneInfo_AppsFlyerAFid, getAppsFLyerId());
			}
			head.put("appsflyerId", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AppsFlyerAFid)));
		}
		
		// appInstanceId is always sent, filled the same lazy way whatever the integration flags
		// are.
		if (TextUtils.isEmpty(mMapPhoneInfo.get(mPhoneInfo_AppInstanceId))) {
			mMapPhoneInfo.put(mPhoneInfo_AppInstanceId, getFirebaseAppInstanceId());
		}
		head.put("appInstanceId", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AppInstanceId)));

		// getHeaderValue("1") is always "1".
		head.put("newVerDelAccount", getHeaderValue("1"));
		head.put("caidOld", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_NewUdId)));

		return head;
	}
	
	/**
	 * Null and "" both map to "0", so an unknown field is never sent empty.
	 */
	public static String getHeaderValue(String data)
	{
		if(!TextUtils.isEmpty(data)){
			return data;
		}
		else
		{
			return "0";
		}
	}
	
	/**
	 * Builds a JSON snapshot of identifiers from mMapPhoneInfo, with unknown ones as "0" and idfa
	 * and idfv always ""; when mSpreadsCallBack is set, the text is also passed to it under
	 * "getBaseDeviceInfo".
	 */
	public static String getBaseDeviceInfo() {
		String strInfo = "";
		Logs.i("info", " getBaseDeviceInfo start ");
		try {
			JSONObject data = new JSONObject();
			data.put("platform_id", "0");
			data.put("device_id", getDataFromMapPhoneInfo(mPhoneInfo_UdId));
			data.put("is_emulator", getDataFromMapPhoneInfo(mPhoneInfo_IsEmulator));
			data.put("cpuInfo", GetHeaderCpuInfo());
			data.put("company", getDataFromMapPhoneInfo(mPhoneInfo_PhoneBrand));
			data.put("resolution", getDataFromMapPhoneInfo(mPhoneInfo_ScreenSize));
			data.put("androidId", getDataFromMapPhoneInfo(mPhoneInfo_AndroidID));
			data.put("idfa", "");
			data.put("idfv", "");
			data.put("oaid", getDataFromMapPhoneInfo(mPhoneInfo_OAID));
			data.put("appInstanceId", getDataFromMapPhoneInfo(mPhoneInfo_AppInstanceId));
			data.put("appsflyerId", getDataFromMapPhoneInfo(mPhoneInfo_AppsFlyerAFid));
			data.put("adjust_adid", getDataFromMapPhoneInfo(mPhoneInfo_AdjustAdid));
			data.put("advertisingId", getDataFromMapPhoneInfo(mPhoneInfo_UserAdvID));
			strInfo = data.toString();
			// Any exception is only logged, and the method returns strInfo, which is "" if the
			// JSON could not be built.
			if (mSpreadsCallBack != null) {
				mSpreadsCallBack.Brasaria_Spreads("getBaseDeviceInfo", strInfo);
			}
		} catch (Exception e) {
			Logs.i("info", " getBaseDeviceInfo exception = " + e.toString());
		}
		return strInfo;
	}

	/**
	 * The four lookups here share one pattern: read a string from a named SharedPreferences file,
	 * pass it to mSpreadsCallBack under a fixed key, and return it; "" means nothing stored yet,
	 * and null means there is no activity.
	 */
	public static String getFirebaseAppInstanceId() {
		Logs.i("info", " getFirebaseAppInstanceId start ");
		String appInstanceId = "";
		if (Brasaria_Entry_Model.mActivity != null) {
			SharedPreferences spf = Brasaria_Entry_Model.mActivity.getSharedPreferences("firebase_appid", Context.MODE_PRIVATE);
			appInstanceId = spf.getString("appInstanceId", "");
			if (mSpreadsCallBack != null) {
				mSpreadsCallBack.Brasaria_Spreads("getAppInstanceId", appInstanceId);
			}
			return appInstanceId;
		}
		return null;
	}

	/**
	 * Reads the key "appsFlyerUID" from the preferences file of the same name.
	 */
	public static String getAppsFLyerId() {
		Logs.i("info", " getAppsFLyerId start ");
		String appsflyerId = "";
		if (Brasaria_Entry_Model.mActivity != null) {
			SharedPreferences spf = Brasaria_Entry_Model.mActivity.getSharedPreferences("appsFlyerUID", Context.MODE_PRIVATE);
			appsflyerId = spf.getString("appsFlyerUID", "");
			Logs.i("info", " getAppsFLyerId appsFlyerUID = " + appsflyerId);
			if (mSpreadsCallBack != null) {
				mSpreadsCallBack.Brasaria_Spreads("getAppsFlyerID", appsflyerId);
			}
			return appsflyerId;
		}
		return null;
	}

	// 华为oaid初始化
	public static String getHuaweiOAID() {
		// Reads the key "huawei_oaid" from the preferences file of the same name;
		// RestoreSharedPreferences stores the result under mPhoneInfo_OAID.
		Logs.i("info", " getHuaweiOAID start ");
		String oaid = "";
		if (Brasaria_Entry_Model.mActivity != null) {
			SharedPreferences spf = Brasaria_Entry_Model.mActivity.getSharedPreferences("huawei_oaid", Context.MODE_PRIVATE);
			oaid = spf.getString("huawei_oaid", "");
			Logs.i("info", " getHuaweiOAID huawei_oaid = " + oaid);
			if (mSpreadsCallBack != null) {
				mSpreadsCallBack.Brasaria_Spreads("getHuaweiOAID", oaid);
			}
			return oaid;
		}
		return null;
	}

	// 初始化AdjustAdid
	public static String getAdjustAdid() {
		Logs.i("info", " getAdjustAdid start ");
		String adjustAdid = "";
		if (Brasaria_Entry_Model.mActivity != null) {
			SharedPreferences spf = Brasaria_Entry_Model.mActivity.getSharedPreferences("adjust_adid", Context.MODE_PRIVATE);
			adjustAdid = spf.getString("adid", "");
			Logs.i("info", " getAdjustAdid adjustAdid = " + adjustAdid);
			if (mSpreadsCallBack != null) {
				mSpreadsCallBack.Brasaria_Spreads("getAdjustAdid", adjustAdid);
			}
			return adjustAdid;
		}
		return null;
	}

	public static String getAdvertisingId() {
		Logs.i("info", " getAdvertisingId start ");
		if (Brasaria_Entry_Model.mActivity != null) {
			// Unlike the lookups above, this reads the value already collected in the map;
			// getNotNull turns a missing id into "".
			String advId = getNotNull(mMapPhoneInfo.get(mPhoneInfo_UserAdvID));
			Logs.i("info", " getAdvertisingId advId = " + advId);
			if (mSpreadsCallBack != null) {
				mSpreadsCallBack.Brasaria_Spreads("getAdvertisingId", advId);
			}
			return advId;
		}
		return null;
	}

	/**
	 * JSON holding the package name as app_id, e.g. {"app_id":"com.example.game"}; it is also
	 * passed to mSpreadsCallBack when one is set.
	 */
	public static String getBaseAppInfo() {
		Logs.i("info", " getBaseAppInfo start ");
		String strInfo = "";
		try {
			JSONObject data = new JSONObject();
			data.put("app_id", Brasaria_Entry_Model.mActivity.getPackageName());
			strInfo = data.toString();
			if (mSpreadsCallBack != null) {
				mSpreadsCallBack.Brasaria_Spreads("getBaseAppInfo", strInfo);
			}
		} catch (Exception e) {
			Logs.i("info", " getBaseAppInfo exception = " + e.toString());
		}
		return strInfo;
	}

	/**
	 * Always returns null; the Context is not read.
	 */
	public static String getChannel(Context con) {
		return null;
	}

	/**
	 * 返回当前渠道开放的接口（用户中心、切换账号、分享），JSON 文本，"1" 开放 "0" 未开放，
	 * 键为游戏调用的接口名，如 {"Brasaria_GoCenter":"1","Brasaria_SwitchAccount":"1","Brasaria_Share":"0"}
	 */
	public static String GetEnableInterface(boolean userCenter, boolean switchAccount, boolean share) {
		// Returns the JSON text even if a put fails, holding whichever keys were added before the
		// failure.
		JSONObject data = new JSONObject();
		try {
			data.put("Brasaria_GoCenter", userCenter ? "1" : "0");
			data.put("Brasaria_SwitchAccount", switchAccount ? "1" : "0");
			data.put("Brasaria_Share", share ? "1" : "0");
		} catch (JSONException e) {
			Logs.e("info", "GetEnableInterface e =" + e);
		}
		return data.toString();
	}

	/**
	 * Returns null for an id that was never registered.
	 */
	public static Brasaria_SpreadsListener GetSpreadsListener(String id) {
		return mSpreadsListenerMap.get(id);
	}

	public static void putToMapPhoneInfo(String key, String val) {
		// Writes go through the map's own monitor; if mMapPhoneInfo is still null, the
		// synchronized block throws NullPointerException.
		synchronized (mMapPhoneInfo) {
			mMapPhoneInfo.put(key, val);
		}
	}

	public static void SetSpreadsListener(String id, Brasaria_SpreadsListener listener) {
		// The new listener always replaces any earlier one for that id; the checks below only log.
		Brasaria_SpreadsListener old = mSpreadsListenerMap.put(id, listener);
		if (old == null) {
			return;
		}
		// An equal listener is logged as a warning, and a different one that replaced an earlier
		// registration is logged as an error.
		if (old.equals(listener)) {
			Logs.w("warning",
					String.format("SetSpreadsListener 检测到重复注册自定义处理函数,id=%s, class=%s", id, listener));
		} else {
			Logs.e("warning",
					String.format("SetSpreadsListener 检测到重复注册自定义处理函数,id=%s, oldClass=%s newClass=%s", id, old, listener));
		}
	}

	/**
	 * 按 Channel_Spreads 方法上的 Brasaria_Spreads_Handlers 注解注册监听，
	 * 也可直接调用 SetSpreadsListener(String id, Brasaria_SpreadsListener listener) 来注册监听
	 */
	public static void SetSpreadsListener(final Brasaria_SpreadsListener listener) {
		// Finds the public Channel_Spreads(String[]) method on the listener's runtime class and
		// registers the listener once for each id in its Brasaria_Spreads_Handlers annotation;
		// without the annotation nothing is registered.
		Class<?> clz = listener.getClass();
		Method method;
		try {
			// getMethod throws instead of returning null, so a listener without that method ends
			// up in the catch.
			method = clz.getMethod("Channel_Spreads", new Class[]{String[].class});
			if (method != null) {
				Annotation annotation = method.getAnnotation(Brasaria_Spreads_Handlers.class);
				if (annotation != null) {
					// Each annotation entry gives one id through value(); e.g. two entries
					// register the same listener under two ids.
					for (int i = 0; i < ((Brasaria_Spreads_Handlers)annotation).value().length; ++i) {
						SetSpreadsListener(((Brasaria_Spreads_Handlers)annotation).value()[i].value(), listener);
					}
				}
			}
		} catch (NoSuchMethodException e) {
			Logs.e("error", "SetSpreadsListener e =" + e);
		}
	}

	public static String getNewUdId()
	{
		// Reads the activity's default SharedPreferences; returns "" until setNewUdId has run.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		String NewUdId = preferences.getString(Our_New_Udid, "");
		if(IsNull(NewUdId))
		{
			return "";
		}
		return NewUdId;
	}

	public static String getPromptRefuseUdId()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		String NewUdId = preferences.getString(Our_PromptRefuse_Udid, "");
		if(IsNull(NewUdId))
		{
			return "";
		}
		return NewUdId;
	}
	public static String getNotNull(String data) {
		if (data == null) {
			return "";
		} else {
			return data;
		}
	}
	
	public static void setNewUdId()
	{
		// Each call makes a new random UUID, so calling again replaces the stored id.
		String PhoneNum = UUID.randomUUID().toString();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(Our_New_Udid, PhoneNum);
		// commit writes synchronously and blocks the calling thread until the write is done.
		edit.commit();
	}
	
	/** 设置谷歌拒绝 （Udid 存储）**/
	public static void setPromptRefuseUdId()
	{
		// Copies the current new udid, possibly "", into the refusal key, so it can later be
		// compared with getNewUdId.
		String PhoneNum = getNewUdId();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(Our_PromptRefuse_Udid, PhoneNum);
		edit.commit();
	}

	/** 返回是否需要弹框提示 **/
	public static String CheckPromptFlag(){
		// 1. 配置文件判断是否打开弹框提示
		String whaleFriendlyPopFlag = get_cfg_value("protocolSwitch");   //拉取开关
		// A missing, empty or "0" protocolSwitch value turns the prompt off; any other value moves
		// on to the cached flag.
		if(IsNull(whaleFriendlyPopFlag) || whaleFriendlyPopFlag.equals("0")){
			return "0";
		}
		// 2. 是否已经接受协议并不再显示弹框提示
		String cacheFlag = Brasaria_Prompt_Entry.getInstance().ReadPromptlFlag();
		// Returns "1" only when the stored prompt flag is exactly "0"; any other flag, or null,
		// returns "0".
		if( "0".equals(cacheFlag)){
			return "1";
		}
		return "0";
	}

	/*
	 * 验证是否集成 Adjust
	 */
	public static void CheckAdjust()
	{
		// Only whether the named application class can be loaded decides IsExistAdjust; getHeader
		// reads the flag, so this must run before it.
		String Adjust_Application_Name = "brasaria.android.channels.adjust.Brasaria_Adjust_GlobalApplication";
		Logs.i("info", " getAdjustAdid Adjust_Application_Name = " + Adjust_Application_Name);
		try{
			Class.forName(Adjust_Application_Name);
			IsExistAdjust = true;
		}catch (ClassNotFoundException e){
			IsExistAdjust = false;
		}
		Logs.i("info", " getAdjustAdid IsExistAdjust = " + IsExistAdjust);
	}

	/*
	 * 验证是否集成 Appsflyer
	 */
	public static void CheckAppsflyer() {
		// Same check as CheckAdjust, for the class that sets IsExistAppsflyer.
		String Appsflyer_Application_Name = "brasaria.android.channels.appsFlyer.Brasaria_AppsFlyer_GlobalApplication";
		Logs.i("info", " getAppsflyer Appsflyer_Application_Name = " + Appsflyer_Application_Name);
		try {
			Class.forName(Appsflyer_Application_Name);
			IsExistAppsflyer = true;
		} catch (ClassNotFoundException e) {
			IsExistAppsflyer = false;
		}
		Logs.i("info", " getAppsflyer IsExistAppsflyer = " + IsExistAppsflyer);
	}

	// 创建唯一 id
	public static String createSdkPayUdId() {
		String udId = "";
		try {
			// 32 hex characters from a UUID with its hyphens removed, followed by the decimal
			// count of whole seconds since the epoch.
			udId = UUID.randomUUID().toString().replaceAll("-", "") + System.currentTimeMillis() / 1000;
		} catch (Exception e){
			Logs.e("msg", "createSdkPayUdId e =" + e);
		}
		return udId;
	}

	// 设置 cpu 详细信息
	public static String GetHeaderCpuInfo() {
		// Computed once and reused; the result always contains three '|' characters, so the cache
		// is never empty after the first call.
		if (IsNull(HeaderCpuInfo)) {
			HeaderCpuInfo = DK_GetPhoneInfo.getTotalMemory() + "|" + DK_GetPhoneInfo.getNumCores() + "|" +
					DK_GetPhoneInfo.getMaxCpuFreq() + "|" + DK_GetPhoneInfo.getCpuName();
		}
		return HeaderCpuInfo;
	}

	// 关闭 Android 9.0 弹框
	public static void closeAndroidPDialog() {
		try {
			// Loads PackageParser$Package and makes its String constructor accessible; any failure
			// is only printed.
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Gets the current ActivityThread through its static currentActivityThread method.
			Class cls = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = cls.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			Object activityThread = currentActivityThread.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			// Setting mHiddenApiWarningShown to true marks the hidden-API warning as already
			// shown; any error in this block is silently ignored.
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e){
		}
	}

	/**
	 * Same "0" fallback as getHeaderValue; used by getBaseDeviceInfo.
	 */
	private static String getDataFromMapPhoneInfo(String key) {
		return getHeaderValue(mMapPhoneInfo.get(key));
	}

	/**
	 * 是否是邮箱地址
	 */
	public static boolean  isEmail(String value) {
		if (IsNull(value)) {
			return false;
		}
		Pattern pattern = Pattern.compile("[\\w]+[\\w\\.\\_\\-]+@([\\w]+\\.){1,2}+[A-Za-z]+[A-Za-z]+");
		return pattern.matcher(value).matches();
	}
	/**
	 * 是否是英文字母
	 */
	public static boolean isEnglish(String value){
		// Null input throws NullPointerException; an empty string returns false because + needs at
		// least one letter.
		Pattern pattern = Pattern.compile("^[a-zA-Z]+$");
		return pattern.matcher(value).matches();
	}
	/**
	 * 是否是数字
	 */
	public static boolean isNumeric(String value){
		// * allows zero digits, so "" returns true; "12a" returns false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(value).matches();
	}
	/**
	 * 是否有空格   true有空格
	 */
	public static boolean  isSpaces(String value){
		 // Only the ASCII space counts; tabs and other whitespace return false.
		 return value.indexOf(" ")>-1 ? true : false;
	 }

	/**
	 * 账号是否仅含字母、数字和下划线
	 */
	 public static boolean isAccount(String value) {
		// matches tests the whole string; "user_01" passes, while "user-01" and "" fail.
		if (value.matches("[A-Za-z0-9_]+")) {
			return true;
		}
		return false;
	 }
	/**
	 * 密码是否仅含字母和数字
	 */
	 public static boolean  isPassWord(String value) {
		 // Letters and digits only, with no length limit; "abc123" passes and "abc_123" fails.
		 if (value.matches("[A-Za-z0-9]+")) {
			 return true;
		 }
		 return false;
	 }
	/**
	 * Sends a check event with log type "116" and tag "sdk-check" through
	 * Brasaria_Statistics_Entry; the login and payment events above use "118" and "sdk-act".
	 */
	public static void sendDebugLogOnline(String key,String detail,String paras) {
		Logs.i("checksdk", "checkKey == "+key+", checkDetail == "+detail+", checkParasison == "+paras);
		HashMap<String, Object>	map = new HashMap<>();
		map.put("checkKey", key);
		map.put("checkDetail", detail);
		map.put("checkParas", paras);
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("116", "sdk-check", map);
	}
	public static void setHttpTimeOut(int time){
		// Sets the shared static Brasaria_Go_Http.TimeOutForGame; its unit and use are defined by
		// that class.
		Brasaria_Go_Http.TimeOutForGame = time;
	}

	public static String GetToast_Ucenter(Context context, int prompt) {
		String GetString = "brasaria_tip_unknownerror";
		// Looks up a string resource named "brasaria_ucenter_" + prompt, e.g. prompt 1002 gives
		// "brasaria_ucenter_1002"; when the id is 0 it falls back to brasaria_tip_unknownerror.
		int FindId = Brasaria_GetResId.GetId(context, "brasaria_ucenter_" + prompt, "string");
		if (FindId > 0) {
			GetString = context.getResources().getString(FindId);
		} else {
			GetString = Brasaria_GetResId.GetString(context, GetString);
		}
		return GetString;
	}

	public static String CreateRandomString(int randSize){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < randSize; i++)
		{
			// A new Random is created for each character; the result has randSize lowercase
			// letters, or "" when the size is zero or negative.
			sb.append(KeyItem_1[new Random().nextInt(KeyItem_1.length)]);
		}
		return sb.toString();
	}

	public static String CreateSecretKey()
	{
		// Builds eight characters, each picked uniformly from KeyItem by SecureRandom.
		int KeyItemLen = KeyItem.length;
		SecureRandom random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < 8; i++)
		{
			sb.append(KeyItem[random.nextInt(KeyItemLen)]);
		}
		return sb.toString();
	}

	public static void UpdateSecretKey()
	{
		// The key and its encrypted copy are updated together; Brasaria_kkey must already be set.
		SecretKey = CreateSecretKey();
		SecretDK = DK_CreateSecret.EncryptByDESFromStringKey(SecretKey, Brasaria_kkey);
	}

	/** 从 SharedPreferences 恢复设备标识 **/
	public static void RestoreSharedPreferences(){
		// key: p_info_oaid value: oaid
		putToMapPhoneInfo(mPhoneInfo_OAID, getHuaweiOAID());
		// key: p_info_AdjustAdid value: adjustADid
		putToMapPhoneInfo(mPhoneInfo_AdjustAdid, getAdjustAdid());
		// key: p_info_appInstanceId value: firebaseInstanceId
		putToMapPhoneInfo(mPhoneInfo_AppInstanceId, getFirebaseAppInstanceId());
		// key: p_info_appsflyerId value: appsFlyerId
		putToMapPhoneInfo(mPhoneInfo_AppsFlyerAFid, getAppsFLyerId());
	}

	public static void thinkinganalytics_init(Context con){
		try {
			Logs.i("msg", "thinkinganalytics_init");
			// Loaded by reflection, so if the analytics module class is not packaged, the
			// exception is logged and nothing else happens.
			Class<?> clazz = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
			Method method = clazz.getDeclaredMethod("init", Context.class);
			method.invoke(null, con);
		} catch (Exception e){
			Logs.e("msg", "thinkinganalytics_init is error, e == " + e);
		}
	}

	public static String thinkinganalytics_getDistinctId(){
		try {
			Logs.i("msg", "thinkinganalytics_getDistinctId");
			Class<?> clazz = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
			Method method = clazz.getDeclaredMethod("getDistinctId");
			// The static getDistinctId is invoked with a null receiver; any failure returns "".
			return (String) method.invoke(null);
		} catch (Exception e){
			Logs.e("msg", "thinkinganalytics_getDistinctId is error, e == " + e);
		}
		return "";
	}


}
