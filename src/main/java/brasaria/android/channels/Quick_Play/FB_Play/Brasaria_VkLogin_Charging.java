/*
 * Routes a VK sign-in through an inner Brasaria_Vk_Charging and hands the resulting map to one of
 * three server requests, each started on a new thread. vk_login, vk_changelogin and BindAccount
 * set the ISChange and IsBindAccount flags and then start the same VK login. When
 * mVK_Login_callback gets the map, those flags pick loginCheck, switchCheck or a
 * Brasaria_US_Binding. The listener of each request then stops the loading dialog, clears the held
 * request and reports to the Login_VK_callback or the OnBindCompleteListener. The flags are read
 * only when the result arrives, so a new login call made before then changes where the earlier
 * result goes.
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
import brasaria.android.channels.Vk.Brasaria_Vk_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * Wraps Brasaria_Vk_Charging for VK sign-in. The ISChange and IsBindAccount flags decide where the
 * VK login result goes: the login check, the switch check, or account binding.
 */
public class Brasaria_VkLogin_Charging {
	/**
	 * Passed by the VK callback to loginCheck and switchCheck, and used directly as the platform
	 * id for the binding and unbinding requests.
	 */
	public static final String userPlatformId = "0488";
	private Brasaria_Vk_Charging mBrasaria_Vk_Charging;
	private Login_VK_callback mLogin_VK_callback;
	private Brasaria_US_Binding mBrasaria_US_Binding = null;
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
	private Brasaria_US_LoginAuth mLoginAuth = null;
	private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
	private Brasaria_US_UnBinding mBrasaria_US_UnBinding;
	/**
	 * True routes the next VK result to switchCheck instead of loginCheck; it is also handed back
	 * as the first argument of both Login_VK_callback methods.
	 */
	private boolean ISChange = false;
	/**
	 * When true, the VK result goes to binding and ISChange is ignored; it stays set until
	 * vk_login or vk_changelogin clears it.
	 */
	private boolean IsBindAccount = false;
	/**
	 * Never read for routing; it is only echoed back through LoginFail.
	 */
	private boolean mSwitchFlag = false;

	public interface Login_VK_callback {
		public void LoginFail(boolean istwe, boolean mSwitchFlag, int mStatusCode, String mMsg);

		public void LoginSuccess(boolean istwe, String mIdentification, String mUserId);
	}

	public boolean Analysis_ChargrInfo(JSONObject mOrderInfo) {
		return false;
	}

	public void SetVKCallback(Login_VK_callback callback) {
		this.mLogin_VK_callback = callback;
	}

	/**
	 * Binding reuses the VK login. The login result map is then sent to Brasaria_US_Binding instead
	 * of the login checks.
	 */
	public boolean BindAccount(final Brasaria_BasePlay_Static.OnBindCompleteListener Listener) {
		// Leaves ISChange untouched, and returns true as soon as the login starts rather than when
		// binding finishes.
		mOnBindCompleteListener = Listener;
		IsBindAccount = true;
		mBrasaria_Vk_Charging.vk_Login();
		return true;
	};

	public String Channel_Spreads(String... data) {
		return "";
	}

	public void Destroyed() {
		mBrasaria_Vk_Charging.Destroyed();
	}

	public String GetEnableInterface() {
		return null;
	}

	public void Goto_UserCenter() {

	}

