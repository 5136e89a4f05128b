/*
 * Acts as a channel charging implementation that ties Google billing, Google review, quick login
 * and the optional Google, Facebook, VK and Twitter login helpers into static instances that Init
 * creates. Init has to run first, because Login, Pay, Channel_Spreads and the lifecycle methods
 * all read those helpers, and Login calls the quick-login helper directly. Each login helper
 * reports back through a callback held here. On success the callback records the login type in
 * memory and in the "usfbplay" SharedPreferences, then reports either a normal login or a
 * switching login. On failure it shows a retry dialog during an account switch, or otherwise
 * reports the failure and sends a log event. Channel_Spreads routes string commands to the
 * helpers, to dialogs or to the Play Store page, while the lifecycle and activity-result methods
 * forward events to whichever helpers exist.
 */
package brasaria.android.channels.Account_Play.FB_Play;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_ReminderBox;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_SwitchFunction;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_Ucenter_BindAccount;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_US_Loginfail;
import brasaria.android.channels.Account_Play.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_Pay_BindAccountDialog;
import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_WelcomeFloatFrame;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_DeleteAccountRemind;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_ImplicitLogin_Heart;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.GoogleReview.Brasaria_GoogleReview_Charging;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * Every helper and flag below is static, so a second instance shares and overwrites the same
 * helpers when its Init runs.
 */
public class Brasaria_FBPlay_Charging extends Brasaria_Base_Charging {
	/**
	 * The values 0 to 4 are the ints written under UP_lOGIN_KEY, so changing one changes how
	 * previously saved preferences are read back.
	 */
	public final static int UP_lOGIN_TYPE_BRASARIA = 0;
	public final static int UP_lOGIN_TYPE_GOOGLE = 1;
	public final static int UP_lOGIN_TYPE_FB = 2;
	public final static int UP_lOGIN_TYPE_VK = 3;
	public final static int UP_lOGIN_TYPE_Twitter = 4;
	
	/**
	 * In this class, only the Google, Facebook, VK and Twitter success callbacks set this. It is
	 * never persisted, so each process starts with UP_lOGIN_TYPE_BRASARIA.
	 */
	public static int now_Login_type =UP_lOGIN_TYPE_BRASARIA;
	/**
	 * Cached copy of the persisted login type: Init loads it from preferences and SetUp_Login_type
	 * refreshes it. In this class it is only read for log output.
	 */
	private static int up_Login_type = UP_lOGIN_TYPE_BRASARIA;
	
	/**
	 * Name of the private SharedPreferences file that holds the last login type.
	 */
	private final static String SharedPreferences = "usfbplay";
	private final static String UP_lOGIN_KEY = "up_login";
	/**
	 * Created by Init and used directly by Pay, Analysis_ChargrInfo and several Channel_Spreads
	 * commands, so these stay null until Init has run.
	 */
	public static Brasaria_Google_Charging mBrasaria_Google_Charging;
	public static Brasaria_GoogleLogin_Charging mBrasaria_GoogleLib_Login;
	public static Brasaria_QuickLogin_Charging mBrasaria_QuickLogin_Charging;
	public static Brasaria_FBLogin_Charging mBrasaria_FB_Charging;
	public static Brasaria_VkLogin_Charging mBrasaria_VkLogin_Charging;
	public static Brasaria_TwitterLogin_Charging mBrasaria_TwitterLogin_Charging;
	public static Brasaria_GoogleReview_Charging mBrasaria_GoogleReview_Charging;
	
	/**
	 * Started at the end of Init and stopped in Destroyed.
	 */
	private static Brasaria_BasePlay_ImplicitLogin_Heart mImplicitLoginHeartBeat;
	/**
	 * Both flags come from the manifest meta-data in Init and default to false when a key is
	 * absent.
	 */
	private static boolean mHideBindSwitchFlag;
	private static boolean mHidePayBindAccount;
	
	private Brasaria_US_Loginfail mLoginFailDialog = null;

	private static final String LogInfo = "FBPlay ==>";
	
