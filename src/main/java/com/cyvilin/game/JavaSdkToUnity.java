package com.cyvilin.game;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class JavaSdkToUnity {

	public static final String CALLBACKTYPE_SystemBackBtn ="SystemBackBtn";
	public static final String CALLBACKTYPE_FanShu_Init = "Init";
	public static final String CALLBACKTYPE_FanShu_ExitGame = "ExitGame";
	public static final String CALLBACKTYPE_FanShu_Pay = "Pay";
	public static final String CALLBACKTYPE_FanShu_Login = "Login";
	public static final String CALLBACKTYPE_FanShu_Logout = "Logout";
	public static final String CALLBACKTYPE_FanShu_SwitchAccount = "SwitchAccount";
	public static final String CALLBACKTYPE_AllSkuDetails = "AllSkuDetails";
	public static final String CALLBACKTYPE_BindMail = "BindMail";

	private static final String TAG = "JavaToUnity";

	protected static final int RETURN_OK = 1;
	protected static final int RETURN_FAIL = 0;


	public static void SendToUnityMessage(String jsonstring){
        android.util.Log.d(TAG, "send message to Unity3D, message data=" + jsonstring.toString());

        UnityPlayer.UnitySendMessage("MainControl", "OnAndroidGameSdkCallback", jsonstring);
	}

	/**
	 * 调用SDK提供的退出接口，退出过程中，会在可退出时回调该接口，表示可退出，此时游戏可退出
	 * @param code、data
     */
	public static void doExitSDKCallback(int code, String data){
		JavaSdkToUnity.callback(CALLBACKTYPE_FanShu_ExitGame, code, data);
	}

	/**
	 * 初始化回调
	 * @param code、data
     */
	public static void doInitResultCallback(int code, String data){
		JavaSdkToUnity.callback(CALLBACKTYPE_FanShu_Init, code, data);
	}
	public static void SystemBackBtn(){
		callback(CALLBACKTYPE_SystemBackBtn,1,"");
	}

	/**
	 * 登录回调
	 * @param code、data
     */
	public static void doLoginResultCallback(int code, Object data){
		JavaSdkToUnity.callback(CALLBACKTYPE_FanShu_Login, code, data);
	}

	/**
	 * 登出回调
	 * @param code、data
     */
	public static void doLogoutCallback(int code, String data){
		JavaSdkToUnity.callback(CALLBACKTYPE_FanShu_Logout, code, data);
	}

	/**
	 * 支付回调函数
	 * @param code
	 * @param data
	 */
	public static void doPayCallback(int code, Object data){
		try {
			JavaSdkToUnity.callback(CALLBACKTYPE_FanShu_Pay, code, data);

		} catch (Throwable e) {
			e.printStackTrace();
			android.util.Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * 切换账号回调
	 * @param code
	 * @param data
	 */
	public static void doSwitchAccountCallback(int code, Object data){
		JavaSdkToUnity.callback(CALLBACKTYPE_FanShu_SwitchAccount, code, data);
	}

	public static void allSkuDetailsCallback(int code, Object data){
		JavaSdkToUnity.callback(CALLBACKTYPE_AllSkuDetails, code, data);
	}

    public static void doBindMailCallback(int code, Object data){
        JavaSdkToUnity.callback(CALLBACKTYPE_BindMail, code, data);
    }

	public static void callback(String type, int code, Object data){
		try {
			JSONObject unityJo = new JSONObject();
			unityJo.put("callbackType", type);
			unityJo.put("code", code);
			unityJo.put("data", data);
			JavaSdkToUnity.SendToUnityMessage(unityJo.toString());
		} catch (Throwable e) {
			e.printStackTrace();
			android.util.Log.e(TAG, e.getMessage(), e);
		}
	}
}
