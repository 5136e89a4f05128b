/*
 * Runs the SDK's network init request on a background thread and reports the result through
 * Init_Net_callback. start marks a run as active, stores the stage flag and hands the request
 * parameters to net_execute, whose worker thread calls GetData to try each configured init URL in
 * turn until one reply decrypts and parses. The worker then passes "SUCCESS" or "FAIL" to
 * mBrasaria_Handler, whose callback calls Response, which clears bStart and calls InitSuccess or
 * InitFail with the stored flag.
 */
package brasaria.android.pay;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Init_Net {
	
	/**
	 * Stage codes given to start and passed back in both callbacks, so one callback object can
	 * tell which request finished.
	 */
	public static int INIT_NET_INIT = 0;
	public static int INIT_NET_LOGIN = 1;
	public static int INIT_NET_LOGIN_USERINFO = 2;
	public static int INIT_NET_PAY = 3;
	public static int INIT_NET_SwittchLogin = 4;
	public static int INIT_NET_PrivacyProtocol = 5;
	
	private int mFlag = INIT_NET_INIT;
	/**
	 * True from a started run until Response; while it is set, further start calls return without
	 * doing anything.
	 */
	public boolean bStart = false;
	
	private Init_Net_callback mCallback;
	private Brasaria_Go_Http mBrasaria_Go_Http;
	private Brasaria_Handler mBrasaria_Handler;
	
	public Brasaria_Init_Net(Init_Net_callback callback) {
		mCallback = callback;
		// The handler is created through runOnUiThread, so when this constructor runs off the UI
		// thread the field can still be null for a short time; net_execute checks for that.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}
	
	/**
	 * Tries each URL in localInitData.initUrl in order and returns "SUCCESS" at the first reply
	 * that decrypts with SecretKey and is accepted by parseNetInitData, otherwise "FAIL". Each
	 * failed attempt sends an "SdkNetInitFail" event and waits 500 ms before moving on. Example:
	 * with three URLs where the first gives no reply and the second parses, one event is sent, one
	 * pause passes and the result is "SUCCESS". An empty URL array returns "FAIL" at once.
	 */
	private String GetData(String data , String NoUse){
		String result = "FAIL";
		for(int i = 0 ,len = Brasaria_Entry_Model.getInstance().localInitData.initUrl.length;i < len ; i++){
			// A new client per URL, so the URL, errorMsg and mErrorCode put into the failure event
			// belong to this attempt.
			mBrasaria_Go_Http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			String res = mBrasaria_Go_Http.Get_HttpString(Brasaria_Entry_Model.getInstance().localInitData.initUrl[i] , data, false, true, Brasaria_Statics.getHeader(), 0);
			if(Brasaria_Statics.IsNull(res)){
				try {
					JSONObject object = new JSONObject();
					object.put("flag", ""+mFlag);
					object.put("message" , "sdk net init result is null");
					object.put("errorUrl" , mBrasaria_Go_Http.URL);
					object.put("errorMsg" , mBrasaria_Go_Http.errorMsg);
					object.put("errorCode" , mBrasaria_Go_Http.mErrorCode);
					HashMap<String, Object> map=new HashMap<String, Object>();
				    map.put("eventKey", "SdkNetInitFail");
				    map.put("eventParams", object.toString());			    			    		    	  
			    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				String parseReply = DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
				if(Brasaria_Entry_Model.getInstance().parseNetInitData(parseReply)){
					result = "SUCCESS";
					break;
				}else{
					try {
						JSONObject object = new JSONObject();
						object.put("flag", ""+mFlag);
						object.put("message" , "sdk net init result des is error or parse netinitdata is error");
						object.put("errorUrl" , mBrasaria_Go_Http.URL);
						object.put("errorMsg" , mBrasaria_Go_Http.errorMsg);
						object.put("errorCode" , mBrasaria_Go_Http.mErrorCode);
						object.put("responseData" , res);
						HashMap<String, Object> map=new HashMap<String, Object>();
					    map.put("eventKey", "SdkNetInitFail");
					    map.put("eventParams", object.toString());			    			    		    	  
				    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private void Response(String result){
		// Cleared before the callback runs, so the callback can call start again for another
		// stage.
		bStart = false;
		if("SUCCESS".equals(result)){
			mCallback.InitSuccess(mFlag);
		}else{
			mCallback.InitFail(mFlag);
		}
	}
	
	/**
	 * The blocking network work runs on a new thread; only params[0] is used as the request data.
	 */
	private void net_execute(final String... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String mString = GetData(params[0], "");
				// If the handler has not been created yet, the thread ends here without delivering
				// a result.
				if(mBrasaria_Handler == null)
					return;
				Message msg = new Message();
				msg.obj = mString;
				mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
					
					@Override
					public void handlerCallBack(String getString) {
						Response(getString);
					}
				});
				mBrasaria_Handler.sendMessage(msg);
			}
		}).start();
	}
	
	public boolean getStart_Stype(){
		return bStart;
	}
	
	/**
	 * Changes the flag reported by the next Response; start also overwrites it.
	 */
	public void setflag(int flag){
		this.mFlag = flag;
	}
	
	public void start(int flag){
		if(bStart)
			return;
		
		// With no URL list the failure is reported synchronously and bStart stays false.
		if(Brasaria_Entry_Model.getInstance().localInitData.initUrl == null){
			mCallback.InitFail(flag);
			return;
		}
		
		bStart = true;
		String params =  Brasaria_Entry_Model.getInstance().getRequestParams(0, null);
		// Set before the thread starts, so the failure events in GetData and the later Response
		// both report this flag.
		this.mFlag = flag;
		net_execute(params);
	}
	
	public interface Init_Net_callback{
		public void InitSuccess(int flag);
		
		public void InitFail(int flag);
	}
	
}
