/*
 * Drives Google sign-in through a shared static helper and sends each returned account to one of
 * three server requests, or to a plain profile callback. The host activity forwards
 * onActivityResult here. Request code 9001001 goes to handleSignInResult, which records the
 * account in a static map and then starts a login check, a switch check or a bind. Request code
 * 9001002 either reports a bare profile as JSON through the spreads callback or is handed back to
 * the helper. The entry methods set the flags ISChange, IsBindAccount and
 * IsLoginAuthorizationSimply before sign-in starts, and they are read when the result arrives, so
 * an entry call must come first. Each server request runs its start() on a new thread, and its
 * listener clears the stored request, stops the loading dialog and reports to the registered
 * callback or bind listener.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_US_Binding;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth_Switch;
import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.GoogleLogin.Brasaria_GoogleLib_Login;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * Joins Google sign-in to Brasaria server verification. The result of each Google sign-in is sent
 * on to login, switch or bind according to the flags below.
 */
public class Brasaria_GoogleLogin_Charging {
	/* 接口对象 */
	private Google_Login_callback mGoogle_Login_callback;
	private Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener;
	/**
	 * Bind request in flight: created in handleSignInResult when IsBindAccount is set, started by
	 * Bindcheck, and set back to null by both outcomes of mOnBindUsCompleteListener.
	 */
	private Brasaria_US_Binding mBrasaria_US_Binding = null;
	/**
	 * Caller's listener from BindAccount; it also receives the failure when the Google sign-in
	 * itself fails during a bind, with code 10.
	 */
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
	/**
	 * Non-null while a login check is running; loginCheck returns early until a listener outcome
	 * resets it, so only one login check runs at a time.
	 */
	private Brasaria_US_LoginAuth mLoginAuth = null;
	private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
	/**
	 * True after google_changelogin and false after google_login or UnBindAccount; it chooses
	 * switchCheck over loginCheck and is passed through to both callback methods.
	 */
	private boolean ISChange = false;
	/**
	 * True from BindAccount until the next google_login, google_changelogin or UnBindAccount;
	 * while set, a successful sign-in goes to the bind request instead of a login check.
	 */
	private boolean IsBindAccount = false;
	/**
	 * Set by google_login_Simply and cleared when a 9001002 result is consumed; while set, that
	 * result is reported through handleSignInResultSilently rather than passed to the helper.
	 */
	private boolean IsLoginAuthorizationSimply = false;

	/**
	 * Static, so it is shared by every instance of this class; each init() call replaces it with a
	 * new helper.
	 */
	public static Brasaria_GoogleLib_Login mBrasaria_GoogleLib_Login;
	/**
	 * Last successfully signed-in account; the login and switch success listeners read its display
	 * name and photo URL, so handleSignInResult must set it before a check starts.
	 */
	private GoogleSignInAccount Google_Acct;
	/* 解绑 */
	private Brasaria_US_UnBinding mBrasaria_US_UnBinding = null;
	/* 渠道号 */
	public final static String userPlatformId = "0330";
	/* 切换账号标志 */
	private boolean mSwitchFlag = false;

