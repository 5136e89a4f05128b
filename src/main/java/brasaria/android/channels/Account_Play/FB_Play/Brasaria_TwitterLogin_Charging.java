/*
 * Wraps a Twitter sign-in helper and sends its result into one of three server flows: a plain
 * login check, an account-switch check, or binding the Twitter identity to an account. The flow is
 * chosen by the ISChange and IsBindAccount flags, which tw_login, tw_changelogin or BindAccount
 * set just before starting a Twitter sign-in; the shared Twitter callback reads them when the
 * result arrives. init must run before any entry point, since each uses the helper it creates, and
 * SetTwitterCallback must be called before a login or switch result is reported. Each server
 * request runs on a new thread, and its listener clears the request field, hides the loading view
 * and reports to the caller.
 */
package brasaria.android.channels.Account_Play.FB_Play;

import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_US_Binding;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth_Switch;
import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.twitter.libs.Brasaria_Twitter_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_TwitterLogin_Charging  {
	/**
	 * Platform code passed to the login, switch and unbinding requests; the binding request passes
	 * the same value as a literal.
	 */
	public static final String userPlatformId= "0325";
	private Brasaria_Twitter_Charging mBrasaria_Twitter_Charging;
	private Brasaria_US_UnBinding mBrasaria_US_UnBinding;
	private Brasaria_US_Binding mBrasaria_US_Binding = null;

	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
	private Brasaria_US_LoginAuth mLoginAuth = null;
	private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;

	/**
	 * Set by tw_changelogin and cleared by tw_login; when true a successful sign-in goes to
	 * switchCheck instead of loginCheck, and the value is echoed back in every LoginSuccess and
	 * LoginFail.
	 */
	private boolean ISChange = false;
	/**
	 * True only after BindAccount and cleared by the other two entry points; it takes precedence
	 * over ISChange, sending the sign-in result to the binding request and failures to
	 * mOnBindCompleteListener.
	 */
	private boolean IsBindAccount = false;
	/**
	 * Only stored and passed back through LoginFail; nothing in this class branches on it.
	 */
	private boolean mSwitchFlag = false;
	private Login_Twitter_callback mLogin_Twitter_callback;

	public interface Login_Twitter_callback{
		public void LoginSuccess(boolean IsChange, String Brasaria_token, String Brasaria_userinfo);
		public void LoginFail(boolean IsChange, boolean mSwitchFlag, int errorCode, String errmsg);
	}

	/**
	 * Returns true as soon as the sign-in is started, so the return value says nothing about the
	 * outcome, which arrives later through Listener.
	 */
	public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener Listener) {
		this.mOnBindCompleteListener = Listener;
		IsBindAccount = true;
		mBrasaria_Twitter_Charging.loginToTwitter();
		return true;
	}
	public void tw_changelogin(boolean switchFlag){
		this.mSwitchFlag = switchFlag;
		ISChange = true;
		IsBindAccount = false;
		mBrasaria_Twitter_Charging.loginToTwitter();
	}
	/**
	 * 功能：请求第三方登录初始化
	 */
	public void init(){
		mBrasaria_Twitter_Charging = new Brasaria_Twitter_Charging();
		mBrasaria_Twitter_Charging.Init();
		// Both listeners are fields, so the same instances serve every later sign-in and share
		// action.
		mBrasaria_Twitter_Charging.setBrasaria_Twitter_Login_callback(mTwitter_Login_callback);
		mBrasaria_Twitter_Charging.setOnShareListener(mBrasaria_TwitterShareListener);
	}

	private Brasaria_Twitter_Charging.Brasaria_TwitterShareListener mBrasaria_TwitterShareListener = new Brasaria_Twitter_Charging.Brasaria_TwitterShareListener() {
		@Override
		public void Brasaria_Success(String msg) {
			if(Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("twitter_Share","0");
			}
		}

		@Override
		public void Brasaria_Fail(String msg) {
			if(Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("twitter_Share","1");
			}
		}
	};

	private Brasaria_Twitter_Charging.Brasaria_Twitter_Login_callback mTwitter_Login_callback =  new Brasaria_Twitter_Charging.Brasaria_Twitter_Login_callback(){
		@Override
		public void LoginSuccess(HashMap<String, String> Map) {
			try {
				Logs.i("info", "Twitter_Login_callback");
				// A null map is reported through Brasaria_Statics.LoginFail(10) instead of the
				// caller's callback or bind listener, whichever flow was requested.
				if (Map == null) {
					Brasaria_Statics.LoginFail(10);
					return;
				}
				Brasaria_Statics.IsExecute = false;
				if (!IsBindAccount) {
					// The sign-in data is kept in shared static state; the login and switch
					// requests below receive only the platform id.
					Brasaria_Statics.mHashMap_Login = Map;
					if (!ISChange) {
						loginCheck(userPlatformId);
					} else {
						switchCheck(userPlatformId);
					}
				} else {
					// In the binding flow the map is handed straight to the request and the static
					// login map is left untouched.
					mBrasaria_US_Binding = new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity, "0325", Map, mOnBindUsCompleteListener);
					new Thread(Bindcheck).start();
				}
				Logs.i("info", "Brasaria_Statics.IsExecute =" + Brasaria_Statics.IsExecute);
			} catch (Exception e) {
				// On any exception the Twitter session is logged out and failure goes to the
				// caller the flags select: code 0 with a null message for login or switch, or code
				// 10 with a localized string for binding.
				e.printStackTrace();
				mBrasaria_Twitter_Charging.logout();
				if (!IsBindAccount)
					mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, 0, null);
				else
					mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
			}
		}

		@Override
		public void LoginFail(int errorCode, String errmsg) {
			Logs.i("info", "失败了 code: " + errorCode + " data: " + errmsg +IsBindAccount);
			if (!IsBindAccount)
				mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, 0, null);
			else
				mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
		}

	};

	//请求登录授权认证检测
	public void loginCheck(final String userplatformId) {
		Brasaria_Statics.IsExecute = false;
		// While a login check is pending, further calls return here without starting another;
		// mLoginAuth is reset to null only in the completion listener.
		if (mLoginAuth != null) return;
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_US_LoginAuth.OnCompleteListener() {
			@Override
			public void onComplete_Success(String Brasaria_token, String Brasaria_userinfo) {
				Brasaria_Loading.stop_Loading();
				mLoginAuth = null;
				mLogin_Twitter_callback.LoginSuccess(ISChange, Brasaria_token, Brasaria_userinfo);
			}

			@Override
			public void onComplete_Fail(int errorCode, String errmsg) {
				Brasaria_Loading.stop_Loading();
				mLoginAuth = null;
				mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, errorCode, errmsg);
			}
		});
		// The check Runnable reads mLoginAuth when its thread runs, so the field is assigned
		// before the thread is started.
		new Thread(check).start();
	}

	//请求登录切换检测
	public void switchCheck(final String userplatformId) {
		Brasaria_Statics.IsExecute = false;
		// Same guard as loginCheck, using mLoginAuthSwitch, so a login check and a switch check
		// can be pending at the same time.
		if (mLoginAuthSwitch != null) return;
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {
			@Override
			public void onComplete_Success(String Brasaria_token, String Brasaria_userinfo) {
				Brasaria_Loading.stop_Loading();
				mLoginAuthSwitch = null;
				mLogin_Twitter_callback.LoginSuccess(ISChange, Brasaria_token, Brasaria_userinfo);
			}

			@Override
			public void onComplete_Fail(int errorCode, String errmsg) {
				Brasaria_Loading.stop_Loading();
				mLoginAuthSwitch = null;
				mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, errorCode, errmsg);
			}
		});
		new Thread(switchcheck).start();
	}



	/**
	 * Each Runnable dereferences its field when its thread runs rather than capturing the request,
	 * so the field must be set before the thread starts.
	 */
	private Runnable check = new Runnable() {
		public void run() {
			mLoginAuth.start();
		}
	};
	private Runnable switchcheck = new Runnable() {
		public void run() {
			mLoginAuthSwitch.start();
		}
	};
	private Runnable Bindcheck = new Runnable() {
		public void run() {
			mBrasaria_US_Binding.start();
		}
	};
	private Runnable unBindcheck = new Runnable() {
		public void run() {
			mBrasaria_US_UnBinding.start();
		}
	};

	public void SetTwitterCallback(Login_Twitter_callback Callback){
		mLogin_Twitter_callback = Callback;

	}

	/**
	 * 功能：第三方账号登录
	 */
	public void tw_login() {
		ISChange =false;
		IsBindAccount = false;
		mBrasaria_Twitter_Charging.loginToTwitter();
	}

	/**
	 * 功能：第三方账号退出
	 */
	public void tw_signOut() {
		mBrasaria_Twitter_Charging.logout();
	}

	/**
	 * 功能：第三方账号退出不带CallBack
	 */
	public void tw_signOut_nocallback() {
		mBrasaria_Twitter_Charging.twitter_logout();
	}

	/**
	 * 功能：SDK自身直接充值
	 * @return 返回类型：boolean
	 */
	public boolean Pay() {
		// No payment is handled here: Pay and Analysis_ChargrInfo always return false and
		// GetEnableInterface returns null.
		return false;
	}

	public String GetEnableInterface() {
		return null;
	}


	/**
	 * 功能：计费点配置信息解析
	 * @return 返回类型：boolean
	 */
	public boolean Analysis_ChargrInfo(JSONObject mdata) {
		return false;
	}

	/**
	 * 功能：第三方平台返回onActivityResult方法
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Needed so the helper can receive the result of any activity it launched.
		mBrasaria_Twitter_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	/**
	 * These lifecycle and account hooks have empty bodies; nothing in this class reacts to them.
	 */
	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void Destroyed() {
	}

	public void Goto_UserCenter() {
	}

	/**
	 * 功能：执行切换账号
	 */
	public void SwitchAccount() {
	}

	public void logout(){
	}

	/**
	 * Forwards the messages to the helper and always returns an empty string.
	 */
	public String Channel_Spreads(String... Message) {
		mBrasaria_Twitter_Charging.Channel_Spreads(Message);
		return "";
	}

	public void unBind(String userid,final Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener) {
		Logs.i("info","unBind  userid:"+userid);
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
		// The caller's listener goes straight to the unbinding request, so its outcome does not
		// pass through this class.
		mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity, userPlatformId ,userid, mOnUnBindUsCompleteListener);
		new Thread(unBindcheck).start();
	}
	/**
	 * Both outcomes clear mBrasaria_US_Binding and hide the loading view before calling the bind
	 * listener; failure also logs out of Twitter without a callback.
	 */
	private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {
		@Override
		public void onComplete_Success() {
			mBrasaria_US_Binding = null;
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Success();
		}
		@Override
		public void onComplete_Fail(int errorCode, String errmsg) {
			mBrasaria_US_Binding = null;
			mBrasaria_Twitter_Charging.twitter_logout();
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Fail(errorCode, errmsg);
		}
	};
}
