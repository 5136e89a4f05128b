/*
 * Defines what every analytics platform must supply so the dispatcher can treat all of them alike:
 * SDK setup in Init, one event send that gets both the platform's event name and the SDK's own, an
 * optional extension call, and a hook for each activity lifecycle step.
 */
package brasaria.android.channels.Analytics.Base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import brasaria.tools.android.logs.Logs;

/**
 * 单个统计平台（Facebook、Firebase、AppsFlyer ...）的基类。统计渠道按事件映射把事件分发给各平台，
 * 平台在 Init 中初始化自己的 SDK，在 SendAnalyticsInfoLog 中上报事件。
 */
public abstract class Brasaria_Analytics_Base
{
	public abstract void Init(Context context);

	/**
	 * @param context     上下文
	 * @param logKey      平台上的事件名
	 * @param brasariaKey SDK 自己的事件名
	 * @param logValue    事件参数
	 */
	public abstract void SendAnalyticsInfoLog(Context context, String logKey, String brasariaKey, HashMap<String, Object> logValue);

	/**
	 * 扩展调用（如同意状态设置）。不处理扩展调用的平台不必重写，返回 null。
	 */
	public String Channel_Spreads(String... data)
	{
		// A null return tells the dispatcher that this platform gave no answer, so another
		// platform's result is kept.
		Logs.i("info", "Brasaria_Analytics_Base Channel_Spreads not handled by " + getClass().getSimpleName());
		return null;
	}

	public abstract void Destroyed();

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onNewIntent(Intent intent);

	public abstract void onPause();

	public abstract void onRestart();

	public abstract void onResume();

	public abstract void onStart();

	public abstract void onStop();
}
