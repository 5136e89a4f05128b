/*
 * Connects Google sign-in to the game's own account server: plain login, account switch and
 * account binding all launch the same Google sign-in through the shared library object, and the
 * result returns through onActivityResult. Three flags set by the entry methods (ISChange,
 * IsBindAccount, mSwitchFlag) decide what handleSignInResult does with a successful account. It
 * copies the account fields into the shared Brasaria_Statics.mHashMap_Login map, then starts a
 * login check, a switch check or a binding request, each on a new thread. The server listeners
 * stop the loading view, clear their pending request field and forward the result to the login
 * callback or bind listener. init must run before any method that uses the library object, and
 * SetLoginCallback must be called before a non-bind sign-in result arrives.
 */
package brasaria.android.channels.Account_Play.FB_Play;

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
 * 描述 : ou账号对接
 */
public class Brasaria_GoogleLogin_Charging {

	/**
	 * Static, so every instance shares one library object; only init creates it, and the
	 * forwarding methods below dereference it directly.
	 */
	public static  Brasaria_GoogleLib_Login mBrasaria_GoogleLib_Login;


	/**
	 * Set on each successful sign-in; the login and switch success listeners read its display name
	 * and photo URL, so it must hold the account before a server check completes.
	 */
	private GoogleSignInAccount Google_Acct;

	//---------------------------------------------
	private Google_Login_callback mGoogle_Login_callback;
	/************************** 登入回调定义 **********************************/
	/**
	 * 添加登入回调
	 */
	public void SetLoginCallback(Google_Login_callback login_callback) {
		// handleSignInResult and the server listeners call this callback directly, so it has to be
		// set before any non-bind sign-in result or server reply arrives.
		mGoogle_Login_callback = login_callback;
	}

	/**
	 * 登入回调类
	 */
	public interface Google_Login_callback {
		/**
		 * 登入成功回调
		 * 
		 * @param isChangeAccount
		 *            是否为切换账号操作
		 * @param ourpalmtoken
		 *            获取服务器数据的token
		 * @param userinfo
		 *            后台用户信息
		 */
		public void LoginSuccess(boolean isChangeAccount, String ourpalmtoken,
								 String userinfo, String three_id, String three_name);

		/**
		 * 登入失败回调
		 * 
		 * @param isChangeAccount
		 *            是否为切换账号失败回调
		 * @param code
		 *            错误码
		 * @param msg
		 *            错误消息
		 */
		public void LoginFail(boolean isChangeAccount, boolean isCancelLogin, int code,
				String msg);
	}

	/***************************** 对接接口 *******************************/

	/**
	 * 用户中心
	 */
	 public void Goto_UserCenter() {}


	/**
	 * 内购订单接口
	 * 
	 * @return true 成功 ，false 失败
	 */
	public boolean Pay() {
		return false;
	}

	/**
	 * 转发命令给 Google 登入库
	 * 
	 * @param args
	 * @return 空字符串
	 */
	public String Channel_Spreads(String... args) {
		// The arguments are passed on unchanged, the library's result is not used, and the caller
		// always gets an empty string.
		mBrasaria_GoogleLib_Login.Channel_Spreads(args);
		return "";
	}

	/**
	 * 检查是否有激活码，或者有权限读写
	 */
	public boolean Analysis_ChargrInfo(JSONObject args) {
		return false;
	}

	public String GetEnableInterface() {
		return null;
	}

	/***************************** 提供调用接口 *****************************/
	/**
	 * 登入
	 */
	public void google_login() {
		// Clearing all three flags sends the next successful result to loginCheck and makes any
		// failure report isChangeAccount and isCancelLogin as false.
		mSwitchFlag = false;
		ISChange = false;
		IsBindAccount= false;
		mBrasaria_GoogleLib_Login.google_login();

	}

