/*
 * Runs a guest login, either by replaying a cached server response or by asking the server through
 * Brasaria_USNew_LoginAuthority_Net. The result goes to a registered QuickLib_Login_callback or
 * else to Brasaria_Statics. Login() picks the path from the cached token, user data and expiry.
 * Both paths rebuild the shared user model in Brasaria_Entry_Model, copy bind details into
 * Brasaria_BasePlay_Static and send an sdk_quick_game or sdk_quick_game_fail event. When no
 * account is bound and the init data enables it, a bind dialog opens first, and its callback later
 * reports success from the token and user info kept in instance fields.
 */
package brasaria.android.channels.Account_Play.FB_Play;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_BindAccountDialog;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_QuickLogin_Charging
{
	
	/**
	 * Replaced on each network login. LoginFail reads its go_http URL and error fields for the
	 * fail event, so it must be the instance that made the request.
	 */
	private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net=null;
	private Brasaria_Account_Sea_BindAccountDialog mBrasaria_Account_Sea_BindAccountDialog=null;
	
	/**
	 * Read only at the moment a result is reported, not when Login() starts.
	 */
	private QuickLib_Login_callback mQuickLib_Login_callback=null;
	
	/**
	 * Kept from the last successful login so Binding_callback, which runs after the bind dialog
	 * closes, can report the same token and user info.
	 */
	private String mToken="";
	private String mSuccessUserinfo="";
	
	private void Login_TouristAuth()
	{
		Logs.i("info", "Login_TouristQuick ++++++++++");
		// Both network callbacks stop this loading view as their first step, so it is closed on
		// success, failure and exception alike.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuthority_Net=new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
			
			@Override
			public void LoginSuccess(int logintype, String token, JSONObject jsonObjectUserInfo) {
				Brasaria_Loading.stop_Loading();
				
				try {
					String UserInfo="";
					JSONObject LoginJson=null;
					JSONObject bindInfo=null;
					JSONObject data=null;
					// getJSONObject returns the nested object itself, so this put also adds "data"
					// to jsonObjectUserInfo, which is later parsed and saved. The string is taken
					// before the put. Example: userInfo {"uid":"7"} becomes
					// {"uid":"7","data":"<whole response text>"}, and that becomes UserInfo.
					data = jsonObjectUserInfo.getJSONObject("userInfo");
					data.put("data", jsonObjectUserInfo.toString());
					LoginJson = new JSONObject(jsonObjectUserInfo.toString()); 
					UserInfo = data.toString();
					// The thirdAccount array is applied again after cleanUserInfo and
					// praseToBaseInfo below, so the final model carries it whatever those calls
					// change.
					if (LoginJson.has("bindInfo")) {
						bindInfo = LoginJson.getJSONObject("bindInfo");
						if (bindInfo.has("emailAccount")) {
							Brasaria_BasePlay_Static.BindEmail = bindInfo.getString("emailAccount");
						}
						if (bindInfo.has("userNameAccount")) {
							Brasaria_BasePlay_Static.BindAccount = bindInfo.getString("userNameAccount");
						}
						Logs.i("info", "BindEmail:" + Brasaria_BasePlay_Static.BindEmail + ", BindAccount:" +  Brasaria_BasePlay_Static.BindAccount);
						
						if (bindInfo.has("thirdAccount")) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindInfo.getJSONArray("thirdAccount"));
						}
						// mBindMap is cleared here and rebuilt from CheckAccountBindMap only in
						// the loginType 10/11 branch.
						Brasaria_BasePlay_Static.mBindMap = null;
					}

					Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();

					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(jsonObjectUserInfo);

					// Type 1 marks a guest. It becomes 0 below when bindInfo holds a non-empty
					// userNameAccount, before the model is saved.
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
					Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
					Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
					
					if (LoginJson.has("bindInfo")) {
						bindInfo = LoginJson.getJSONObject("bindInfo");
						if (bindInfo.has("thirdAccount")) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(LoginJson.getJSONObject("bindInfo").getJSONArray("thirdAccount"));
						}
						Brasaria_BasePlay_Static.mBindMap = null;
					}

					// bindInfo stays null when the response has no bindInfo, and the type then
					// stays 1.
					if (bindInfo != null && bindInfo.has("userNameAccount")&& !TextUtils.isEmpty(bindInfo.getString("userNameAccount"))) {
						Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
					}
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					
					Brasaria_Loading.stop_Loading();

					Logs.i("info", "Success Userinfo:" + UserInfo);
					{
						JSONObject extendJson = new JSONObject();

						extendJson.put("type", "quick");
						
						HashMap<String, String> sferparm = new HashMap<String, String>();
						sferparm.put("eventKey", "sdk_quick_game");
						sferparm.put("eventParams", ""+extendJson.toString());
						Logs.i("info ", "logValue =" + sferparm.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", sferparm);
					}
					
					mToken=token;
					mSuccessUserinfo=UserInfo;
					
					// A missing loginType throws into the catch below. Then the fail event is
					// sent and LoginFail reaches the caller. loginType values outside 1, 2, 10
					// and 11 report nothing.
					String loginType=jsonObjectUserInfo.getString("loginType");
					// With no callback, recoverState decides: true suppresses the Brasaria_Statics
					// report. With a callback registered, recoverState is not consulted.
					if ("1".equals(loginType)||"2".equals(loginType)) {
						if (mQuickLib_Login_callback==null) {
							if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo,false)) {
								Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
							}
						}else {
							mQuickLib_Login_callback.LoginSuccess(false,mToken, mSuccessUserinfo);
						}
					}
					else if("11".equals(loginType)||"10".equals(loginType)){
						// Guest types 10 and 11 rebuild the bind map. If recoverState returns
						// false, the bind dialog opens when there is no bound third account,
						// BindAccount is empty and the init flag is set; otherwise success is
						// reported at once. recoverState is checked here even when a callback is
						// registered.
						Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
						Logs.i("info", "Login_TouristQuick BindMap :" + Brasaria_BasePlay_Static.mBindMap.size());
						Logs.i("info", "Login_TouristQuick ISOPEN :" + Brasaria_Entry_Model.getInstance().netInitData.isVistorNotFirstLoginBind());
						Logs.i("info", "Login_TouristQuick BindAccount :" + Brasaria_BasePlay_Static.BindAccount);
						if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo,false)) {
							if (Brasaria_BasePlay_Static.mBindMap.size() == 0 && 
								TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount) && 
								Brasaria_Entry_Model.getInstance().netInitData.isVistorNotFirstLoginBind()) {
								// The dialog is built and shown on the UI thread. Its result
								// arrives later through Binding_callback, which then reports
								// success.
								Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										mBrasaria_Account_Sea_BindAccountDialog = new Brasaria_Account_Sea_BindAccountDialog(Brasaria_Entry_Model.mActivity, Binding_callback);
										mBrasaria_Account_Sea_BindAccountDialog.show();
									}
								});
							} 
							else {
								if (mQuickLib_Login_callback==null) {
									Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
								}else {
									mQuickLib_Login_callback.LoginSuccess(false,mToken, mSuccessUserinfo);
								}
							}
							
							// tokenExpireAfter is 0 when absent. Only this branch saves the
							// response for the cached path of Login(), and the save runs whether
							// or not the dialog was posted.
							long tokenExpireAfter = 0;
							if(jsonObjectUserInfo.has("tokenExpireAfter")){
								tokenExpireAfter = jsonObjectUserInfo.getLong("tokenExpireAfter");
							}
							Brasaria_BasePlay_Util.SaveLoginSuccessData(token, jsonObjectUserInfo.toString(), tokenExpireAfter);
						}
					}
					
				} catch (Exception e) {
					// Any exception above, such as a missing userInfo object or loginType, ends
					// here and is reported with code -1 and the exception text.
					e.printStackTrace();
					{
						JSONObject extendJson = new JSONObject();

						try {
							extendJson.put("type", "quick");
							extendJson.put("message", e.toString());
						} catch (JSONException e1) {
							e.printStackTrace();
						}
						
						HashMap<String, String> sferparm = new HashMap<String, String>();
						sferparm.put("eventKey", "sdk_quick_game_fail");
						sferparm.put("eventParams", ""+extendJson.toString());
						Logs.i("info ", "logValue =" + sferparm.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", sferparm);
					}
					if (mQuickLib_Login_callback==null) {
						Brasaria_Statics.LoginFail(-1, e.toString());
					}else {
						mQuickLib_Login_callback.LoginFail(false, -1, e.toString());
					}
				}
			}
			
			@Override
			public void LoginFail(int logintype, int errcode, String msg) {
				Brasaria_Loading.stop_Loading();
				// The fail event carries the server code and message plus the request URL and
				// error fields from go_http.
				JSONObject extendJson = new JSONObject();

				try {
					extendJson.put("type", "quick");
					extendJson.put("code", ""+errcode);
					extendJson.put("message", msg);
					extendJson.put("errorUrl",mLoginAuthority_Net.go_http.URL);
					extendJson.put("errorMsg",mLoginAuthority_Net.go_http.errorMsg);
					extendJson.put("errorCode",mLoginAuthority_Net.go_http.mErrorCode);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				HashMap<String, String> sferparm = new HashMap<String, String>();
				sferparm.put("eventKey", "sdk_quick_game_fail");
				sferparm.put("eventParams", ""+extendJson.toString());
				Logs.i("info ", "logValue =" + sferparm.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", sferparm);
				
				// A registered QuickLib_Login_callback takes every result. Without one, results go
				// to Brasaria_Statics.
				if (mQuickLib_Login_callback==null) {
					Brasaria_Statics.LoginFail(errcode, msg);
				}else {
					mQuickLib_Login_callback.LoginFail(false, errcode, msg);
				}
			}
		});	
		// The outcome is delivered to the callback given to the constructor above.
		mLoginAuthority_Net.RegistQuick("");
	}

	/**
	 * Every state, 1, 3 or any other, reports the same success; the state value is only logged. As
	 * in the loginType 1/2 branch, recoverState is consulted only when no callback is registered.
	 */
	private Brasaria_Account_Sea_BindAccountDialog.Binding_callback Binding_callback = new Brasaria_Account_Sea_BindAccountDialog.Binding_callback() {

		@Override
		public void callback(int state) {
			Logs.i("info", "flag="+state);
			if (state == 1) {
				if (mQuickLib_Login_callback==null) {
					if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo,false)) {
						Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
					}
				}
				else {
					mQuickLib_Login_callback.LoginSuccess(false,mToken, mSuccessUserinfo);
				}
			}
			else if (state == 3) {
				if (mQuickLib_Login_callback==null) {
					if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo,false)) {
						Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
					}
				}
				else {
					mQuickLib_Login_callback.LoginSuccess(false,mToken, mSuccessUserinfo);
				}
			}
			else {
				if (mQuickLib_Login_callback==null) {
					if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo,false)) {
						Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
					}
				}else {
					mQuickLib_Login_callback.LoginSuccess(false,mToken, mSuccessUserinfo);
				}
			}
		}
	};
	
	/**
	 * Always returns true; the outcome arrives through the callbacks. Times are in seconds.
	 * Example: a last success at 1000 with an expiration of 3600 uses the cache at 4599, while at
	 * 4600 the difference is 3600, not below it, so a network login runs. A null cached user info
	 * or token also forces the network.
	 */
	public boolean Login() {
			long currentTime = System.currentTimeMillis() / 1000;
			long lastLoginSuccessLocalTime = Brasaria_BasePlay_Util.GetUserLoginSuccessLocalTime();
			String loginUserInfo = Brasaria_BasePlay_Util.GetUserDataInfo();
			String loginToken = Brasaria_BasePlay_Util.GetUserLoginToken();
			long expirationTime = Brasaria_BasePlay_Util.GetUserLoginExpirationTime();
			Logs.i("info", "quick login currentTime ="+ currentTime + ", lastLoginSuccessLocalTime =" + lastLoginSuccessLocalTime
					+ ", expirationTime =" + expirationTime + ", loginUserInfo =" + loginUserInfo + ", loginToken =" + loginToken);
			if (Brasaria_Statics.IsNull(loginUserInfo) || 
				Brasaria_Statics.IsNull(loginToken) || 
				currentTime - lastLoginSuccessLocalTime >= expirationTime) {//过期
				Login_TouristAuth();
			}
			else {
				localDataLogin(loginToken, loginUserInfo);
			}
		return true;
	}
	
	/**
	 * Rebuilds the session from the cached response without a network call. Any exception
	 * sends the fail event and falls back to the network guest login.
	 */
	private void localDataLogin(String token, String loginUserInfo) {
		try {
			JSONObject jsObject = new JSONObject(loginUserInfo);
			JSONObject data = jsObject.getJSONObject("userInfo");
			// The cached text becomes the "data" field of userInfo, giving the same shape the
			// network path reports.
			data.put("data", loginUserInfo.toString());
			JSONObject LoginJson = new JSONObject(loginUserInfo.toString()); 
			String UserInfo = data.toString();
			
			// Only the cached path copies the top-level uid (when non-empty), extendInfo and
			// bindingMode.
			if (jsObject.has("uid")) {
				String uid = jsObject.getString("uid");
				if (!Brasaria_Statics.IsNull(uid)) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserID(uid);
				}
			}
			
			if (jsObject.has("extendInfo")) {
				Brasaria_Statics.ExtendInfo = jsObject.getJSONObject("extendInfo");
				Logs.i("info", "Response extendInfo = " + Brasaria_Statics.ExtendInfo.toString());
			}
			
			if (jsObject.has("bindingMode")) {
				Brasaria_Statics.Brasaria_Authority_BindingMode = jsObject.getString("bindingMode");
			}
			
			JSONObject bindInfo = null;
			if (LoginJson.has("bindInfo")) {
				bindInfo = LoginJson.getJSONObject("bindInfo");
				if (bindInfo.has("emailAccount")) {
					Brasaria_BasePlay_Static.BindEmail = bindInfo.getString("emailAccount");
				}
				if (bindInfo.has("userNameAccount")) {
					Brasaria_BasePlay_Static.BindAccount = bindInfo.getString("userNameAccount");
				}
				Logs.i("info", "BindEmail:" + Brasaria_BasePlay_Static.BindEmail + ", BindAccount:" +  Brasaria_BasePlay_Static.BindAccount);
				
				if (bindInfo.has("thirdAccount")) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindInfo.getJSONArray("thirdAccount"));
				}
				Brasaria_BasePlay_Static.mBindMap = null;
			}

			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();

			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(jsObject);

			Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
			
			// The heartbeat and account-login statistic start before any result is reported, and
			// only on the cached path.
			Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();//本地验证记录续验证
			//记录登录帐号
			Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
			
			if (LoginJson.has("bindInfo")) {
				bindInfo = LoginJson.getJSONObject("bindInfo");
				if (bindInfo.has("thirdAccount")) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(LoginJson.getJSONObject("bindInfo").getJSONArray("thirdAccount"));
				}
				Brasaria_BasePlay_Static.mBindMap = null;
			}

			// With a non-empty userNameAccount the model is saved twice: once with type 1 and
			// again after type 0 is set below.
			if (bindInfo != null && bindInfo.has("userNameAccount")&& !TextUtils.isEmpty(bindInfo.getString("userNameAccount"))) {
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
			}
			
			if (bindInfo != null && bindInfo.has("userNameAccount")&& !TextUtils.isEmpty(bindInfo.getString("userNameAccount"))) {
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
			
			Brasaria_Loading.stop_Loading();

			Logs.i("info", "Success Userinfo:" + UserInfo);
			{
				JSONObject extendJson = new JSONObject();

				try {
					extendJson.put("type", "quick");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				HashMap<String, String> sferparm = new HashMap<String, String>();
				sferparm.put("eventKey", "sdk_quick_game");
				sferparm.put("eventParams", ""+extendJson.toString());
				Logs.i("info ", "logValue =" + sferparm.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", sferparm);
			}
			
			mToken=token;
			mSuccessUserinfo=UserInfo;
			
			// The bind map is computed twice: first by this package's Brasaria_FBPlay_Charging,
			// then by the Quick_Play one. Only the second result is used for the dialog check.
			Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
			Logs.i("info", "Login_TouristQuick BindMap :" + Brasaria_BasePlay_Static.mBindMap.size());
				
			mToken=token;
			mSuccessUserinfo=UserInfo;
			
			Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging.CheckAccountBindMap();
			Logs.i("info", "Login_TouristQuick BindMap :" + Brasaria_BasePlay_Static.mBindMap.size());
			if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo,false)) {
				// Unlike the network path, the dialog here also requires an empty BindEmail.
				if (Brasaria_BasePlay_Static.mBindMap.size() == 0 && 
					TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail) && 
					TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount) &&
					Brasaria_Entry_Model.getInstance().netInitData.isVistorNotFirstLoginBind()) {
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							mBrasaria_Account_Sea_BindAccountDialog = new Brasaria_Account_Sea_BindAccountDialog(Brasaria_Entry_Model.mActivity, Binding_callback);
							mBrasaria_Account_Sea_BindAccountDialog.show();
						}
					});
				} 
				else {
					if (mQuickLib_Login_callback==null) {
						Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
					}else {
						mQuickLib_Login_callback.LoginSuccess(false,mToken, mSuccessUserinfo);
					}
				}
				// Runs whenever recoverState is false, after the dialog is posted or success is
				// reported.
				Brasaria_BasePlay_Util.implicitQuickLogin(token);
			}
		}
		catch (Exception e) {
			// An exception raised after a result was reported, for example from
			// implicitQuickLogin, still leads here and starts the network login. The fail event
			// carries only the exception text, no code.
			JSONObject extendJson = new JSONObject();

			try {
				extendJson.put("type", "quick");
				extendJson.put("message", e.toString());
			} catch (JSONException e1) {
				e.printStackTrace();
			}
			
			HashMap<String, String> sferparm = new HashMap<String, String>();
			sferparm.put("eventKey", "sdk_quick_game_fail");
			sferparm.put("eventParams", ""+extendJson.toString());
			Logs.i("info ", "logValue =" + sferparm.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", sferparm);
			Login_TouristAuth();
		}
	}

	
	/**
	 * Set this before Login(). Passing null sends results to Brasaria_Statics.
	 */
	public void SetLoginCallback(QuickLib_Login_callback lib_callback)
	{
		mQuickLib_Login_callback=lib_callback;
	}
	
	/**
	 * isLoginui is false in every call from this class. code is -1 when the failure is a local
	 * exception, otherwise the server's errcode.
	 */
	public interface QuickLib_Login_callback
	{
		void LoginSuccess(boolean isLoginui,String token,String userinfo);
		void LoginFail(boolean isLoginui,int code,String message);
	}
	
	
}
