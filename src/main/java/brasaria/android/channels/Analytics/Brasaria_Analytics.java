/*
 * Init must run first. It fills the shared event map from the asset file and then starts each
 * platform's SDK; until it has done so, every event finds no mapping and goes to the 115 log.
 * Events then go to each platform that maps them, carrying only the mapped parameters, renamed and
 * retyped. Extension and lifecycle calls go to all platforms in the map's insertion order: fb,
 * google, appsflyer.
 */
package brasaria.android.channels.Analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.analytics.Brasaria_Base_Analytics;
import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.channels.Analytics.appsFlyer.Brasaria_Analytics_appsflyer;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_Channels;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_EventParas;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_Events;
import brasaria.android.channels.Analytics.fb.Brasaria_Analytics_FB;
import brasaria.android.channels.Analytics.google.Brasaria_Analytics_Google;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 统计渠道：把事件、扩展调用和生命周期分发给 Facebook、Firebase、AppsFlyer 三个平台。
 * SDK 事件名按 assets/brasaria_analytics.json 的事件映射（每个平台一份 Brasaria_Analytics_Channels）
 * 换成平台自己的事件名和参数名，参数值按 paras_value_type 转换类型；没有平台映射的事件发送 115 日志。
 * 平台实例和映射是静态的：Brasaria_Analytics_Channels_Manage 在没有实例时为 appsflyer_SetConsent 新建的实例
 * 也分发给已初始化的平台。
 */
public class Brasaria_Analytics extends Brasaria_Base_Analytics {
	private static final String LogTag = "Brasaria_Analytics >> ";
	private static final String EVENTS_FILE = "brasaria_analytics.json";

	/**
	 * Insertion-ordered so that every loop visits the platforms in the same order; each key is
	 * also the name of that platform's section in the asset file.
	 */
	private static final Map<String, Brasaria_Analytics_Base> mPlatforms = new LinkedHashMap<String, Brasaria_Analytics_Base>();
	/**
	 * Filled only by Init. A platform with no section in the file has no entry here and so
	 * receives no events.
	 */
	private static final Map<String, Brasaria_Analytics_Channels> mEvents = new HashMap<String, Brasaria_Analytics_Channels>();

	static {
		mPlatforms.put("fb", new Brasaria_Analytics_FB());
		mPlatforms.put("google", new Brasaria_Analytics_Google());
		mPlatforms.put("appsflyer", new Brasaria_Analytics_appsflyer());
	}

	@Override
	public void Init() {
		Logs.i("info", LogTag + "Init");
		// A missing or unreadable file is only logged, so the platforms are still initialised
		// below, just with no events mapped.
		try {
			JSONObject json = new JSONObject(Brasaria_Statics.getFile_Assets(EVENTS_FILE));
			for (String name : mPlatforms.keySet()) {
				JSONObject channel = json.optJSONObject(name);
				if (channel != null) {
					mEvents.put(name, new Brasaria_Analytics_Channels(channel));
				}
			}
		} catch (Exception e) {
			Logs.e("info", LogTag + "Init " + EVENTS_FILE + " e = " + e);
		}
		for (Map.Entry<String, Brasaria_Analytics_Base> platform : mPlatforms.entrySet()) {
			// Each platform has its own try, so one SDK failing to start does not stop the rest.
			try {
				platform.getValue().Init(Brasaria_Entry_Model.mActivity);
			} catch (Exception e) {
				Logs.e("info", LogTag + "Init " + platform.getKey() + " e = " + e);
			}
		}
	}

