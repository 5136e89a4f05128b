/*
 * Shows a service web page in a full-screen dialog, with an optional tab bar of reload, back,
 * forward and close icons. onCreate wires up the views and two clients: a WebViewClient that shows
 * a loading tip for each page and handles errors, SSL prompts and intent or market links, and a
 * WebChromeClient that opens a file picker through the hosting Activity. Callers open the dialog
 * through show_webUrl or show_webview; show_webview also appends pageInit, a Base64 and
 * URL-encoded JSON of device, user and game data. The hosting Activity must pass its activity
 * results to serviceActivityResult, so the pending file callback in mUMA or mUM gets its answer
 * and is cleared.
 */
package brasaria.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;

/**
 * 功能
 * 制定网页
 * 
 */
@SuppressLint("NewApi")
public class Brasaria_Specifying_WebView extends Dialog {
	protected WebView mWebView;
	protected ImageView mTabBackbtn;
	protected ImageView mTabForwardbtn;
	protected ImageView mTabUpdatebtn;
	protected ImageView mTabClosebtn;
	private Activity mActivity;
	protected RelativeLayout mTablayout;

	/**
	 * When true the tab bar is made visible; onCreate hides it first either way.
	 */
	private boolean mVisibleFlag;

	/**
	 * Becomes true only when the user confirms the SSL prompt, and stays true for the life of the
	 * dialog.
	 */
	private boolean mSslError = false;

	/**
	 * Pending single-Uri callback stored by the openFileChooser overloads, used below Lollipop; it
	 * is answered once in the result handlers and then set to null.
	 */
	private ValueCallback mUM;
	/**
	 * Pending multi-Uri callback from onShowFileChooser on Lollipop and later; a new request first
	 * answers any older one with null.
	 */
	private ValueCallback<Uri[]> mUMA;
	/**
	 * Request code for startActivityForResult; serviceActivityResult ignores every other code.
	 */
	private final static int FILE_CHOSE_RESULT_CODE = 99995;

	/**
	 * Uses the platform's light full-screen theme with no title bar; VisibleFlag decides whether
	 * the tab bar appears.
	 */
	public Brasaria_Specifying_WebView(Activity activity, boolean VisibleFlag) {
		super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		mActivity = activity;
		mVisibleFlag = VisibleFlag;
	}

	public Brasaria_Specifying_WebView(Activity activity, int theme,
			boolean VisibleFlag) {
		super(activity, theme);
		mActivity = activity;
		mVisibleFlag = VisibleFlag;
	}

