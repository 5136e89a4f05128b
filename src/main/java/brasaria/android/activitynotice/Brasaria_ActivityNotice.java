/*
 * Looks up the current activity notice from the customer-service front on a worker thread and
 * hands the outcome back on the main thread. Brasaria_isNotice compares the server's notice id
 * with the id stored in SharedPreferences when a notice page was last opened, and reports new or
 * not new to the listener. Brasaria_OpenNoticeWebView asks the server again, stores the id as
 * read, then opens the notice URL in the SDK web view. Both paths share requestNotice and the
 * singleton's mActivity, which each getInstance call replaces, so getInstance must have been
 * called before either method.
 */
package brasaria.android.activitynotice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.android.view.Brasaria_WebView_Entry;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 功能 活动公告
 * 向客服前台（gsc front）查询当前公告；公告编号与上次打开过的不同即为新公告。
 * 打开公告页时记下该公告编号为已读。
 */
public class Brasaria_ActivityNotice {

	/**
	 * Sent unchanged as the interfaceId field of every notice request body.
	 */
	protected final static String interfaceId = "0020";

	/**
	 * Preference file holding the single read-notice id; its default is "", so before any page is
	 * opened every non-empty server id counts as new.
	 */
	private static final String SharedPreferences_Name = "brasaria_activity_notice";
	private static final String Key_ReadNoticeId = "readNoticeId";

	/**
	 * One process-wide instance; its Activity is whatever the latest getInstance call passed.
	 */
	private static Brasaria_ActivityNotice mBrasaria_ActivityNotice;

	private Activity mActivity;
	/**
	 * Bound to the main looper so listener calls, loading, toasts and the web view always run on
	 * the UI thread, whichever thread started the request.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Brasaria_ActivityNotice() {
	}

	/**
	 * Double-checked creation of the singleton; the Activity is overwritten on every call, not
	 * just the first, so preferences and HTTP use the newest one.
	 */
	public static Brasaria_ActivityNotice getInstance(Activity activity) {
		if (mBrasaria_ActivityNotice == null) {
			synchronized (Brasaria_ActivityNotice.class) {
				if (mBrasaria_ActivityNotice == null) {
					mBrasaria_ActivityNotice = new Brasaria_ActivityNotice();
				}
			}
		}
		mBrasaria_ActivityNotice.mActivity = activity;
		return mBrasaria_ActivityNotice;
	}

