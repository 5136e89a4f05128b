/*
 * Sends a pre-registration code verification request to the billing server and reports the parsed
 * reply to a listener. start_verifyPreRegistrationCode stores the listener, builds a JSON body
 * with common (header, device) and options (product, role, server, extra params, given JSON data)
 * sections, and calls net_execute. A worker thread DES-encrypts the body, sends it to the billing
 * URL and decrypts the reply. The reply then goes through Brasaria_Handler to Response, which
 * parses the status, reset and options for the listener.
 */
package brasaria.android.channels.Google;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Google_PreRegistrationCode_Net {
	/**
	 * 日志标列
	 */
	private  static final String Log_Tag = "Brasaria_Google_PreRegistrationCode_Net ==>";
	
	
	/**
	 *	http请求地址 
	 */
	private String GetBilling_Url;
	
	/**
	 * Replaced by each start_verifyPreRegistrationCode call, so replies reach the most recently
	 * set listener on this instance.
	 */
	private GetCodeInfo_Listener mListener;
	
	

	/**
	 * Set inside a runOnUiThread Runnable; if it is still null when the worker thread finishes,
	 * the result is dropped without a callback.
	 */
	private Brasaria_Handler mBrasaria_Handler;
	/**
	 * 上下文
	 */
	private Context mContext;

	private Brasaria_UserInfo mUserInfo;


	public Brasaria_Google_PreRegistrationCode_Net(Context context) {
		super();
		this.mContext = context;
		// Needs netInitData to be non-null at construction; the request path "/gameClient/main.do"
		// is appended to the base billing URL.
		GetBilling_Url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+"/gameClient/main.do";
		mUserInfo = Brasaria_Entry_Model.getInstance().userInfo;
		
		//获取handler
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// runOnUiThread runs this at once when called from the UI thread; otherwise it is
				// queued.
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}



	/*
	 * 网络获取
	 * 
	 */
	private String GetData(String restem) {
		String RestItem = null;
		if(restem == null || restem == "") return RestItem;
		Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(mContext);
		// The request is DES-encrypted with Brasaria_Statics.SecretKey and sent as jsonStr
		// together with the dk value, and the reply is decrypted with the same key.
		String ItemList = mBrasaria_Go_Http.Get_HttpString(GetBilling_Url, "jsonStr="+DK_CreateSecret.EncryptByDESFromStringKey(restem, Brasaria_Statics.SecretKey)+"&dk="+Brasaria_Statics.SecretDK,false,true, Brasaria_Statics.getHeader(), 0);
		if(ItemList != null) {
			// Only a non-null HTTP result is decrypted; otherwise null is returned and handed to
			// the handler.
			RestItem = DK_CreateSecret.DecryptByDESFromStringKey(ItemList, Brasaria_Statics.SecretKey);
			Logs.i("msg", "Brasaria_Google_PreRegistrationCode_Net ==>des result == "+RestItem);
		}
		return RestItem;
	}



	/*
	 *验证码信息请求数据
	 * 
	 */
	private String ReqData_getCodeInfo(final String propid , final String roleID,final String roleName,
									   final String ServerID ,final String deliverUrl, final String params1, final JSONObject googleData){
		JSONObject json = new JSONObject();
		JSONObject json_opt = new JSONObject();
		JSONObject json_common = new JSONObject();
		
		// On an exception the remaining keys and both json.put calls are skipped, and the method
		// returns the partly built object, possibly "{}".
		try{
			json_opt.put("propId", isStringNull(propid));
			json_opt.put("propName", "");
			json_opt.put("propCount", "");
			json_opt.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			json_opt.put("userId",   isStringNull(mUserInfo.getUserID()));
			json_opt.put("roleId", isStringNull(roleID));
			json_opt.put("roleName", isStringNull(roleName));
			json_opt.put("gameServerId", isStringNull(ServerID));
			json_opt.put("gameClientVersion", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()));
			json_opt.put("extendParams", isStringNull(params1));
			json_opt.put("deliverUrl", isStringNull(deliverUrl));
			// Nested as a JSON object; org.json drops the key when googleData is null.
			json_opt.put("data", googleData);

			// Header errors are caught inside ReqData_head, so they cannot skip the options
			// already filled here.
			json_common = ReqData_head();
			
			json.put("common", json_common);
			json.put("options", json_opt);
		}catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i("msg", "Brasaria_Google_PreRegistrationCode_Net ==>ReqData_getChargeInfo()  = "+json.toString());
		return json.toString();
	}

	/**
	 * 获取头部信息
	 */
	private JSONObject ReqData_head() {
		JSONObject json_common = new JSONObject();
		try {
			JSONObject json_device = new JSONObject();
			// Differs from the id sent by the points-code request to the same URL, which is how
			// the two requests are told apart.
			json_common.put("interfaceId", "0011");//接口编号
			json_common.put("tokenId", isStringNull(mUserInfo.getUserToken()));
			json_common.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			json_common.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			json_common.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			json_common.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			
			json_device.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			json_device.put("idfa", "");
			// idfa and deviceUniqueId are always empty.
			json_device.put("deviceUniqueId", "");
			json_device.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));
			json_common.put("device", json_device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json_common;
	}

	
	
	/**
	 * 
	 *验证码信息返回处理
	 */
	private void Response(String res){
		// The -1 defaults remain after a parse failure. Example: a reply without a common key
		// throws first, so option stays null and the listener gets (-1, -1, null).
		int status = -1;
		int reset = -1;
		JSONObject option = null;
		if(res != null && res  != "")
		try {
			JSONObject json = new JSONObject(res);
			JSONObject json_common = json.getJSONObject("common");
			option = json.getJSONObject("options");
			status = json_common.getInt("status");
			reset = json_common.getInt("reset");
			Logs.i("msg", "Brasaria_Google_PreRegistrationCode_Net ==>Response res ="+res);
		} catch (JSONException e) {
			e.printStackTrace();
		}else {
			// When a listener is set, a null reply reports (-1, -1, null) and skips parsing.
			if(mListener != null) mListener.GetCodeInfo_Res(-1, -1, null);
			return;
		}
		if(mListener != null) {
			mListener.GetCodeInfo_Res(status, reset, option);
		}
	}
	
	/**
	 * Turns null into "" so each string field is written into the request body.
	 */
	private String isStringNull(String Str) {
		if(Str == null) {
			return "";
		}
		return Str;
	}

	
	
	/**
	 * 创建线程发送
	 */
	protected void net_execute(final String ...params) {
		// Keeps the network call off the calling thread; the handler carries the decrypted reply
		// to Response.
		new Thread(new Runnable(){  
			  
            @Override  
            public void run() {  
            	// Only params[0], the request JSON, is used.
            	String result = GetData(params[0]);
            	
                if(mBrasaria_Handler != null) {
                	Message msg = new Message();
                	msg.obj = result;
                	// The shared handler's callback is replaced on each request, so the last one
                	// set handles any reply still pending.
                	mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack(){
                	   @Override
                	   public void handlerCallBack(String data) {
                		   Response(data);
                	   }
                	});
                	mBrasaria_Handler.sendMessage(msg);
                }  
            }  
  
        }).start(); 
	}
	
	
	
	
	

	
	/**
	 * 开始验证预注册码
	 */
	public void start_verifyPreRegistrationCode(final String proid,  final String roleId,  final String roleName, final String serverid, final JSONObject googleData,
												final String extParams, final String url , GetCodeInfo_Listener listener) {

		mListener = listener;
		//通知监听开始
		if(listener != null)listener.start();

		//判断地址是否为空
		if(Brasaria_Statics.IsNull(GetBilling_Url) ) {
			// When Brasaria_Statics.IsNull flags the URL, a toast is shown and reset -2 is
			// reported, which sets this case apart from the -1 of failed replies.
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror", "string")), Toast.LENGTH_SHORT);
			mListener.GetCodeInfo_Res(-1, -2, null);
			return;
		}

		// url is sent as deliverUrl and extParams as extendParams, an order that differs from this
		// method's parameters.
		String info = ReqData_getCodeInfo(proid, roleId, roleName, serverid, url, extParams , googleData);
		net_execute(info);
	}

	
	/**
	 * start() fires synchronously before any check; GetCodeInfo_Res receives the server status,
	 * the reset value and the options object.
	 */
	public interface GetCodeInfo_Listener{
		void GetCodeInfo_Res(int error_code , int reset, JSONObject data);
		void start();
	}
}
