/*
 * Routes charging, login, share, account and activity lifecycle calls to one delegate class that
 * Init loads by reflection. Init has to run first. It parses the login data, picks a class name
 * from the login mode, and then either starts the delegate's own Init or reports init success
 * directly. Until a delegate is set, each method takes its fallback path. Because the delegate
 * field is static, a second Init replaces the delegate for every instance.
 */
package brasaria.android.channels.Base_Play;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Forwards every call to one delegate chosen at Init by login mode. With no delegate, void methods
 * do nothing, the checks before pay answer as the base class does and the others return false,
 * null or "".
 */
public class Brasaria_BasePlay_Charging extends Brasaria_Base_Charging {
	/**
	 * This is static, so every instance shares one delegate. It stays null until Init runs, or
	 * when the login mode is not 1, 2 or 3; then init succeeds and login is left to the SDK's own
	 * account.
	 */
	public static Brasaria_Base_Charging mBrasaria_BasePlay_Charging = null;
	
	public boolean Analysis_ChargrInfo(JSONObject mJSONObject) {	
		if (mBrasaria_BasePlay_Charging != null) {
			return mBrasaria_BasePlay_Charging.Analysis_ChargrInfo(mJSONObject);
		}
		return false;
	}
	
	public void Channel_CheckAsynchronousPay(Charging_CheckAsynchronousPay_callback OutCallback) {
		Logs.i("info", "Channel_CheckAsynchronousPay");
		if(mBrasaria_BasePlay_Charging != null)
			mBrasaria_BasePlay_Charging.Channel_CheckAsynchronousPay(OutCallback);
		else
			super.Channel_CheckAsynchronousPay(OutCallback);
	}
	
	public void Channel_CheckPayBindAccount(final Charging_CheckBinding_callback OutCallback)
	{
		Logs.i("info", "Channel_CheckPayBindAccount");
		if(mBrasaria_BasePlay_Charging != null)
			mBrasaria_BasePlay_Charging.Channel_CheckPayBindAccount(OutCallback);
		else
			super.Channel_CheckPayBindAccount(OutCallback);
	}
	
	/**
	 * 按登录模式初始化mBrasaria_BasePlay_Charging对象
	 */
	private int init_BasePlayChargingClass(){
		try {
			// Each mode names a class that is loaded and built by reflection. If loading or
			// construction throws, the exception is logged and 0 is returned, and the field keeps
			// its previous value because the assignment never runs.
			if (Brasaria_BasePlay_Static.LoginModeType == 1) {
				// Modes 1 and 2 load classes with the same simple name from different packages.
				mBrasaria_BasePlay_Charging = (Brasaria_Base_Charging)Class.forName("brasaria.android.channels.Account_Play.FB_Play.Brasaria_FBPlay_Charging").newInstance();
			} 
			else if (Brasaria_BasePlay_Static.LoginModeType == 2){
				mBrasaria_BasePlay_Charging = (Brasaria_Base_Charging)Class.forName("brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging").newInstance();
			}
			else if(Brasaria_BasePlay_Static.LoginModeType == 3){
				mBrasaria_BasePlay_Charging = (Brasaria_Base_Charging)Class.forName("brasaria.android.channels.JPBrasaria_Play.Jpourpalm.Brasaria_Jpourpalm_Charging").newInstance();
			}
			
			// Also returns 1 for a mode outside 1 to 3, where no class is loaded and the field is
			// left unchanged.
			return 1;
		} catch (Exception e) { 
			Logs.e("brasaria_msg", "init_BasePlayChargingClass e=" + e);
		}
		return 0;
	}
	
	public void Destroyed(){
		if(mBrasaria_BasePlay_Charging != null)
			mBrasaria_BasePlay_Charging.Destroyed();
	}

	public boolean Exit() {
		if(mBrasaria_BasePlay_Charging != null)
			return mBrasaria_BasePlay_Charging.Exit();
		
		return false;
	}

	public String GetEnableInterface() {
		if(mBrasaria_BasePlay_Charging != null)
			return mBrasaria_BasePlay_Charging.GetEnableInterface();
  		return null;
	}
	
	public void GoSnsShare(int type,String title, String content,String sharePhotoPth,String shareNetPhotoUrl) {
		if(mBrasaria_BasePlay_Charging != null)
			mBrasaria_BasePlay_Charging.GoSnsShare(type,title, content,sharePhotoPth,shareNetPhotoUrl);
	}

	public void Goto_UserCenter() {
		if(mBrasaria_BasePlay_Charging != null)
			mBrasaria_BasePlay_Charging.Goto_UserCenter();
	}

	@Override
	public void Init() {
		// The lookup below reads Brasaria_BasePlay_Static.LoginModeType, so the login data is
		// parsed before the delegate class is chosen.
		Brasaria_BasePlay_Static.ParserLoginJsonData();
		init_BasePlayChargingClass();
		if(mBrasaria_BasePlay_Charging != null)
			mBrasaria_BasePlay_Charging.Init();
		else
			Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
	}

	public boolean Login() {
		if(mBrasaria_BasePlay_Charging != null)
			return mBrasaria_BasePlay_Charging.Login();
		
		return false;
	}

	public boolean Pay() {
		if(mBrasaria_BasePlay_Charging != null)
		{
			return mBrasaria_BasePlay_Charging.Pay();
		}
			
		 return false;
	}

	public void SwitchAccount() {
		if(mBrasaria_BasePlay_Charging != null){
			mBrasaria_BasePlay_Charging.SwitchAccount();
		}

	}

	public String Channel_Spreads(String ... args) {
		// Needs at least one argument, because args[0] is read before forwarding.
		// "ShowPrivacyProtocol" is handled here by opening the privacy page and never reaches the
		// delegate. Without a delegate, even that command just returns "".
		if(mBrasaria_BasePlay_Charging != null){
			if(args[0].equals("ShowPrivacyProtocol"))
			{
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenPrivacyProtocol();
				return "";
			}
			return mBrasaria_BasePlay_Charging.Channel_Spreads(args);
		}	
		return "";
	}
	
	public void attachBaseContext(Context newBase) {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.attachBaseContext(newBase);
		}
	}
	
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent intent) {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.onActivityResultBrasariaPay(requestCode, resultCode, intent);
		}
	}
	
	public void logout() {
		if (mBrasaria_BasePlay_Charging != null) {
			mBrasaria_BasePlay_Charging.logout();
		}
	}
	
	public void ShowFloatFrame(){
		
	}
	
	public void CloseFloatFrame(){
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(mBrasaria_BasePlay_Charging != null)
			mBrasaria_BasePlay_Charging.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onPause() {
		if(mBrasaria_BasePlay_Charging != null)
			mBrasaria_BasePlay_Charging.onPause();
	}
	
	@Override
	public void onRestart() {
		if(mBrasaria_BasePlay_Charging != null)
			mBrasaria_BasePlay_Charging.onRestart();
	}

	@Override
	public void onResume() {
		if(mBrasaria_BasePlay_Charging != null)
			mBrasaria_BasePlay_Charging.onResume();
	}
	
	@Override
	public void onStart() {
		if(mBrasaria_BasePlay_Charging != null)
			mBrasaria_BasePlay_Charging.onStart();
	}
	
	@Override
	public void onStop() {
		if(mBrasaria_BasePlay_Charging != null)
			mBrasaria_BasePlay_Charging.onStop();
	}
}
