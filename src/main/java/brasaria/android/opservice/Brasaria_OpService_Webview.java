/*
 * Shows a full-screen translucent dialog that hosts a WebView, loads a service URL with headers
 * from Brasaria_OpService_Net, and checks the URL of each finished page for event markers. Marker
 * URLs become Handler messages that open the question-submit or question-reply screens through
 * Brasaria_OpService_Entry, and load errors lead to a toast and closing. Closing also finishes the
 * static Brasaria_OpService_Activity. That activity starts the file pickers the page asks for and
 * must pass their results to serviceActivityResult, so the pending upload callback gets an answer.
 * show_webview stores the URL before show(), because the first show() runs onCreate and init,
 * which load mUrl.
 */
package brasaria.android.opservice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_OpService_Webview extends Dialog {
	/**
	 * Request code for every chooser launch; serviceActivityResult ignores results carrying any
	 * other code.
	 */
	private static final int FILE_CHOSE_RESULT_CODE = 99997;
	/**
	 * Static, so every instance shares it; each constructor overwrites it and onStop sets it back
	 * to null.
	 */
	private static Context mContext = null;
	private WebView mWebView;
	private String mUrl;
	/**
	 * Pending single-Uri callback from the openFileChooser path, answered and cleared below API
	 * 21.
	 */
	private ValueCallback<Uri> mUM;
	/**
	 * Pending multi-Uri callback from onShowFileChooser on API 21 and up; only one is held at a
	 * time.
	 */
	private ValueCallback<Uri[]> mUMA;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String content = "";
			int qidIndex = 0;
			int qstatusIndex = 0;
			String qid = "";
			String qStatus = "";
			switch (msg.what) {
			case 1001: {
				content = (String) msg.obj;
				int index = content.indexOf("#event=openquestionsdkpage");
				if (index < 0) {
					break;
				}
				final String url = content.substring(0, index);
				Brasaria_OpService_Entry.getInstance().SubmitQuestion(Brasaria_OpService_Activity.mOpService_Activity, url);
			}
				break;
			case 1002: {
				content = (String) msg.obj;
				qidIndex = content.indexOf("#event=openmyquestionsdkpage&qid=");
				if (qidIndex < 0) {
					break;
				}
				final String url = content.substring(0, qidIndex);
				// Example: "u#event=openmyquestionsdkpage&qid=42&qStatus=3" gives url "u", subqid
				// "42&qStatus=3", qid "42" and qStatus "3".
				String subqid = content.substring(qidIndex + "#event=openmyquestionsdkpage&qid=".length());
				qstatusIndex = subqid.indexOf("&qStatus=");
				if (qstatusIndex < 0) {
					break;
				}
				qid = subqid.substring(0, qstatusIndex);
				qStatus = subqid.substring(qstatusIndex + "&qStatus=".length());
				Logs.i("info", "ReplayQuestion qid =" + qid + " qStatus=" + qStatus);
				Integer status;
				// A status that is not a plain integer, such as "3&x=1", throws here and the
				// message is dropped.
				try {
					status = Integer.valueOf(qStatus);
				} catch (NumberFormatException e) {
					break;
				}
				Brasaria_OpService_Entry.getInstance()
						.ReplayQuestion(Brasaria_OpService_Activity.mOpService_Activity, qid, status, url);
				// hide() only makes the window invisible and does not dismiss the dialog, so the
				// teardown in onStop does not run here.
				hide();
			}
				break;
			case 1003:
				// The error description carried in msg.obj is not shown; a fixed localized tip is
				// shown instead, then the dialog closes.
				Brasaria_Toast.makeText(mContext,
						Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_tip_opennetwork_ex"),
						Toast.LENGTH_SHORT);
				closeDialog();
				break;
			default:
				break;
			}
		};
	};
	private ImageView mImageView;

	public Brasaria_OpService_Webview(Context context, int layout) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		mWebView = null;
	}

	/**
	 * dismiss() runs onStop, which destroys the WebView; both places check for null before
	 * finishing the activity.
	 */
	public void closeDialog() {
		Logs.i("info", "closeDialog()!!!");
		dismiss();
		if (Brasaria_OpService_Activity.mOpService_Activity != null) {
			Brasaria_OpService_Activity.mOpService_Activity.finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key-up, Back steps through the WebView history and closes only when no history is
		// left; Menu and Search are swallowed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (mWebView != null) {
					if (mWebView.canGoBack()) {
						mWebView.goBack();// 返回前一个页面
					} else {
						Logs.i("info", "1234567890-0987654321");
						closeDialog();
					}
				} else {
					Logs.i("info", "1234567890-0987654321");
					closeDialog();
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// Down and repeat events of the same keys are swallowed too, so only the key-up acts and
		// the page never receives them.
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void hideWebView() {
		Logs.i("info", "hideWebView()!!!");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// Views are looked up by resource name, so this must run after setContentView in onCreate.
		mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_webview", "id"));
		mWebView.setBackgroundResource(
				Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_transparent", "color"));
		// Colour 0 is fully transparent, which matches the translucent dialog theme.
		mWebView.setBackgroundColor(0);
		mWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);
		WebViewClient webViewClient = new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == " + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", "onPageFinished, url == " + url);
				// The first matching branch wins, so a URL with a question marker never reaches
				// the close check; the loading indicator stops in every case.
				if (url.contains("event=openquestionsdkpage")) {
					Message message = new Message();
					message.what = 1001;
					message.obj = url;
					mHandler.sendMessage(message);
				} else if (url.contains("event=openmyquestionsdkpage&qid=")) {
					Message message = new Message();
					message.what = 1002;
					message.obj = url;
					mHandler.sendMessage(message);
				} else if (url.contains("event=close")) {
					closeDialog();
				} else if (url.contains("aihelp.net")) {
					// The close button appears only for pages from this host; mImageView is set at
					// the end of init, which returns on the UI thread before any page callback can
					// run.
					mImageView.setVisibility(View.VISIBLE);
				}
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == " + url);
				// Each page start shows a non-cancelable loading indicator, which onPageFinished,
				// onReceivedError and onReceivedSslError stop.
				Brasaria_Loading.show_Loading(mContext, mContext.getString(
						Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")), false);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.i("info", "errorCode == " + errorCode + ", description == " + description + ", failingUrl == " + failingUrl);
				Brasaria_Loading.stop_Loading();
				Message message = new Message();
				// Goes through the handler rather than closing directly, so the toast and close
				// run as a later message on the same thread.
				message.what = 1003;
				message.obj = description;
				mHandler.sendMessage(message);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Any certificate error cancels the load and closes the dialog; there is no path
				// that proceeds.
				handler.cancel();
				Brasaria_Loading.stop_Loading();
				closeDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				// Loading every link in this same WebView keeps navigation inside the dialog and
				// builds the history that Back walks; returning true skips the default handling.
				view.loadUrl(url); // 使用当前WebView加载页面
				return true;
			}
		};
		mWebView.setWebViewClient(webViewClient);
		WebChromeClient webChromeClient = new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@TargetApi(21)
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// A request that is still pending is answered with null before the new callback
				// replaces it, so it is not left waiting.
				if (mUMA != null) {
					mUMA.onReceiveValue(null);
					mUMA = null;
				}
				mUMA = filePathCallback;
				// The intent is built from the page's accept types and launched from the hosting
				// activity, whose result must come back through serviceActivityResult.
				Intent intent = fileChooserParams.createIntent();
				try {
					Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(intent, FILE_CHOSE_RESULT_CODE);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					// If no app can handle the intent, the callback is dropped, and false tells
					// the WebView no chooser was shown.
					mUMA = null;
					return false;
				}
				return true;
			}

			// Older WebView releases call these methods by name, below API 21; this one and the
			// three-argument form limit the choice to images.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUM = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				Brasaria_OpService_Activity.getOpServiceActivity()
						.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOSE_RESULT_CODE);
			}

			// Same flow, but the chooser accepts any file type regardless of acceptType.
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUM = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				Brasaria_OpService_Activity.getOpServiceActivity()
						.startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOSE_RESULT_CODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUM = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				Brasaria_OpService_Activity.getOpServiceActivity()
						.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOSE_RESULT_CODE);
			}

		};
		mWebView.setWebChromeClient(webChromeClient);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		if (Build.VERSION.SDK_INT >= 21) {
			// Compatibility mode on API 21 and up lets HTTPS pages load some HTTP subresources.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.getSettings().setDomStorageEnabled(true); // 打开本地缓存提供JS调用
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据
		mWebView.getSettings().setDomStorageEnabled(true); // 开启DOM storage API功能
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		// The extra headers go only with this load; links followed through
		// shouldOverrideUrlLoading are loaded without them.
		mWebView.loadUrl(mUrl, Brasaria_OpService_Net.getHeader());
		// 为关闭图片设置监听事件
		mImageView = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_close", "id"));
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialog();
			}
		});
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_Service_Webview onCreate");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_webview", "layout"));
		// A touch outside the dialog cancels it, which dismisses it and through onStop finishes
		// the activity.
		setCanceledOnTouchOutside(true);
		Locale userLocale = Brasaria_LocaleUtils.getUserLocale(mContext);
		boolean needUpdateLocale = Brasaria_LocaleUtils.needUpdateLocale(mContext, userLocale);
		if (needUpdateLocale) {
			Brasaria_LocaleUtils.updateEnterLocale(mContext);
		}
		init();
	}

	@Override
	protected void onStop() {
		System.gc();
		super.onStop();
		if (mWebView != null) {
			// The view is stopped before it is destroyed; setting mWebView to null afterwards
			// makes dispatchKeyEvent and show_webview treat it as gone.
			mWebView.stopLoading();
			mWebView.destroy();
		}
		mWebView = null;
		// Removes any queued 1001–1003 messages so none runs after teardown.
		mHandler.removeCallbacksAndMessages(null);
		mContext = null;
		Logs.i("info", "onStopWebView()!!!");
		if (Brasaria_OpService_Activity.mOpService_Activity != null) {
			Brasaria_OpService_Activity.mOpService_Activity.finish();
		}
	}

	public void reloadWebView() {
		Logs.i("info", "reloadWebView()!!!");
		// Needs init to have run; mWebView is null before the first show and after onStop.
		mWebView.reload();
	}

	public void serviceActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.i("info", "resultCode = " + resultCode + " requestCode= " + requestCode);
		// Result codes other than OK and CANCELED fall through, and any pending callback stays
		// set.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == FILE_CHOSE_RESULT_CODE) {
				activityResultOK(data, resultCode);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode == FILE_CHOSE_RESULT_CODE) {
				activityResultCancel(data, resultCode);
			}
		}
	}

	private void activityResultOK(Intent data, int resultCode) {
		if (Build.VERSION.SDK_INT >= 21) {
			if (null == mUMA)
				return;
			Uri[] results = null;
			// parseResult gives a one-element array from the URI in data, or null when data
			// carries none.
			results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
			mUMA.onReceiveValue(results);
			mUMA = null;
		} else {
			if (null == mUM)
				return;
			// The legacy path passes the picked URI straight to the page.
			Uri result = data.getData();
			mUM.onReceiveValue(result);
			mUM = null;
		}
	}

	private void activityResultCancel(Intent data, int resultCode) {
		if (Build.VERSION.SDK_INT >= 21) {
			if (null == mUMA)
				return;
			// Answering null on cancel releases the page so it can open the chooser again.
			mUMA.onReceiveValue(null);
			mUMA = null;
		} else {
			if (null == mUM)
				return;
			// This method is only reached with RESULT_CANCELED, so this expression always gives
			// null.
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
			mUM.onReceiveValue(result);
			mUM = null;
		}
	}

	public void show_webview(String url) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Logs.i("info", "service show_webview url=" + url);
		mUrl = url;
		// On the first call the view does not exist yet, so show() creates the dialog and init
		// loads mUrl; on later calls the existing view loads the new URL here.
		if (mWebView != null) {
			mWebView.loadUrl(mUrl, Brasaria_OpService_Net.getHeader());
		}
		show();
	}
}