	public void google_changelogin(boolean isCancelLogin) {
		// This value stays until the next google_changelogin or google_login call and is passed as
		// isCancelLogin on every LoginFail.
		mSwitchFlag = isCancelLogin;
		// With ISChange true, a successful result goes to switchCheck, and every LoginSuccess or
		// LoginFail reports isChangeAccount as true.
		ISChange = true;
		IsBindAccount= false;
		mBrasaria_GoogleLib_Login.google_changelogin();
	}

	/**
	 * 退出
	 */
	public void logout() {
	}

	/**
	 * 登出
	 */
	public void google_signOut() {
		mBrasaria_GoogleLib_Login.google_signOut();
	}
	public void google_signOut_nocallback() {
		mBrasaria_GoogleLib_Login.google_signOut_nocallback();
	}
	/**
	 * 初始化
	 */
	public void init() {
		// Replaces the static object that all instances share, then initialises it with a null
		// argument.
		mBrasaria_GoogleLib_Login = new Brasaria_GoogleLib_Login();
		mBrasaria_GoogleLib_Login.init(null);
	}

	/**
	 * app销毁时调用
	 */
	public void Destroyed() {
		mBrasaria_GoogleLib_Login.Destroyed();
	}

	/**
	 * 切换账号
	 */
	public void SwitchAccount() {
	}