	/**
	 * 查询是否有新公告，结果在主线程回调
	 */
	public void Brasaria_isNotice(final ActivityNoticeListener listener) {
		Logs.i("info", "Brasaria_isNotice");
		// requestNotice does blocking network work, so it runs on a new thread and only the result
		// is posted back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final NoticeInfo info = requestNotice();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// With a null listener the request is still made, but its result is
						// dropped.
						if (listener == null) {
							return;
						}
						// A failed request (null), an empty id and an id equal to the stored one
						// all report no new notice. Example: stored "12", server "13" gives
						// Brasaria_ExistNewNotice; server "12" or "" gives Brasaria_NoNewNotice.
						if (info != null && !Brasaria_Statics.IsNull(info.noticeId)
								&& !info.noticeId.equals(getReadNoticeId())) {
							Logs.i("info", "Brasaria_isNotice new notice, noticeId = " + info.noticeId);
							listener.Brasaria_ExistNewNotice();
						} else {
							Logs.i("info", "Brasaria_isNotice no new notice");
							listener.Brasaria_NoNewNotice();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 打开当前公告页，并记为已读
	 */
	public void Brasaria_OpenNoticeWebView() {
		Logs.i("info", "Brasaria_OpenNoticeWebView");
		// The Activity is captured now for the loading view and toasts, while requestNotice still
		// reads the mActivity field when it runs.
		final Activity activity = mActivity;
		// This post is queued before the worker thread starts, and the handler runs posts in
		// order, so the loading view is shown before the result post stops it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Brasaria_Loading.show_Loading(activity,
						Brasaria_GetResId.GetString(activity, "brasaria_tip_loading"), false);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				final NoticeInfo info = requestNotice();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Loading is stopped first on every outcome, including failure.
						Brasaria_Loading.stop_Loading();
						if (info == null) {
							Brasaria_Toast.makeText(activity,
									Brasaria_GetResId.GetString(activity, "brasaria_notice_fail"), Toast.LENGTH_SHORT);
							return;
						}
						// A successful reply with an empty URL means no notice; nothing is marked
						// read in that case.
						if (Brasaria_Statics.IsNull(info.noticeUrl)) {
							Brasaria_Toast.makeText(activity,
									Brasaria_GetResId.GetString(activity, "brasaria_notice_none"), Toast.LENGTH_SHORT);
							return;
						}
						// The id is stored before the page opens, so a following Brasaria_isNotice
						// reports no new notice until the server's id changes.
						saveReadNoticeId(info.noticeId);
						Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(info.noticeUrl);
					}
				});
			}
		}).start();
	}

	/**
	 * 网络查询当前公告（在子线程调用）
	 * 
	 * @return 查询失败返回 null
	 */
	private NoticeInfo requestNotice() {
		// With no front URL the request is skipped and treated as failed.
		String url = getNoticeUrl();
		if (Brasaria_Statics.IsNull(url)) {
			Logs.e("info", "ActivityNotice gsc front url is null");
			return null;
		}
		try {
			Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
			JSONObject json = new JSONObject();
			json.put("interfaceId", interfaceId);
			json.put("serviceId", Brasaria_Statics.getNotNull(model.localInitData.serviceId));
			json.put("channelId", Brasaria_Statics.getNotNull(model.localInitData.channelId));
			json.put("localeId", Brasaria_Statics.getNotNull(model.localInitData.localeId));
			json.put("deviceGroupId", Brasaria_Statics.getNotNull(model.localInitData.deviceGroupId));
			// userId, serverId and roleId go out as empty strings while the model has no user or
			// game info yet.
			json.put("userId", model.userInfo != null ? Brasaria_Statics.getNotNull(model.userInfo.getUserID()) : "");
			json.put("serverId", model.mGameInfo != null ? Brasaria_Statics.getNotNull(model.mGameInfo.getGameServerId()) : "");
			json.put("roleId", model.mGameInfo != null ? Brasaria_Statics.getNotNull(model.mGameInfo.getRoleId()) : "");
			Logs.i("info", "ActivityNotice params = " + json.toString());

			// The JSON body is encrypted with SecretKey and sent as the jsonStr parameter, with
			// SecretDK as dk.
			String params = "jsonStr="
					+ DK_CreateSecret.EncryptByDESFromStringKey(json.toString(), Brasaria_Statics.SecretKey)
					+ "&dk=" + Brasaria_Statics.SecretDK;
			String res = new Brasaria_Go_Http(mActivity).Get_HttpString(url, params, false, true,
					Brasaria_Statics.getHeader(), 0);
			if (Brasaria_Statics.IsNull(res)) {
				Logs.e("info", "ActivityNotice result is null");
				return null;
			}
			// The reply is decrypted with the same key that encrypted the request.
			String reply = DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
			Logs.i("info", "ActivityNotice result = " + reply);
			JSONObject replyJson = new JSONObject(reply);
			// optString yields "" when status is missing, so a reply without status is also a
			// failure; only "0" succeeds.
			if (!"0".equals(replyJson.optString("status"))) {
				Logs.e("info", "ActivityNotice status = " + replyJson.optString("status"));
				return null;
			}
			NoticeInfo info = new NoticeInfo();
			// optString returns "" for missing fields, so noticeId and noticeUrl are never null;
			// an empty id reads as no notice, an empty URL as none.
			info.noticeId = replyJson.optString("noticeId");
			info.noticeUrl = replyJson.optString("noticeUrl");
			return info;
		} catch (Exception e) {
			Logs.e("info", "ActivityNotice requestNotice is error, e == " + e);
		}
		return null;
	}

	/** 客服前台地址：初始化下发的优先，否则用 brasaria.cfg 的 initGscUrl */
	private String getNoticeUrl() {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// The front URL from the network init is used when non-empty; otherwise the local config
		// URL, which the caller still checks for empty.
		if (model.netInitData != null && !Brasaria_Statics.IsNull(model.netInitData.getGscFrontUrl())) {
			return model.netInitData.getGscFrontUrl();
		}
		return model.localInitData.gscUrl;
	}

	private String getReadNoticeId() {
		SharedPreferences spf = mActivity.getSharedPreferences(SharedPreferences_Name, Context.MODE_PRIVATE);
		return spf.getString(Key_ReadNoticeId, "");
	}

	private void saveReadNoticeId(String noticeId) {
		SharedPreferences spf = mActivity.getSharedPreferences(SharedPreferences_Name, Context.MODE_PRIVATE);
		// commit writes synchronously on the main thread, so the id is stored before the web view
		// is opened.
		spf.edit().putString(Key_ReadNoticeId, Brasaria_Statics.getNotNull(noticeId)).commit();
	}

	private class NoticeInfo {
		/** 公告编号，空表示没有公告 */
		public String noticeId;
		/** 公告页地址 */
		public String noticeUrl;
	}

	/**
	 * For each Brasaria_isNotice call with a non-null listener, exactly one of these runs, on the
	 * main thread.
	 */
	public interface ActivityNoticeListener {
		/** 没有新公告 */
		public void Brasaria_NoNewNotice();

		/** 有新公告 */
		public void Brasaria_ExistNewNotice();
	}
}
