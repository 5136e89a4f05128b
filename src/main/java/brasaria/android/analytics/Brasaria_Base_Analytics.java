/*
 * Abstract contract every analytics channel implements: initialisation, event reporting,
 * string-based extension calls, teardown, and Activity lifecycle and result callbacks.
 */
package brasaria.android.analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 统计渠道的基类。Brasaria_Analytics_Channels_Manage 按 analyticsInfo.Brasaria_Channels_Info 给出的
 * 包名和类名反射创建渠道实例（需有无参构造），随后把初始化、事件上报、扩展调用和生命周期转发给它。
 */
public abstract class Brasaria_Base_Analytics
{
	/** 初始化渠道 */
	public abstract void Init();

	/**
	 * 上报统计事件
	 *
	 * @param event    平台事件名（可为空，由渠道按映射取得）
	 * @param event2   SDK 事件名
	 * @param key      事件参数
	 */
	public abstract void SendAnalyticsInfoLog(String event, String event2, HashMap<String, Object> key);

	/**
	 * 扩展调用，data[0] 为调用类型
	 */
	public abstract String Channel_Spreads(String... data);

	public abstract void Destroyed();

	/**
	 * The remaining methods take the same arguments as the Activity callbacks of the same names
	 * and return nothing, so each channel must implement every one, even as empty.
	 */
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
