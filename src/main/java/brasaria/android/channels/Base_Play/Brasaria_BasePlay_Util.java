/*
 * Keeps the overseas login session (server token, raw login JSON, token expiry and the local time
 * of the last successful login in seconds) and rebuilds the shared user state from a login
 * response. implicitQuickLogin hands a token to Brasaria_USNew_LoginAuthority_Net and reacts
 * through a callback. On success it fills Brasaria_Entry_Model's userInfo, runs saveLoginInfo,
 * then persists the session with SaveLoginSuccessData. On failure code 999999 it blanks the stored
 * session. saveLoginInfo spreads the response across static fields of Brasaria_Statics and
 * Brasaria_BasePlay_Static and the shared userInfo. All writers are static synchronized, so they
 * share the class lock; the getters take no lock.
 */
package brasaria.android.channels.Base_Play;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Keeps the overseas login session in the default SharedPreferences of
 * Brasaria_Entry_Model.mActivity, so every getter and setter here needs that activity to be set
 * first.
 */
public class Brasaria_BasePlay_Util {
	/**
	 * Key names for the session values; the methods below spell the same strings inline, so
	 * editing a constant here does not change what is stored or read.
	 */
	private static final String ExpirationTime_KEY = "Our_Overseas_Login_ExpirationTime";
	private static final String LocalTime_KEY = "Our_Overseas_Login_LocalTime";
	private static final String UserDataInfo_KEY = "Our_Overseas_UserDataInfo";
	private static final String UserLoginToken_KEY = "Our_Overseas_UserLoginToken";

	/**
	 * A missing key reads back as the "" default and then goes through Brasaria_Statics.IsNull; any
	 * value it rejects comes back as null.
	 */
	public static String GetUserDataInfo() {
		String str = PreferenceManager.getDefaultSharedPreferences(
				Brasaria_Entry_Model.mActivity).getString(
				"Our_Overseas_UserDataInfo", "");
		if (Brasaria_Statics.IsNull(str))
			return null;
		return str;
	}

	/**
	 * A missing key and any stored value of zero or less both come back as 0, so callers cannot
	 * tell "never saved" from "saved as 0".
	 */
	public static long GetUserLoginExpirationTime() {
		long l = PreferenceManager.getDefaultSharedPreferences(
				Brasaria_Entry_Model.mActivity).getLong(
				"Our_Overseas_Login_ExpirationTime", 0L);
		if (l > 0L)
			return l;
		return 0L;
	}

	/**
	 * The stored value is in whole seconds, because SaveLoginSuccessData divides
	 * System.currentTimeMillis() by 1000; a missing or non-positive value reads as 0.
	 */
	public static long GetUserLoginSuccessLocalTime() {
		long l = PreferenceManager.getDefaultSharedPreferences(
				Brasaria_Entry_Model.mActivity).getLong(
				"Our_Overseas_Login_LocalTime", 0L);
		if (l > 0L)
			return l;
		return 0L;
	}

	/**
	 * Same read rule as GetUserDataInfo: "" when absent, and anything Brasaria_Statics.IsNull
	 * rejects comes back as null.
	 */
	public static String GetUserLoginToken() {
		String str = PreferenceManager.getDefaultSharedPreferences(
				Brasaria_Entry_Model.mActivity).getString(
				"Our_Overseas_UserLoginToken", "");
		if (Brasaria_Statics.IsNull(str))
			return null;
		return str;
	}

