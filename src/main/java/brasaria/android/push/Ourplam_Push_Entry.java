/*
 * Forwards the host activity's lifecycle and channel calls to the Brasaria_Push_Channels_Manage
 * singleton, logging each one, and builds a push token locally. getInstance stores the activity in
 * a static field, and Brasaria_Init and Brasaria_GetPushToken read that field, so getInstance must
 * be called with a live activity before either of them. The token is the "opid" config value
 * followed by the device unique id, Base64-encoded and returned as JSON under "pushtoken" through
 * the caller's Brasaria_PushCallBack.
 */
package brasaria.android.push;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;

/**
 * Entry point for push: forwards lifecycle and channel calls to Brasaria_Push_Channels_Manage and
 * builds the push token itself.
 */
public class Ourplam_Push_Entry
{
	/**
	 * Tag and message prefix shared by every log line in this class.
	 */
	protected static final String	Log_Tag						= "our_push";
	protected static final String	Log_MSG						= "Ourplam_Push_Entry >> ";
	/**
	 * Static and overwritten on every getInstance call, so all methods act on the activity passed
	 * most recently.
	 */
	private static Activity			mActivity					= null;
	// 单例模式
	private static Ourplam_Push_Entry mBrasaria_Entry			= null;
	/**
	 * Held in a field rather than captured, so if a second token request starts before the first
	 * answers, both answers go to the second callback.
	 */
	private Brasaria_PushCallBack	mCallbasck;
	private Brasaria_Account_GetDeviceUniqueId mBrasaria_Account_GetDeviceUniqueId;


	/**
	 * Every call replaces the stored activity, even after the singleton exists, so later calls
	 * such as Brasaria_Init and Brasaria_GetPushToken use the activity passed most recently.
	 */
	public static Ourplam_Push_Entry getInstance(Activity activity)
	{
		mActivity = activity;
		if (mBrasaria_Entry == null)
		{
			synchronized (Ourplam_Push_Entry.class)
			{
				if (mBrasaria_Entry == null)
				{
					mBrasaria_Entry = new Ourplam_Push_Entry();
				}
			}
		}
		return mBrasaria_Entry;
	}
	/**
	 * 版号渠道接口调用 Channel_Spreads
	 * 
	 * @param params
	 */
	public void Channel_Spreads(HashMap<String, Object> params)
	{
		Logs.i(Log_Tag, Log_MSG + " Channel_Spreads ");
		Brasaria_Push_Channels_Manage.getInstance().Channel_Spreads(params);
	}
	/**
	 * 释放资源 Destroyed
	 */
	public void Destroyed()
	{
		Logs.i(Log_Tag, Log_MSG + " Destroyed ");
		Brasaria_Push_Channels_Manage.getInstance().Destroyed();
	}
	/**
	 * 获取推送tokenid Brasaria_GetPushToken
	 * @param callbasck
	 */
	public void Brasaria_GetPushToken(Brasaria_PushCallBack callbasck){
		Logs.i(Log_Tag, Log_MSG + " Brasaria_GetPushToken ");
		this.mCallbasck = callbasck;
		// A new id helper is built on each request with the current activity, so nothing from an
		// earlier request is reused.
		mBrasaria_Account_GetDeviceUniqueId = new Brasaria_Account_GetDeviceUniqueId(mActivity);
		mBrasaria_Account_GetDeviceUniqueId.GetDeviceUniqueId(new Brasaria_Account_GetDeviceUniqueId.Account_GetDeviceUniqueId_Callback() {
			@Override
			public void GetDeviceUniqueIdFail() {
				// Failure reports an empty string instead of JSON.
				mCallbasck.Fail("");
			}
			
			@Override
			public void GetDeviceUniqueId(String ID) {
				JSONObject callback =new JSONObject();
				try {
					// The config value and the id are joined with no separator, e.g. "ab" gives
					// bytes 0x61 0x62, which encodeBase64 turns into "YWI=" on one line with no
					// chunking.
					String token = Brasaria_Statics.get_cfg_value("opid")+ID;
					callback.put("pushtoken", new String(Base64.encodeBase64(token.toString().getBytes())));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				mCallbasck.Success(callback.toString());
			}
		});
	}
	/**
	 * 初始化接口 Brasaria_Init
	 */
	public void Brasaria_Init()
	{
		Logs.i(Log_Tag, Log_MSG + " Brasaria_Init ");
		Brasaria_Push_Channels_Manage.getInstance().init(mActivity);
	}
	/**
	 * Passes all three values through unchanged to the manager's onActivityResultBrasariaPay,
	 * which the log text names.
	 */
	public void onActivityResultBrasaria(final int requestCode, final int resultCode, final Intent data)
	{
		Logs.i(Log_Tag, Log_MSG + " onActivityResultBrasariaPay ");
		Brasaria_Push_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
	}
	/**
	 * 横竖屏回调方法 onConfigurationChanged
	 * 
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		Logs.i(Log_Tag, Log_MSG + " onConfigurationChanged ");
		Brasaria_Push_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
	}
	/**
	 * 同activity的同名方法
	 * 
	 * @param savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		Logs.i(Log_Tag, Log_MSG + " onCreate ");
		Brasaria_Push_Channels_Manage.getInstance().onCreate(savedInstanceState);
	}
	/**
	 * 同activity的同名方法
	 * 
	 * @param intent
	 */
	public void onNewIntent(Intent intent)
	{
		Logs.i(Log_Tag, Log_MSG + " onNewIntent ");
		Brasaria_Push_Channels_Manage.getInstance().onNewIntent(intent);
	}
	/**
	 * 同activity的同名方法
	 */
	public void onPause()
	{
		Logs.i(Log_Tag, Log_MSG + " onPause ");
		Brasaria_Push_Channels_Manage.getInstance().onPause();
	}
	/**
	 * 同activity的同名方法
	 */
	public void onRestart()
	{
		Logs.i(Log_Tag, Log_MSG + " onRestart ");
		Brasaria_Push_Channels_Manage.getInstance().onRestart();
	}
	/**
	 * 同activity的同名方法
	 */
	public void onResume()
	{
		Logs.i(Log_Tag, Log_MSG + " onResume ");
		Brasaria_Push_Channels_Manage.getInstance().onResume();
	}
	/**
	 * 同activity的同名方法
	 */
	public void onStart()
	{
		Logs.i(Log_Tag, Log_MSG + " onStart ");
		Brasaria_Push_Channels_Manage.getInstance().onStart();
	}
	/**
	 * 同activity的同名方法
	 */
	public void onStop()
	{
		Logs.i(Log_Tag, Log_MSG + " onStop ");
		Brasaria_Push_Channels_Manage.getInstance().onStop();
	}
}
