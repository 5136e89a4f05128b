/*
 * A base class for account network requests. The constructor builds the request Url from the
 * user-center address plus "/uMember/userLoginMgr.do". It also posts the creation of a
 * Brasaria_Handler to the UI thread. A subclass calls IsUrl, then net_execute with a JSON string.
 * net_execute runs GetData on a new thread, which DES-encrypts the request, makes the HTTP call
 * and decrypts the reply. The reply then goes through the handler into Response, which subclasses
 * override and call first. The base Response handles empty or malformed replies and the
 * account-ban reply, and returns false when the subclass must stop.
 */
package brasaria.android.account.net;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Account_Closure_Tip;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 
 * @ClassName: Brasaria_Account_BaseNet
 */
public class Brasaria_Account_BaseNet {

	public interface Account_Net_callback {

		public void AccountNetSuccess(String token, JSONObject userInfo);

		public void AccountNetFail(int type, String Code);

	}

	protected Context mContext; 
	protected Account_Net_callback mCallback;

	protected String Url;
	
	/**
	 * Fallback error text set by subclasses before a request and replaced by the reply's "desc" in
	 * their Response.
	 */
	protected String message;

	
	/**
	 * Set from the reply in Response and read later by the ban-dialog runnable on the UI thread.
	 * The same holds for userId below.
	 */
	private String isConfigured;
	
	private String userId;

	/**
	 * Created asynchronously on the UI thread by the constructor. If it is still null when a
	 * request finishes, net_execute does not deliver the reply to Response.
	 */
	private Brasaria_Handler mBrasaria_Handler;

	public Brasaria_Account_BaseNet(Context mContext,
			Account_Net_callback mNet_callback) {
		this.mCallback = mNet_callback;
		this.mContext = mContext;
		// 初始化 网络请求的 url
		if (Brasaria_Entry_Model.getInstance().netInitData != null
				&& !Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
			// Left null when the init data or its user URL is missing; IsUrl retries building it
			// later.
			Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
					+ "/uMember/userLoginMgr.do";
		}
		
		// 用来对主线程发消息，以便更新UI界面
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Built inside runOnUiThread so the handler is tied to the main looper and
				// Response runs on the UI thread.
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	
	}
		
	/**
	 * 消息处理，基类
	 * @Method: Response
	 * @param response
	 * @return 是否需要继续执行下面的消息处理逻辑
	 */
	protected boolean Response(String response) {
        // The spinner is stopped first, so it closes whatever the outcome.
        Brasaria_Loading.stop_Loading();//关闭菊花图

		// A null reply from GetData, after a failed request or decryption, lands here and is
		// reported as code -3 "no data".
		if (response == null || response.length() <= 0) {
			if (mCallback != null)
				mCallback.AccountNetFail(-3, Brasaria_GetResId.GetString(
						mContext, "brasaria_http_error_nodata"));
			return false;
		}
		try {
			JSONObject mResponse = new JSONObject(response);
			// "desc", "status" and "reset" are required; if any is missing, getString throws and
			// the catch below reports -3.
			final String message = mResponse.getString("desc");
			final String status = mResponse.getString("status");
			final String reset = mResponse.getString("reset");
			if (mResponse.has("isConfigured")){
				isConfigured =  mResponse.getString("isConfigured");
			}
			// A non-empty "uid" is copied into the shared user info before the ban check, so it is
			// stored even for a banned account.
			if (mResponse.has("uid")){
				userId =  mResponse.getString("uid");
				if(!Brasaria_Statics.IsNull(userId))
					Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
			}
			// Status "1" with reset "1200" marks a banned account. The dialog is built on the UI
			// thread from the isConfigured and userId values stored above.
			if ("1".equals(status) && "1200".equals(reset)) {
				//封号
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With isConfigured "1" and a user id, a closure tip offers customer
						// service: cancel opens the service questions, confirm does nothing.
						// Otherwise a tip's confirm exits the game, and its cancel reports the
						// failure.
						if(!Brasaria_Statics.IsNull(isConfigured) 
								&& isConfigured.equals("1")
								&& !Brasaria_Statics.IsNull(userId)){
							String msg = Brasaria_GetResId
									.GetString(
											mContext,
											"brasaria_account_closure_customer_service_msg");
							new Brasaria_Account_Closure_Tip(mContext, true, "", msg, message,
									new Brasaria_Account_Closure_Tip.OnTipClickListener() {

										@Override
										public void onClickCancel() {
											Brasaria_Loading.stop_Loading();
											Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
										}

										@Override
										public void onClickConfirm() {
											//不做任何处理											
										}
									}).show();
						}else{
							String title = Brasaria_GetResId
									.GetString(
											mContext,
											"brasaria_tip_exitgame");
							String string_line = Brasaria_GetResId.GetString(mContext, "brasaria_dialog_cancel");
							new Brasaria_Tip(mContext, false, title, string_line, message,
									new Brasaria_Tip.OnTipClickListener() {

										@Override
										public void onClickCancel() {
											// Here reset is "1200", so the callback receives code
											// 1200 with the server's desc text.
											if (mCallback != null)
												mCallback.AccountNetFail(Integer.parseInt(reset), message);
										}

										@Override
										public void onClickConfirm() {
											Brasaria_Statics.exitGame();
										}
									}).show();
							
						}
					}
				});
				
