/*
 * Full-screen dialog that shows a web page, such as the privacy agreement, with a title and a
 * close icon. show_webview stores the URL and type, then shows the dialog. onCreate reads both
 * fields to set the title and load the page. A WebViewClient shows the loading indicator while a
 * page loads, swaps load errors for a local error page, and keeps every link inside the same view.
 * onStop stops the loading indicator and destroys the WebView.
 */
package brasaria.android.account.prompt;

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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * 隐私协议的网页展示, 关闭后回到隐私协议对话框
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class Brasaria_Prompt_Webview extends Dialog implements
		View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Prompt_Webview  ==>";

	/** 网页类型: 隐私协议 **/
	public static final int PROMPT_WEBVIEW_PRIVACY = 0;

	private Context mContext;

	private WebView mWebView;

	private TextView mTitle;

	private ImageView mCloseImage;

	private String mUrl;

	/**
	 * Defaults to the privacy type when show_webview is not used.
	 */
	private int mType = PROMPT_WEBVIEW_PRIVACY;

	public Brasaria_Prompt_Webview(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mContext = context;
	}

	/**
	 * 打开网页
	 * @param url 网页地址
	 * @param type 网页类型, 决定标题 (brasaria_prompt_webview_title_ + type)
	 */
	public void show_webview(String url, int type) {
		// Must be set before show(), because onCreate reads both values on the first show.
		mUrl = url;
		mType = type;
		Logs.i("info", Log_Tag + "show_webview url = " + url + " type = " + type);
		show();
	}

	/**
	 *屏蔽搜索键和菜单键，返回键松开时网页后退或关闭该界面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		if (action == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Back goes back in the page history first and closes the dialog only when there
				// is no earlier page.
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					dismiss();
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		} else if ((action == KeyEvent.ACTION_DOWN)
				|| (action == KeyEvent.ACTION_MULTIPLE)) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseImage) {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_prompt_webview", "layout"));

		Locale currentLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		// Updates the activity's locale only when the helper reports it is needed. This runs
		// before the title is set.
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				currentLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		mTitle = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_prompt_webview_title", "id"));
		mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_prompt_webview_close", "id"));
		mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_prompt_webview_web", "id"));

		// The title resource name is built from the type. Type 0 looks up
		// "brasaria_prompt_webview_title_0", and an id that is not positive leaves the title
		// empty.
		int titleId = Brasaria_GetResId.GetId(mContext,
				"brasaria_prompt_webview_title_" + mType, "string");
		mTitle.setText(titleId > 0 ? mContext.getString(titleId) : "");
		mCloseImage.setOnClickListener(this);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", Log_Tag + "onPageStarted, url == " + url);
				// Shown again for each page, including redirects. onPageFinished stops it.
				Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId
						.GetString(mContext, "brasaria_tip_loading"), true);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", Log_Tag + "onPageFinished, url == " + url);
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logs.i("info", Log_Tag + "onReceivedError, " + errorCode);
				// Any load error replaces the page with the bundled error.html from assets.
				view.loadUrl("file:///android_asset/html/error.html");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link and redirect loads in this same view. Returning true stops any
				// outside app from handling it.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		// Pages are always loaded from the network and never from the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		// With no URL, the dialog shows a blank page with only the title and close icon.
		if (Brasaria_Statics.IsNull(mUrl)) {
			Logs.i("info", Log_Tag + "url is null");
			return;
		}
		// The first page is loaded with the extra headers from getHeader. Links loaded later
		// through the client send no extra headers.
		mWebView.loadUrl(mUrl, Brasaria_Statics.getHeader());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the loading indicator here as well, since closing during a load means
		// onPageFinished may never arrive.
		Brasaria_Loading.stop_Loading();
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
		}
		// Set to null so the back key handler skips the destroyed view.
		mWebView = null;
	}
}