	/**
	 * 绑定账号
	 */
	private Brasaria_US_Binding mBrasaria_US_Binding = null;
	/**
	 * Receives code 10 when the Google sign-in itself fails during binding, and otherwise the
	 * server outcome relayed by mOnBindUsCompleteListener.
	 */
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
	public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener Listener) {
		mOnBindCompleteListener = Listener;
		// Routes the next successful result to the binding request instead of a login check;
		// ISChange and mSwitchFlag keep their earlier values. True is returned as soon as sign-in
		// is launched, before any result.
		IsBindAccount = true;
		mBrasaria_GoogleLib_Login.google_login();
		return true;
	}
	private Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener;
	private boolean IsBindAccount = false;


	/**
	 * 解绑绑定账号
	 */
	private Brasaria_US_UnBinding mBrasaria_US_UnBinding = null;
	/**
	 * No request is made here; clearing both flags only sends the next sign-in result down the
	 * plain login path. The server unbind request is made by unBind.
	 */
	public boolean UnBindAccount(Brasaria_US_UnBinding.OnUnBindUsCompleteListener Listener) {
		mOnUnBindUsCompleteListener = Listener;
		IsBindAccount = false;
		ISChange = false;
		return true;
	}
	private boolean ISChange = false;



	/*****************************登入接口************************************/
	/** 渠道登入 */
	private Brasaria_US_LoginAuth mLoginAuth = null;
	/** 渠道切换账号登入 */
	private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
	/*****************************登入接口************************************/

	/**
	 * 获取对应平台 user_platform_id
	 */
	public final static String userPlatformId = "0330";

	/** 取消操作 */
	private boolean mSwitchFlag = false;
	/********************** OnActivityResult ***********************************/
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code is parsed here as a Google sign-in intent; 9001002 goes to the
		// library object, and any other code is ignored.
		if(requestCode == 9001001)
		{
			// Exceptions from parsing or from handleSignInResult are printed and swallowed, so in
			// that case neither a success nor a failure callback fires.
			try {
				// Any loading view is stopped before parsing; loginCheck and switchCheck show it
				// again for the server step.
				Brasaria_Loading.stop_Loading();
				GoogleSignInResult result = Auth.GoogleSignInApi.
						getSignInResultFromIntent(data);
				if(result != null)
				{
					Logs.i("info", "result =  OK getSignInAccount = " + result.getSignInAccount());
					Status  mStatus = result.getStatus();
					if(mStatus!= null)
					{
						Logs.i("info", "result =  OK mStatus = " + mStatus.getStatusMessage() + " mStatus code = "+mStatus.getStatusCode());
					}
				}
				handleSignInResult(result);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
		else if(requestCode == 9001002)
		{
			mBrasaria_GoogleLib_Login.onActivityResult(requestCode,resultCode,data);
	
		}

	}

	private void handleSignInResult(GoogleSignInResult result)
	{
	    // A null result is handled the same way as an unsuccessful one.
	    if (result != null && result.isSuccess() ) {
	    	
	        // Signed in successfully, get account
	        Logs.i("info", "handleSignInResult:" + result.isSuccess());
			Google_Acct = result.getSignInAccount();
			Logs.i("info", "成功了:  getDisplayName  " + Google_Acct.getDisplayName());
			Logs.i("info", "成功了:  getEmail  " + Google_Acct.getEmail());
			Logs.i("info", "成功了:  getId  " + Google_Acct.getId());
			Logs.i("info", "成功了:  getFamilyName  " + Google_Acct.getFamilyName());
			Logs.i("info", "成功了:  getGivenName  " + Google_Acct.getGivenName());
			Logs.i("info", "成功了:  getGrantedScopes  " + Google_Acct.getGrantedScopes());
			Logs.i("info", "成功了:  getPhotoUrl  " + Google_Acct.getPhotoUrl());
			// A fresh map on each sign-in means no key from an earlier account survives; the
			// binding request below receives this same map.
			Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
			Brasaria_Statics.mHashMap_Login.put("idToken", Google_Acct.getIdToken());
			Brasaria_Statics.mHashMap_Login.put("Email", Google_Acct.getEmail());
			Brasaria_Statics.mHashMap_Login.put("DisplayName", Google_Acct.getDisplayName());
			Brasaria_Statics.mHashMap_Login.put("Id", Google_Acct.getId());
			Brasaria_Statics.mHashMap_Login.put("FamilyName", Google_Acct.getFamilyName());
			Brasaria_Statics.mHashMap_Login.put("GivenName", Google_Acct.getGivenName());
			// The ID token and server auth code can be null when the sign-in options did not
			// request them; they are stored as they are.
			Brasaria_Statics.mHashMap_Login.put("ServerAuthCode", Google_Acct.getServerAuthCode());
			// An empty string keeps the PhotoUrl key present when the account has no photo.
			if(Google_Acct.getPhotoUrl() != null)
			{
				Brasaria_Statics.mHashMap_Login.put("PhotoUrl", Google_Acct.getPhotoUrl().toString());
			}
			else
			{
				Brasaria_Statics.mHashMap_Login.put("PhotoUrl", "");
			}

			// Example: after google_changelogin(true), IsBindAccount is false and ISChange is
			// true, so switchCheck runs; after BindAccount, the binding branch runs whatever
			// ISChange holds.
			if(!IsBindAccount)
			{
				if(!ISChange)
					loginCheck(userPlatformId);
				else
					switchCheck(userPlatformId);
			}
			else
			{
				// Bindcheck reads this field when its thread runs, so it is assigned before the
				// thread starts; the reply goes to mOnBindUsCompleteListener.
				mBrasaria_US_Binding = new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity,userPlatformId, Brasaria_Statics.mHashMap_Login, mOnBindUsCompleteListener);
				new Thread(Bindcheck).start();
			}


	    } else {
	        // Sign-in failed or no result, report failure
			Logs.i("info", "失败了  = "+(result != null ? result.getStatus().getStatusMessage() : null));
			if(!IsBindAccount)
			{
				// Failures from Google sign-in are reported with code 0 and a null message.
				// isCancelLogin is whatever google_changelogin or google_login last stored.
				mGoogle_Login_callback.LoginFail(ISChange,mSwitchFlag,0,null);
			}
			else
			{
				// In bind mode a Google sign-in failure reaches the bind listener as code 10, with
				// a message looked up by resource name.
				mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
			}

	    }
	}
	/*****************************登入接口************************************/

	public void loginCheck(String userplatformId) {
		// The flag is reset even when a check is already pending and the method returns early.
		Brasaria_Statics.IsExecute = false;
		// A non-null mLoginAuth means a request is still running, so no second request is started.
		if (mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity, userplatformId,
				new Brasaria_US_LoginAuth.OnCompleteListener() {
					@Override
					public void onComplete_Fail(int statuscode, String msg) {
						Brasaria_Loading.stop_Loading();
						// Clearing the field before the callback runs lets that callback start a
						// new login check.
						mLoginAuth = null;
						mGoogle_Login_callback.LoginFail(ISChange,mSwitchFlag,statuscode, msg);
					}

					@Override
					public void onComplete_Success(String brasaria_token, String user_info) {
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						// The three_id and three_name parameters receive the display name and the
						// photo URL string, which is empty when there is no photo.
						mGoogle_Login_callback.LoginSuccess(ISChange,brasaria_token, user_info,
								Google_Acct.getDisplayName() , Google_Acct.getPhotoUrl() != null ? Google_Acct.getPhotoUrl().toString() : "");
					}

				});

		// The request runs off the calling thread; check reads mLoginAuth, which was assigned just
		// above.
		new Thread(check).start();
	}


	public void switchCheck(String userplatformId) {
		Brasaria_Statics.IsExecute = false;
		// Same duplicate guard as loginCheck, applied to the switch request.
		if (mLoginAuthSwitch != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(Brasaria_Entry_Model.mActivity, userplatformId,
				new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {
					@Override
					public void onComplete_Fail(int statuscode, String msg) {
						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						mGoogle_Login_callback.LoginFail(ISChange,mSwitchFlag,statuscode, msg);
					}

					@Override
					public void onComplete_Success(String brasaria_token, String user_info) {
						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						mGoogle_Login_callback.LoginSuccess(ISChange,brasaria_token, user_info,
								Google_Acct.getDisplayName() , Google_Acct.getPhotoUrl() != null ? Google_Acct.getPhotoUrl().toString() : "");
					}

				});

		new Thread(switchCheck).start();
	}

	private Runnable check = new Runnable() {
		@Override
		public void run() {
			mLoginAuth.start();
		}
	};

	/**
	 * Field and method share the name switchCheck; Java keeps fields and methods apart, so the
	 * method above starts this Runnable.
	 */
	private Runnable switchCheck = new Runnable() {
		@Override
		public void run() {
			mLoginAuthSwitch.start();
		}
	};



	/**
	 * Lifecycle calls are forwarded only for stop and start; the other lifecycle methods do
	 * nothing.
	 */
	public void onStop() {
		mBrasaria_GoogleLib_Login.onStop();
	}

	public void onRestart() {
	}

	public void onResume() {
	}


	public void onPause() {
	}

	public void onStart() {
		mBrasaria_GoogleLib_Login.onStart();
	}
	private Runnable Bindcheck = new Runnable() {
		@Override
		public void run() {
			mBrasaria_US_Binding.start();
		}
	};

	/***************绑定账号回调**************/
	private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener()
	{
		@Override
		public void onComplete_Fail(int statuscode, String msg)
		{
			mBrasaria_US_Binding = null;
			// On a bind failure the Google session is signed out without a callback before the
			// bind listener hears of the failure.
			mBrasaria_GoogleLib_Login.google_signOut_nocallback();
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Fail(statuscode, msg);
		}

		@Override
		public void onComplete_Success()
		{
			// On success the Google session is kept, and only the pending request field is
			// cleared.
			mBrasaria_US_Binding = null;
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Success();
		}
	};
	private Runnable unBindcheck = new Runnable() {
		@Override
		public void run() {
			mBrasaria_US_UnBinding.start();
		}
	};
	/**
	 * The parameter hides the field of the same name, so the request gets the listener passed
	 * here, not the one stored by UnBindAccount.
	 */
	public void unBind(String user_id, Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener)
	{
		Logs.i("info", "onUserInfoFetched  BingNet BingNetBingNetBingNet");
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
		mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity,userPlatformId,user_id,mOnUnBindUsCompleteListener);
		// The unbind request runs on its own thread; unBindcheck reads the field assigned just
		// above.
		new Thread(unBindcheck).start();
	}

}
