/*
 * Hosts a Brasaria_Specifying_WebView page in its own activity. onCreate applies the orientation
 * extra, then finishes at once if the URL extra is missing or empty; otherwise it builds the web
 * view and shows the page. onActivityResult passes each result on to the web view. onDestroy
 * dismisses the view if it is showing and clears both references. The static field holds the most
 * recently created instance.
 */
package brasaria.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import brasaria.tools.android.logs.Logs;

/**
 * 功能 指定网页的承载 Activity
 * Intent 带网页地址与横竖屏，页面关闭（Brasaria_Specifying_WebView.closeDialog）时结束
 */
public class Brasaria_WebView_Activity extends Activity {

	/** 网页地址 */
	public static final String EXTRA_URL = "brasaria_webview_url";
	/** 横竖屏，ActivityInfo.SCREEN_ORIENTATION_* */
	public static final String EXTRA_ORIENTATION = "brasaria_webview_orientation";

	public static Brasaria_WebView_Activity mBrasaria_WebView_Activity;

	private Brasaria_Specifying_WebView mSpecifying_WebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBrasaria_WebView_Activity = this;

		Intent intent = getIntent();
		int orientation = intent.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// The orientation is applied before the page is built. A missing extra falls back to
		// SCREEN_ORIENTATION_UNSPECIFIED, which leaves the choice to the system.
		setRequestedOrientation(orientation);

		String url = intent.getStringExtra(EXTRA_URL);
		Logs.i("info", "Brasaria_WebView_Activity onCreate url = " + url + " orientation = " + orientation);
		if (url == null || url.length() == 0) {
			finish();
			return;
		}
		mSpecifying_WebView = new Brasaria_Specifying_WebView(this, true);
		mSpecifying_WebView.show_webview(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 网页选择文件的结果
		if (mSpecifying_WebView != null) {
			mSpecifying_WebView.serviceActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		Logs.i("info", "Brasaria_WebView_Activity onDestroy");
		if (mSpecifying_WebView != null && mSpecifying_WebView.isShowing()) {
			mSpecifying_WebView.dismiss();
		}
		mSpecifying_WebView = null;
		// The field is cleared only while it still points at this activity, so a newer instance
		// created before this one is destroyed keeps its reference.
		if (mBrasaria_WebView_Activity == this) {
			mBrasaria_WebView_Activity = null;
		}
		super.onDestroy();
	}
}
