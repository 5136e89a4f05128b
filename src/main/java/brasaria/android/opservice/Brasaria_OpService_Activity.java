/*
 * Hosts the customer-service web pages. onCreate takes the page address from the EXTRA_URL extra
 * and asks Brasaria_OpService_Entry to show it. onActivityResult forwards picked files and images
 * to the entry. onDestroy lets the entry close the windows it opened on this activity.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import brasaria.tools.android.logs.Logs;

/**
 * 客服界面的宿主 Activity：显示客服问题网页（Brasaria_OpService_Webview），把 onActivityResult
 * 转给网页的文件选择和截图选取。网页关闭时本 Activity 结束。
 */
public class Brasaria_OpService_Activity extends Activity {
	public static Brasaria_OpService_Activity mOpService_Activity = null;

	public static Brasaria_OpService_Activity getOpServiceActivity() {
		return mOpService_Activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_OpService_Activity onCreate");
		mOpService_Activity = this;
		String url = getIntent().getStringExtra(Brasaria_OpService_Entry.EXTRA_URL);
		// Without an address there is nothing to show, so the activity ends at once. onDestroy
		// still runs the entry cleanup because the static field already points here.
		if (url == null) {
			finish();
			return;
		}
		Brasaria_OpService_Entry.getInstance().showServiceWebview(this, url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Brasaria_OpService_Entry.getInstance().serviceActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		Logs.i("info", "Brasaria_OpService_Activity onDestroy");
		// Only the current instance tears down the entry's windows, so an older instance destroyed
		// after a newer one started doesn't close the newer one's dialogs.
		if (mOpService_Activity == this) {
			Brasaria_OpService_Entry.getInstance().onServiceActivityDestroy();
			mOpService_Activity = null;
		}
		super.onDestroy();
	}
}
