/*
 * Sends a DES-encrypted request to the user-center login endpoint and hands the decrypted reply to
 * a shared response check. The constructor builds the URL from the user URL in the init data, and
 * it posts creation of the `Brasaria_Handler` to the UI thread. `net_execute` runs `GetData` on a
 * new thread and posts the result to that handler. The handler's callback calls `Response` unless
 * `setNetStop(true)` has been called. `Response` turns the reply into an exit prompt, a reminder
 * dialog, a `JPNetFail` call or a `true` result, and `getHead` builds the request header JSON.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_DestoryReminder;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 *   获取用户登录信息的接口
 * 
 */
public class Brasaria_Net_JPNet {

	/**用来标识本次请求接口ID*/
	protected final static String interfaceId  = "0003";
	/**网络请求是否停止*/
	private boolean Net_stop = false;
	
	/**请求所用上下文*/
	protected Context mContext;
	/**请求网络的URL*/
	protected String Url;
	/**请求网络的提示信息*/
	protected String message;
	/**用来接收返回结果*/
	protected JPNet_Net_callback mCallback;
	/**用来处理回调*/
	private Brasaria_Handler mBrasaria_Handler;
	
	/**
	 * 获取用户登录信息的接口
	 * @param mCont 上下文
	 * @param callback  回调函数
	 */
	public Brasaria_Net_JPNet(Context mCont,JPNet_Net_callback callback) 
	{
		mCallback = callback;
		mContext = mCont;
		String userUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		// When the user URL is null or empty according to `IsNull`, `Url` stays null and `IsUrl`
		// later reports failure code -2. Otherwise the login path is appended to it.
		Url = Brasaria_Statics.IsNull(userUrl) ? null : userUrl+"/uMember/userLoginMgr.do";
		// The handler is created later on the UI thread, not here. If a worker in `net_execute`
		// reaches its null check before this runnable has run, that result is dropped without any
		// callback.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}
	/**
	 * 无UI显示的网络请求数据,必须放到线程里面
	 * @param req  请求参数
	 * @return  服务器返回数据
	 */
	protected String GetData(String req){
		String res = null;
		try {
			Logs.i("info", " GetDataGetDataGetData  new  ");
			//发起网络请求
			Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(mContext);
			// The request is encrypted with the shared key and sent as the `jsonStr` form field,
			// next to the `dk` value.
			req = DK_CreateSecret.EncryptByDESFromStringKey(req,Brasaria_Statics.SecretKey);
			Logs.i("info", "GetData DecryptByDESFromStringKey  req = "+req);
			res = mBrasaria_Go_Http.Get_HttpString(Url
					,"jsonStr="+req+"&dk="+Brasaria_Statics.SecretDK
					,false
					,true
					,Brasaria_Statics.getHeader()
					,0
			);
			// Only a non-null reply is decrypted. A null reply is passed on unchanged so that
			// `Response` reports it as no data.
			if(res != null){
				res = DK_CreateSecret.DecryptByDESFromStringKey(res,Brasaria_Statics.SecretKey);
			}
			Logs.i("info", "GetData DecryptByDESFromStringKey  res = "+res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 判断是否有后台的URL地址
	 */
	protected boolean IsUrl(){
		// A missing URL is reported through the callback as type -2, with a localized message, and
		// the caller gets `false`.
		if(Brasaria_Statics.IsNull(Url)){
			mCallback.JPNetFail(-2
					,mContext.getString(
							Brasaria_GetResId.GetId(mContext
									,"brasaria_jp_net_usercenterurl_error"
									,"string"
							)
					)
			);
			return false;
		}
		return true;
	}
	/**
	 * 从登录器获取用户信息判断
	 * @param data  用户数据
	 */
	protected boolean Response(final String data){
		// The loading indicator is stopped first, whatever the outcome.
		Brasaria_Loading.stop_Loading();
		Logs.i("info", "Brasaria_Net_JPNet Response data ="+data);
		if(data != null && data.length() > 0){
			try {
				JSONObject json      = new JSONObject(data);
				// The names are crossed: `message` holds the "desc" field and `desc` holds the
				// "status" field. If any of the three keys is missing, `getString` throws and the
				// catch reports type -3.
				final String message = json.getString("desc");
				String desc          = json.getString("status");
				String reset         = json.getString("reset");
				/** 重置UI 展示 */
				if("1".equals(desc) && "1200".equals(reset)){
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Brasaria_Tip mBrasaria_Tip = new Brasaria_Tip(
									mContext
									,false
									,Brasaria_GetResId.GetString(mContext, "brasaria_tip_exitgame")
									,Brasaria_GetResId.GetString(mContext, "brasaria_tip_backgame")
									,message
									,new Brasaria_Tip.OnTipClickListener() {
										public void onClickConfirm() {
											//退出游戏
											Brasaria_Statics.exitGame();
										}
										public void onClickCancel() {
											Brasaria_Loading.stop_Loading();
										}
									}
							);
							mBrasaria_Tip.show();
						}
					});
					return false;
				}else if("1".equals(desc) && "1210".equals(reset)){
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Brasaria_BasePlay_DestoryReminder mBrasaria_BasePlay_DestoryReminder = 
									new Brasaria_BasePlay_DestoryReminder(mContext);
							mBrasaria_BasePlay_DestoryReminder.show();
						}
					});
					return false;
				}
			}catch (JSONException e) {
				e.printStackTrace();
				mCallback.JPNetFail(
						-3
						,Brasaria_GetResId.GetString(
								mContext
								,"brasaria_http_error_nodata"
						)
				);
				return false;
			}
		}else{
			mCallback.JPNetFail(
					-3
					,Brasaria_GetResId.GetString(
							mContext
							,"brasaria_http_error_nodata"
					)
			);
			return false;
		}
		// Any other combination returns `true`, for example status "0" or status "1" with another
		// reset code. This tells the caller to go on with the reply itself.
		return true;
	}
	/**
	 * 获取租约头
	 * @param loginflag	类型
	 * @param tid   Token
	 * @return		返回 报文头
	 */
	protected JSONObject getHead(int loginflag, String tid){
		// The header sends `loginFlag` as a string and `gameKey` as an empty string. A
		// `JSONException` is only printed, so a partly filled object can be returned.
		JSONObject jSONObject = new JSONObject();
		try {
			jSONObject.put("interfaceId", interfaceId);
			jSONObject.put("loginFlag", String.valueOf(loginflag));
			jSONObject.put("tokenId", tid);
			jSONObject.put("gameKey", "");
			jSONObject.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			jSONObject.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
			jSONObject.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
			jSONObject.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
		} catch (JSONException e) {e.printStackTrace();}
		return jSONObject;
	}
	
	/**
	 * 真正执行网路任务的方法
	 * @param req 请求参数
	 */
	protected void net_execute(final String... req){
		// Each call starts a new thread and reads only `req[0]`. Calling with no arguments throws
		// inside that thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String rs = GetData(req[0]);
				
				if(mBrasaria_Handler != null){
					Message mMessage = new Message();
					mMessage.obj = rs;
					// The handler is shared, so its callback is replaced on every call. `Net_stop`
					// is read when the message is delivered, so stopping suppresses replies that
					// come in afterwards.
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						@Override
						public void handlerCallBack(String msg) {
							if(!Net_stop)
							{
								Response(msg);
							}
						}
					});
					mBrasaria_Handler.sendMessage(mMessage);
				}
			}
		}).start();
	}
	
	/**
	 * 设置网络请求是否停止
	 * @param stop
	 */
	public void setNetStop(boolean stop)
	{
		// Stopping only keeps `Response` from running. The HTTP request is not cancelled.
		Net_stop = stop;
	}
	
	/**
	 *后台返回信息回调函数
	 * 
	 */
	public interface JPNet_Net_callback{
		/**成功回调. */
		public void JPNetSuccess(String txt,JSONObject data);
		/**失败回调. */
		public void JPNetFail(int type,String message);
	}
}