	/**
	 * commit writes synchronously before the cached field changes, so a GetUp_Login_type call
	 * right after this returns the new value. Requires Brasaria_Entry_Model.mActivity to be set.
	 */
	public static void SetUp_Login_type(int uPLoginType) {
		SharedPreferences.Editor mEditor= Brasaria_Entry_Model.mActivity.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE).edit();
		mEditor.putInt( UP_lOGIN_KEY, uPLoginType);
		mEditor.commit();
		Brasaria_FBPlay_Charging.up_Login_type =uPLoginType;
	}
	
	/**
	 * This reads the stored value, not the cached field, and gives 0 (UP_lOGIN_TYPE_BRASARIA) when
	 * nothing was saved. The log line prints the cached field.
	 */
	public static int GetUp_Login_type() {
		SharedPreferences mSharedPreferences =Brasaria_Entry_Model.mActivity.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE);
		int Iser_Login_type=  mSharedPreferences.getInt( UP_lOGIN_KEY, 0);
		Logs.i("info", "up_Login_type  === "+up_Login_type);
		return Iser_Login_type;
	}
	
	/**
	 * Creates a login helper only for each provider name listed in
	 * Brasaria_BasePlay_Static.LoginTypeInfo, and a null array counts as an empty list. Matching
	 * is exact and case-sensitive, unknown names are ignored, and a repeated name builds a new
	 * helper that replaces the earlier one in its static field.
	 */
	private void initOtherThirdLogin() {
		boolean mHaventFB = false;
		int mLength = (Brasaria_BasePlay_Static.LoginTypeInfo == null)
				? 0 : Brasaria_BasePlay_Static.LoginTypeInfo.length;
		for (int i = 0; i < mLength; i++) {
			// Each helper is initialised and then given its callback from this class, so results
			// come back to the callback objects defined further down.
			if (Brasaria_BasePlay_Static.LoginTypeInfo[i].equals("google")) {
				 mBrasaria_GoogleLib_Login = new Brasaria_GoogleLogin_Charging();
				 mBrasaria_GoogleLib_Login.init();
				 mBrasaria_GoogleLib_Login.SetLoginCallback(mGoogleLib_Login_callback);
			} else if (Brasaria_BasePlay_Static.LoginTypeInfo[i].equals("facebook")) {
				mHaventFB = true;
				mBrasaria_FB_Charging = new Brasaria_FBLogin_Charging();
				mBrasaria_FB_Charging.Init();
				mBrasaria_FB_Charging.SetLoginCallback(mFBLib_Login_callback);

			} else if (Brasaria_BasePlay_Static.LoginTypeInfo[i].equals("twitter")) {
				mBrasaria_TwitterLogin_Charging = new Brasaria_TwitterLogin_Charging();
				mBrasaria_TwitterLogin_Charging.init();
				mBrasaria_TwitterLogin_Charging.SetTwitterCallback(mLogin_Twitter_callback);

			} else if (Brasaria_BasePlay_Static.LoginTypeInfo[i].equals("vk")) {
				mBrasaria_VkLogin_Charging = new Brasaria_VkLogin_Charging();
				mBrasaria_VkLogin_Charging.init();
				mBrasaria_VkLogin_Charging.SetVKCallback(mLogin_VK_callback);

			}
		}
		
		// 登录类型未配置facebook但存在Facebook类时，仍初始化FB登录
		if (!mHaventFB&&Brasaria_BasePlay_Static.CheckFacebookClass()) {
			mBrasaria_FB_Charging = new Brasaria_FBLogin_Charging();
			mBrasaria_FB_Charging.Init();
			mBrasaria_FB_Charging.SetLoginCallback(mFBLib_Login_callback);
		}
	}
	
	/**
	 * 判断当前登录平台是否为Google
	 * @return
	 */
	public static boolean CheckLoginTypeIsGoogle() {
		// Returns true only when userInfo is non-null, its platform id passes the IsNull check,
		// and that id equals the fixed string compared below. The three methods that follow do the
		// same check against their own strings.
		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
			if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
					.getUserPlatformId())) {
				return Brasaria_Entry_Model.getInstance().userInfo
						.getUserPlatformId().equals("0330") ? true : false;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}
	
	/**
	 * 判断当前登录平台是否为Facebook
	 * @return
	 */
	public static boolean CheckLoginTypeIsFB() {
		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
			if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
					.getUserPlatformId())) {
				return Brasaria_Entry_Model.getInstance().userInfo
						.getUserPlatformId().equals("0231") ? true : false;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}
	
	/**
	 * 判断当前登录平台是否为VK
	 * @return
	 */
	public static boolean CheckLoginTypeIsVK() {
		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
			if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
					.getUserPlatformId())) {
				return Brasaria_Entry_Model.getInstance().userInfo
						.getUserPlatformId().equals("0488") ? true : false;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}
	
	/**
	 * 判断当前登录平台是否为Twitter
	 * @return
	 */
	public static boolean CheckLoginTypeIsTwwiter() {
		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
			if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
					.getUserPlatformId())) {
				return Brasaria_Entry_Model.getInstance().userInfo
						.getUserPlatformId().equals("0325") ? true : false;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}
	
	/**
	 * Returns the billing helper that Init creates, or null before Init.
	 */
	public static Brasaria_Google_Charging getGoogle() {
		return mBrasaria_Google_Charging;
	}
	
	/**
	 * A non-null Brasaria_BasePlay_Static.mBindMap is returned as is. Otherwise a fresh map is
	 * built on every call and nothing is stored back, so later calls parse the JSON again.
	 */
	public static Map<?, ?> CheckAccountBindMap() {
		Map<String, Object> mMap = new HashMap<String, Object>();
		
		if (Brasaria_BasePlay_Static.mBindMap != null) {
			return Brasaria_BasePlay_Static.mBindMap;
		} else {
			// Assumes userInfo is set. An empty map is returned when the user has no binding
			// array.
			JSONArray mJSONArray = Brasaria_Entry_Model.getInstance().userInfo
					.getUserBinddingInfo();
			
			if (mJSONArray == null) {
				Logs.i("info",
						"CheckAccountBindMap  UserBinddingInfo is null");
				return mMap;
			}
			
			Logs.i("info", "CheckAccountBindMap  UserBinddingInfo = "
					+ mJSONArray);
			// Each entry maps platformId to thirdUserId. For example,
			// [{"platformId":"A","thirdUserId":"x"}] gives {A=x}. An entry missing either key
			// throws JSONException and is skipped, and a repeated platformId keeps the value that
			// comes last.
			for (int i = 0; i < mJSONArray.length(); i++) {

				try {
					JSONObject mObject = mJSONArray.getJSONObject(i);
					// The values are stored as Strings even though the map is typed String to
					// Object.
					mMap.put(mObject.getString("platformId"),
							mObject.getString("thirdUserId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return mMap;
		}
	}
	
	/**
	 * Summarises bindings as a code: 0 for no array or an empty one, 1 for one entry whose
	 * binddingPlatformId equals the string below, 2 for one entry with any other id, and 3 for two
	 * or more. It reads binddingPlatformId, not the platformId key that CheckAccountBindMap uses.
	 */
	public static int CheckAccountBind() {
		JSONArray mJSONArray = Brasaria_Entry_Model.getInstance().userInfo
				.getUserBinddingInfo();
		// If parsing throws, the result is whatever reV held at that point, which is 0 when the
		// single entry can't be read.
		int reV = 0;
		if (mJSONArray == null) {
			return 0;
		} else {

			Logs.i("info", "CheckAccountBind  UserBinddingInfo = "
					+ mJSONArray);
			try {
				int mSize = mJSONArray.length();
				if (mSize == 0) {
					reV = 0;
				} else if (mSize == 1) {
					JSONObject mObject = mJSONArray.getJSONObject(0);
					if (!mObject.getString("binddingPlatformId").equals("0330")) {
						reV = 2;
					} else {
						reV = 1;
					}
				} else {
					// With two or more bindings the platforms are not inspected at all.
					reV = 3;
				}
			} catch (Exception e) {
				Logs.i("info", "CheckAccountBind e =" + e);

			}

		}
		return reV;
	}

	/**
	 * Order matters here. The billing and review helpers come first, then quick login gets its
	 * callback, then the optional providers are built. Only after that is the init-success
	 * listener notified, and the saved login type, the manifest flags and the heartbeat are loaded
	 * after that notification.
	 */
	@Override
	public void Init() {
		mBrasaria_Google_Charging  = new Brasaria_Google_Charging();
		mBrasaria_Google_Charging.Init();
		
		mBrasaria_GoogleReview_Charging = new Brasaria_GoogleReview_Charging();
		mBrasaria_GoogleReview_Charging.Init();
		
		mBrasaria_QuickLogin_Charging = new Brasaria_QuickLogin_Charging();
		// The quick-login helper gets a callback but, unlike the others here, no explicit init
		// call.
		mBrasaria_QuickLogin_Charging.SetLoginCallback(mQuickLib_Login_callback);

		initOtherThirdLogin();
		// The listener fires before up_Login_type and the manifest flags below are read, so
		// anything it triggers sees their earlier values.
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		// 读取上次的登录类型
		SharedPreferences mSharedPreferences = Brasaria_Entry_Model.mActivity
				.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE);
		// Missing key falls back to UP_lOGIN_TYPE_BRASARIA, the same default that GetUp_Login_type
		// uses.
		up_Login_type = mSharedPreferences.getInt(UP_lOGIN_KEY,
				UP_lOGIN_TYPE_BRASARIA);
		Logs.i("info", "up_Login_type  === " + up_Login_type);

		try {
			ApplicationInfo appInfo = Brasaria_Entry_Model.mActivity
					.getPackageManager()
					.getApplicationInfo(
							Brasaria_Entry_Model.mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getBoolean gives false for an absent key. If the app has no meta-data at all,
			// metaData is null, the call throws, and the catch sets mHideBindSwitchFlag to false.
			mHideBindSwitchFlag = appInfo.metaData
					.getBoolean("hideBindSwitch");
			mHidePayBindAccount = appInfo.metaData
					.getBoolean("hidePayBindAccount");
		} catch (Exception e) {
			mHideBindSwitchFlag = false;
		}
		
		mImplicitLoginHeartBeat = new Brasaria_BasePlay_ImplicitLogin_Heart();
		if (mImplicitLoginHeartBeat != null) {
			mImplicitLoginHeartBeat.CreateImplicitLoginHeartBeat();
		}
		
		Logs.i("info", "us mHideBindSwitchFlag = "
				+ mHideBindSwitchFlag);
	}

	/**
	 * Chooses between silent quick login and the account dialog. The choice looks only at the
	 * first stored user: a login flag of 1 calls the quick-login helper, and any other flag, a
	 * null list or an empty list shows the account login UI.
	 */
	@Override
	public boolean Login() {
		Logs.i("info", " up_Login_type : " + up_Login_type);
		// Loads the device id before the user list is read. The list is called with false for both
		// of getUserInfoList's boolean parameters.
		Brasaria_Account_GetDeviceUniqueId
				.ReadDeviceUniqueId(Brasaria_Entry_Model.mActivity);
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, false, false);
		if (mUserList != null && mUserList.size() > 0) {
			Logs.i("info", "Base_ChargingLogin mUserList.size = "
					+ mUserList.size());
			Brasaria_UserInfo mUserTemp = mUserList.get(0);
			Logs.i("info", "");
			// logout saves the user with flag 0. If that user is the first entry returned, the
			// next Login therefore shows the dialog instead of logging in silently.
			if (mUserTemp.getUserLoginFlag() == 1) {
				 mBrasaria_QuickLogin_Charging.Login();
			} else {
				Brasaria_Account_Sea_Account.getInstance().Login_Show();
			}
		} else {
			Brasaria_Account_Sea_Account.getInstance().Login_Show();
		}
		// Clears the shared IsExecute flag, and this method returns true in every branch.
		Brasaria_Statics.IsExecute = false;
		return true;
	}

	/**
	 * Returns false before Init has created the billing helper, otherwise whatever that helper's
	 * Pay returns.
	 */
	@Override
	public boolean Pay() {
		if (mBrasaria_Google_Charging == null) {
			return false;
		}
		return mBrasaria_Google_Charging.Pay();
	}

	/**
	 * Leaves exit handling to the account singleton and always reports true.
	 */
	@Override
	public boolean Exit() {
		Brasaria_Account_Sea_Account.getInstance().exit();
		return true;
	}

	/**
	 * Only a user with a non-empty id is marked logged out (flag 0), saved, and then cleared in
	 * memory. Saving before cleanUserInfo keeps the stored record intact. The logout-success
	 * callback runs either way.
	 */
	@Override
	public void logout() {
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
	        	Brasaria_Entry_Model.getInstance().userInfo
						.setUserLoginFlag(0);
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
				Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}
		Brasaria_Statics.LogoutSuccess();
	}

	@Override
	public String GetEnableInterface() {
		// All three arguments to GetEnableInterface are true for this channel.
		return Brasaria_Statics.GetEnableInterface(true, true, true);
	}

	/**
	 * Sharing goes only through the Facebook helper, and the call is a no-op when that helper was
	 * never created.
	 */
	@Override
	public void GoSnsShare(int thirdType, String shareTitle, String shareContent,
			String shareLocalImgPath, String shareNetUrl) {
		if (mBrasaria_FB_Charging != null) {
			mBrasaria_FB_Charging.GoSnsShare(thirdType, shareTitle, shareContent,
					shareLocalImgPath, shareNetUrl);
		}
	}

	/**
	 * Opens the bind-account user center only for a logged-in user, that is, one with a non-empty
	 * user id. Otherwise nothing is shown.
	 */
	@Override
	public void Goto_UserCenter() {
		Logs.i("info", LogInfo + " Goto_UserCenterGoto_UserCenter  ");
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
			new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity)
					.show();
		}
	}

	/**
	 * Dispatches on param[0], so at least one element is required. Most commands return "". Only
	 * the sku-detail queries return the billing helper's result, and us_checkBindAccount returns
	 * "0" or "1". Commands that match no branch also fall through to "".
	 */
	@Override
	public String Channel_Spreads(String... param) {
		Logs.i("info", "Base_Charging Channel_Spreads data ="
				+ param[0]);
		// 不同渠道實現不同功能
		if (param[0].equals("ExitConfirm")) {	
		} else if (param[0].equals("SkuDetails")||param[0].equals("SubsSkuDetails")) {	
			// Returns "" rather than calling into billing when Init has not run.
			if(mBrasaria_Google_Charging==null){
				return "";
			}
			return  mBrasaria_Google_Charging.Channel_Spreads(param);
		} else if (param[0].startsWith("GoogleAchievements")) {	
			if(mBrasaria_GoogleLib_Login==null){
				return "";
			}
			// Matched by prefix, so any command starting with GoogleAchievements reaches the
			// Google login helper. Its return value is dropped and the method returns "".
			mBrasaria_GoogleLib_Login.Channel_Spreads(param);
		} else if (param[0].equals("Login") || param[0].equals("share")||param[0].equals("PhotoShare")
				||param[0].equals("GetFriendInfo") || param[0].equals("Friend_Invitation")
				|| param[0].equals("FB_GetFriendList")||param[0].equals("FB_GetFriendList_taggable")
				|| param[0].equals("FB_GetFriendList_invitable")||param[0].equals("FB_GetFriendList_next")
				|| param[0].equals("FB_GetFriendList_previous")||param[0].equals("FB_GetFriendList_after")
				|| param[0].equals("FB_GetFriendList_invitable_after")||param[0].equals("FB_GetFriendList_before")
				||param[0].equals("FB_GetFriendList_invitable_before")) {
			// All of these Facebook commands are passed through whole, and nothing happens when
			// the Facebook helper was never created.
			if(mBrasaria_FB_Charging!=null){
				mBrasaria_FB_Charging.Channel_Spreads(param);
			}
		} else if (param[0].equals("CloseAccountWithUserInfo")) {	
			Logs.i("msg", "CloseAccountWithUserInfo");
			showDeleteAccountRemind();
		} else if (param[0].equals("to_GooglePlay")) {	
			// 前往Google play
			rateNow(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getPackageName());			
		} else if (param[0].equals("showAppReview")) {	
			mBrasaria_GoogleReview_Charging.Channel_Spreads(param);			
		} else if (param[0].equals("CheckGooglePreRegistrationCode")) {
			mBrasaria_Google_Charging.Channel_Spreads(param);
		} else if (param[0].equals("ConsumeGooglePreRegistrationCode")) {
			mBrasaria_Google_Charging.Channel_Spreads(param);
		} else if (param[0].equals("QueryInventoryPurchase")) {		
			mBrasaria_Google_Charging.Channel_Spreads(param);
		} else if (param[0].equals("CheckGooglePromotionCode")) {		
			mBrasaria_Google_Charging.Channel_Spreads(param);
		} else if (param[0].equals("CheckGooglePointsCode")) {		
			mBrasaria_Google_Charging.Channel_Spreads(param);
		} else if (param[0].equals("CheckGoogleEapCode")) {		
			mBrasaria_Google_Charging.Channel_Spreads(param);
		} else if (param[0].equals("us_deleteAccount")) {
			
		} else if (param[0].equals("twitter_share") || param[0].equals("twitter_PhotoShare")) {
			if(mBrasaria_TwitterLogin_Charging!=null){
				 mBrasaria_TwitterLogin_Charging.Channel_Spreads(param);
			}
		} else if (param[0].equals("us_SwitchAccount")) {	
			// Dialogs are built on the UI thread because Channel_Spreads may be called from
			// another thread. The us_BindAccount branch below does the same.
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					us_SwitchAccount();
				}
			});
		} else if (param[0].equals("us_BindAccount")) {
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					us_BindAccount();
				}
			});
		} else if (param[0].equals("us_checkBindAccount")) {
			// TextUtils.isEmpty treats null as empty. "0" means no bound platforms, no bind email
			// and no bind account, and "1" means at least one of these exists.
			// Channel_CheckPayBindAccount applies the same test.
			if (CheckAccountBindMap().size() == 0
					&& TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)&& TextUtils
					.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
				return "0";
			} else {
				return "1";
			}

		} else if (param[0].equals("Sea_fbLogin")) {
			fb_login();
		} else if (param[0].equals("Sea_GoogleLogin")) {
			google_login();
		} else if (param[0].equals("Sea_twitterLogin")) {
			twitter_login();
		} else if (param[0].equals("Sea_vkLogin")) {
			vk_login();
		} else if (param[0].equals("Sea_qucikLogin")) {
			qucik_login();
		} 
		return "";
	}
	
	/**
	 * These Sea_* entry points call their helper without a null check, so they rely on that
	 * provider having been initialised.
	 */
	public void vk_login() {
		mBrasaria_VkLogin_Charging.vk_login();
	}
	
	public void fb_login() {
		mBrasaria_FB_Charging.Login();
	 }
	public void qucik_login() {
		mBrasaria_QuickLogin_Charging.Login();
	 }
	public void google_login() {
		mBrasaria_GoogleLib_Login.google_login();
	 }
	public void twitter_login() {
		mBrasaria_TwitterLogin_Charging.tw_login();
	 }
	
	/**
	 * Any exception from building or showing the switch dialog is printed and swallowed.
	 * us_BindAccount below swallows exceptions without printing them.
	 */
	public void us_SwitchAccount() {
		try {
			new Brasaria_USNew_SwitchFunction(Brasaria_Entry_Model.mActivity)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void us_BindAccount() {
		try {
			new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity)
					.show();
		} catch (Exception e) {

		}
	}
	
	/**
	 * Unlike us_SwitchAccount, this neither catches exceptions nor switches to the UI thread
	 * itself.
	 */
	@Override
	public void SwitchAccount() {
		new Brasaria_USNew_SwitchFunction(Brasaria_Entry_Model.mActivity)
		.show();
	}
	
	/**
	 * 上报登录成功/切换账号成功日志
	 * */
	public void setLog(String loginType,boolean isSwitch){
		// Builds {"message": loginType} and sends it under an event key chosen by isSwitch. For
		// example, setLog("google", false) sends eventKey sdk_other_login with eventParams
		// {"message":"google"}.
		JSONObject mLogValue = null;
		try {
			mLogValue = new JSONObject();
			mLogValue.put("message", loginType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> mlog = new HashMap<String, String>();
		if (isSwitch) {
			mlog.put("eventKey", "sdk_ucenter_switch_success");
		} else {
			mlog.put("eventKey", "sdk_other_login");
		}
		// eventParams is the JSON text of the object built above, not a nested map.
		mlog.put("eventParams", mLogValue.toString());
		Logs.i("info ", "logValue =" + mlog.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", mlog);
	}
	    
	/**
	 * 上报登录失败错误码日志
	 * */
	public void setLoginFailLog(String loginType, String errorCode) {
		// Same shape as setLog but with a fixed failure event key and an extra errorcode field.
		// For example, setLoginFailLog("vk", "404") sends message vk and errorcode "404".
		JSONObject mLogValue = null;
		try {
			mLogValue = new JSONObject();
			mLogValue.put("message", loginType);
			mLogValue.put("errorcode", errorCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> mlog = new HashMap<String, String>();
		mlog.put("eventKey", "sdk_other_login_fail");
		mlog.put("eventParams", mLogValue.toString());
		Logs.i("info ", "logValue =" + mlog.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", mlog);
	}

	/**
	 * Delegates to the billing helper, which Init must have created.
	 */
	@Override
	public boolean Analysis_ChargrInfo(JSONObject json) {
		return mBrasaria_Google_Charging.Analysis_ChargrInfo(json);
	}

	/**
	 * Only the billing helper receives pause, resume, restart and configuration events. The login
	 * helpers do not.
	 */
	@Override
	public void onPause() {
		Logs.i("info", LogInfo + " onPause =  ");
		if(mBrasaria_Google_Charging!=null){
			mBrasaria_Google_Charging.onPause();
		}
	}

	@Override
	public void onResume() {
		if(mBrasaria_Google_Charging!=null){
			mBrasaria_Google_Charging.onResume();
		}
	}

	@Override
	public void onRestart() {
		if (mBrasaria_Google_Charging != null) {
			mBrasaria_Google_Charging.onRestart();
		}
	}

	/**
	 * onStart reaches billing, Facebook and Google login, while onStop below reaches only billing
	 * and Google login.
	 */
	@Override
	public void onStart() {
		if (mBrasaria_Google_Charging != null) {
			mBrasaria_Google_Charging.onStart();
		}
		if (mBrasaria_FB_Charging != null) {
			mBrasaria_FB_Charging.onStart();
		}
		if (mBrasaria_GoogleLib_Login != null) {
			mBrasaria_GoogleLib_Login.onStart();
		}
	}

	@Override
	public void onStop() {
		if (mBrasaria_Google_Charging != null) {
			mBrasaria_Google_Charging.onStop();
		}
		if (mBrasaria_GoogleLib_Login!= null) {
			 mBrasaria_GoogleLib_Login.onStop();
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mBrasaria_Google_Charging != null) {
			mBrasaria_Google_Charging.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Also stops the heartbeat that Init started.
	 */
	@Override
	public void Destroyed() {
		if (mBrasaria_Google_Charging != null) {
			mBrasaria_Google_Charging.Destroyed();
		}
		if (mBrasaria_FB_Charging != null) {
			mBrasaria_FB_Charging.Destroyed();
		}
		if (mImplicitLoginHeartBeat != null) {
			mImplicitLoginHeartBeat.DestroyImplicitLoginHeartBeat();
		}
	}

	/**
	 * Routes by request code: the two Google login codes, the Facebook code, the two Twitter codes
	 * and the VK code each go to their helper. Any other code goes to billing, and a result is
	 * dropped when its helper is null.
	 */
	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		// Google登入
		if (9001001 == requestCode) {
			if (mBrasaria_GoogleLib_Login != null) {
				mBrasaria_GoogleLib_Login.onActivityResult(requestCode,
						resultCode, data);
			}
		} else if (9001002 == requestCode) {
			if (mBrasaria_GoogleLib_Login != null) {
				mBrasaria_GoogleLib_Login.onActivityResult(requestCode,
						resultCode, data);
			}

		} else if (requestCode == 64206) {
			if (mBrasaria_FB_Charging != null) {
				mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode,
						resultCode, data);
			}
		} else if (requestCode == 1010150 || requestCode == 140) {
			if (mBrasaria_TwitterLogin_Charging != null) {
				mBrasaria_TwitterLogin_Charging.onActivityResult(requestCode,
						resultCode, data);
			}
		} else if (requestCode == 282) {
			if (mBrasaria_VkLogin_Charging != null) {
				mBrasaria_VkLogin_Charging.onActivityResult(requestCode,
						resultCode, data);
			}
		} else {
			// Every unmatched request code, including ones from other sources, ends up in the
			// billing helper.
			if (mBrasaria_Google_Charging != null) {
				mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode,
						resultCode, data);
			}
		}
	}
	
	/**
	 * Unlike the other providers, quick login always stores UP_lOGIN_TYPE_BRASARIA, hides the
	 * dialog and shows the welcome frame before the recoverState check. It also always passes
	 * false as isChange to recoverState. LoginSuccess is reported only when recoverState returns
	 * false.
	 */
	private Brasaria_QuickLogin_Charging.QuickLib_Login_callback mQuickLib_Login_callback = new Brasaria_QuickLogin_Charging.QuickLib_Login_callback() {

		@Override
		public void LoginSuccess(boolean isChange, String token,
				String Deviceid) {
			// The login type is stored before recoverState runs, so it is saved even when
			// recoverState returns true and LoginSuccess is skipped.
			SetUp_Login_type(UP_lOGIN_TYPE_BRASARIA);
			Log.i("info", "quick Login success isChange =" + isChange);
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			// The welcome text comes from the brasaria_loginsuccess_tip_tourist string resource.
			Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_loginsuccess_tip_tourist"));
			if (!Brasaria_BasePlay_Static.recoverState(Deviceid, false)) {
				Brasaria_Statics.LoginSuccess(token, Deviceid);
			}
		}

		// Failure is reported first, and the account dialog is closed after that.
		@Override
		public void LoginFail(boolean ischange, int errorCode, String message) {
			Brasaria_Statics.LoginFail(errorCode, message);
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
		}
	};

	/**
	 * Handles Google login results. On success it records the type and reports login or switch. On
	 * failure it shows a retry box while switching, and otherwise reports the error and logs it.
	 */
	private Brasaria_GoogleLogin_Charging.Google_Login_callback mGoogleLib_Login_callback = new Brasaria_GoogleLogin_Charging.Google_Login_callback() {


		@Override
		public void LoginSuccess(boolean isChange, String token,
				String Deviceid, String nikeName, String icon) {
			// A true result from recoverState ends this callback: no type is stored, no success is
			// reported and no log is sent.
			if (!Brasaria_BasePlay_Static.recoverState(Deviceid, isChange)) {
				now_Login_type = UP_lOGIN_TYPE_GOOGLE;
				SetUp_Login_type(UP_lOGIN_TYPE_GOOGLE);
				Log.i("info", "google Login success isChange ="
						+ isChange);
				// isChange selects between a switching-login report and a normal login report. It
				// also picks the log event key in setLog.
				if (isChange) {
					Brasaria_Statics.SwitchingLoginSuccess(token, Deviceid);
				} else {
					Brasaria_Statics.LoginSuccess(token, Deviceid);
				}
				setLog("google",isChange);
			}
		}

		// The failure flag is stored on the outer instance so that the shared retry listener can
		// read it later.
		@Override
		public void LoginFail(boolean ischange, boolean mSwitchFlag, int errorCode,
				String message) {
			Brasaria_FBPlay_Charging.this.mSwitchFlag=mSwitchFlag;
			// Google and Facebook failures check and refresh the locale before any error text is
			// fetched. The VK and Twitter callbacks skip this step.
			Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			
			//判斷是否需要更新
			boolean needUpdate = Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale);
			if(needUpdate){
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			Logs.i("info", "Google LoginFail ischange :" +ischange);
			Logs.i("info", "Google LoginFail up_Login_type :" +up_Login_type);
			Logs.i("info", "Google LoginFail now_Login_type :" +now_Login_type);
			// While switching accounts the user gets a retry/cancel box instead of a LoginFail
			// report, so the game is not told that the failure happened.
			if(ischange){
				int resId = 0;
				// The error text key depends on the code. Codes above 9000 use
				// "brasaria_us_ui_string_errorcode_" plus the code, others "brasaria_ucenter_" plus
				// the code. For example, 9001 gives brasaria_us_ui_string_errorcode_9001 and 404
				// gives brasaria_ucenter_404. A resId of 0 (no such string) keeps the generic
				// changelogin_fail text.
				if (errorCode > 9000) {
					resId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"+ errorCode, "string");
				} else {
					resId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + errorCode, "string");
				}
				Logs.i("info", "ErrorCodeID :" + resId);
				String Error_des = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_changelogin_fail");
				if (resId > 0) {
					Error_des =Brasaria_Entry_Model.mActivity
							.getResources().getString(resId);
				}

				// The second argument is false. Retry and cancel are wired through
				// mOnTipClickListener_changefail, which all four providers share.
				new Brasaria_USNew_ReminderBox(
						Brasaria_Entry_Model.mActivity,
						false,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"),
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancelgame"),
						Error_des, mOnTipClickListener_changefail).show();
			}else{
						// Outside a switch, the failure goes straight to the game and a failure
						// event is logged with the provider name.
						Brasaria_Statics.LoginFail(errorCode);
						setLoginFailLog("google", errorCode+"");
			}
		}
	};

	/**
	 * This holds the last value passed to any provider's LoginFail. In this mode the switch-account
	 * screen is the switch-function dialog, so retry opens that dialog either way.
	 */
	private boolean mSwitchFlag;
	/**
	 * Shared by the Google, Facebook, VK and Twitter failure dialogs. Cancel does nothing, so
	 * dismissing the box leaves the current session as it was.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_changefail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickConfirm() {
			if(mSwitchFlag){
				new Brasaria_USNew_SwitchFunction(Brasaria_Entry_Model.mActivity)
				.show();
			}else{
				new Brasaria_USNew_SwitchFunction(Brasaria_Entry_Model.mActivity)
				.show();
			}
		}

		@Override
		public void onClickCancel() {

		}
	};

	/**
	 * Same success and failure flow as the Google callback, with UP_lOGIN_TYPE_FB and "facebook"
	 * as the log name. Its failure path also refreshes the locale first.
	 */
	private Brasaria_FBLogin_Charging.FBLib_Login_callback mFBLib_Login_callback = new Brasaria_FBLogin_Charging.FBLib_Login_callback() {

		@Override
		public void LoginSuccess(boolean isChange, String token,
				String Deviceid) {
			// When recoverState returns true, the Facebook login is neither recorded nor reported.
			if (!Brasaria_BasePlay_Static.recoverState(Deviceid, isChange)) {
				now_Login_type = UP_lOGIN_TYPE_FB;
				SetUp_Login_type(UP_lOGIN_TYPE_FB);
				Log.i("info", "facebook Login success isChange ="
						+ isChange);
				// 是否更换账号
				if (isChange) {
					Brasaria_Statics.SwitchingLoginSuccess(token, Deviceid);
				} else {
					Brasaria_Statics.LoginSuccess(token, Deviceid);
				}
				setLog("facebook",isChange);
			}
		}

		@Override
				public void LoginFail(boolean ischange, boolean mSwitchFlag,int errorCode,
				String message) {
					Brasaria_FBPlay_Charging.this.mSwitchFlag=mSwitchFlag;
					Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
					//判斷是否需要更新
					boolean needUpdate = Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale);
					if(needUpdate){
						Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
					}
					Logs.i("info", "fb LoginFail ischange :" +ischange);
					Logs.i("info", "fb LoginFail up_Login_type :" +up_Login_type);
					Logs.i("info", "fb" +now_Login_type);

					// The error text is chosen exactly as in the Google callback: a code above
					// 9000 looks up the errorcode string, otherwise the ucenter string, and the
					// generic text stays when no resource is found.
					if(ischange){
						int resId = 0;
						if (errorCode > 9000) {
							resId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"+ errorCode, "string");
						} else {
							resId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + errorCode, "string");
						}
						Logs.i("info", "ErrorCodeID :" + resId);
						String Error_des = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_changelogin_fail");
						if (resId > 0) {
							Error_des =Brasaria_Entry_Model.mActivity
									.getResources().getString(resId);
						}

						new Brasaria_USNew_ReminderBox(
								Brasaria_Entry_Model.mActivity,
								false,
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"),
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancelgame"),
								Error_des, mOnTipClickListener_changefail).show();
					}else{
								Brasaria_Statics.LoginFail(errorCode);
								setLoginFailLog("facebook", errorCode+"");
					}
					}
	};

	/**
	 * Handles VK results with UP_lOGIN_TYPE_VK and "vk". Unlike the Google and Facebook callbacks,
	 * its failure path does no locale check.
	 */
	private Brasaria_VkLogin_Charging.Login_VK_callback mLogin_VK_callback = new Brasaria_VkLogin_Charging.Login_VK_callback() {
		
		@Override
		public void LoginSuccess(boolean isChange, String token,
				String Deviceid) {
			// recoverState gets the device id and the isChange flag, and a true result ends the
			// callback with nothing recorded.
			if (!Brasaria_BasePlay_Static.recoverState(Deviceid, isChange)) {
				now_Login_type = UP_lOGIN_TYPE_VK;
				SetUp_Login_type(UP_lOGIN_TYPE_VK);
				Log.i("info", "vk Login success isChange ="
						+ isChange);
				// 是否更换账号
				if (isChange) {
					Brasaria_Statics.SwitchingLoginSuccess(token, Deviceid);
				} else {
					Brasaria_Statics.LoginSuccess(token, Deviceid);
				}
				setLog("vk",isChange);
			}
		}
		
		@Override
		public void LoginFail(boolean ischange, boolean mSwitchFlag,int errorCode,
				String message) {
			// Overwrites the flag left by any earlier provider failure.
			Brasaria_FBPlay_Charging.this.mSwitchFlag=mSwitchFlag;
			Logs.i("info", "vk LoginFail ischange :" +ischange);
			Logs.i("info", "vk LoginFail up_Login_type :" +up_Login_type);
			Logs.i("info", "vk LoginFail now_Login_type :" +now_Login_type);
			if(ischange){
				int resId = 0;
				if (errorCode > 9000) {
					resId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"+ errorCode, "string");
				} else {
					resId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + errorCode, "string");
				}
				Logs.i("info", "ErrorCodeID :" + resId);
				String Error_des = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_changelogin_fail");
				if (resId > 0) {
					Error_des =Brasaria_Entry_Model.mActivity
							.getResources().getString(resId);
				}

				new Brasaria_USNew_ReminderBox(
						Brasaria_Entry_Model.mActivity,
						false,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"),
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancelgame"),
						Error_des, mOnTipClickListener_changefail).show();
			}else{
				Brasaria_Statics.LoginFail(errorCode);
				setLoginFailLog("vk", errorCode+"");
			}
		}
	};

	/**
	 * Handles Twitter results with UP_lOGIN_TYPE_Twitter and "twitter". The structure matches the
	 * VK callback, including the missing locale check.
	 */
	private Brasaria_TwitterLogin_Charging.Login_Twitter_callback mLogin_Twitter_callback = new Brasaria_TwitterLogin_Charging.Login_Twitter_callback() {
		
		@Override
		public void LoginSuccess(boolean isChange, String token,
				String Deviceid) {
			// When recoverState returns true, now_Login_type and the stored type keep their
			// previous values.
			if (!Brasaria_BasePlay_Static.recoverState(Deviceid, isChange)) {
				now_Login_type = UP_lOGIN_TYPE_Twitter;
				SetUp_Login_type(UP_lOGIN_TYPE_Twitter);
				Log.i("info", "twitter Login success isChange ="
						+ isChange);
				// 是否更换账号
				if (isChange) {
					Brasaria_Statics.SwitchingLoginSuccess(token, Deviceid);
				} else {
					Brasaria_Statics.LoginSuccess(token, Deviceid);
				}
				setLog("twitter",isChange);
			}
		}
		
		// The failure path mirrors VK: a retry box when switching, otherwise LoginFail plus a
		// failure log event.
		@Override
		public void LoginFail(boolean ischange, boolean mSwitchFlag,int errorCode,
				String message) {
			Brasaria_FBPlay_Charging.this.mSwitchFlag=mSwitchFlag;
			Logs.i("info", "twitter LoginFail ischange :" +ischange);
			Logs.i("info", "twitter LoginFail up_Login_type :" +up_Login_type);
			Logs.i("info", "twitter LoginFail now_Login_type :" +now_Login_type);
			if(ischange){
				int resId = 0;
				if (errorCode > 9000) {
					resId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"+ errorCode, "string");
				} else {
					resId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + errorCode, "string");
				}
				Logs.i("info", "ErrorCodeID :" + resId);
				String Error_des = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_changelogin_fail");
				if (resId > 0) {
					Error_des =Brasaria_Entry_Model.mActivity
							.getResources().getString(resId);
				}

				new Brasaria_USNew_ReminderBox(
						Brasaria_Entry_Model.mActivity,
						false,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"),
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancelgame"),
						Error_des, mOnTipClickListener_changefail).show();
			}else{
				Brasaria_Statics.LoginFail(errorCode);
				setLoginFailLog("twitter", errorCode+"");
			}			
		}
	};	
	
	/**
	 * A non-null token counts as logged in here; an empty string would still pass. The reminder
	 * dialog is created on the UI thread, and for a logged-out user only a log line is written.
	 */
	private void showDeleteAccountRemind() {
		if (Brasaria_Entry_Model.getInstance().userInfo
				.getUserToken() != null) {
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					new Brasaria_BasePlay_DeleteAccountRemind(
							Brasaria_Entry_Model.mActivity).show();
				}
			});
		} else {
			Logs.i("msg", "用户未登录");
		}
	}

	/**
	 * 未绑定任何账号时弹出绑定提示框，否则直接回调3
	 */
	@Override
	public void Channel_CheckPayBindAccount(final Charging_CheckBinding_callback mCallback) {
		// Any binding, bind email or bind account skips the prompt and returns status 3 at once.
		// Otherwise the bind dialog is shown on the UI thread and its status is passed through
		// unchanged.
		if (CheckAccountBindMap().size() != 0
				|| !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
				|| !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
			mCallback.callback(3);
		} else {
			
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					new Brasaria_Account_Sea_Pay_BindAccountDialog(
							Brasaria_Entry_Model.mActivity,
							new Brasaria_Account_Sea_Pay_BindAccountDialog.Binding_callback() {
								
								@Override
								public void callback(int status) {
									// Whatever status the bind dialog reports is handed to the
									// caller's callback.
									mCallback.callback(status);
								}
							}).show();
					
				}
			});
	
		}
		
	}
	
	/**
	 * Always answers 1 synchronously, without checking anything.
	 */
	@Override
	public void Channel_CheckAsynchronousPay(
			final Charging_CheckAsynchronousPay_callback mCallback) {

		mCallback.callback(1);
	}

	/**
	 * Both float-frame hooks do nothing for this channel.
	 */
	@Override
	public void ShowFloatFrame() {

	}

	@Override
	public void CloseFloatFrame() {

	}
	
	/**
	 * The context is wrapped by Brasaria_LocaleUtils before the base class sees it, so the base
	 * class works with the locale-adjusted context.
	 */
	@Override
    public void attachBaseContext(Context context) {
    	// The wrapping happens before super.attachBaseContext because the base class receives only
    	// the returned context.
    	Context newContext = Brasaria_LocaleUtils.attachBaseContext(context);
        super.attachBaseContext(newContext);
    }
    
    public void rateNow(final Context context, String packagename){
        try {
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse("market://details?id=" + packagename));
        	intent.setPackage("com.android.vending");
        	// Check if intent is available
        	if (intent.resolveActivity(context.getPackageManager()) != null) {
        		// resolveActivity returning non-null means some activity can handle the intent, so
        		// startActivity is only attempted then.
        		context.startActivity(intent);
        	} else {
        		// Go to Google Play Store directly
        		Intent intentToGooglePlay = new Intent(Intent.ACTION_VIEW,
        			Uri.parse("https://play.google.com/store/apps/details?id=" + packagename));
        		// This fallback is not tied to a package, so any app that handles https links can
        		// open it.
        		if (intentToGooglePlay.resolveActivity(context.getPackageManager()) != null) {
        			context.startActivity(intentToGooglePlay);
        		}
        	}
        } catch (ActivityNotFoundException anfe) {
        	// The catch covers a handler that goes away between resolving and starting, and the
        	// failure is only logged.
        	Logs.i(Brasaria_LocaleUtils.class.getSimpleName(), "GoogleMarket Intent not found");
		}
    }
}
