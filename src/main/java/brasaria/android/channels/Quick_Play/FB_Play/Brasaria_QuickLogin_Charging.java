/*
 * Signs a guest in, either by replaying login data cached on the device or by a network
 * registration request. Either way it reloads the shared user model, saves it, sends an analytics
 * event and reports the result. Login picks the path. If the cached data or token is missing, or
 * the cache has expired, it calls Login_TouristAuth; otherwise it calls localDataLogin, which
 * falls back to the network path if the cached JSON fails to process. Both paths store the token
 * and the user-info string in fields, because the bind dialog's callback reports success later
 * using those values. Results go to the registered QuickLib_Login_callback when one is set, and to
 * Brasaria_Statics otherwise. Much of the state is static and outlives one login: the bound email
 * and account, the bind map and Brasaria_Entry_Model's userInfo.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_US_QuickLogin_BindAccount;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * Quick (tourist) login. It uses the cached login when it is still valid, otherwise it
 * authenticates over the network. It reports through the external callback or Brasaria_Statics.
 */
public class Brasaria_QuickLogin_Charging {
	/**
	 * Checked at every point where a result is reported; while it is null, results go to
	 * Brasaria_Statics, in some branches only after Brasaria_BasePlay_Static.recoverState returns
	 * false.
	 */
	private QuickLib_Login_callback mQuickLib_Login_callback = null;
	/**
	 * Kept as a field so the failure handler can read the URL, message and code of the last
	 * request from go_http for the failure event.
	 */
	private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net = null;
	private Brasaria_US_QuickLogin_BindAccount mQuickLogin_BindAccount = null;
	/**
	 * Assigned just before any success branch runs and read again by mQuickLib_Bind_callback, so a
	 * bind dialog shown afterwards reports the same token and user info.
	 */
	private String mToken = "", mSuccessUserinfo = "";
	
	public Brasaria_QuickLogin_Charging() {
		
	}
	
	/**
	 * quick 账号
	 */
	private void Login_TouristAuth() {
		// Shows the loading indicator and builds the network helper with a callback that handles
		// both outcomes; the request itself starts only at the final RegistQuick("") call, after
		// the callback is in place.
		Logs.i("info", "Login_TouristQuick ++++++++++");
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "",
				false);
		mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
				new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

