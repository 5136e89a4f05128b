/*
 * Abstract contract for a push channel. The manager creates subclasses by class name, so each
 * subclass needs a public no-argument constructor. The manager then forwards initialization,
 * extension calls and Activity lifecycle events to these methods.
 */
package brasaria.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 推送渠道的基类。Brasaria_Push_Channels_Manage 按类名反射创建渠道实例（需有无参构造），
 * 再把初始化、扩展调用和生命周期转发给它。
 */
public abstract class Brasaria_Base_Push
{
	/** 初始化推送渠道 */
	public abstract void Init(Context context);

	/** 扩展调用 */
	public abstract void Channel_Spreads(HashMap<String, Object> params);

	/** 释放资源 */
	public abstract void Destroyed();

	/**
	 * The manager's method of the same name forwards its three arguments here unchanged.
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
