/*
 * Shows a payment page full screen in a WebView with JavaScript and DOM storage enabled, and turns
 * its outcome into at most one payment result. A URL containing the callback marker ends the
 * payment, whether it is seen when a navigation is intercepted or when a page starts. Closing the
 * dialog, or a failure to load the payment page itself, ends it as failure 102. The mFinished flag
 * makes the first outcome win, and closeDialog removes the page without reporting anything.
 */
package brasaria.android.pay.gw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * 网关支付页：全屏对话框中的网页，打开订单的支付地址。
 * 支付页结束时跳转到计费回调地址（含 Brasaria_Statics.bUrl_Synok），参数 result=1 为支付成功，
 * 其他为支付失败；玩家关闭或返回退出支付页按支付失败（102）结束。
 */
public class Brasaria_GW_ShowDialog extends Dialog {

	private static final String Log_Tag = "Brasaria_GW_ShowDialog ==>";
	public static final int PAY_FAIL_CODE = 102;

	private Activity mActivity;
	private String mUrl;
	private WebView mWebView;
	/**
	 * Set by the first finishPay call; later calls return early. A callback URL seen in both
	 * shouldOverrideUrlLoading and onPageStarted is therefore reported only once.
	 */
	private boolean mFinished = false;

	public Brasaria_GW_ShowDialog(Activity activity, String url) {
		super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		mActivity = activity;
		mUrl = url;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mActivity, "brasaria_gw_pay_dialog", "layout"));
		setCanceledOnTouchOutside(false);

		Button closeButton = (Button) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_gw_close_button", "id"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel, unlike dismiss, fires the cancel listener below, which reports failure.
				// The back key also ends up in cancel once the WebView has no history left.
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Logs.i("info", Log_Tag + "closed by user");
				finishPay(false);
			}
		});

		mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_gw_webview", "id"));
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", Log_Tag + "shouldOverrideUrlLoading, url == " + url);
				// Returning true stops the WebView from loading the callback URL after its result
				// has been reported.
				return checkCallback(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", Log_Tag + "onPageStarted, url == " + url);
				// Checked here as well because loadUrl and some redirects do not pass through
				// shouldOverrideUrlLoading.
				if (checkCallback(url)) {
					view.stopLoading();
					return;
				}
				Brasaria_Loading.show_Loading(mActivity, Brasaria_GetResId.GetString(mActivity, "brasaria_gw_pay_loading"), true);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", Log_Tag + "onPageFinished, url == " + url);
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logs.e("info", Log_Tag + "onReceivedError, errorCode = " + errorCode + ", description = " + description);
				Brasaria_Loading.stop_Loading();
				// 支付页本身打不开时结束支付
				if (failingUrl != null && failingUrl.equals(mUrl)) {
					// Errors on sub-resources or on later pages leave the dialog open. Only a
					// failure of mUrl itself ends the payment.
					finishPay(false);
				}
			}
		});
		mWebView.loadUrl(mUrl);
	}

	/** 是计费回调地址时按 result 参数结束支付并返回 true **/
	private boolean checkCallback(String url) {
		if (url == null || url.indexOf(Brasaria_Statics.bUrl_Synok) == -1) {
			return false;
		}
		String result = Uri.parse(url).getQueryParameter("result");
		Logs.i("info", Log_Tag + "payment callback result = " + result);
		// Example: a URL ending in ?result=1 gives success. result=0, or no result parameter at
		// all, gives failure 102.
		finishPay("1".equals(result));
		return true;
	}

	private void finishPay(boolean success) {
		if (mFinished) {
			return;
		}
		mFinished = true;
		Brasaria_Loading.stop_Loading();
		// finishPay can run from the cancel listener while the dialog is already closing, so
		// dismiss is called only if it is still showing.
		if (isShowing()) {
			dismiss();
		}
		if (success) {
			Brasaria_Statics.PaymentSuccess();
		} else {
			Brasaria_Statics.PaymentFail(PAY_FAIL_CODE);
		}
	}

	/** 关闭支付页但不结束支付（由渠道接着支付） **/
	public void closeDialog() {
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first moves through the page history. Only when there is no history does the key
		// reach the dialog, which cancels and reports failure.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
