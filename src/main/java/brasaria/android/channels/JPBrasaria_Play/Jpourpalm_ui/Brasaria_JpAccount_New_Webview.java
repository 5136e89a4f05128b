/*
 * Full-screen dialog that shows one web page, such as the user agreement, under a title, with a
 * confirm button that closes it. The constructor takes the title and button text, and show_webview
 * stores the URL and shows the dialog. onCreate then builds the views and loads that URL with the
 * shared request headers, so the URL must be set before show. Back walks the web history before
 * closing, and onStop stops and destroys the WebView.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 *  网页展示(用户协议等): 标题, 网页, 确认按钮关闭
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class Brasaria_JpAccount_New_Webview extends Dialog implements View.OnClickListener{

	/*用来打印*/
	private static final String Log_Tag = "Brasaria_JpAccount_New_Webview  ==>";
	/** 网页类型: 用户协议 */
	public static final int Show_Type_UserAgreement = 1;
	/*上下文*/
	private Context mContext;
	/**
	 * Null before onCreate and after onStop; dispatchKeyEvent checks it for that reason.
	 */
	private WebView mWebView;
	/** 确认按钮. */
	private Button mConfirm;
	/** 标题和确认按钮的显示. */
	private String mTitleText;
	private String mConfirmText;
	private String mUrl;

	/**
	 * Full-screen black theme without a title bar; the layout supplies its own title.
	 */
	public Brasaria_JpAccount_New_Webview(Context context, String title, String confirmText){
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.mContext = context;
		this.mTitleText = title;
		this.mConfirmText = confirmText;
	}

	/**
	 * 打开网页
	 * @param type 网页类型
	 * @param url 网页地址
	 */
	public void show_webview(int type, String url) {
		// type is only logged; the page shown depends on url alone.
		mUrl = url;
		Logs.i("info", Log_Tag + "show_webview type = " + type + " url = " + url);
		show();
	}

	/**
	 *屏蔽搜索键和菜单键，返回键松开时网页后退或关闭该界面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on key-up. The key-down of back is swallowed by the next branch, so the
		// dialog's default back handling never runs. Example: pressing back on the first page
		// yields down → true, then up → dismiss.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				dismiss();
			}
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				|| event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirm) {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_webview", "layout"));
		((TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_webview_title", "id")))
				.setText(mTitleText);
		mConfirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_webview_confirm", "id"));
		mConfirm.setText(mConfirmText);
		mConfirm.setOnClickListener(this);
		mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_webview_web", "id"));
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", Log_Tag + "onPageStarted, url == " + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", Log_Tag + "onPageFinished, url == " + url);
				// Stops the shared Brasaria_Loading indicator, whoever started it.
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logs.i("info", Log_Tag + "onReceivedError, " + errorCode);
				// On a load error the page is swapped for the bundled assets/html/error.html;
				// super is not called.
				view.loadUrl("file:///android_asset/html/error.html");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this WebView, building the history that back walks.
				// These loads carry no getHeader headers; only the first load at onCreate does.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		// No cache, so each open fetches the page fresh.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(mUrl, Brasaria_Statics.getHeader());
	}

	@Override
	protected void onStop() {
		super.onStop();
		Brasaria_Loading.stop_Loading();
		if (mWebView != null) {
			mWebView.stopLoading();
			// Nulling the field afterwards makes a late back press fall through to dismiss instead
			// of touching the destroyed view.
			mWebView.destroy();
		}
		mWebView = null;
	}
}
