/*
 * Single shared coordinator for the customer-service screens. EnterServiceQuestion builds the
 * question-page address and starts Brasaria_OpService_Activity, which calls back into
 * showServiceWebview. The web page then triggers SubmitQuestion or ReplayQuestion, which open the
 * submit dialog or a reply page on top. The instance holds all three windows, so the destroy
 * cleanup, hideSubmitDialog and activity results act on the same objects. New-reply queries are
 * passed on to Brasaria_OpService_Net.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 客服入口：打开客服问题网页（在 Brasaria_OpService_Activity 里），网页标记打开提交问题框或回复页，
 * 查询新回复。
 */
public class Brasaria_OpService_Entry {
	private static final String Log_Tag = "OpService_Entry ==>";
	public static final String EXTRA_URL = "brasaria_service_url";
	/**
	 * Created on the first getInstance call and kept afterwards. The window fields below persist
	 * between visits until onServiceActivityDestroy clears them.
	 */
	private static Brasaria_OpService_Entry mInstance;
	private Brasaria_OpService_Webview mWebview;
	private Brasaria_OpService_Webview mReplyWebview;
	private Brasaria_OpService_Question_Submit mSubmitDialog;

	/**
	 * 新回复查询结果：0 有新回复，1 没有，其它为错误
	 */
	public interface BrasariaOpServiceCallBack {
		public void Brasaria_OpServiceResult(int code);
	}

	private Brasaria_OpService_Entry() {
	}

