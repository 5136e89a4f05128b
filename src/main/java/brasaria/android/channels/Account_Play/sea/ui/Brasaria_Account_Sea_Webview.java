/*
 * Hosts a full-screen translucent dialog whose WebView loads a URL with extra request headers and
 * reacts to markers in each finished page's URL. Callers set an optional close callback and then
 * call show_webview, which stores the URL before show() triggers onCreate. onCreate calls init,
 * which configures the WebView, installs both clients and starts the first load. Close and logout
 * markers end the dialog through closeDialog, which also fires the callback; password-change and
 * mail-bind markers update state and leave it open. onStop drops the WebView reference and onStart
 * looks it up again and reloads, so mUrl is the state carried across the dialog's lifecycle.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Locale;

import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_Webview extends Dialog {
    private Context               mContext;
    private WebView               mWebView;
    private String                mUrl;
    /**
     * Optional; while it is null, closeDialog only dismisses.
     */
    private WebviewClose_callback mWebviewClose_callback = null;

    public Brasaria_Account_Sea_Webview(Context context, int themeResId) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext = context;
    }

    /**
     * Must run after setContentView, because it finds the WebView in the dialog's layout;
     * everything set here applies to every later load in this view.
     */
    private void init() {
        mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_account_sea_webview", "id"));
        // The background is cleared through resource, color and alpha, so the translucent dialog
        // shows through wherever the page draws nothing.
        mWebView.setBackgroundResource(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_service_transparent", "color")); //webView的background
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getBackground().setAlpha(0);
        if (Build.VERSION.SDK_INT >= 14) {
            // A fixed 100% text zoom keeps page text from scaling with the system font size.
            mWebView.getSettings().setTextZoom(100);
        }
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                Logs.i("info", "onLoadResource, url == " + url);
                super.onLoadResource(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {

                Logs.i("info", "onPageFinished, url == " + url);
                // Markers are plain substring matches anywhere in the finished URL, tested in
                // order, so only the first match acts: a URL holding both event=logout and
                // isMailBind=0 only logs out.
                if (url.indexOf("event=close") != -1) {
                    closeDialog();
                } else if (url.indexOf("event=logout") != -1) {
                    Brasaria_Account_TW_Account.logout();
                    closeDialog();
                } else if (url.indexOf("event=ourplam_change_password_success") != -1) {
                    Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
                    Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("");
                    Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
                    Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "ourplam_change_password_success"),
                            Toast.LENGTH_SHORT);
                } else if (url.indexOf("isMailBind=0") != -1) {
                    // The bind flag is reported as "1" only when a spreads callback is registered;
                    // otherwise the marker has no effect.
                    if(Brasaria_Statics.mSpreadsCallBack != null){
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("isMailBind", "1");
                    }
                }

                // Runs for every finished page, whether or not a marker matched, ending the
                // indicator shown in onPageStarted.
                Brasaria_Loading.stop_Loading();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logs.i("info", "onPageStarted, url == " + url);
                // Every page start, including the bundled error page, shows the loading indicator
                // again.
                Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext,
                        "brasaria_tip_loading", "string")), true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logs.i("info", "onReceivedError, 404 404 ");
                // Any load error replaces the page with one from the app's assets, which passes
                // through onPageStarted and onPageFinished like any other page.
                view.loadUrl("file:///android_asset/html/error.html");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // An SSL error cancels the load, stops the indicator and closes the dialog, so the
                // close callback fires as well.
                handler.cancel();
                Brasaria_Loading.stop_Loading();
                closeDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
                // Every navigation stays in this WebView. These loads do not carry the
                // Brasaria_Statics headers, which are added only to loads this class starts itself.
                view.loadUrl(url);
                return true;
            }
        };
        mWebView.setWebViewClient(webViewClient);

        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Each override here only delegates to super, so JavaScript dialogs and progress
                // keep the default WebChromeClient handling.
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                    final JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                    String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        mWebView.setWebChromeClient(webChromeClient);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);// 启用JS
        mWebView.setVerticalScrollBarEnabled(false); // 设置无滚动条
        mWebView.setHorizontalScrollBarEnabled(false);

        // LOAD_NO_CACHE makes loads fetch from the network instead of the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= 21){
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //仅允许被动混合内容
        }
        //判断版本小于4.3设置 if 默认渲染模式为1
        if (Build.VERSION.SDK_INT < 18){
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); //设置为默认渲染模式为1
        }
        // mUrl is set by show_webview before show() triggers onCreate. The first show loads here,
        // and later shows load in show_webview or, after a stop, in onStart.
        mWebView.loadUrl(mUrl, Brasaria_Statics.getHeader());

    }

    /**
     * Dismisses before firing the callback; it is reached from the close and logout markers, an
     * SSL error, and back with no history left.
     */
    public void closeDialog() {
        dismiss();
        if (mWebviewClose_callback != null) {
            mWebviewClose_callback.close_callback();
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both key-down and key-up. On key-down it is only consumed. On key-up
        // it steps back in history when there is history, else it closes.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {

                    Logs.i("info", "1234567890-0987654321");
                    closeDialog();
                }
                return true;
            }
            // Menu and search are consumed on every action; any other key goes to the default
            // handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }

        }
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Loads the given URL with the extra headers but leaves mUrl unchanged, so a reload in onStart
     * after a stop returns to the stored URL. It needs the WebView to exist, which holds from
     * onCreate until onStop.
     */
    public void init(String mUrl) {
        mWebView.loadUrl(mUrl, Brasaria_Statics.getHeader());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_sea_layout_webviewlayout", "layout"));
        setCanceledOnTouchOutside(true);
        //获取当前手机使用的语言
        Locale od = Brasaria_LocaleUtils.getUserLocale(mContext);
        //判断是否需要改变语言，是的话设置默认语言
        if (Brasaria_LocaleUtils.needUpdateLocale(mContext, od)) {
            Brasaria_LocaleUtils.updateEnterLocale(mContext);
        }
        init();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The view is null here only after onStop, so this reloads mUrl when the dialog comes
        // back; on the first start, init has already found the view and begun loading.
        if (mWebView == null) {
            mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_account_sea_webview", "id"));
            if (mWebView != null) {
                mWebView.loadUrl(mUrl, Brasaria_Statics.getHeader());
            }
        }
    }

    protected void onStop() {
        System.gc();
        super.onStop();
        // Clearing the reference is what makes the next onStart look the view up again and reload.
        mWebView = null;

    }

    public void setCloseCallback(WebviewClose_callback _WebviewClose_callback) {
        this.mWebviewClose_callback = _WebviewClose_callback;
    }

    public void show_webview(String purl) {
        // The window resizes for the soft keyboard and opens with the keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.mUrl = purl;
        // When the view already exists, the new URL loads here, even if the dialog is already on
        // screen.
        if (mWebView != null) {
            mWebView.loadUrl(mUrl, Brasaria_Statics.getHeader());
        }
        show();

    }

    /**
     * Fired by closeDialog after the dialog has been dismissed.
     */
    public interface WebviewClose_callback {
        void close_callback();
    }
}