	/**
	 * Values rejected by IsNull are dropped, so a stored id is never overwritten by one of them;
	 * nothing in this class reads this key back.
	 */
	public static synchronized void SaveDeviceUniqueId(String value) {
		if (Brasaria_Statics.IsNull(value))
			return;
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity)
				.edit();
		editor.putString("Our_Overseas_DeviceUniqueId", value);
		editor.commit();
	}

	/**
	 * Writes four keys with four separate commits, so a reader without the class lock can see a
	 * partly updated session. The local time is truncated to seconds, e.g. 1700000000999 ms is
	 * stored as 1700000000. Nested calls to the other synchronized savers work because the class
	 * lock is reentrant.
	 */
	public static synchronized void SaveLoginSuccessData(String loginToken,
			String loginSuccessData, long expirationTime) {
		SaveUserDataInfo(loginSuccessData);
		SaveUserLoginToken(loginToken);
		SaveUserLoginExpirationTime(expirationTime);
		SaveUserLoginSuccessLocalTime(System.currentTimeMillis() / 1000L);
		return;
	}

	/**
	 * commit() writes to disk before returning; its boolean result is ignored, so a failed write
	 * goes unnoticed.
	 */
	public static synchronized void SaveUserDataInfo(String value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity)
				.edit();
		editor.putString("Our_Overseas_UserDataInfo", value);
		editor.commit();
	}

	public static synchronized void SaveUserLoginExpirationTime(long value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity)
				.edit();
		editor.putLong("Our_Overseas_Login_ExpirationTime", value);
		editor.commit();
	}

	public static synchronized void SaveUserLoginSuccessLocalTime(
			long value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity)
				.edit();
		editor.putLong("Our_Overseas_Login_LocalTime", value);
		editor.commit();
	}

	public static synchronized void SaveUserLoginToken(String value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity)
				.edit();
		editor.putString("Our_Overseas_UserLoginToken", value);
		editor.commit();
	}

	/**
	 * Builds the code from the four localInitData fields of the shared Brasaria_Entry_Model
	 * instance, in this order and with nothing between them.
	 */
	public static String getPCode() {
		return Brasaria_Entry_Model.getInstance().localInitData.serviceId
				+ Brasaria_Entry_Model.getInstance().localInitData.channelId
				+ Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId
				+ Brasaria_Entry_Model.getInstance().localInitData.localeId;
	}

	/**
	 * Returns at once for a token that IsNull rejects; otherwise the outcome arrives only through
	 * the callback below, and this method returns right after starting the request.
	 */
	public static synchronized void implicitQuickLogin(String tokenId) {
		if (Brasaria_Statics.IsNull(tokenId))
			return;

		Brasaria_USNew_LoginAuthority_Net
				.US_Login_Net_callback callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
					@Override
					public void LoginFail(int flag, int code,
							String msg) {
						Logs.i("info", "implicitQuickLogin fail code="
								+ code);
						// Only this code clears the session: data and token become "", expiry
						// becomes 0, and the local time is reset to now. Other failure codes leave
						// the stored session as it was.
						if (code == 999999) {
							Brasaria_BasePlay_Util.SaveLoginSuccessData("",
									"", 0);
						}
					}

					@Override
					public void LoginSuccess(int code, String token,
							JSONObject obj) {
						try {

							// When recoverState returns true, the callback stops here and neither
							// userInfo nor the stored session is touched.
							if (Brasaria_BasePlay_Static.recoverState(
									obj.toString(), false)) {
								return;
							}
							// This parse runs first, and saveLoginInfo calls cleanUserInfo and
							// parses the response again afterwards, so saveLoginInfo decides the
							// final userInfo content.
							Brasaria_Entry_Model
									.getInstance().userInfo
									.praseToBaseInfo(new JSONObject(obj
											.toString()));

							// Without tokenExpireAfter in the response, the expiry is saved as 0,
							// which GetUserLoginExpirationTime also returns for a missing key.
							long tempTime = 0;
							JSONObject json = new JSONObject(obj.toString());
							if (json.has("tokenExpireAfter")) {
								tempTime = json.getLong("tokenExpireAfter");
							}

							Log.i("info", "implicitQuickLogin success data="
									+ obj.toString() + ", expirationTime ="
									+ tempTime);
							Brasaria_BasePlay_Util.saveLoginInfo(obj);
							Brasaria_BasePlay_Util.SaveLoginSuccessData(token,
									obj.toString(), tempTime);
							return;
						} catch (Exception e) {
							return;
						}
					}

				};

		new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
				callback).ImplicitQuickLogin(tokenId);
		return;
	}

	/**
	 * The response must hold a "userInfo" object: getJSONObject throws when it is missing, and the
	 * catch then skips every step below. The effects are in-memory static and userInfo changes, a
	 * Brasaria_UserInfo.save, and a recomputed mBindMap.
	 */
	public static synchronized void saveLoginInfo(JSONObject loginData) {
		try {
			JSONObject loginJson = new JSONObject(
					loginData.toString());
			JSONObject userInfoJson = loginJson.getJSONObject("userInfo");
			JSONObject loginJsonCopy = new JSONObject(loginData.toString());
			// userInfoJson is the nested object inside loginJson, so this adds the full raw login
			// text as userInfo.data in loginJson, which praseToBaseInfo later receives;
			// loginJsonCopy is a separate parse without that addition.
			userInfoJson.put("data", loginData.toString());

			// 记录用户ID
			if (loginJson.has("uid")) {
				String uid = loginJson.getString("uid");
				if (!Brasaria_Statics.IsNull(uid)) {
					Brasaria_Entry_Model.getInstance().userInfo
							.setUserID(uid);
				}
			}

			// 记录扩展信息
			if (loginJson.has("extendInfo")) {
				Brasaria_Statics.ExtendInfo = loginJson
						.getJSONObject("extendInfo");
				Logs.i("info", "Response extendInfo = "
						+ Brasaria_Statics.ExtendInfo.toString());
			}

			// 记录绑定模式
			if (loginJson.has("bindingMode")) {
				Brasaria_Statics.Brasaria_Authority_BindingMode = loginJson
						.getString("bindingMode");
			}

			// 记录绑定信息
			if (loginJsonCopy.has("bindInfo")) {
				JSONObject bindInfo = loginJsonCopy.getJSONObject("bindInfo");
				if (bindInfo.has("emailAccount")) {
					Brasaria_BasePlay_Static.BindEmail = bindInfo
							.getString("emailAccount");
				}
				if (bindInfo.has("userNameAccount")) {
					Brasaria_BasePlay_Static.BindAccount = bindInfo
							.getString("userNameAccount");
				}
				Logs.i("info", "saveLoginInfo BindEmail:"
						+ Brasaria_BasePlay_Static.BindEmail + ", BindAccount:"
						+ Brasaria_BasePlay_Static.BindAccount);

				if (bindInfo.has("thirdAccount")) {
					Brasaria_Entry_Model
							.getInstance().userInfo
							.setUserBindingInfo(bindInfo
									.getJSONArray("thirdAccount"));
				}

				// The bind map is cleared whenever bindInfo is present, and it is recomputed from
				// Brasaria_FBPlay_Charging.CheckAccountBindMap at the end of this method.
				Brasaria_BasePlay_Static.mBindMap = null;
			}

			// The uid and first thirdAccount values were set before this call. That is why
			// thirdAccount is applied again below, after praseToBaseInfo, so it is on userInfo
			// when it is saved.
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();

			// 记录用户基本信息到UserInfo对象中
			Brasaria_Entry_Model.getInstance().userInfo
					.praseToBaseInfo(loginJson);

			// These three fixed values are set on every login saved here, whatever the response
			// contains.
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");

			if (loginJsonCopy.has("bindInfo")) {
				if (loginJsonCopy.getJSONObject("bindInfo").has(
						"thirdAccount")) {
					Brasaria_Entry_Model
							.getInstance().userInfo
							.setUserBindingInfo(loginJsonCopy
									.getJSONObject("bindInfo").getJSONArray(
											"thirdAccount"));
				}
				Brasaria_BasePlay_Static.mBindMap = null;
			}

			// 保存用户基本信息
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);

			// 检测绑定状态
			Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging
					.CheckAccountBindMap();
			return;
		} catch (Exception e) {
			// A failure part-way leaves every earlier assignment in place and skips the remaining
			// steps, including the save and the bind-map refresh.
			Logs.i("info", "saveLoginInfo e =" + e);
		}
	}

}
