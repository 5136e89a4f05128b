/*
 * Loads the push channels listed by class name, skips any class missing from the build, and
 * forwards extension calls and lifecycle events to every loaded channel in list order. init must
 * run first. Before it runs, or when no listed class loaded, each forwarding method only logs and
 * returns. The channel list is static, so it is shared by the single instance.
 */
package brasaria.android.push;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import brasaria.tools.android.logs.Logs;

/**
 * 推送渠道管理：init 时按类名反射创建打进包里的推送渠道（没打进包的只记日志），
 * 之后把扩展调用和生命周期分发给每个已加载的渠道；一个都没有时只记日志并返回。
 */
public class Brasaria_Push_Channels_Manage
{
	private static final String TAG = "our_push";
	private static final String LOG_MSG = "Brasaria_Push_Channels_Manage >> ";

	/** 推送渠道类名 */
	private static final String[] PUSH_CHANNEL_CLASSES = {
			"brasaria.android.channels.Push.Google.Brasaria_Push_Google"
	};

	private static Brasaria_Push_Channels_Manage mManage;
	private static final ArrayList<Brasaria_Base_Push> mPush_Channels = new ArrayList<Brasaria_Base_Push>();

	private Brasaria_Push_Channels_Manage()
	{
		super();
	}

	public static Brasaria_Push_Channels_Manage getInstance()
	{
		if (mManage == null)
			mManage = new Brasaria_Push_Channels_Manage();
		return mManage;
	}

	/**
	 * 重新加载推送渠道并初始化；先清空，避免再次 init 时同一渠道被加载两份。
	 */
	public void init(Activity activity)
	{
		Logs.i(TAG, LOG_MSG + "init");
		mPush_Channels.clear();
		for (String className : PUSH_CHANNEL_CLASSES)
		{
			Brasaria_Base_Push channel;
			try {
				// A missing public no-argument constructor or an abstract class makes newInstance
				// throw. A class that is not a Brasaria_Base_Push fails the cast with
				// ClassCastException. Both cases are caught by the generic catch and the channel
				// is skipped.
				channel = (Brasaria_Base_Push) Class.forName(className).newInstance();
			} catch (ClassNotFoundException e) {
				Logs.i(TAG, LOG_MSG + "init channel not in package: " + className);
				continue;
			} catch (Exception e) {
				Logs.e(TAG, LOG_MSG + "init channel " + className + " e = " + e);
				continue;
			}
			// The channel is added before Init runs, so a channel whose Init throws still receives
			// later calls.
			mPush_Channels.add(channel);
			// 单个渠道初始化出错不影响其它渠道
			try {
				channel.Init(activity);
			} catch (Exception e) {
				Logs.e(TAG, LOG_MSG + "init channel " + className + " Init e = " + e);
			}
		}
		Logs.i(TAG, LOG_MSG + "init channels loaded = " + mPush_Channels.size());
	}

	/**
	 * Shared guard for the forwarding methods; the method name only labels the log line.
	 */
	private boolean isEmpty(String method)
	{
		if (mPush_Channels.isEmpty()) {
			Logs.i(TAG, LOG_MSG + method + " no push channel loaded");
			return true;
		}
		return false;
	}

	public void Channel_Spreads(HashMap<String, Object> params)
	{
		if (isEmpty("Channel_Spreads")) return;
		// Unlike Init, these calls are not wrapped in try. An exception from one channel stops
		// delivery to the channels after it and reaches the caller.
		for (Brasaria_Base_Push channel : mPush_Channels)
			channel.Channel_Spreads(params);
	}

	public void Destroyed()
	{
		if (isEmpty("Destroyed")) return;
		for (Brasaria_Base_Push channel : mPush_Channels)
			channel.Destroyed();
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data)
	{
		if (isEmpty("onActivityResultBrasariaPay")) return;
		for (Brasaria_Base_Push channel : mPush_Channels)
			channel.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	/**
	 * Named without the on prefix, but it forwards to each channel's onConfigurationChanged.
	 */
	public void ConfigurationChanged(Configuration newConfig)
	{
		if (isEmpty("ConfigurationChanged")) return;
		for (Brasaria_Base_Push channel : mPush_Channels)
			channel.onConfigurationChanged(newConfig);
	}

	public void onCreate(Bundle savedInstanceState)
	{
		if (isEmpty("onCreate")) return;
		for (Brasaria_Base_Push channel : mPush_Channels)
			channel.onCreate(savedInstanceState);
	}

	public void onNewIntent(Intent intent)
	{
		if (isEmpty("onNewIntent")) return;
		for (Brasaria_Base_Push channel : mPush_Channels)
			channel.onNewIntent(intent);
	}

	public void onPause()
	{
		if (isEmpty("onPause")) return;
		for (Brasaria_Base_Push channel : mPush_Channels)
			channel.onPause();
	}

	public void onRestart()
	{
		if (isEmpty("onRestart")) return;
		for (Brasaria_Base_Push channel : mPush_Channels)
			channel.onRestart();
	}

	public void onResume()
	{
		if (isEmpty("onResume")) return;
		for (Brasaria_Base_Push channel : mPush_Channels)
			channel.onResume();
	}

	public void onStart()
	{
		if (isEmpty("onStart")) return;
		for (Brasaria_Base_Push channel : mPush_Channels)
			channel.onStart();
	}

	public void onStop()
	{
		if (isEmpty("onStop")) return;
		for (Brasaria_Base_Push channel : mPush_Channels)
			channel.onStop();
	}
}
