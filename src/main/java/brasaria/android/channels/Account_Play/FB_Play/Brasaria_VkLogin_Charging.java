/*
 * Runs VK sign-in for three flows: normal login, switch login and account binding. Each flow then
 * sends the VK result to a server request on a new thread. vk_login, vk_changelogin and
 * BindAccount set the ISChange, IsBindAccount and mSwitchFlag fields and then start the VK login.
 * When VK answers, mVK_Login_callback reads those fields and picks loginCheck, switchCheck or a
 * binding request. The server listeners stop the loading dialog, clear their request field and
 * report to Login_VK_callback or the bind listener. init must run first, and SetVKCallback must be
 * set before a non-bind login finishes.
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
import brasaria.android.channels.Vk.Brasaria_Vk_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_VkLogin_Charging {
	/**
	 * 用户平台id
	 */
	final public static String userPlatformId = "0488";
	private Brasaria_US_Binding mBrasaria_US_Binding=null;
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener=null;
	private Brasaria_US_LoginAuth mLoginAuth=null;
	private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch=null;
	/**
	 * True only after vk_changelogin, and reset by vk_login and BindAccount; it chooses
	 * switchCheck over loginCheck and is passed back with every login result.
	 */
	private boolean ISChange =false;
	/**
	 * True from BindAccount until vk_login or vk_changelogin resets it; it routes the VK result,
	 * and any failure, to the bind path instead of Login_VK_callback.
	 */
	private boolean IsBindAccount =false;
	private Brasaria_Vk_Charging mBrasaria_Vk_Charging;
	private Login_VK_callback mLogin_VK_callback;
	private Brasaria_US_UnBinding mBrasaria_US_UnBinding;
	/**
	 * Holds the last flag given to vk_changelogin and is passed as the flag argument of every
	 * LoginFail; vk_login does not reset it.
	 */
	private boolean  mSwitchFlag =false;
	public Brasaria_VkLogin_Charging()
	{
		
	}
	
	public interface Login_VK_callback{
		/**
		 * 
		 * @param ischange 是否切换登陆
		 */
		void LoginSuccess(boolean ischange,String token,String userinfo);
		/**
		 * 
		 * @param ischange 是否切换登陆
		 * @param flag 切换登录的游客登陆提示
		 * @param code 错误码
		 * @param reason 失败原因
		 */
		void LoginFail(boolean ischange,boolean flag,int code,String reason);
	}
	
	
	private Brasaria_Vk_Charging.VK_Login_callback mVK_Login_callback = new Brasaria_Vk_Charging.VK_Login_callback() {
		
		@Override
		public void LoginSuccess(HashMap<String, String> mMap) {
			try {
				//登录日志记录
				Logs.i("info", "VK_Login_callback");
				// A null map is treated as a failure: the VK session is logged out and the flow
				// goes through LoginFail below, so the caller sees the same report as for a VK
				// error.
				if(mMap ==null)
				{
					mBrasaria_Vk_Charging.vk_logout();
					LoginFail(0, null);
					return;
				}
				Brasaria_Statics.IsExecute =false;
				if(!IsBindAccount)
				{	Brasaria_Statics.mHashMap_Login = mMap;
					if(!ISChange)
					{
						loginCheck(userPlatformId);
					}else {
					
						switchCheck(userPlatformId);
					}
				}else {
					//绑定
					mBrasaria_US_Binding =new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity, userPlatformId,mMap,mOnBindUsCompleteListener);
					// The bind request runs on its own thread, and its result arrives at
					// mOnBindUsCompleteListener.
					new Thread(Bindcheck).start();
				}
				Logs.i("info", "Brasaria_Statics.IsExecute ="+Brasaria_Statics.IsExecute);
			} catch (Exception e) {
				e.printStackTrace();
				mBrasaria_Vk_Charging.vk_logout();
				if(!IsBindAccount)
				{
					mLogin_VK_callback.LoginFail(ISChange,mSwitchFlag,0,null);
				}else {
					mOnBindCompleteListener.onComplete_Fail(10,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
				}
			}
			
		}

		@Override
		public void LoginFail(int code, String data) {
			Logs.i("info", "失败了 code: "+code+" data: "+data+IsBindAccount);
			// The VK code and data are only logged; login callers always get code 0 and a null
			// reason.
			if(!IsBindAccount)
			{
				mLogin_VK_callback.LoginFail(ISChange,mSwitchFlag,0,null);
			}else {
				mOnBindCompleteListener.onComplete_Fail(10,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
			}
		}
		
	};

	/**
	 * Each runnable only starts the request object in its field, so that field must be assigned
	 * before the thread starts, as every caller does.
	 */
	private Runnable check = new Runnable() {
		
		@Override
		public void run() {
			mLoginAuth.start();
		}
	};
 

	private Runnable switchcheck = new Runnable() {
		
		@Override
		public void run() {
			mLoginAuthSwitch.start();
		}
	};
	
	private Runnable Bindcheck = new Runnable() {
		
		@Override
		public void run() {
			mBrasaria_US_Binding.start();
		}
	};
	
	private Runnable unBindcheck = new Runnable() {
		
		@Override
		public void run() {
			mBrasaria_US_UnBinding.start();
		}
	};
  
	public void SetVKCallback(Login_VK_callback cb)
	{
		mLogin_VK_callback =cb;
	}
	

	/**
	 * vk 账号绑定
	 * @param Listener
	 * @return
	 */
	public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener Listener){
		// The listener and flag are set before vk_Login because the VK callback reads them. The
		// method always returns true, and the real result arrives later through the listener.
		mOnBindCompleteListener=Listener;
		IsBindAccount  =true;
		mBrasaria_Vk_Charging.vk_Login();
		
		return true;
	}
	/**
	 * vk解除绑定
	 */
	public void unBind(String userId,Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener){
		Logs.i("info", "unBind "+" userid:"+userId);
		// The loading dialog is shown before the unbind request is built and started on a new
		// thread.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
		mBrasaria_US_UnBinding =new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity, userPlatformId,userId,mOnUnBindUsCompleteListener);
		new Thread(unBindcheck).start();
	}
	
	/**
	 * 
	 * @return true 成功, false 失败
	 */
		public boolean Pay() {
			// Always returns false.
			return false;
	
	}

	
	public void loginCheck(String userplatformId){
		Brasaria_Statics.IsExecute =false;
		// While an auth request is pending, a second call returns without starting another.
		// IsExecute is still cleared, and both completion paths reset mLoginAuth so the next call
		// can run.
		if(mLoginAuth!=null)
		{
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "",false);
		mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_US_LoginAuth.OnCompleteListener() {
			@Override
			public void onComplete_Success(String brasaria_token,String userinfo) {
				//服务器信息获取完成
				Brasaria_Loading.stop_Loading();
				// The field is cleared before reporting, so a new login started from inside the
				// callback is not blocked by the guard.
				mLoginAuth = null;
				mLogin_VK_callback.LoginSuccess(ISChange,brasaria_token,userinfo);
			}
			@Override
			public void onComplete_Fail(int code, String message) {
				Brasaria_Loading.stop_Loading();
				mLoginAuth=null;
				mLogin_VK_callback.LoginFail(ISChange,mSwitchFlag,code, message);
			}

		});
		
		new Thread(check).start();
		
	}
	
	public void switchCheck(String userplatformId){
		Brasaria_Statics.IsExecute =false;
		// Same single-request guard as loginCheck, using the switch request field.
		if(mLoginAuthSwitch!=null)
		{
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "",false);
		mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {
			@Override
			public void onComplete_Success(String brasaria_token,String userinfo) {
				//服务器信息获取完成
				Brasaria_Loading.stop_Loading();
				mLoginAuthSwitch =null;
				mLogin_VK_callback.LoginSuccess(ISChange,brasaria_token,userinfo);
			}
			@Override
			public void onComplete_Fail(int code, String message) {
				Brasaria_Loading.stop_Loading();
				mLoginAuthSwitch=null;
				mLogin_VK_callback.LoginFail(ISChange,mSwitchFlag,code, message);
			}

		});
		
		new Thread(switchcheck).start();
		
	} 
	

	/**
	 * VK 绑定回调
	 */
	private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener =new Brasaria_US_Binding.OnBindUsCompleteListener() {
		
		@Override
		public void onComplete_Success() {
			mBrasaria_US_Binding=null;
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Success();
		}
		
		@Override
		public void onComplete_Fail(int code, String message) {
			mBrasaria_US_Binding=null;
			// A failed bind signs VK out before the caller's listener hears of the failure.
			mBrasaria_Vk_Charging.vk_logout();
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Fail(code, message);
		}
	};



	/**
	 * VK登录
	 */
	public void vk_login()
	{
		// Both flags are reset so that an earlier switch or bind cannot change how this result is
		// routed.
		ISChange =false;
		IsBindAccount=false;
		mBrasaria_Vk_Charging.vk_Login();
	}
	
	
	/**
	 * vk 切换登录
	 */
	public void vk_changelogin(boolean flag)
	{ 
		// The flag is stored before login starts so that every later LoginFail can pass it back.
		mSwitchFlag =flag;
		ISChange =true;
		IsBindAccount=false;
		mBrasaria_Vk_Charging.vk_Login();
	}
	
	/**
	 * vk登出销毁
	 */
	
	public void vk_signOut()
	{
		// This calls logout(), while vk_logout and vk_signOut_nocallback both call vk_logout().
		mBrasaria_Vk_Charging.logout();
	}
	
	/**
	 * vk实际销毁
	 */
	public void vk_logout()
	{
		mBrasaria_Vk_Charging.vk_logout();
	}
	
	public void init() {
		// Every other method dereferences this object, so calling any of them before init throws a
		// NullPointerException.
		mBrasaria_Vk_Charging =new Brasaria_Vk_Charging();
		//vk初始操作
		mBrasaria_Vk_Charging.Init();
		//注册vk登录状态回调
		mBrasaria_Vk_Charging.setBrasariaVK_Login_callback(mVK_Login_callback);
   	}
	

	public void vk_signOut_nocallback()

	{
		mBrasaria_Vk_Charging.vk_logout();
	}
	
	public void Destroyed() {
		//vk注销销毁
		mBrasaria_Vk_Charging.Destroyed();
	}

	public void onStart() {
		mBrasaria_Vk_Charging.onStart();
	}

	public void onStop() {
		mBrasaria_Vk_Charging.onStop();
	}

	public void onRestart() {
		
	}

	public void onPause() {
		
	}

	public void onResume() {
		
	}



	public void SwitchAccount() {
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
			// Every request code is forwarded unfiltered to the VK object.
			mBrasaria_Vk_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	/**
	 * These channel hooks return fixed values: null, false and an empty string.
	 */
	public String GetEnableInterface() {
		return null;
	}
	
	public boolean Analysis_ChargrInfo(JSONObject data) {
		return false;
	}

	public String Channel_Spreads(String... data) {
		return "";
	}

	public void Goto_UserCenter() {
		
	}
}