	public static Brasaria_OpService_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Entry();
		}
		return mInstance;
	}

	/**
	 * 打开客服问题页
	 */
	public void EnterServiceQuestion() {
		Logs.i("info", Log_Tag + "EnterServiceQuestion");
		// Uses the game activity stored in Brasaria_Entry_Model. If none has been set, the page is
		// not opened and nothing else happens.
		final Activity activity = Brasaria_Entry_Model.mActivity;
		if (activity == null) {
			Logs.e("info", Log_Tag + "EnterServiceQuestion activity is null");
			return;
		}
		String gscUrl = Brasaria_OpService_Net.getGscFrontUrl();
		// With no address from either the init reply or the local config, a network tip toast is
		// shown instead of opening a page.
		if (gscUrl == null) {
			Logs.e("info", Log_Tag + "EnterServiceQuestion gsc front url is null");
			Brasaria_Toast.makeText(activity, Brasaria_GetResId.GetString(activity, "brasaria_tip_opennetwork_ex"), Toast.LENGTH_SHORT);
			return;
		}
		// getGscFrontUrl has already removed a trailing slash, so the result is the base plus
		// "/question/index.html?serviceId=…&language=…", with each value URL-encoded.
		final String url = gscUrl + Brasaria_OpService_Net.PATH_QUESTION_PAGE + "?" + Brasaria_OpService_Net.getPageParams();
		// Starting the activity is posted to the UI thread, so callers on other threads can use
		// this method.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, Brasaria_OpService_Activity.class);
				intent.putExtra(EXTRA_URL, url);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Brasaria_OpService_Activity 创建后显示问题网页
	 */
	public void showServiceWebview(Activity activity, String url) {
		// Called from Brasaria_OpService_Activity.onCreate. The webview is built on that activity
		// with the brasaria_service_webview layout, and mWebview is what hideWebview,
		// reloadWebView and activity results use.
		mWebview = new Brasaria_OpService_Webview(activity,
				Brasaria_GetResId.GetId(activity, "brasaria_service_webview", "layout"));
		mWebview.show_webview(url);
	}

	/**
	 * Brasaria_OpService_Activity 结束时关闭它上面的窗口
	 */
	public void onServiceActivityDestroy() {
		// Windows are closed from the top down: the submit dialog, then the reply page, then the
		// main page. Their references are cleared so they are not reused with a finished activity,
		// and the selected screenshots are dropped as well.
		if (mSubmitDialog != null) {
			mSubmitDialog.dismiss();
			mSubmitDialog = null;
		}
		if (mReplyWebview != null) {
			mReplyWebview.dismiss();
			mReplyWebview = null;
		}
		if (mWebview != null) {
			mWebview.dismiss();
			mWebview = null;
		}
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
	}

	/**
	 * 网页标记 #event=openquestionsdkpage：打开提交问题框，关闭后重新载入 url
	 */
	public void SubmitQuestion(Context context, String url) {
		Logs.i("info", Log_Tag + "SubmitQuestion url = " + url);
		if (context == null) {
			return;
		}
		// An already open submit dialog is dismissed first, so only one is ever tracked.
		if (mSubmitDialog != null) {
			mSubmitDialog.dismiss();
		}
		mSubmitDialog = new Brasaria_OpService_Question_Submit(context,
				Brasaria_GetResId.GetId(context, "brasaria_service_question_style", "style"), url);
		mSubmitDialog.show();
	}

	/**
	 * 网页标记 #event=openmyquestionsdkpage&qid=..&qStatus=..：打开问题 qid 的回复页
	 */
	public void ReplayQuestion(Context context, String qid, int status, String url) {
		Logs.i("info", Log_Tag + "ReplayQuestion qid = " + qid + " status = " + status + " url = " + url);
		if (context == null) {
			return;
		}
		// Without a service address the reply page is not opened, and no message is shown.
		// Example: qid "a b" with status 2 gives
		// "…/question/reply.html?qid=a+b&qStatus=2&serviceId=…".
		String gscUrl = Brasaria_OpService_Net.getGscFrontUrl();
		if (gscUrl == null) {
			return;
		}
		String replyUrl = gscUrl + Brasaria_OpService_Net.PATH_REPLY_PAGE + "?qid=" + encode(qid) + "&qStatus=" + status
				+ "&" + Brasaria_OpService_Net.getPageParams();
		mReplyWebview = new Brasaria_OpService_Webview(context,
				Brasaria_GetResId.GetId(context, "brasaria_service_webview", "layout"));
		mReplyWebview.show_webview(replyUrl);
	}

	/**
	 * Encodes as UTF-8 form data. null becomes an empty value, and an empty string is also
	 * returned if encoding fails.
	 */
	private static String encode(String value) {
		try {
			return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public void hideSubmitDialog() {
		if (mSubmitDialog != null) {
			mSubmitDialog.dismiss();
			mSubmitDialog = null;
		}
	}

	/**
	 * Only hides the page and keeps its reference, so reloadWebView can show it again.
	 */
	public void hideWebview() {
		if (mWebview != null) {
			mWebview.hide();
		}
	}

	/**
	 * 重新显示问题网页并载入 url
	 */
	public void reloadWebView(String url) {
		Logs.i("info", Log_Tag + "reloadWebView url = " + url);
		if (mWebview != null) {
			mWebview.show_webview(url);
		}
	}

	/**
	 * 提交问题框里删除第 index 张截图（大图里的删除），与点缩略图的删除按钮相同
	 */
	public void delQuestionImage(int index) {
		// Index 0 maps to the first delete view and any other index to the second. Clicking that
		// view reuses the submit dialog's own delete handling. When there is no dialog or the view
		// is not found, the image is removed from the store directly.
		View delView = null;
		if (mSubmitDialog != null) {
			Context context = mSubmitDialog.getContext();
			delView = mSubmitDialog.findViewById(Brasaria_GetResId.GetId(context,
					index == 0 ? "brasaria_question_del_image1_title" : "brasaria_question_del_image2_title", "id"));
		}
		if (delView != null) {
			delView.performClick();
		} else {
			Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(index);
		}
	}

	/**
	 * 查询新回复：0 有新回复，1 没有，其它为错误
	 */
	public void GetNewReplyInfo(BrasariaOpServiceCallBack callBack) {
		Logs.i("info", Log_Tag + "GetNewReplyInfo");
		// Passes the current game activity as the context. The int result is delivered on the main
		// thread by Brasaria_OpService_Net.
		Brasaria_OpService_Net.getInstance(Brasaria_Entry_Model.mActivity).getNewReplyInfo(callBack);
	}

	/**
	 * onActivityResult 转到网页的文件选择和截图选取
	 */
	public void serviceActivityResult(int requestCode, int resultCode, Intent data) {
		// A visible reply page gets the result first; otherwise the main page gets it. The image
		// store always receives it too, so screenshot picks work whichever page asked.
		if (mReplyWebview != null && mReplyWebview.isShowing()) {
			mReplyWebview.serviceActivityResult(requestCode, resultCode, data);
		} else if (mWebview != null) {
			mWebview.serviceActivityResult(requestCode, resultCode, data);
		}
		Brasaria_OpService_Update_Image.getInstance().serviceActivityResult(requestCode, resultCode, data);
	}
}
