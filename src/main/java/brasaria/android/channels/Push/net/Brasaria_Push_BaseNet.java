/*
 * Base class for push network requests that reports results through Push_Net_callback. The
 * constructor reads the endpoint from local data under "initPushUrl" when
 * Brasaria_Entry_Model.mActivity is set. net_execute starts an AsyncTask whose background step
 * calls GetData: DES-encrypt the request, send it over HTTP to Url, then decrypt the reply. Back
 * on the main thread, onPostExecute passes the result to Response unless setNetStop(true) was
 * called. IsUrl reports code -2 when there is no endpoint, and Response reports -1 when the reply
 * is empty.
 */
package brasaria.android.channels.Push.net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import brasaria.android.channels.Push.Brasaria_Push_Statics;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_BaseNet {
    protected final String TAG_MSG="Brasaria_Push_BaseNet >> ";
    protected final String TAG="our_push";
	
	protected Context mContext =null;
	protected Push_Net_callback mCallback = null;
	protected brasaria_android_SdkJni mBrasaria_android_SdkJni = null;

	protected ExecuteTask mTask = null;
	
	/**
	 * Stays null if Brasaria_Entry_Model.mActivity was null at construction, and IsUrl then fails
	 * with -2.
	 */
	protected String Url=null;

	protected String message = null;
	
	/**
	 * Written by setNetStop and read in onPostExecute; when true, finished results are dropped
	 * without any callback.
	 */
	private boolean Net_stop = false;
	
	public Brasaria_Push_BaseNet(Context context,Push_Net_callback callback){
		mCallback=callback;
		mContext=context;
		mBrasaria_android_SdkJni = new brasaria_android_SdkJni();
		
		
		if(Brasaria_Entry_Model.mActivity!=null){
			Url = Brasaria_Push_Statics.parseLocalData(Brasaria_Entry_Model.mActivity, "initPushUrl");
		}
	}

	/**
	 * Whatever Brasaria_Statics.IsNull treats as null becomes "-", so no slot in the pipe-joined
	 * string is empty and field positions never shift.
	 */
	private String StringTransformation(String param) {
		String TransString = param;
		if (Brasaria_Statics.IsNull(TransString)) {
			TransString = "-";
		}
		return TransString;
	}
	
	/**
	 * Runs on the AsyncTask background thread. It returns null when the HTTP call yields null or
	 * any step throws, and Response turns that null into a -1 failure.
	 */
	protected String GetData(String req) {
		String rsp = null;
		try {
			Logs.i(TAG, TAG_MSG+" GetDataGetDataGetData  new  ");
			Brasaria_Go_Http mHttp = new Brasaria_Go_Http(mContext);

			// 加密
			String req_Des = "";
			req_Des = mBrasaria_android_SdkJni.EncryptToDESFromKey(req, Brasaria_Statics.SecretKey);
			Logs.i(TAG, TAG_MSG+"GetData DecryptByDESFromStringKey  req = "+req);
			
			String rsp_des = null;
			rsp_des = mHttp.Get_HttpString(Url, req_Des, false, true, Brasaria_Statics.getHeader(),0);

			if (rsp_des != null) {
				rsp = mBrasaria_android_SdkJni.DecryptByDESFromKey(rsp_des);
			}
			Logs.i(TAG, TAG_MSG+"GetData DecryptByDESFromStringKey  res = "+rsp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rsp;
	}

	/**
	 * True only for a non-null, non-empty Url; otherwise it first reports -2 through the callback,
	 * so a caller can simply return on false.
	 */
	protected boolean IsUrl() {
		boolean state = false;
		if (Url != null && !Url.isEmpty()) {
			state = true;
		}
		
		if(!state){
			if(mCallback!=null){
				mCallback.PushNetFail(-2, "");
			}
		}
 
		return state;
	}

	/**
	 * Returns whether the reply is non-empty. An empty or null reply reports -1 with an empty
	 * message.
	 */
	protected boolean Response(String mess) {
		boolean state = false;
		if (!Brasaria_Statics.IsNull(mess)) {
			state = true;

		} else {
			state = false;
			if(mCallback!=null){
				mCallback.PushNetFail(-1, "");
			}
		}
		return state;
	}
	
	 /**
	  * Builds fourteen pipe-separated fields: mac, "-", "-", model, os, screen size, udid, brand,
	  * imsi, "0", SDK version, game version, resource version, imei. For example, a missing model
	  * gives "mac|-|-|-|os|…". It returns "" when the phone-info map or the game info is null.
	  */
	 protected String getNetSourceInfo() { 
		 Logs.i(TAG, TAG_MSG+"  Brasaria_Statics.mMapPhoneInfo = "+Brasaria_Statics.mMapPhoneInfo);
		 String mString = "";
	    if (Brasaria_Statics.mMapPhoneInfo != null && Brasaria_Entry_Model.getInstance().mGameInfo != null) {
	    	mString =  
	    	StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"))+ "|" 
	    	+ "-"+ "|"+ "-"+"|"
	    	+ StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_model"))+ "|"
	    	+ StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_os"))+ "|"
	    	+ StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_screensize"))+ "|"
	    	+ StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"))+ "|"
	    	+ StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_brand"))+ "|"
	    	+ StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_imsi"))+ "|"
	    	+ "0" + "|"
	    	+ StringTransformation(Brasaria_Statics.SDKVER) + "|"
	    	+ StringTransformation(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion())+ "|"
	    	+ StringTransformation(Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion())+ "|" 
	    	+ StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_imei"));
	    }
		return mString;
	}
	
	/**
	 * Each call replaces mTask with a new task without cancelling the previous one. Only data[0]
	 * reaches GetData.
	 */
	protected void net_execute(String... data){
		mTask = new ExecuteTask();
		mTask.execute(data);
	}

	/**
	 * 设置是否退出请求处理
	 * 
	 * @param stop
	 *            true:不再处理回调 false:继续处理回调
	 */
	public void setNetStop(boolean stop) {
		Net_stop = stop;
	}
	
	/**
	 * Non-static inner class, so it reads the outer instance's Url and Net_stop.
	 */
	public class ExecuteTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... req) {
			
			String rsp = null;
			rsp = GetData(req[0]);
			return rsp;
		}

		@Override
		protected void onPostExecute(String result) {

			/**
			 * 如果这个任务被取消了，这个结果将会被丢弃。
			 */
			if (isCancelled()) {
				result = null;
			}
			
			// When Net_stop is true, Response is skipped, so neither success nor failure reaches
			// the callback.
			if(!Net_stop){
				Response(result);
			}
		}

		@Override
		protected void onCancelled() {

		}
	}
	
	public interface Push_Net_callback {
		/**
		 * 成功
		 * 
		 * @param msg
		 * @param jsb_obj
		 */
		public void PushNetSuccess(String msg, JSONObject jsb_obj);

		/**
		 * 失败
		 * 
		 * @param error_code  -2 地址为空 || -1 请求无响应
		 * @param msg
		 */
		public void PushNetFail(int error_code,String msg);

	}
}