					@Override
					public void LoginSuccess(int flag, final String token,
							final JSONObject userinfo) {
						Brasaria_Loading.stop_Loading();
						try {
							// The nested "userInfo" object gains a "data" entry holding the whole
							// response as a string. Because it is a child of userinfo, the put
							// also changes userinfo, so the copy and later serializations include
							// that entry. The value reported to callers is this nested object
							// serialized.
							JSONObject userInfo = userinfo
									.getJSONObject("userInfo");
							userInfo.put("data", userinfo.toString());
							JSONObject tempUserinfo = new JSONObject(
									userinfo.toString());
							String successUserinfo = userInfo.toString();

							// The static bind fields are only overwritten when their keys are
							// present, so values from an earlier login stay when the response
							// omits them; mBindMap is set to null so it is rebuilt further down.
							if (tempUserinfo.has("bindInfo")) {
								JSONObject bindInfo = tempUserinfo
										.getJSONObject("bindInfo");
								if (bindInfo.has("emailAccount")) {
									Brasaria_BasePlay_Static.BindEmail = bindInfo
											.getString("emailAccount");
								}

								if (bindInfo.has("userNameAccount")) {
									Brasaria_BasePlay_Static.BindAccount = bindInfo
											.getString("userNameAccount");
								}

								Logs.i("info", "BindEmail:"
										+ Brasaria_BasePlay_Static.BindEmail
										+ ", BindAccount:"
										+ Brasaria_BasePlay_Static.BindAccount);

								if (bindInfo.has("thirdAccount")) {
									Brasaria_Entry_Model.getInstance().userInfo
											.setUserBindingInfo(bindInfo
													.getJSONArray("thirdAccount"));
								}

								Brasaria_BasePlay_Static.mBindMap = null;
							}
							
							// 重新加载数据
							Brasaria_Entry_Model
									.getInstance().userInfo
									.cleanUserInfo();
							// The model is cleared and reparsed from the response, and only
							// afterwards is thirdAccount binding info applied again, so the
							// binding list ends up on the freshly loaded model.
							Brasaria_Entry_Model
									.getInstance().userInfo.praseToBaseInfo(userinfo);

							
							Brasaria_Entry_Model.getInstance().userInfo
									.setUserType(1);
							Brasaria_Entry_Model.getInstance().userInfo
									.setUserLoginFlag(1);
							Brasaria_Entry_Model.getInstance().userInfo
									.setUserPwd("123456");

							if (tempUserinfo.has("bindInfo")) {
								if (tempUserinfo.getJSONObject("bindInfo")
										.has("thirdAccount")) {
									Brasaria_Entry_Model.getInstance().userInfo
											.setUserBindingInfo(tempUserinfo
													.getJSONObject("bindInfo")
													.getJSONArray(
															"thirdAccount"));
								}

								Brasaria_BasePlay_Static.mBindMap = null;
							}

							// 存本地
							Brasaria_UserInfo.save(
									Brasaria_Entry_Model.mActivity,
									Brasaria_Entry_Model.getInstance().userInfo);
							Brasaria_Loading.stop_Loading();
							Logs.i("info", "Success Userinfo:" + successUserinfo);
							// Success event: eventKey "sdk_quick_game" with eventParams being the
							// JSON string {"type":"quick"}.
							JSONObject logValue = new JSONObject();
							String logKey;
							logValue.put("type",  "quick");
							logKey = "sdk_quick_game";
							HashMap<String, String> logParamsData = new HashMap<String, String>();
							logParamsData.put("eventKey", logKey);
							logParamsData.put("eventParams",
									logValue.toString());
							Logs.i("info ", "logValue =" + logParamsData.toString());
							Brasaria_Entry.getInstance(
									Brasaria_Entry_Model.mActivity)
									.Brasaria_SendGameInfoLog("118",
											"sdk-act", logParamsData);
							
							mToken =  token;
							mSuccessUserinfo = successUserinfo;
							// getString throws when loginType is missing, which lands in the catch
							// and reports failure code -1. Types "1" and "2" report success
							// directly. Types "10" and "11" also build the bind map, may show the
							// bind dialog and save the login for reuse. Any other value reports
							// nothing.
							String loginType = userinfo.getString("loginType");
							if ("1".equals(loginType)
									|| "2".equals(loginType)) {	
								if (mQuickLib_Login_callback == null) {
									if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false)) {
										Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
									}
								} else {
									mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
								}
								
								
							} else if ("11".equals(loginType)
									|| "10".equals(loginType)) {
								// The returned map's size is read right away, so a null return
								// would throw and be reported as a failure through the catch.
								Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging
										.CheckAccountBindMap();
								
								Logs.i("info", "Login_TouristQuick BindMap :"+Brasaria_BasePlay_Static.mBindMap.size());
								
								// When recoverState returns true, this branch neither reports a
								// result nor saves the login data.
								if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false)){
									// 检查没绑定otherlogintype 则提示绑定
									if (Brasaria_BasePlay_Static.mBindMap.size() == 0
											&& TextUtils
													.isEmpty(Brasaria_BasePlay_Static.BindEmail)
											&& TextUtils
													.isEmpty(Brasaria_BasePlay_Static.BindAccount)
											&& Brasaria_Entry_Model.getInstance().netInitData.isVistorNotFirstLoginBind()) {

										Brasaria_Entry_Model.mActivity
												.runOnUiThread(new Runnable() {
													public void run() {
														mQuickLogin_BindAccount = new Brasaria_US_QuickLogin_BindAccount(
																Brasaria_Entry_Model.mActivity);
														mQuickLogin_BindAccount
																.SetQuickBindCallback(mQuickLib_Bind_callback);
														mQuickLogin_BindAccount
																.show();
													}
												});

									} else {
										if (mQuickLib_Login_callback == null) {
												Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
										} else {
											mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
										}
									}
									
									// Left at 0 when the response has no tokenExpireAfter, and
									// passed as the expiry value to SaveLoginSuccessData.
									long tokenExpireAfter = 0;
									if (tempUserinfo.has("tokenExpireAfter")) {
										tokenExpireAfter = tempUserinfo.getLong("tokenExpireAfter");
									}
									
									// The cached copy is taken after the "data" entry was added,
									// and its loginType is passed through getLoginSuccessData; on
									// this branch loginType is already "10" or "11", so it is kept
									// unchanged.
									Brasaria_BasePlay_Util.SaveLoginSuccessData(token, getLoginSuccessData(userinfo.toString()), tokenExpireAfter);
								}
							}

						} catch (Exception e) {
							// Any exception while processing the success response, including
							// missing JSON keys, sends a "sdk_quick_game_fail" event carrying the
							// exception text and reports failure code -1.
							e.printStackTrace();
							
							JSONObject logValue = new JSONObject();
							String logKey;
							
							try {
								logValue.put("type", "quick");
								logValue.put("message",e.toString());
							} catch (JSONException e1) {
								e.printStackTrace();
							}
							logKey = "sdk_quick_game_fail";
							HashMap<String, String> logParamsData = new HashMap<String, String>();
							logParamsData.put("eventKey", logKey);
							logParamsData.put("eventParams",
									logValue.toString());
							Logs.i("info ", "logValue =" + logParamsData.toString());
							Brasaria_Entry.getInstance(
									Brasaria_Entry_Model.mActivity)
									.Brasaria_SendGameInfoLog("118",
											"sdk-act", logParamsData);
							if (mQuickLib_Login_callback == null) {
								Brasaria_Statics.LoginFail(-1, e.toString());
							} else {
								mQuickLib_Login_callback.LoginFail(false, -1, e.toString());
							}
						}
					}

					@Override
					public void LoginFail(int flag, final int errorCode,
							final String Msg) {
						// The failure event records the server's code and message along with
						// go_http's URL, error message and error code, then the failure is
						// reported with the server's code and message unchanged.
						Brasaria_Loading.stop_Loading();
						
						JSONObject logValue = new JSONObject();
						String logKey;
						try {
							logValue.put("type","quick");
							logValue.put("code",errorCode + "");
							logValue.put("message",Msg);
							logValue.put("errorUrl",mLoginAuthority_Net.go_http.URL);
							logValue.put("errorMsg",mLoginAuthority_Net.go_http.errorMsg);
							logValue.put("errorCode",mLoginAuthority_Net.go_http.mErrorCode);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						logKey = "sdk_quick_game_fail";
						HashMap<String, String> logParamsData = new HashMap<String, String>();
						logParamsData.put("eventKey", logKey);
						logParamsData.put("eventParams",
								logValue.toString());
						Logs.i("info ", "logValue =" + logParamsData.toString());
						Brasaria_Entry.getInstance(
								Brasaria_Entry_Model.mActivity)
								.Brasaria_SendGameInfoLog("118",
										"sdk-act", logParamsData);

						// 回调登录失败
						if (mQuickLib_Login_callback == null) {
							Brasaria_Statics.LoginFail(errorCode, Msg);
						} else {
							mQuickLib_Login_callback.LoginFail(false, errorCode, Msg);
						}
					}
				});
		mLoginAuthority_Net.RegistQuick("");
	}
	
	/**
	 * Parses the cached user JSON and maps loginType "1" to "10" and "2" to "11", leaving any
	 * other value as is; for example {"loginType":"2"} becomes {"loginType":"11"}. Any exception,
	 * including a missing loginType, yields an empty string.
	 */
	private String getLoginSuccessData(String loginUserInfo) {
		String tmpData = "";
		try {
			JSONObject Base64UserinfoObj = new JSONObject(loginUserInfo);
			
			// loginType 1 -> 10, 2 -> 11
			String strLoginType = Base64UserinfoObj.getString("loginType");
			if (strLoginType.equals("1")) {
				Base64UserinfoObj.put("loginType", "10");
			} else if (strLoginType.equals("2")) {
				Base64UserinfoObj.put("loginType", "11");
			}
			
			tmpData = Base64UserinfoObj.toString();
		} catch (Exception e) {
		}
		
		return tmpData;
	}
	
	/**
	 * Replays a cached login without a network call. Compared with the network path, it also sets
	 * the uid, ExtendInfo and bindingMode and starts the heartbeat, and it never checks loginType.
	 * Any exception sends a fail event and then falls back to Login_TouristAuth instead of
	 * reporting a failure.
	 */
	private void localDataLogin(final String token, final String userInfo) {
		try {
			JSONObject Base64UserinfoObj = new JSONObject(userInfo);
			JSONObject userInfoObj = Base64UserinfoObj.getJSONObject("userInfo");
			userInfoObj.put("data", userInfo.toString());
			JSONObject tempUserinfo = new JSONObject(userInfo.toString());
			String successUserinfo = userInfoObj.toString();
			
			// The uid is applied only when the key exists and Brasaria_Statics.IsNull rejects
			// neither form of it; otherwise the model keeps what praseToBaseInfo loads.
			if (Base64UserinfoObj.has("uid")) {
				String uid = Base64UserinfoObj.getString("uid");
				if (!Brasaria_Statics.IsNull(uid)) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserID(uid);
				}
			}

			if (Base64UserinfoObj.has("extendInfo")) {
				Brasaria_Statics.ExtendInfo = Base64UserinfoObj
						.getJSONObject("extendInfo");
				Logs.i("info",
						"Response extendInfo = "
								+ Brasaria_Statics.ExtendInfo.toString());
			}

			if (Base64UserinfoObj.has("bindingMode")) {
				Brasaria_Statics.Brasaria_Authority_BindingMode = Base64UserinfoObj
						.getString("bindingMode");
			}

			// 检查是否绑定bingind并设置
			if (tempUserinfo.has("bindInfo")) {
				JSONObject bindInfo = tempUserinfo.getJSONObject("bindInfo");
				if (bindInfo.has("emailAccount")) {
					Brasaria_BasePlay_Static.BindEmail = bindInfo
							.getString("emailAccount");
				}

				if (bindInfo.has("userNameAccount")) {
					Brasaria_BasePlay_Static.BindAccount = bindInfo
							.getString("userNameAccount");
				}

				Logs.i("info", "BindEmail:"
						+ Brasaria_BasePlay_Static.BindEmail + ", BindAccount:"
						+ Brasaria_BasePlay_Static.BindAccount);

				if (bindInfo.has("thirdAccount")) {
					Brasaria_Entry_Model
							.getInstance()
							.userInfo
							.setUserBindingInfo(bindInfo
									.getJSONArray("thirdAccount"));
				}

				Brasaria_BasePlay_Static.mBindMap = null;
			}

			// 重新加载数据
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
			// The object parsed here already carries the "data" entry added to its nested userInfo
			// above.
			Brasaria_Entry_Model.getInstance().userInfo
					.praseToBaseInfo(Base64UserinfoObj);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");

			// The heartbeat and the account-login statistic start before the result is reported or
			// the bind dialog appears.
			Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat
					.startHeartbeat();
			Brasaria_Statistics_Entry.getInstance().sendAccountLogin();

			if (tempUserinfo.has("bindInfo")) {
				if (tempUserinfo.getJSONObject("bindInfo").has("thirdAccount")) {
					Brasaria_Entry_Model.getInstance().userInfo
							.setUserBindingInfo(tempUserinfo.getJSONObject(
									"bindInfo").getJSONArray("thirdAccount"));
				}

				Brasaria_BasePlay_Static.mBindMap = null;
			}

			// 存本地
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Loading.stop_Loading();
			Logs.i("info", "Success Userinfo:" + successUserinfo);
			JSONObject logValue = new JSONObject();
			String logKey;
			try {
				logValue.put("type",  "quick");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			logKey = "sdk_quick_game";
			HashMap<String, String> logParamsData = new HashMap<String, String>();
			logParamsData.put("eventKey", logKey);
			logParamsData.put("eventParams", logValue.toString());
			Logs.i("info ", "logValue =" + logParamsData.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_SendGameInfoLog("118", "sdk-act",
							logParamsData);
			
			mToken = token;
			mSuccessUserinfo = successUserinfo;
			// The bind map is rebuilt on every cached login; its size is read at once, so a null
			// return would send this method into the network fallback.
			Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging
					.CheckAccountBindMap();
			Logs.i("info", "Login_TouristQuick BindMap :" + Brasaria_BasePlay_Static.mBindMap.size());
			if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false)) {
				// 检查没绑定otherlogintype 则提示绑定
				if (Brasaria_BasePlay_Static.mBindMap.size() == 0
						&& TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
						&& TextUtils
								.isEmpty(Brasaria_BasePlay_Static.BindAccount)
						&& Brasaria_Entry_Model.getInstance().netInitData
								.isVistorNotFirstLoginBind()) {
					
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						public void run() {
							mQuickLogin_BindAccount = new Brasaria_US_QuickLogin_BindAccount(
									Brasaria_Entry_Model.mActivity);
							mQuickLogin_BindAccount
									.SetQuickBindCallback(mQuickLib_Bind_callback);
							mQuickLogin_BindAccount.show();
						}
					});

				} else {
					if (mQuickLib_Login_callback == null) {
						Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
					} else {
						mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
					}
				}
				
				// Runs after the result is reported or the dialog is queued, and only when
				// recoverState returns false.
				Brasaria_BasePlay_Util.implicitQuickLogin(mToken);
			}

		} catch (Exception e) {
			JSONObject logValue = new JSONObject();
			String logKey;

			try {
				logValue.put("type", "quick");
				logValue.put("message", e.toString());
			} catch (JSONException e1) {
				e.printStackTrace();
			}
			logKey = "sdk_quick_game_fail";
			HashMap<String, String> logParamsData = new HashMap<String, String>();
			logParamsData.put("eventKey", logKey);
			logParamsData.put("eventParams", logValue.toString());
			Logs.i("info ", "logValue =" + logParamsData.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_SendGameInfoLog("118", "sdk-act",
							logParamsData);
			// A cache that cannot be parsed or applied is abandoned and a fresh network
			// registration is made, which reports its own outcome.
			Login_TouristAuth();
		}
	}
	
	/**
	 * 对外的登录接口
	 */
	public boolean Login() {
		// The time is in seconds and is used directly against the stored success time and
		// expiration. Example: with a stored time of 1000 and an expiration of 600, time 1500
		// gives 500 < 600 and uses the cache, while 1600 gives 600 >= 600 and goes to the network.
		long currentTime = System.currentTimeMillis() / 1000;
		long lastLoginSuccessLocalTime = Brasaria_BasePlay_Util.GetUserLoginSuccessLocalTime();
		String loginUserInfo = Brasaria_BasePlay_Util.GetUserDataInfo();
		String loginToken = Brasaria_BasePlay_Util.GetUserLoginToken();
		long expirationTime = Brasaria_BasePlay_Util.GetUserLoginExpirationTime();
		Logs.i("info", "quick login currentTime =" + currentTime
				+ ", lastLoginSuccessLocalTime =" + lastLoginSuccessLocalTime
				+ ", expirationTime =" + expirationTime
				+ ", loginUserInfo =" + loginUserInfo
				+ ", loginToken =" + (Brasaria_Statics.IsNull(loginToken) ? "" : "***"));
		if (Brasaria_Statics.IsNull(loginUserInfo) || Brasaria_Statics.IsNull(loginToken)
				|| (currentTime - lastLoginSuccessLocalTime >= expirationTime)) {
			Login_TouristAuth();
		} else {
			localDataLogin(loginToken, loginUserInfo);
		}
		
		// Always returns true, whichever path runs; the outcome is delivered through the callback
		// or Brasaria_Statics.
		return true;
	}
	
	/**
	 * 对外提供的quick登录回调接口
	 * 
	 */
	public interface QuickLib_Login_callback {
		/**
		 * This class always passes false for isSwitch.
		 */
		public void LoginSuccess(boolean isSwitch, String token,
				String successUserinfo);

		public void LoginFail(boolean isSwitch, int errorCode, String Msg);
	}

	/**
	 * With no callback set (null), results go to Brasaria_Statics instead.
	 */
	public void SetLoginCallback(QuickLib_Login_callback mCallback) {
		// Set this before calling Login; the field is read when the result is reported, not when
		// Login is called.
		this.mQuickLib_Login_callback = mCallback;
	}
	
	/**
	 * 游客绑定的回调
	 */
	private Brasaria_US_QuickLogin_BindAccount.QuickLib_Bind_callback mQuickLib_Bind_callback = new Brasaria_US_QuickLogin_BindAccount.QuickLib_Bind_callback() {

		// A successful bind reports login success with the token and user info stored before the
		// dialog was shown.
		@Override
		public void BindSuccess() {
			Logs.i("info", "Brasaria_QucikLogin_Charging QuickLib_Bind_callback success");

			// 回调游戏登入成功接口
			if (mQuickLib_Login_callback == null) {
				if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false)) {
					Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
				}
			} else {
				mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
			}

		}

		// A failed bind still reports login success, not failure, so skipping the bind never
		// blocks the login.
		@Override
		public void BindFail() {
			// 回调游戏登入成功接口
			if (mQuickLib_Login_callback == null) {
				if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false)) {
					Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
				}
				
			} else {
				mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
			}
		}
	};
}
