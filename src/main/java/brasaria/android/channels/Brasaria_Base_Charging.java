/*
 * Base class for a channel plugin. Subclasses must implement the abstract operations: float frame,
 * login, pay, account switching, lifecycle hooks and parsing of backend JSON. Every other hook has
 * a default that does nothing, only logs, or returns a fixed value, so a subclass overrides only
 * what its channel needs. Two callback interfaces carry status codes for the abnormal-order resend
 * check and the account-binding check. Both default checks answer at once with the "NO" code.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.tools.android.logs.Logs;

public abstract class Brasaria_Base_Charging {
	/**
	 * Protected, so subclasses can use the same log prefix.
	 */
	protected final static String Log_Tag = "Base_Charging";

	public abstract void ShowFloatFrame();
	public abstract void CloseFloatFrame();
	public abstract void Goto_UserCenter();
	public abstract void logout();
	public abstract void Init();
	public abstract String GetEnableInterface();
	public abstract boolean Login();
	public abstract boolean Pay();
	public abstract void SwitchAccount();
	public abstract void Destroyed();
	public abstract void onPause();
	public abstract void onResume();
	public abstract void onRestart();
	public abstract void onStart();
	public abstract void onStop();
	public abstract void onConfigurationChanged(Configuration newConfig);
	
	
	/**
	 * @description:分析后台json信息，进行不同的处理
	 * @param jObject
	 * */
	public abstract boolean Analysis_ChargrInfo(JSONObject jObject);

	/**
	 * 返回 true 表示已经处理拦截，不需要再执行
	 * @param data
	 */
	public boolean ChannelsDispatcher(Activity context, HashMap<String,Object> data, Brasaria_DispatcherCallBack pallback)
	{
		// The default false means not intercepted, so the caller goes on with its own handling.
		return false;
	}
	
	/**
	 * 通知锁屏功能选择音乐
	 * @return
	 */
	public boolean Channel_EnableMusic(){
		// Returns true unless a subclass overrides it.
		return true;
	}
	
	/**
	 * 暂停闭罩
	 * */
	public boolean Action_Pause(){
		// Returns false unless a subclass overrides it.
		return false;
	}

	/**
	 * The default answers null to every command, and subclasses override it to handle specific
	 * ones.
	 */
	public String Channel_Spreads(String... data) {
		Logs.i("info", Log_Tag+" Channel_Spreads data ="+data);
		return null;
	}
	
	/**
	 * This overload logs only ds, not the map, and also returns null.
	 */
	public String Channel_Spreads(HashMap<String, Object> data,Object... ds) {
		Logs.i("info", Log_Tag+" Channel_Spreads data ="+ds);
		return null;
	}
	
	public void onNewIntent(Intent intent) {
		Logs.i("info", "onNewIntent()");
		return;
	}
	
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		Logs.i("info", Log_Tag+" onActivityResultBrasariaPay requestCode ="+requestCode+",resultCode = "+resultCode+",data = "+data);
		return;
	}
	
	/**
	 * @description:屏蔽物理按键back键
	 * @return boolean 
	 * */
	public boolean Exit() {
		
		// Returns false unless a subclass overrides it.
		return false;
	}
	
	public void attachBaseContext(Context base) {
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returns false for every event unless overridden, as does dispatchKeyEvent below.
		return false;
	};
	
	public boolean dispatchKeyEvent(KeyEvent event){
		return false;
	};
	
	public void onBackPressed() {
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
	
	public void onSaveInstanceState(Bundle outState) {
	}
	
	public Brasaria_Base_Charging() {
	}
	
	/**
	 * 异常订单续传逻辑情况
	 */
	public static final int AsynchronousPay_NO  = 0; // 渠道本身没有异常续传功能
	/**
	 * These two codes are passed to Charging_CheckAsynchronousPay_callback.
	 */
	public static final int AsynchronousPay_OK  = 1; // 渠道有异常续传功能
	
	/** 检查异常订单续传渠道的逻辑回调 */
	public static interface Charging_CheckAsynchronousPay_callback{
		/**
		 * On the default path status is always AsynchronousPay_NO.
		 */
		public void callback(int status);
	}
	
	/**
     * 检测异常续传订单出来的逻辑
     */
    public void Channel_CheckAsynchronousPay(Charging_CheckAsynchronousPay_callback callback) {
    	// The callback runs on the caller's thread before this method returns, and a null callback
    	// throws NullPointerException.
    	callback.callback(AsynchronousPay_NO);
    }
    
    /**
     * The BindMobile codes are passed to Charging_CheckBinding_callback.
     */
    public static final int BindMobile_NO  			= 0; // 无需处理
	public static final int BindMobile_skip  		= 1; // 跳过提示
	public static final int BindMobile_Fail  		= 2; // 绑定手机失败的处理
	public static final int BindMobile_Success  	= 3; // 绑定手机成功的处理
    /** 检查渠道是否绑定账号的接口 */
	public static interface Charging_CheckBinding_callback{
		/** 返回是否绑定结果【用于给后台返回意义】 */
		public void callback(int status);
	}
	
    /**
     * 检测渠道帐号是否绑定的逻辑
     */
    public void Channel_CheckPayBindAccount(Charging_CheckBinding_callback callback) {
    	// Like the resend check, this answers at once on the caller's thread with the "no action
    	// needed" code.
    	callback.callback(BindMobile_NO);
    }
    
    /**
     * The default only logs.
     */
    public void Channel_ReplaceOrder() {
    	Logs.i("info", Log_Tag+" do Channel_ReplaceOrder ");
    }
    
    /**
     * 第三方分享专用  @param shareLocalImgPath  没有就传空
     */
    public void GoSnsShare(int thirdType ,String shareTitle, String shareContent, String shareLocalImgPath ,String shareNetUrl) {
        // The default only logs every argument and shares nothing.
        Logs.i("info" , "GoSnsShare" + ", thirdType == " + thirdType 
        															+ ", shareTitle == " + shareTitle
        															+ ", shareContent == " + shareContent
        															+ ", shareLocalImgPath == " + shareLocalImgPath
        															+ ", shareNetUrl == " + shareNetUrl) ;

        return;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void OpenUserAgreement(){
        return;
    }
    
    /**
     * 游戏上报角色信息
     * @param mode 游戏提交模式
     * @param serverid 游戏服区服id
     * @param rolename 游戏带入角色名
     * @param roleid 游戏带入角色id
     */
    public void sendRoleInfo(int mode, String serverid, String rolename, String roleid) {
		// The default only logs the role details.
		Logs.i("info", "sendRoleInfo" + ", type == " + mode + ", serverid == " + serverid
				+ ", rolename == " + rolename + ", roleid == " + roleid);
    }
    
}