	@Override
	public void SendAnalyticsInfoLog(String event, String event2, HashMap<String, Object> key) {
		Logs.i("info", LogTag + "SendAnalyticsInfoLog event = " + event + ", event2 = " + event2 + ", key = " + key);
		boolean mapped = false;
		for (Map.Entry<String, Brasaria_Analytics_Base> platform : mPlatforms.entrySet()) {
			Brasaria_Analytics_Channels channel = mEvents.get(platform.getKey());
			Brasaria_Analytics_Events events = channel == null ? null : channel.getEvents(event2);
			if (events == null) {
				continue;
			}
			mapped = true;
			HashMap<String, Object> paras = new HashMap<String, Object>();
			if (key != null) {
				for (Map.Entry<String, Object> value : key.entrySet()) {
					// Keys the mapping does not list are dropped. For example, {level: "5", foo:
					// "x"} with only level mapped to type int sends the platform's name for level
					// with Integer 5.
					Brasaria_Analytics_EventParas para = events.getEventParas(value.getKey());
					if (para != null) {
						paras.put(para.getParasKey(), toType(value.getValue(), para.getParasValueType()));
					}
				}
			}
			// A caller-given event name overrides the mapped one for every platform; when it is
			// empty, the mapping's event key is used.
			String logKey = Brasaria_Statics.IsNull(event) ? events.getEventKey() : event;
			platform.getValue().SendAnalyticsInfoLog(Brasaria_Entry_Model.mActivity, logKey, event2, paras);
		}
		// Only when no platform maps event2 does the SDK's own 115 log carry the raw name and
		// parameters instead.
		if (!mapped) {
			HashMap<String, Object> LogValue = new HashMap<String, Object>();
			LogValue.put("eventKey", event2);
			LogValue.put("eventParas", key == null || key.isEmpty() ? null : new JSONObject(key));
			LogValue.put("advertiserTo", "");
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("115", "sdk-three-party-access", LogValue);
		}
	}

	/** 按 paras_value_type（int、long、float、double、boolean，其它为字符串）转换参数值 */
	private static Object toType(Object value, String type) {
		// String.valueOf turns null into "null", which then fails any numeric parse.
		String text = String.valueOf(value);
		try {
			if ("int".equals(type)) {
				return Integer.valueOf(text);
			} else if ("long".equals(type)) {
				return Long.valueOf(text);
			} else if ("float".equals(type)) {
				return Float.valueOf(text);
			} else if ("double".equals(type)) {
				return Double.valueOf(text);
			} else if ("boolean".equals(type)) {
				// Boolean.valueOf never throws: any text other than a case-insensitive "true",
				// such as "1", gives false.
				return Boolean.valueOf(text);
			}
		} catch (NumberFormatException e) {
			Logs.e("info", LogTag + "toType " + text + " is not " + type);
		}
		// Reached for unknown types and failed parses; for example, "12.5" with type int stays the
		// string "12.5".
		return text;
	}

	@Override
	public String Channel_Spreads(String... data) {
		String result = null;
		// Every platform is called even after one answers, and the last non-null answer in map
		// order wins.
		for (Brasaria_Analytics_Base platform : mPlatforms.values()) {
			String ret = platform.Channel_Spreads(data);
			if (ret != null) {
				result = ret;
			}
		}
		return result;
	}

	@Override
	public void Destroyed() {
		// The lifecycle forwards below have no try, so an exception from one platform skips the
		// platforms after it.
		for (Brasaria_Analytics_Base platform : mPlatforms.values()) {
			platform.Destroyed();
		}
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		for (Brasaria_Analytics_Base platform : mPlatforms.values()) {
			platform.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		for (Brasaria_Analytics_Base platform : mPlatforms.values()) {
			platform.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		for (Brasaria_Analytics_Base platform : mPlatforms.values()) {
			platform.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		for (Brasaria_Analytics_Base platform : mPlatforms.values()) {
			platform.onNewIntent(intent);
		}
	}

	@Override
	public void onPause() {
		for (Brasaria_Analytics_Base platform : mPlatforms.values()) {
			platform.onPause();
		}
	}

	@Override
	public void onRestart() {
		for (Brasaria_Analytics_Base platform : mPlatforms.values()) {
			platform.onRestart();
		}
	}

	@Override
	public void onResume() {
		for (Brasaria_Analytics_Base platform : mPlatforms.values()) {
			platform.onResume();
		}
	}

	@Override
	public void onStart() {
		for (Brasaria_Analytics_Base platform : mPlatforms.values()) {
			platform.onStart();
		}
	}

	@Override
	public void onStop() {
		for (Brasaria_Analytics_Base platform : mPlatforms.values()) {
			platform.onStop();
		}
	}
}