	/**
	 * Last URL given to show_webUrl or show_webview, kept without any pageInit suffix; it is
	 * reported in the SSL error log.
	 */
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and ids are looked up by name at runtime, so the brasaria_specifying_webview
		// layout must define every id used below.
		setContentView(Brasaria_GetResId.GetId(mActivity,
				"brasaria_specifying_webview", "layout"));
		mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mActivity,
				"brasaria_ui_webview", "id"));

		mWebView.setBackgroundResource(Brasaria_GetResId.GetId(mActivity,
				"brasaria_service_transparent", "color"));
		// Color 0 is fully transparent, and alpha 0 on the background lets the content behind the
		// dialog show through.
		mWebView.setBackgroundColor(0);
		mWebView.getBackground().setAlpha(0);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);
		// resumeTimers acts on every WebView in the process, so JavaScript timers run even if
		// another view paused them.
		mWebView.resumeTimers();

		// setTextZoom exists from API 14; fixing it at 100 keeps the system font scale from
		// resizing page text.
		if (Build.VERSION.SDK_INT >= 14) {
			mWebView.getSettings().setTextZoom(100);
		}

		mTabUpdatebtn = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mActivity, "brasaria_tab_update_icon", "id"));
		mTabUpdatebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateWebView();
			}
		});

		mTabBackbtn = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mActivity, "brasaria_tab_back_icon", "id"));
		mTabBackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBackWebView();
			}
		});

		mTabForwardbtn = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mActivity, "brasaria_tab_forward_icon", "id"));
		mTabForwardbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goForwardWebView();
			}
		});

		mTabClosebtn = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mActivity, "brasaria_tab_close_icon", "id"));
		mTabClosebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialog();
			}
		});

		Logs.i("info", "Brasaria_Specifying_WebView mVisibleFlag = "
				+ mVisibleFlag);
		mTablayout = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(
				mActivity, "brasaria_ui_webview_tablayout", "id"));
		mTablayout.setVisibility(View.GONE);
		if (mVisibleFlag) {
			mTablayout.setVisibility(View.VISIBLE);
		}
		// Each page start shows a loading tip and each page finish stops it, so these two
		// callbacks must stay paired.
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
				// Once a loaded URL contains event=close, the page itself can close the dialog.
				if (url.indexOf("event=close") != -1) {
					closeDialog();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == " + url);
				Brasaria_Loading.show_Loading(mActivity, mActivity
						.getString(Brasaria_GetResId.GetId(mActivity,
								"brasaria_tip_loading", "string")), true);

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i("brasaria_msg", "onReceivedError, errorCode ="
						+ errorCode + ", description =" + description);

				// Any load error replaces the page with the bundled error page from assets.
				view.loadUrl("file:///android_asset/html/error.html");
			}

			@Override
			@SuppressLint("NewApi")
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				Log.i("brasaria_msg", "onReceivedSslError");
				try {
					String msg = Brasaria_GetResId.GetString(mActivity,
							"brasaria_ReceivedSslError_tip");

					// Read now because the tip's callbacks run later, after the user answers.
					final String sslurl = view.getUrl();

					// Cancel aborts the load and closes the whole dialog; confirm lets the load go
					// on and reloads the URL read above.
					new Brasaria_Tip(
							mActivity,
							false,
							Brasaria_GetResId.GetString(mActivity,
									"brasaria_dialog_confirm"),
							Brasaria_GetResId.GetString(mActivity,
									"brasaria_dialog_cancel"),
							msg,
							new Brasaria_Tip.OnTipClickListener() {
								@Override
								public void onClickCancel() {
									handler.cancel();
									closeDialog();
								}

								@Override
								public void onClickConfirm() {
									handler.proceed();
									view.loadUrl(sslurl);
									mSslError = true;
								}
							}).show();

					// show() returns without waiting for the user, so this check sees the flag as
					// an earlier confirm in this dialog left it.
					if (mSslError) {
						super.onReceivedSslError(view, handler, error);
					}

					// ************ 错误日志上传 ******************

					JSONObject jsonParams = new JSONObject();
					jsonParams.put("message", msg);
					jsonParams.put("url", mUrl);

					if (!Brasaria_Statics.IsNull(Brasaria_Statics.loginUUID)) {
						jsonParams.put("loginUUID", Brasaria_Statics.loginUUID);
					}

					HashMap<String, Object> logMap = new HashMap<String, Object>();
					logMap.put("eventKey", "ReceivedSslError");
					logMap.put("eventParams", jsonParams.toString());

					Brasaria_Entry mBrasaria_Entry = Brasaria_Entry
							.getInstance(Brasaria_Entry_Model.mActivity);

					mBrasaria_Entry.Brasaria_SendGameInfoLog("118", "sdk-act",
							logMap);

				} catch (Exception e) {

				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("brasaria_msg", "shouldOverrideUrlLoading, url == "
						+ url);
				if (url.startsWith("intent://")) {
					try {
						Intent intent = Intent.parseUri(url,
								Intent.URI_INTENT_SCHEME);
						if (intent != null) {
							if (intent.getScheme().equals("https")
									|| intent.getScheme().equals("http")) {
								view.loadUrl(intent
										.getStringExtra("browser_fallback_url"));
								return true;

							} else {
								return false;
							}
						}
					} catch (Exception e) {
						return false;
					}
					return false;
				} else if (url.startsWith("market:")) {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse(url));
					try {
						mActivity.startActivity(marketIntent);
					} catch (ActivityNotFoundException e) {
						Logs.e("info", "market activity not found, e == " + e);
					}
				} else {
					// Every other URL is loaded into this same WebView rather than an outside
					// browser.
					view.loadUrl(url);
				}
				return true;
			}
		};
		mWebView.setWebViewClient(webViewClient);

		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					android.webkit.JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, android.webkit.JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, android.webkit.JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Only one chooser can be pending, so an earlier unanswered callback gets null
				// first and each callback is answered just once.
				if (mUMA != null) {
					mUMA.onReceiveValue(null);
					mUMA = null;
				}

				mUMA = filePathCallback;

				// createIntent builds the picker from the page's accepted types; if no activity
				// can open it, the callback is dropped and returning false tells the WebView that
				// no chooser opened.
				Intent intent = fileChooserParams.createIntent();

				try {
					mActivity.startActivityForResult(intent,
							FILE_CHOSE_RESULT_CODE);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					mUMA = null;
					return false;
				}

				return true;

			}

			// WebViews before Lollipop call openFileChooser instead of onShowFileChooser; this
			// form and the three-argument one ask for images, and the two-argument form accepts
			// any type.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUM = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				mActivity.startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILE_CHOSE_RESULT_CODE);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUM = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				mActivity.startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILE_CHOSE_RESULT_CODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUM = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				mActivity.startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILE_CHOSE_RESULT_CODE);
			}

		};
		mWebView.setWebChromeClient(webChromeClient);

		/** 依据当前版本之情况,进行web适应 */
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Zoom is off, JavaScript, DOM storage and database are on, and the app cache lives in
		// webviewCache under the app cache dir, which is created if missing.
		mWebView.getSettings().setSupportZoom(false);

		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.getSettings().setAppCacheEnabled(true);
		String cacheDirPath = mActivity.getCacheDir().getAbsolutePath()
				+ "/webviewCache";
		File file = new File(cacheDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setBlockNetworkImage(false);

		// From API 21 on, mode 2 is MIXED_CONTENT_COMPATIBILITY_MODE, which lets HTTPS pages load
		// some HTTP content.
		if (Build.VERSION.SDK_INT >= 21) {
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setMixedContentMode(2);
		}
		int isIS = Build.VERSION.SDK_INT;

	}

	/**
	 * 功能
	 * 
	 * 加载服务网页
	 * 
	 * @param url
	 *            网页地址
	 */

	public void show_webUrl(String url) {
		// show() runs first so that onCreate has created mWebView; the URL is loaded unchanged,
		// with the headers from Brasaria_Statics.getHeader().
		show();
		mUrl = url;
		if (mWebView != null) {
			mWebView.loadUrl(url, Brasaria_Statics.getHeader());
		}
	}

	@SuppressLint("NewApi")
	public void show_webview(String url) {
		// Same as show_webUrl, except that the loaded URL carries the pageInit query from
		// getSpecifyingUrl, while mUrl keeps the plain URL.
		show();
		mUrl = url;
		if (mWebView != null) {
			mWebView.loadUrl(getSpecifyingUrl(url), Brasaria_Statics.getHeader());
		}
	}

	/**
	 * 功能
	 * 
	 * 刷新WEBVIEW
	 */

	protected void updateWebView() {
		mWebView.reload();
	}

	/**
	 * 功能
	 * 
	 * 返回
	 */
	protected void goBackWebView() {
		mWebView.goBack();
	}

	/**
	 * 功能
	 * 
	 * 向前
	 */
	protected void goForwardWebView() {
		mWebView.goForward();
	}

	/**
	 * 功能
	 * 
	 * 关闭服务
	 */
	protected void closeDialog() {

		Logs.i("info", "Brasaria_Specifying_WebView closeDialog");
		// Also finishes the activity held in Brasaria_WebView_Activity.mBrasaria_WebView_Activity
		// when it is set, so closing the page also closes that screen.
		dismiss();
		if (Brasaria_WebView_Activity.mBrasaria_WebView_Activity != null) {
			Brasaria_WebView_Activity.mBrasaria_WebView_Activity.finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", " Brasaria_Specifying_WebView dispatchKeyEvent  event.getKeyCode() = " + event.getKeyCode());
		// Back closes the dialog only on key release, and its other actions are consumed so the
		// WebView never goes back in its history. Search and menu are swallowed on every action
		// and enter only on release; all other keys go to the dialog.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				closeDialog();

				return true;
			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				Logs.i("info", "dispatchKeyEvent  按下了");
				return true;
			}

		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}

		} else {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Must be called from the hosting Activity's onActivityResult. Only FILE_CHOSE_RESULT_CODE
	 * with RESULT_OK or RESULT_CANCELED is acted on; any other result code leaves the callbacks
	 * pending.
	 */
	public void serviceActivityResult(int requestCode, int resultCode,
			Intent intent) {
		Logs.i("info", "resultCode = " + resultCode + " requestCode= "
				+ requestCode);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == FILE_CHOSE_RESULT_CODE) {

				activityResultOK(intent, resultCode);
			}

		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode == FILE_CHOSE_RESULT_CODE) {
				activityResultCancel(intent, resultCode);
			}
		}
	}

	private void activityResultOK(Intent intent, int resultCode) {
		// The API level picks the same callback that onShowFileChooser or openFileChooser stored.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			if (mUMA == null) {
				return;
			}
			Uri[] results = null;

			// parseResult turns the returned data into a Uri array, or null when nothing was
			// picked.
			results = WebChromeClient.FileChooserParams.parseResult(
					resultCode, intent);

			mUMA.onReceiveValue(results);

			mUMA = null;
		} else {
			if (mUM == null) {
				return;
			}

			Uri result = intent.getData();
			mUM.onReceiveValue(result);

			mUM = null;
		}
	}

	private void activityResultCancel(Intent intent, int resultCode) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			if (mUMA == null) {
				return;
			}
			mUMA.onReceiveValue(null);
			mUMA = null;
		} else {

			if (mUM == null) {
				return;
			}
			Uri uri = null;
			// This method is reached only with RESULT_CANCELED, so uri stays null and the picker
			// reports no file.
			if (intent != null && resultCode == Activity.RESULT_OK) {
				uri = intent.getData();
			}
			mUM.onReceiveValue(uri);
			mUM = null;
		}

	}

	/**
	 * Builds a JSON of service, device, locale, channel, versions, config URLs, orientation, phone
	 * info, token, user and role. It Base64-encodes the JSON's bytes and URL-encodes the result,
	 * then adds it as &pageInit= when the URL already has a ?, else as ?pageInit=. On any
	 * exception it logs and returns the URL without the parameter.
	 */
	private String getSpecifyingUrl(String url) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("oService",
					Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			jsonObject.put(
					"deviceGroupId",
					Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			jsonObject
					.put("localeId",
							Brasaria_Entry_Model.getInstance().localInitData.localeId);
			jsonObject.put("oChannel",
					Brasaria_Entry_Model.getInstance().localInitData.channelId);
			// version joins the SDK, game and resource versions with |, and each blank part
			// becomes 0, for example 2.1|1.0|0.
			jsonObject.put("version", getHeaderValue(Brasaria_Statics.SDKVER) + "|" + getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion())
					+ "|" + getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion()));
			jsonObject.put("ucenterUrl",
					Brasaria_Statics.get_cfg_value("initUserUrl"));
			jsonObject.put("bcenterUrl",
					Brasaria_Statics.get_cfg_value("initBillingUrl"));
			jsonObject.put("statisUrl",
					Brasaria_Statics.get_cfg_value("initStatisticsUrl"));
			jsonObject.put("gscFrontUrl",
					Brasaria_Statics.get_cfg_value("initGscUrl"));
			String nativeLanguage = mActivity.getResources().getConfiguration().locale.toString();
			jsonObject.put("nativeLanguage",nativeLanguage);
			Logs.i("info", "getSpecifyingUrl nativeLanguage = " + nativeLanguage);
			
			jsonObject.put("screenOrientation",
					Brasaria_Statics.IsLANDSCAPE() ? "landscape" : "portrait");
			// oUa starts with 0, then model, OS, screen size, udid, SIM type, Base64 phone number
			// and brand, joined by |, with blanks as 0.
			jsonObject
					.put("oUa",
							"0|"
									+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_model"))
									+ "|"
									+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_os"))
									+ "|"
									+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_screensize"))
									+ "|"
									+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"))
									+ "|"
									+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_simtype"))
									+ "|"
									+ getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")))
									+ "|"
									+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_brand")));
			jsonObject
					.put("mac",
							getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			jsonObject.put("idfa", "");
			jsonObject.put(
					"tokenId",
					getHeaderValue(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));

			// User id and name are Base64-encoded before the blank check, so a blank result still
			// becomes 0.
			jsonObject.put(
					"oUser",
					getHeaderValue(Brasaria_Statics
							.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserID())));
			jsonObject.put(
					"userName",
					getHeaderValue(Brasaria_Statics
							.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserName())));
			jsonObject
					.put("gameName",
							mActivity
									.getApplicationInfo()
									.loadLabel(mActivity.getPackageManager())
									.toString());
			jsonObject
					.put("oServer",
							getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo
									.getGameServerId()));
			jsonObject.put("oRole",
					getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
			jsonObject
					.put("oRoleName",
							getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo
									.getRoleName()));

			// the page data carries the user token, so only its size is logged
			Logs.i("info",
					"getSpecifyingUrl pageinit length = " + jsonObject.toString().length());

			String dataurlencode = URLEncoder.encode(
					new String(Base64.encodeBase64(jsonObject.toString()
							.getBytes())), "UTF-8");

			Logs.i("info", "getSpecifyingUrl pageinit dataurlencode length= "
					+ dataurlencode.length());
			if (url.indexOf("?") != -1) {
				url += "&pageInit=" + dataurlencode;
			} else {
				url += "?pageInit=" + dataurlencode;
			}

		} catch (Exception e) {
			Logs.e("info", "getSpecifyingUrl is error, e == " + e);
		}

		return url;
	}

	/**
	 * Returns the value unchanged unless it is null or empty, in which case it gives 0; this keeps
	 * every |-joined field in its place.
	 */
	private String getHeaderValue(String headerValue) {
		if (!TextUtils.isEmpty(headerValue)) {
			return headerValue;
		}
		return "0";
	}

}
