/*
 * Presents a full-screen dialog whose WebView loads a URL with extra request headers and reacts to
 * the URLs of finished pages. show_webview hides the soft keyboard, calls init to build the
 * layout, WebView, clients and settings, and only then shows the dialog. onStop stops and destroys
 * the WebView and clears the field, so each display needs a fresh init. While pages load,
 * onPageStarted shows the shared loading indicator and onPageFinished stops it, then checks the
 * URL for event markers that close the dialog, log out, or record a password change. Back steps
 * through the page history before closing the dialog.
 */
package brasaria.android.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_Authority_Webview extends Dialog {

	private Context mContext;
	private WebView mWebView;

	public Brasaria_Authority_Webview(Context context, int theme) {
		// The theme argument is not used; the dialog always takes Theme_Black_NoTitleBar.
		super(context, android.R.style.Theme_Black_NoTitleBar);

		this.mContext = context;

	}

	public void closeDialog() {

		this.dismiss();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back, search (KEYCODE_SEARCH, 84) and menu (KEYCODE_MENU, 82) act only on key-up; their
		// down and multiple events are consumed, so the default dialog handling never sees them.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				// mWebView is set only by init, so this path relies on show_webview having run.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
					
				} else {
					Logs.i("info", "1234567890-0987654321");
					closeDialog();
				}
				return true;
			} else if (event.getKeyCode() == 84) {
				return true;
			} else if (event.getKeyCode() == 82) {
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == 84) {
				return true;
			} else if (event.getKeyCode() == 82) {
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init(String url) {

		LinearLayout linearLayout = new LinearLayout(mContext);

		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mWebView = new WebView(mContext);

		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.addView(mWebView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.setContentView(linearLayout);

		WebViewClient webViewClient = new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {

				Logs.i("info", "onLoadResource, url == " + url);

				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				Logs.i("info", "onPageFinished, url == " + url);

				Brasaria_Loading.stop_Loading();

				// Markers are plain substring matches checked in this order, and only the first
				// match acts; a URL containing both event=close and event=logout only closes.
				if (url.indexOf("event=close") != -1) {
					closeDialog();
				} else if (url.indexOf("event=logout") != -1) {

					Brasaria_Account_TW_Account.logout();
					closeDialog();
				} else if (url.indexOf("event=ourplam_change_password_success") != -1) {
					// After a password change the login flag goes to 0 and the stored password is
					// emptied, then the user info is saved; the dialog stays open in this case.
					Brasaria_Entry_Model.getInstance()
							.userInfo.setUserLoginFlag(0);
					Brasaria_Entry_Model.getInstance()
							.userInfo.setUserPwd("");
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
							Brasaria_Entry_Model.getInstance().userInfo);
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"ourplam_change_password_success"),
							Toast.LENGTH_SHORT);
					
				}

				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				Logs.i("info", "onPageStarted, url == " + url);

				// Fires for every page start, including redirects and the error page, and is
				// balanced by stop_Loading in onPageFinished.
				Brasaria_Loading.show_Loading(
						mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_tip_loading", "string")), true);

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				Logs.i("info", "onReceivedError, 404 404 ");
				// Loading the bundled asset page starts a new load, so the page callbacks run
				// again for it.
				view.loadUrl("file:///android_asset/html/error.html");
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Any SSL error cancels the request, hides the loading indicator and closes the
				// dialog.
				handler.cancel();
				Brasaria_Loading.stop_Loading();
				closeDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				// Every navigation stays in this WebView; these loads do not carry the headers
				// passed to the first load.
				view.loadUrl(url);
				return true;
			}

		};

		mWebView.setWebViewClient(webViewClient);

		// Each override returns the default behaviour.
		WebChromeClient webChromeClient = new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {

				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {

				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
			}

		};

		mWebView.setWebChromeClient(webChromeClient);
		
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// LOAD_NO_CACHE makes each load go to the network instead of the WebView cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		Logs.i("info", "Brasaria_Authority_Webview url == " + url);
		
		
		mWebView.loadUrl(url, Brasaria_Statics.getHeader());

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStop() {
		// After destroy the field is nulled, so the WebView cannot be reused; show_webview builds
		// a new one through init.
		System.gc();
		super.onStop();
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
		}
		mWebView = null;
	}

	public void show_webview(String url) {

		// The keyboard starts hidden and the window resizes when it appears, keeping page inputs
		// in view.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		init(url);

		this.show();

	}
}
