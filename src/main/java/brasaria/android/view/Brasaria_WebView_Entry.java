/*
 * Starts Brasaria_WebView_Activity from the activity held in Brasaria_Entry_Model.mActivity,
 * passing the URL and a resolved orientation constant as intent extras. A call is logged and
 * dropped when there is no activity or Brasaria_Statics.IsNull rejects the URL. The orientation
 * text is matched without regard to case, and any other value follows the game's current
 * orientation.
 */
package brasaria.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 功能 打开指定网页
 * 在 Brasaria_WebView_Activity 中用 Brasaria_Specifying_WebView 加载网页（带 pageInit 参数）
 */
public class Brasaria_WebView_Entry {

	/** 横屏 */
	public static final String ORIENTATION_LANDSCAPE = "landscape";
	/** 竖屏 */
	public static final String ORIENTATION_PORTRAIT = "portrait";

	private static Brasaria_WebView_Entry mBrasaria_WebView_Entry;

	private Brasaria_WebView_Entry() {
	}

	public static Brasaria_WebView_Entry getInstance() {
		if (mBrasaria_WebView_Entry == null) {
			synchronized (Brasaria_WebView_Entry.class) {
				// The second null check inside the class lock stops two threads that both saw null
				// outside it from each creating an instance.
				if (mBrasaria_WebView_Entry == null) {
					mBrasaria_WebView_Entry = new Brasaria_WebView_Entry();
				}
			}
		}
		return mBrasaria_WebView_Entry;
	}

	/**
	 * 按游戏当前的横竖屏打开网页
	 */
	public void OpenSpecificWebView(String url) {
		// A null orientation matches neither constant, so getScreenOrientation decides by
		// Brasaria_Statics.IsLANDSCAPE().
		OpenSpecificWebView(url, null);
	}

	/**
	 * 打开网页
	 * 
	 * @param url
	 *            网页地址
	 * @param orientation
	 *            "landscape" 横屏，"portrait" 竖屏，其他按游戏当前的横竖屏
	 */
	public void OpenSpecificWebView(String url, String orientation) {
		Logs.i("info", "OpenSpecificWebView url = " + url + " orientation = " + orientation);
		Activity activity = Brasaria_Entry_Model.mActivity;
		if (activity == null) {
			Logs.e("info", "OpenSpecificWebView activity is null");
			return;
		}
		if (Brasaria_Statics.IsNull(url)) {
			Logs.e("info", "OpenSpecificWebView url is null");
			return;
		}
		Intent intent = new Intent(activity, Brasaria_WebView_Activity.class);
		intent.putExtra(Brasaria_WebView_Activity.EXTRA_URL, url);
		intent.putExtra(Brasaria_WebView_Activity.EXTRA_ORIENTATION, getScreenOrientation(orientation));
		activity.startActivity(intent);
	}

	/**
	 * Returns the sensor variants, so the page may turn between the two landscape (or two
	 * portrait) directions but never switches between landscape and portrait. For example,
	 * "LANDSCAPE" gives SENSOR_LANDSCAPE, while "" or null falls through to the game's
	 * orientation.
	 */
	private int getScreenOrientation(String orientation) {
		if (ORIENTATION_LANDSCAPE.equalsIgnoreCase(orientation)) {
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}
		if (ORIENTATION_PORTRAIT.equalsIgnoreCase(orientation)) {
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		}
		return Brasaria_Statics.IsLANDSCAPE() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	}
}