				// Returns false so the subclass stops. Any failure callback comes later, only from
				// the second dialog's cancel button.
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (mCallback != null)
				mCallback.AccountNetFail(-3, Brasaria_GetResId.GetString(
						mContext, "brasaria_http_error_nodata"));
			return false;
		}

		return true;

	}

	/**
	 * 请求 数据 并与后台 做交互
	 * @Method: GetData
	 * @param req
	 *            数据
	 * @return 返回值（后台）
	 */
	protected String GetData(String req) {
		// Returns null if any step throws or the HTTP reply is null.
		String reg_String = null;
		try {
			Logs.i("info", " GetDataGetDataGetData  new  ");
			Brasaria_Go_Http mDownloadManager = new Brasaria_Go_Http(mContext);
			// The request JSON is DES-encrypted with Brasaria_Statics.SecretKey and sent as
			// "jsonStr=<cipher>&dk=<SecretDK>". The reply is decrypted with the same key.
			String secret_REQ = DK_CreateSecret.EncryptByDESFromStringKey(req,
					Brasaria_Statics.SecretKey);
			Logs.i("info", "GetData DecryptByDESFromStringKey  req");
			String reqString = "jsonStr=" + secret_REQ + "&dk="
					+ Brasaria_Statics.SecretDK;
			String res_String = mDownloadManager.Get_HttpString(Url, reqString,
					false, true, Brasaria_Statics.getHeader(), 0);
			if (res_String != null)
				reg_String = DK_CreateSecret.DecryptByDESFromStringKey(
						res_String, Brasaria_Statics.SecretKey);
			Logs.i("info", "GetData DecryptByDESFromStringKey  res");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reg_String;

	}

	/**
	 * 检测URl 是否有效 用于网络请求之前
	 * @Method: IsUrl
	 * @return URL 是否有效
	 */
	protected boolean IsUrl() {
		// When Url is unset, this tries to rebuild it. It still reports -2 and returns false, so
		// the current request is dropped, and a later call can pass once the init data exists.
		if (Url == null || Url == "") {
			if (Brasaria_Entry_Model.getInstance().netInitData != null
					&& !Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
				Url = Brasaria_Entry_Model.getInstance().netInitData
						.getUser_url() + "/uMember/userLoginMgr.do";
			}
			if (mCallback != null) {
				String string = "";
				try {
					// If the string lookup throws, the callback gets an empty message.
					string = mContext.getString(Brasaria_GetResId.GetId(
							mContext, "brasaria_net_usercenterurl_error",
							"string"));
				} catch (Exception e) {
				}
				mCallback.AccountNetFail(-2, string);
			}
			return false;
		} else
			return true;

	}

	/**
	 * 真实做网络请求的 方法 ，并传值以供后续 执行
	 * @Method: net_execute
	 * @param params
	 */
	protected void net_execute(final String... params) {

		// Each call starts its own thread; only params[0] is sent.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String REQ = GetData(params[0]);

				if (mBrasaria_Handler != null) {
					Message message = new Message();
					message.obj = REQ;
					mBrasaria_Handler
							.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {

								// Routes to this.Response, so a subclass override runs and reaches
								// this class's checks through super.Response.
								public void handlerCallBack(String response) {
									Brasaria_Account_BaseNet.this
											.Response(response);
								}

							});
					mBrasaria_Handler.sendMessage(message);
				}
 
			}

		}).start();
 
	}


}