	/*********************************************************************************************
	 * 
	 * Function : 绑定账号
	 * 
	 * @return true or false
	 ********************************************************************************************/
	public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener Listener) {
		// The flag must be set before sign-in starts, because handleSignInResult reads it later to
		// pick the bind branch.
		mOnBindCompleteListener = Listener;
		IsBindAccount = true;
		mBrasaria_GoogleLib_Login.google_login();
		return true;
	}

	/*********************************************************************************************
	 * 
	 * Function : 解绑定接口
	 * 
	 * @return true or false
	 ********************************************************************************************/
	public boolean UnBindAccount(Brasaria_US_UnBinding.OnUnBindUsCompleteListener Listener) {
		// Only stores the listener and resets both flags; no request is sent here, since unBind
		// does that.
		mOnUnBindUsCompleteListener = Listener;
		IsBindAccount = false;
		ISChange = false;
		return true;
	}

	/*****************************************************************************************************
	 * 
	 * Function : 登陆验证
	 * 
	 ****************************************************************************************************/
	@SuppressWarnings("static-access")
	public void loginCheck(String userplatformId) {
		// 开启验证
		Brasaria_Statics.IsExecute = false;
		// A check already in flight wins: the second call neither replaces it nor shows another
		// loading dialog, though IsExecute has already been reset above.
		if (mLoginAuth != null) {
			return;
		}

		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		// The request is only constructed here; its work runs in start() on the thread launched
		// below.
		mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity, userplatformId,
				new Brasaria_US_LoginAuth.OnCompleteListener() {

					@Override
					public void onComplete_Success(String brasaria_token, String userinfo) {
						// 停止加载
						Brasaria_Loading.stop_Loading();
						// Clearing the field before notifying lets the callback start a new check
						// at once without being stopped by the guard.
						mLoginAuth = null;
						// 通知登陆成功
						mGoogle_Login_callback.LoginSuccess(ISChange, brasaria_token, userinfo,
								Google_Acct.getDisplayName(),
								Google_Acct.getPhotoUrl() != null ? Google_Acct.getPhotoUrl().toString() : "");
					}

					@Override
					public void onComplete_Fail(int error_code, String error_msg) {
						// mSwitchFlag is passed as last set by google_changelogin; plain logins do
						// not reset it.
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						mGoogle_Login_callback.LoginFail(ISChange, mSwitchFlag, error_code, error_msg);
					}
				});
		// The Runnable reads mLoginAuth when it runs, which is why the field is assigned before
		// the thread starts.
		new Thread(check).start();
	}

	/*****************************************************************************************************
	 * 
	 * Function : 切换账号登陆验证
	 * 
	 ****************************************************************************************************/
	@SuppressWarnings("static-access")
	public void switchCheck(String userplatformId) {
		// 开启验证
		Brasaria_Statics.IsExecute = false;
		// Same single-request guard as loginCheck but on a separate field, so a login check and a
		// switch check can be in flight together.
		if (mLoginAuthSwitch != null) {
			return;
		}

		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(Brasaria_Entry_Model.mActivity, userplatformId,
				new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {

					@Override
					public void onComplete_Success(String brasaria_token, String userinfo) {
						// 停止加载
						Brasaria_Loading.stop_Loading();
						// Reset before notifying, for the same reason as in loginCheck.
						mLoginAuthSwitch = null;
						// 通知登陆成功
						mGoogle_Login_callback.LoginSuccess(ISChange, brasaria_token, userinfo,
								Google_Acct.getDisplayName(),
								Google_Acct.getPhotoUrl() != null ? Google_Acct.getPhotoUrl().toString() : "");
					}

					@Override
					public void onComplete_Fail(int error_code, String error_msg) {
						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						mGoogle_Login_callback.LoginFail(ISChange, mSwitchFlag, error_code, error_msg);
					}
				});
		// switchCheck reads mLoginAuthSwitch at run time, so the assignment above must come first.
		new Thread(switchCheck).start();
	}

	/*****************************************************************************************************
	 * 
	 * Function : 切换账号
	 * 
	 ****************************************************************************************************/
	public void SwitchAccount() {

	}

	/*****************************************************************************************************
	 * 
	 * Function : 登陆回调
	 * 
	 ****************************************************************************************************/
	public interface Google_Login_callback {
		/**
		 * isChange echoes ISChange; displayName and mPhotoUrl come from the Google account, and a
		 * missing photo URL becomes an empty string.
		 */
		public void LoginSuccess(boolean isChange, String brasaria_token, String userinfo, String displayName,
				String mPhotoUrl);

		/**
		 * Called with error_code 0 and a null message when Google sign-in itself fails, and with
		 * the request's code and message when verification fails.
		 */
		public void LoginFail(boolean isChange, boolean switchFlag, int error_code, String error_msg);
	}

	/*****************************************************************************************************
	 * 
	 * Function : Google 切换账号登陆
	 * 
	 ****************************************************************************************************/
	public void google_changelogin(boolean flag) {
		// mSwitchFlag is kept only so it can be passed back in LoginFail.
		mSwitchFlag = flag;
		ISChange = true;
		IsBindAccount = false;
		mBrasaria_GoogleLib_Login.google_changelogin();
	}

	/*****************************************************************************************************
	 * 
	 * Function : Google 登陆
	 * 
	 ****************************************************************************************************/
	public void google_login() {
		// Both flags are cleared so an earlier bind or switch does not redirect this sign-in
		// result.
		ISChange = false;
		IsBindAccount = false;
		mBrasaria_GoogleLib_Login.google_login();
	}
	
	/*****************************************************************************************************
	 * 
	 * Function : 仅Google 登陆
	 * 
	 ****************************************************************************************************/
	public void google_login_Simply() {
		// The flag must be set before sign-in starts, because onActivityResult checks it for
		// request code 9001002; the account is first signed out without a callback.
		IsLoginAuthorizationSimply = true;
		google_signOut_nocallback();
		mBrasaria_GoogleLib_Login.google_only_login();
	}

	/*****************************************************************************************************
	 * 
	 * Function : Google 退出
	 * 
	 ****************************************************************************************************/
	public void google_signOut() {
		mBrasaria_GoogleLib_Login.google_signOut();
	}

	/*****************************************************************************************************
	 * 
	 * Function : Google 退出不回调
	 * 
	 ****************************************************************************************************/
	public void google_signOut_nocallback() {
		mBrasaria_GoogleLib_Login.google_signOut_nocallback();
	}

	/*****************************************************************************************************
	 * 
	 * Function : 设置Google 接口
	 * 
	 ****************************************************************************************************/
	public void SetLoginCallback(Google_Login_callback callback) {
		// Must be set before a login-path result arrives, since handleSignInResult and the check
		// listeners call it directly.
		mGoogle_Login_callback = callback;
	}

	/*****************************************************************************************************
	 * 
	 * Function : 初始化Google 接口
	 * 
	 ****************************************************************************************************/
	public void init() {
		// Builds a new helper and replaces the static one, initialising it with null.
		mBrasaria_GoogleLib_Login = new Brasaria_GoogleLib_Login();
		mBrasaria_GoogleLib_Login.init(null);
		return;
	}

	/*****************************************************************************************************
	 * 
	 * Function : 调用解绑接口
	 * 
	 ****************************************************************************************************/
	public void unBind(String userid, Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener) {
		Logs.i("info", "onUserInfoFetched  BingNet BingNetBingNetBingNet");
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
		// Each call replaces mBrasaria_US_UnBinding; the listener given here goes straight to the
		// request, so its outcome reaches the caller without passing through this class.
		mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity, userPlatformId, userid,
				mOnUnBindUsCompleteListener);
		new Thread(unBindcheck).start();
	}

	/*****************************************************************************************************
	 * 
	 * Function : 开启线程验证
	 * 
	 ****************************************************************************************************/
	private Runnable check = new Runnable() {
		public void run() {
			// Runs on the background thread from loginCheck and reads the field at that moment.
			mLoginAuth.start();
		}
	};

	/*****************************************************************************************************
	 * 
	 * Function : 开启线程验证
	 * 
	 ****************************************************************************************************/
	private Runnable switchCheck = new Runnable() {
		public void run() {
			// Runs on the background thread from switchCheck.
			mLoginAuthSwitch.start();
		}
	};
	/*****************************************************************************************************
	 * 
	 * Function : 绑定线程验证
	 * 
	 ****************************************************************************************************/
	private Runnable Bindcheck = new Runnable() {
		public void run() {
			// Runs on the background thread started in handleSignInResult's bind branch.
			mBrasaria_US_Binding.start();
		}
	};

	/*****************************************************************************************************
	 * 
	 * Function : 解绑线程验证
	 * 
	 ****************************************************************************************************/
	private Runnable unBindcheck = new Runnable() {
		public void run() {
			// Runs on the background thread started by unBind.
			mBrasaria_US_UnBinding.start();
		}
	};

	/*********************************************************************************************
	 * 
	 * Function : google_login传递消息
	 ********************************************************************************************/
	private void handleSignInResult(GoogleSignInResult result) {

		// A null result is treated the same as a failed one.
		if (result != null && result.isSuccess()) {
			// The signed in account is stored in the result.
			Logs.i("info", "handleSignInResult:" + result.isSuccess());
			// Kept in the field because the check listeners read it after the request finishes.
			Google_Acct = result.getSignInAccount();
			Logs.i("info", "成功了:  getDisplayName  " + Google_Acct.getDisplayName());
			Logs.i("info", "成功了:  getEmail  " + Google_Acct.getEmail());
			Logs.i("info", "成功了:  getId  " + Google_Acct.getId());

			Logs.i("info", "成功了:  getFamilyName  " + Google_Acct.getFamilyName());
			Logs.i("info", "成功了:  getGivenName  " + Google_Acct.getGivenName());
			Logs.i("info", "成功了:  getGrantedScopes  " + Google_Acct.getGrantedScopes());
			Logs.i("info", "成功了:  getPhotoUrl  " + Google_Acct.getPhotoUrl());

			// A fresh static map replaces any earlier one, so no values from a previous account
			// remain; every key is written even when the account returns null for it.
			Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
			Brasaria_Statics.mHashMap_Login.put("idToken", Google_Acct.getIdToken());
			Brasaria_Statics.mHashMap_Login.put("Email", Google_Acct.getEmail());
			Brasaria_Statics.mHashMap_Login.put("DisplayName", Google_Acct.getDisplayName());
			Brasaria_Statics.mHashMap_Login.put("Id", Google_Acct.getId());
			Brasaria_Statics.mHashMap_Login.put("FamilyName", Google_Acct.getFamilyName());
			Brasaria_Statics.mHashMap_Login.put("GivenName", Google_Acct.getGivenName());
			Brasaria_Statics.mHashMap_Login.put("ServerAuthCode", Google_Acct.getServerAuthCode());
			// A missing photo URL is stored as an empty string, matching what LoginSuccess
			// reports.
			if(Google_Acct.getPhotoUrl()!=null)
			{
				Brasaria_Statics.mHashMap_Login.put("PhotoUrl", Google_Acct.getPhotoUrl().toString());
			}else{
				Brasaria_Statics.mHashMap_Login.put("PhotoUrl", "");
			}
			// Example: after google_changelogin, IsBindAccount is false and ISChange is true, so
			// switchCheck runs; after BindAccount, IsBindAccount is true and the bind request is
			// sent with the map just built, whatever ISChange holds.
			if (IsBindAccount == false) {
				if (ISChange == false) {
					loginCheck(userPlatformId);
				} else {
					switchCheck(userPlatformId);
				}
			} else {
				// 调用绑定接口
				mBrasaria_US_Binding = new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity, userPlatformId, Brasaria_Statics.mHashMap_Login,
						mOnBindUsCompleteListener);
				new Thread(Bindcheck).start();
			}

		} else {
			// Signed out, show unauthenticated UI.
			Logs.i("info", "失败了" + "  = " + (result != null ? result.getStatus().getStatusMessage() : null));
			// A sign-in failure goes to the login callback with code 0 and a null message, or to
			// the bind listener with code 10 and a localized message.
			if (IsBindAccount == false)
				mGoogle_Login_callback.LoginFail(ISChange, mSwitchFlag, 0, null); // 登陆失败
																					// 返回
			else
				mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error")); // 绑定失败
																																				// 返回
		}
		return;
	}

	/*********************************************************************************************
	 * 
	 * Function : 仅登陆时传递消息
	 ********************************************************************************************/
	private void handleSignInResultSilently(GoogleSignInResult result) {
		// A failed or null result, or an exception from JSON building or from the spreads
		// callback, is answered with an empty string.
		try {

			// The listener receives a JSON string on success and an empty string otherwise, so an
			// empty argument marks failure.
			if (result != null && result.isSuccess()) {
				// The signed in account is stored in the result.
				Logs.i("info", "handleSignInResultSilently:" + result.isSuccess());
				Google_Acct = result.getSignInAccount();
				Logs.i("info", "成功了:  getDisplayName  " + Google_Acct.getDisplayName());
				Logs.i("info", "成功了:  getEmail  " + Google_Acct.getEmail());
				Logs.i("info", "成功了:  getId  " + Google_Acct.getId());

				Logs.i("info", "成功了:  getFamilyName  " + Google_Acct.getFamilyName());
				Logs.i("info", "成功了:  getGivenName  " + Google_Acct.getGivenName());
				Logs.i("info", "成功了:  getGrantedScopes  " + Google_Acct.getGrantedScopes());
				Logs.i("info", "成功了:  getPhotoUrl  " + Google_Acct.getPhotoUrl());

				JSONObject mJsonObject = new JSONObject();
				// JSONObject.put with a null value removes the name, so fields the account lacks
				// are left out of the JSON rather than written as null.
				mJsonObject.put("name", Google_Acct.getDisplayName());
				mJsonObject.put("email", Google_Acct.getEmail());
				mJsonObject.put("family_name", Google_Acct.getFamilyName());
				mJsonObject.put("sub", Google_Acct.getId());
				mJsonObject.put("picture", Google_Acct.getPhotoUrl());
				
				mJsonObject.put("given_name", Google_Acct.getGivenName());
				// Without a registered spreads callback the profile is dropped.
				if(Brasaria_Statics.mSpreadsCallBack!=null)
				{
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Callback_GoogleLoginAuthorizationSimply", mJsonObject.toString());
				}
				// Returning here skips the empty-string report below.
				return;
			}
		} catch (Exception e) {
		}
		// Reached on failure, on a null result, or after any exception inside the try.
		if(Brasaria_Statics.mSpreadsCallBack!=null)
		{
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Callback_GoogleLoginAuthorizationSimply", "");
		}
		return;
	}

	/*********************************************************************************************
	 * 
	 * Function : 处理Google登陆界面返回结果
	 ********************************************************************************************/
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 9001001 results feed the login, switch or bind path, 9001002 the plain-profile path or
		// the helper; other request codes are ignored.
		if (requestCode == 9001001) {

			// Exceptions from parsing or from handleSignInResult are only printed, so no callback
			// is sent for them.
			try {
				// 关闭UI界面
				Brasaria_Loading.stop_Loading();
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				if (result != null) {

					Logs.i("info", "result =  OK getSignInAccount = " + result.getSignInAccount());
					Status mStatus = result.getStatus();
					if (mStatus != null) {
						Logs.i("info", "result =  OK mStatus = " + mStatus.getStatusMessage() + " mStatus code = "
								+ mStatus.getStatusCode());
					}
				}
				// result may be null here; handleSignInResult reports that as a failure.
				handleSignInResult(result);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == 9001002) {

			// Cleared before handling, so later 9001002 results go to the helper unless
			// google_login_Simply runs again.
			if(IsLoginAuthorizationSimply)
			{
				IsLoginAuthorizationSimply = false;
				try {
					// 关闭UI界面
					Brasaria_Loading.stop_Loading();
					GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
					if (result != null) {

						Logs.i("info", "result =  OK getSignInAccount = " + result.getSignInAccount());
						Status mStatus = result.getStatus();
						if (mStatus != null) {
							Logs.i("info", "result =  OK mStatus = " + mStatus.getStatusMessage() + " mStatus code = "
									+ mStatus.getStatusCode());
						}
					}
					handleSignInResultSilently(result);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Without the flag, the helper handles this request code itself.
				mBrasaria_GoogleLib_Login.onActivityResult(requestCode, resultCode, data);
			}

		}
	}

	/* 登陆绑定回调接口 */
	private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {

		@Override
		public void onComplete_Success() {
			// The field is cleared on both outcomes before the caller's listener is told.
			mBrasaria_US_Binding = null;
			// 关闭Loading窗口
			Brasaria_Loading.stop_Loading();
			// 调用开发者接口
			mOnBindCompleteListener.onComplete_Success();
		}

		@Override
		public void onComplete_Fail(int error_code, String error_msg) {
			mBrasaria_US_Binding = null;
			// On bind failure the Google account is signed out without a callback before the
			// caller's listener is told.
			mBrasaria_GoogleLib_Login.google_signOut_nocallback();
			// 关闭Loading窗口
			Brasaria_Loading.stop_Loading();
			// 调用开发者接口
			mOnBindCompleteListener.onComplete_Fail(error_code, error_msg);
		}
	};

	/*********************************************************************************************
	 * 
	 * Function : 退出Activity
	 ********************************************************************************************/
	public void Destroyed() {
		// Only destroy, start and stop are forwarded to the helper; pause, restart and resume do
		// nothing here.
		mBrasaria_GoogleLib_Login.Destroyed();
		return;
	}

	/*********************************************************************************************
	 * 
	 * Function : 暂停Activity
	 ********************************************************************************************/
	public void onPause() {

		return;
	}

	/*********************************************************************************************
	 * 
	 * Function : 开启Activity
	 ********************************************************************************************/
	public void onStart() {
		mBrasaria_GoogleLib_Login.onStart();
		return;
	}

	/*********************************************************************************************
	 * 
	 * Function : 重启Activity
	 ********************************************************************************************/
	public void onRestart() {

		return;
	}

	/*********************************************************************************************
	 * 
	 * Function : Resume Activity
	 ********************************************************************************************/
	public void onResume() {

		return;
	}

	/*********************************************************************************************
	 * 
	 * Function : onStop Activity
	 ********************************************************************************************/
	public void onStop() {
		mBrasaria_GoogleLib_Login.onStop();
		return;
	}

	/**
	 * These channel methods return fixed values and do no work in this class.
	 */
	public String GetEnableInterface() {
		return null;
	}

	public boolean Analysis_ChargrInfo(JSONObject data) {
		return false;
	}

	public void logout() {

	}

	public boolean Pay() {
		return false;
	}

	public void Goto_UserCenter() {

	}

	/*********************************************************************************************
	 *    仅登陆 回调  GoogleLoginAuthorizationSimply
	 ********************************************************************************************/
	public String Channel_Spreads(String... data)
	{
		// data needs at least one element; the GoogleLoginAuthorizationSimply command runs here,
		// and any other command goes to the helper.
		if(data[0].equals("GoogleLoginAuthorizationSimply"))
		{
			// Posting to the UI thread lets callers use this from any thread; the profile arrives
			// later through the spreads callback, not through the return value.
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					google_login_Simply();
				}
			});
			
		}else{
			mBrasaria_GoogleLib_Login.Channel_Spreads(data);
		}
		// The return is always the empty string, for both branches.
		return "";
	}
}
