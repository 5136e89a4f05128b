/*
 * Wraps a Twitter client object so that one Twitter sign-in can serve three purposes: a normal
 * login, an account-change login, or binding Twitter to an existing account. The entry methods set
 * the ISChange and IsBindAccount flags and then start the Twitter sign-in. mTwitter_Login_callback
 * reads those flags to choose the server request, which then runs on a new thread. Results go back
 * through Login_Twitter_callback or the bind listener, and share results go to
 * Brasaria_Statics.mSpreadsCallBack.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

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

public class Brasaria_TwitterLogin_Charging  
{
	private Brasaria_Twitter_Charging mBrasaria_Twitter_Charging;
	private Brasaria_US_Binding mBrasaria_US_Binding = null;
	private Brasaria_US_UnBinding mBrasaria_US_UnBinding;
	/**绑定回调**/
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
	private Login_Twitter_callback mLogin_Twitter_callback;
	
	
	 private  Brasaria_US_LoginAuth mLoginAuth = null;
	 private  Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
	
	/**
	 * True after tw_changelogin and false after tw_login. It selects switchCheck over loginCheck
	 * and is echoed back as BChange. BindAccount leaves it unchanged.
	 */
	private boolean ISChange = false;
	/**
	 * When true, a successful sign-in goes to the binding request instead of login, and any
	 * failure goes to mOnBindCompleteListener.
	 */
	private boolean IsBindAccount = false;//是否绑定账号
	/**
	 * Only tw_changelogin sets this, and it is reported as BSwitch on failures. tw_login does not
	 * reset it, so it keeps its last value.
	 */
	private boolean mSwitchFlag = false;
	/**
	 * Passed as the platform id to every login, switch, bind and unbind request made here.
	 */
	public static final String userPlatformId = "0325";
	
	public void Destroyed() {

	}

	/**
	 * This must run before any other method. Every flow uses mBrasaria_Twitter_Charging and the
	 * listeners registered here. SetTwitterCallback must also be called before tw_login or
	 * tw_changelogin, because their results are delivered through it.
	 */
	public void init() {
		mBrasaria_Twitter_Charging = new Brasaria_Twitter_Charging();
		mBrasaria_Twitter_Charging.Init();
		mBrasaria_Twitter_Charging.setBrasaria_Twitter_Login_callback(mTwitter_Login_callback);
		mBrasaria_Twitter_Charging.setOnShareListener(mBrasaria_TwitterShareListener);
	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void onRestart() {
		
	}

	public void onStart() {
		
	}

	public void onStop() {

	}

	/**
	 * Forwards the arguments to the Twitter client and always returns an empty string.
	 */
	public String Channel_Spreads(String... str) {
		mBrasaria_Twitter_Charging.Channel_Spreads(str);
		return "";
	}

	public void SetTwitterCallback(Login_Twitter_callback callback) 
	{
		mLogin_Twitter_callback = callback;
	}
	
	/**
	 * BChange carries ISChange, so the receiver can tell a change login from a normal one.
	 */
	public interface Login_Twitter_callback {
		public void LoginSuccess(boolean BChange, String token,String uinfo);
		public void LoginFail(boolean BChange, boolean BSwitch, int code, String message);
	}
	
	
	public void Goto_UserCenter() {

	}

	public void SwitchAccount() {

	}

	public void logout() {

	}

	public String GetEnableInterface() {
		return null;
	}

	/**
	 * Clears both flags so the sign-in result is routed to loginCheck.
	 */
	public void tw_login()
	{
		ISChange = false; 
		IsBindAccount = false;
		mBrasaria_Twitter_Charging.loginToTwitter();
	}
	
	public void tw_changelogin(boolean flag)
	{
		mSwitchFlag = flag;
		ISChange = true;
		IsBindAccount = false;
		mBrasaria_Twitter_Charging.loginToTwitter();
	}
	
	public void tw_signOut()
	{
		mBrasaria_Twitter_Charging.logout();
	}
	
	public void tw_signOut_nocallback() {
		
		mBrasaria_Twitter_Charging.twitter_logout();
	}
	//绑定帐号
	public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener Listener)
	{
		mOnBindCompleteListener = Listener;
		IsBindAccount = true ;
		mBrasaria_Twitter_Charging.loginToTwitter();
		return true;
	}
	
	public void unBind(String  userid,Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener)
	{
				Logs.i("info","unBind  userid:"+userid);
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_tip_loading"), false);
				// The field must be assigned before the thread starts, because unBindcheck reads
				// it when it runs.
				mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity,
						userPlatformId, userid, mOnUnBindUsCompleteListener);
				new Thread(unBindcheck).start();
			
	}
	
	//支付
	public boolean Pay() {

		return false;
	}

	public boolean Analysis_ChargrInfo(JSONObject jo) {

		return false;
	}

	/**
	 * Every activity result is passed to the Twitter client unfiltered.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		mBrasaria_Twitter_Charging.onActivityResultBrasariaPay(requestCode,
				resultCode, data);
	}
	
	
	/**
	 * Reports share outcomes under the key "twitter_Share", with "0" for success and "1" for
	 * failure. The message is ignored, and the outcome is dropped when no spreads callback is set.
	 */
	private Brasaria_Twitter_Charging.Brasaria_TwitterShareListener mBrasaria_TwitterShareListener = new Brasaria_Twitter_Charging.Brasaria_TwitterShareListener() {
		
		@Override
		public void Brasaria_Fail(String message) {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("twitter_Share", "1");
			}
		}

		@Override
		public void Brasaria_Success(String message) {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("twitter_Share", "0");
			}
		}
	};
	
	private Brasaria_Twitter_Charging.Brasaria_Twitter_Login_callback mTwitter_Login_callback = new Brasaria_Twitter_Charging.Brasaria_Twitter_Login_callback() {	
		@Override
		public void LoginSuccess(HashMap<String, String> item) {
			try {
				Logs.i("info", "Twitter_Login_callback");
	        	// A null result goes to Brasaria_Statics.LoginFail(10) and returns early, so
	        	// mLogin_Twitter_callback is not called.
	        	if (item==null) {
					Brasaria_Statics.LoginFail(10);
					return;
				}
	        	Brasaria_Statics.IsExecute = false;
	        	
	        	if(!IsBindAccount){
	        		// The sign-in data is stored globally only for login and switch; binding
	        		// passes item straight to the request.
	        		Brasaria_Statics.mHashMap_Login = item;
	        		 if (!ISChange) {
		        		 loginCheck(userPlatformId);
					}else
					{
						switchCheck(userPlatformId);
					}
	        	}else
				{
					//调用绑定帐号接口
					mBrasaria_US_Binding = new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity, userPlatformId,item,mOnBindUsCompleteListener);
					new Thread(Bindcheck).start();
				}
	        	Logs.i("info", "Brasaria_Statics.IsExecute ="+Brasaria_Statics.IsExecute);
	        	
			} catch (Exception e) {
				e.printStackTrace();
				mBrasaria_Twitter_Charging.logout();
				if (!IsBindAccount) {
					mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, 0, null);	
				}else
				{
					mOnBindCompleteListener.onComplete_Fail(10, 
							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
				}
			}
		}
		
		@Override
		public void LoginFail(int status, String message) {
			// status and message are only logged. The login callback always receives code 0 and a
			// null message.
			Logs.i("info", "失败了 code: " + status + " data: " + message +IsBindAccount);
			if (!IsBindAccount) {
				mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, 0, null);
			}else
			{
				mOnBindCompleteListener.onComplete_Fail(10, 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
			}
		}
	};
	
	  /**
	   * Reads mLoginAuth when the thread runs, so loginCheck assigns the field before starting it.
	   */
	  private Runnable check = new Runnable() {

			@Override
			public void run() 
			{
				mLoginAuth.start();
			}
		};
		
		  private Runnable switchcheck = new Runnable() {

			@Override
			public void run() 
			{
				mLoginAuthSwitch.start();
			}
		};
	
		 /**
		  * While an auth request is pending, mLoginAuth is non-null and further calls return
		  * without any callback. Both outcomes reset the field to null so the next login can run.
		  */
		 public void loginCheck(String userplatformId) {
		
		Brasaria_Statics.IsExecute = false;
		if (mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity,
				userplatformId, new Brasaria_US_LoginAuth.OnCompleteListener() {

					@Override
					public void onComplete_Success(String brasaria_token,
							String userplatform_data) 
					{
						
						// Calls stop_Loading to match the show_Loading above, then clears the
						// pending request before notifying, so the callback can start a new login.
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						mLogin_Twitter_callback.LoginSuccess(ISChange, brasaria_token, userplatform_data);
					}

					@Override
					public void onComplete_Fail(int code, String message) {				
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						mLogin_Twitter_callback.LoginFail(ISChange,mSwitchFlag,code, message);
					}

				});
		new Thread(check).start();
	}
	 
	 /**
	  * Same as loginCheck but uses mLoginAuthSwitch, so a pending normal login does not block a
	  * switch, and the reverse also holds.
	  */
	 public void switchCheck(String userplatformId) {
			Brasaria_Statics.IsExecute = false;
			if (mLoginAuthSwitch != null) {
				return;
			}
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
			mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch (Brasaria_Entry_Model.mActivity,
					userplatformId, new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {

						@Override
						public void onComplete_Success(String brasaria_token,
								String userplatform_data) 
						{
							Brasaria_Loading.stop_Loading();
							mLoginAuthSwitch  = null;
							mLogin_Twitter_callback.LoginSuccess(ISChange, brasaria_token, userplatform_data);
						}

						@Override
						public void onComplete_Fail(int code, String message) {				
							Brasaria_Loading.stop_Loading();
							mLoginAuthSwitch   = null;
							mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, code, message);
						}

					});
			new Thread(switchcheck).start();
		}
	 
	/**
	 * Runs the binding request built in LoginSuccess, on its own thread.
	 */
	private Runnable Bindcheck = new Runnable() {

		@Override
		public void run() 
		{
			mBrasaria_US_Binding.start();
		}
	};
	
	private Runnable unBindcheck = new Runnable() {

		@Override
		public void run() 
		{
			mBrasaria_US_UnBinding.start();
		}
	};
	
	//绑定回调
	private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {
		
		@Override
		public void onComplete_Success() 
		{
			mBrasaria_US_Binding = null;
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Success();
		}
		
		@Override
		public void onComplete_Fail(int code, String message) 
		{
			// On bind failure, signs out of Twitter with twitter_logout before the listener is
			// told, so the next BindAccount starts a fresh sign-in.
			mBrasaria_US_Binding = null;
			mBrasaria_Twitter_Charging.twitter_logout();
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Fail(code, message);
		}
	};

}
