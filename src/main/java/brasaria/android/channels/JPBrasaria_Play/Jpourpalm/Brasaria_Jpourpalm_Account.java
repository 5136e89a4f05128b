/*
 * Runs the JP account login and turns the server replies into the SDK's login success or failure
 * callbacks. Jpourpalm_Login shows a loading dialog and reads a device unique id from the default
 * SharedPreferences. With no stored id it first requests one, and the success callback of that
 * request starts the quick login; with a stored id it starts the quick login at once. The
 * quick-login callback parses userInfo and loginType, opens a login screen with the decrypted
 * password for types "1" and "2", and otherwise reports success unless recoverState handles the
 * user. Every failure stops the loading dialog and calls LoginFail.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_DeviceUniqueId;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JpQuickLogin;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui.Brasaria_JPAccount_LoginUi;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Jpourpalm_Account
{

	/**
	 * Key under which the device unique id is kept in the default SharedPreferences of the entry
	 * activity.
	 */
	private static final String DeviceUniqueId_KEY = "Our_Overseas_DeviceUniqueId";
	private Brasaria_Net_DeviceUniqueId mBrasaria_Net_DeviceUniqueId;
	private Brasaria_Net_JpQuickLogin mBrasaria_Net_JpQuickLogin;
	private Brasaria_JPAccount_LoginUi mBrasaria_JPAccount_LoginUi;
	/**
	 * Filled by the quick-login callback and reused by its later branches and the login screen.
	 */
	private JSONObject userinfo = null;

	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback()
	{
		@Override
		public void JPNetFail(int errorCode, String errorMsg)
		{
			Brasaria_Statics.LoginFail(errorCode, errorMsg);
			Brasaria_Loading.stop_Loading();
		}

		@Override
		public void JPNetSuccess(String token, JSONObject res)
		{
			Logs.i("info", "  mJPNet_Net_callback success");
			// Depends on mBrasaria_Net_JpQuickLogin, which Jpourpalm_Login creates before it
			// starts the device-id request.
			mBrasaria_Net_JpQuickLogin.Login();

		}
	};

	public static String ReadDeviceUniqueId()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		String accessttoken = pref.getString(DeviceUniqueId_KEY, "");
		// Values for which Brasaria_Statics.IsNull returns true come back as null, and
		// Jpourpalm_Login takes null as the signal to fetch a new id.
		if (Brasaria_Statics.IsNull(accessttoken))
			accessttoken = null;
		return accessttoken;
	}

	public static void SaveDeviceUniqueId(String deviceuniqueid)
	{
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).edit();
		editor.putString(DeviceUniqueId_KEY, deviceuniqueid);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}

	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback_Login = new Brasaria_Net_JPNet.JPNet_Net_callback()
	{
		@Override
		public void JPNetFail(int errorCode, String errorMsg)
		{
			Brasaria_Loading.stop_Loading();
			Brasaria_Statics.LoginFail(errorCode, errorMsg);
		}

		@Override
		public void JPNetSuccess(final String token, final JSONObject res)
		{
			// The dialog is closed before branching, so the login screen or callbacks are never
			// covered by it.
			Brasaria_Loading.stop_Loading();
			String logintype = null;
			try
			{
				userinfo = res.getJSONObject("userInfo");
				logintype = res.getString("loginType");
				if (userinfo.has("email")){
					// JPBindEmail is only updated when userInfo carries an email, so an earlier
					// value stays otherwise.
					Brasaria_BasePlay_Static.JPBindEmail = userinfo.getString("email");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// A parse error is fatal only without userInfo; e.g. userInfo present but
				// loginType missing leaves logintype null and reaches the success path below.
				if (!res.has("userInfo"))
				{
					Brasaria_Statics.LoginFail(10, "");
					return;
				}
			}
			//1,2进入快速登陆界面,其它直接返回登陆消息
			Logs.i("info", "  mJPNet_Net_callback logintype = " + logintype);
			if (!Brasaria_Statics.IsNull(logintype))
			{
				if ("1".equals(logintype) || "2".equals(logintype))
				{
					try
					{
						// The stored password is decrypted through the native DES routine; a
						// missing currentUserPWD or userName ends in LoginFail(10, "").
						String password = new brasaria_android_SdkJni().DecryptByDESFromKey(userinfo.getString("currentUserPWD"));
						mBrasaria_JPAccount_LoginUi = new Brasaria_JPAccount_LoginUi(Brasaria_Entry_Model.mActivity);
						mBrasaria_JPAccount_LoginUi.show(userinfo, userinfo.getString("userName"), password);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						Brasaria_Statics.LoginFail(10, "");
					}
				}
				else
				{
					String users = userinfo.toString();
					// LoginSuccess is sent only when recoverState returns false for the serialized
					// user info.
					if(!Brasaria_BasePlay_Static.recoverState(users,false)){
						Brasaria_Statics.LoginSuccess(token, userinfo.toString());
					}
				}
			}
			else
			{
				String users = userinfo.toString();
				if(!Brasaria_BasePlay_Static.recoverState(users,false)){
					Brasaria_Statics.LoginSuccess(token, userinfo.toString());
				}
			}
		}
	};

	public void Jpourpalm_Login()
	{
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"),
				false);
		String deviceuniqueid = Brasaria_Jpourpalm_Account.ReadDeviceUniqueId();
		// Created before either branch so the device-id success callback can call Login on it.
		mBrasaria_Net_JpQuickLogin = new Brasaria_Net_JpQuickLogin(
				Brasaria_Entry_Model.mActivity, mJPNet_Net_callback_Login);
		if (deviceuniqueid == null)
		{
			mBrasaria_Net_DeviceUniqueId = new Brasaria_Net_DeviceUniqueId(Brasaria_Entry_Model.mActivity, mJPNet_Net_callback);
			mBrasaria_Net_DeviceUniqueId.GetDeviceUniqueId();
		}
		else
		{
			mBrasaria_Net_JpQuickLogin.Login();
		}

	}

}