	/**
	 * Must run before any other method here, since they all call mBrasaria_Vk_Charging.
	 */
	public void init() {
		mBrasaria_Vk_Charging = new Brasaria_Vk_Charging();
		mBrasaria_Vk_Charging.Init();
		mBrasaria_Vk_Charging.setBrasariaVK_Login_callback(mVK_Login_callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mBrasaria_Vk_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	public void onPause() {

	}

	public void onRestart() {

	}

	public void onResume() {

	}

	public void onStart() {
		mBrasaria_Vk_Charging.onStart();
	}

	public void onStop() {
		mBrasaria_Vk_Charging.onStop();
	}

	public boolean Pay() {
		return false;
	}

	public void SwitchAccount() {

	}

	/**
	 * Clears IsBindAccount so that a flag left over from an earlier BindAccount does not send this
	 * result to binding.
	 */
	public void vk_changelogin(boolean flag) {
		mSwitchFlag = flag;
		ISChange = true;
		IsBindAccount = false;
		mBrasaria_Vk_Charging.vk_Login();
	}

	public void vk_login() {
		ISChange = false;
		IsBindAccount = false;
		mBrasaria_Vk_Charging.vk_Login();
	}

	public void vk_logout() {
		mBrasaria_Vk_Charging.vk_logout();
	}

	/**
	 * Calls logout(), while vk_logout and vk_signOut_nocallback both call vk_logout().
	 */
	public void vk_signOut() {
		mBrasaria_Vk_Charging.logout();
	}

	public void vk_signOut_nocallback() {
		mBrasaria_Vk_Charging.vk_logout();
	}

	/**
	 * While a request is in flight mLoginAuth is non-null, so repeat calls return early; both
	 * listener branches reset it to null so the next login can proceed.
	 */
	public void loginCheck(final String userplatformId) {
		Brasaria_Statics.IsExecute = false;
		if (mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_US_LoginAuth.OnCompleteListener() {
			@Override
			public void onComplete_Fail(int ResultCode, String ResultMessage) {
				Brasaria_Loading.stop_Loading();
				mLoginAuth = null;
				// ISChange and mSwitchFlag are read when the server answers, not when the check
				// started.
				mLogin_VK_callback.LoginFail(ISChange, mSwitchFlag, ResultCode, ResultMessage);
			}

			@Override
			public void onComplete_Success(String brasaria_token, String userinfo) {
				Brasaria_Loading.stop_Loading();
				mLoginAuth = null;
				mLogin_VK_callback.LoginSuccess(ISChange, brasaria_token, userinfo);
			}
		});
		// mLoginAuth is assigned before the thread starts, so check.run never sees it null.
		new Thread(check).start();
	}

	private Runnable check = new Runnable() {
		@Override
		public void run() {
			mLoginAuth.start();
		}
	};

	/**
	 * Same in-flight guard as loginCheck, kept separately in mLoginAuthSwitch, so a login check
	 * and a switch check can run at the same time.
	 */
	public void switchCheck(final String userplatformId) {
		Brasaria_Statics.IsExecute = false;
		if (mLoginAuthSwitch != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {
			@Override
			public void onComplete_Fail(int ResultCode, String ResultMessage) {
				Brasaria_Loading.stop_Loading();
				mLoginAuthSwitch = null;
				mLogin_VK_callback.LoginFail(ISChange, mSwitchFlag, ResultCode, ResultMessage);
			}

			@Override
			public void onComplete_Success(String brasaria_token, String userinfo) {
				Brasaria_Loading.stop_Loading();
				mLoginAuthSwitch = null;
				mLogin_VK_callback.LoginSuccess(ISChange, brasaria_token, userinfo);
			}
		});
		new Thread(switchcheck).start();
	}

	private Runnable switchcheck = new Runnable() {
		@Override
		public void run() {
			mLoginAuthSwitch.start();
		}
	};

	/**
	 * Registered with Brasaria_Vk_Charging in init; receives every VK login result, whichever
	 * public method started it.
	 */
	private Brasaria_Vk_Charging.VK_Login_callback mVK_Login_callback = new Brasaria_Vk_Charging.VK_Login_callback() {

		@Override
		public void LoginSuccess(HashMap<String, String> mMap) {
			try {
				Logs.i("info", "VK_Login_callback");
				// A null map counts as a failure: the VK session is closed and this callback's own
				// LoginFail reports it to the party the flags select.
				if (mMap == null) {
					mBrasaria_Vk_Charging.vk_logout();
					LoginFail(0, null);
					return;
				}
				Brasaria_Statics.IsExecute = false;
				if (!IsBindAccount) {
					// Only the login and switch paths store the map in Brasaria_Statics; binding
					// passes it straight to Brasaria_US_Binding.
					Brasaria_Statics.mHashMap_Login = mMap;
					if (!ISChange)
						loginCheck(userPlatformId);
					else
						switchCheck(userPlatformId);
				} else {
					mBrasaria_US_Binding = new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity, userPlatformId, mMap, mOnBindUsCompleteListener);
					new Thread(Bindcheck).start();
				}
				Logs.i("info", "Brasaria_Statics.IsExecute =" + Brasaria_Statics.IsExecute);
			} catch (Exception e) {
				// If routing throws, VK is logged out and the failure goes to the same party the
				// flags select, with code 0 for login and code 10 plus a resource message for
				// binding.
				e.printStackTrace();
				mBrasaria_Vk_Charging.vk_logout();
				if (!IsBindAccount)
					mLogin_VK_callback.LoginFail(ISChange, mSwitchFlag, 0, null);
				else
					mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));

			}
		}

		@Override
		public void LoginFail(int code, String data) {
			Logs.i("info", "失败了 code: " + code + " data: " + data + IsBindAccount);

			// The VK code and data are only logged; the login path always reports 0 and null.
			if (!IsBindAccount)
				mLogin_VK_callback.LoginFail(ISChange, mSwitchFlag, 0, null);
			else
				mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
		}
	};

	private Runnable Bindcheck = new Runnable() {
		@Override
		public void run() {
			mBrasaria_US_Binding.start();
		}
	};

	/**
	 * A binding failure also closes the VK session, while a success keeps it; both branches clear
	 * mBrasaria_US_Binding and stop the loading dialog.
	 */
	private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {
		@Override
		public void onComplete_Fail(int code, String message) {
			mBrasaria_US_Binding = null;
			mBrasaria_Vk_Charging.vk_logout();
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Fail(code, message);
		}

		@Override
		public void onComplete_Success() {
			mBrasaria_US_Binding = null;
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Success();
		}
	};

	/**
	 * Has no in-flight guard, so each call replaces mBrasaria_US_UnBinding; the result goes
	 * straight to the caller's listener, which this class does not wrap.
	 */
	public void unBind(String userid, Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener) {
		Logs.i("info", "unBind  userid:" + userid);
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
		mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity, userPlatformId, userid, mOnUnBindUsCompleteListener);
		new Thread(unBindcheck).start();
	}

	private Runnable unBindcheck = new Runnable() {
		@Override
		public void run() {
			mBrasaria_US_UnBinding.start();
		}
	};

}
