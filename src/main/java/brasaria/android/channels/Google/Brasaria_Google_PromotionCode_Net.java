/*
 * Sends a promotion-code request to the billing server's "/gameClient/main.do" endpoint and
 * reports the parsed reply to a GetPromotionCodeInfo_Listener. start_verifyPromotionCode stores
 * the listener and calls its start(). It then builds a JSON body with a "common" header and an
 * "options" block and passes it to net_execute, which runs the encrypted HTTP exchange on a new
 * thread. The decrypted reply goes through a Brasaria_Handler, which the constructor creates on
 * the UI thread, and its callback parses the reply in Response before calling GetCodeInfo_Res.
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

public class Brasaria_Google_PromotionCode_Net {
	
	private Context mContext;
	private Brasaria_Handler mBrasaria_Handler;
	private static final String Log_Tag = "Brasaria_Google_PromotionCode_Net ==>";
	
	/**
	 * Built once in the constructor, and checked with Brasaria_Statics.IsNull before every
	 * request.
	 */
	private String GetBilling_Url = null;
	
	/**
	 * Replaced on each start_verifyPromotionCode call, so a reply that arrives after a second call
	 * goes to the newer listener.
	 */
	private GetPromotionCodeInfo_Listener mListener;
	
	private Brasaria_UserInfo mUserInfo;
	
	public interface GetPromotionCodeInfo_Listener{
		public void start();
		
		/**
		 * status and reset are read from the reply's "common" object and stay -1 when parsing
		 * fails; result is normally the "options" object, or null when there is no reply.
		 */
		public void GetCodeInfo_Res(int status, int reset, JSONObject result);
	}

	public Brasaria_Google_PromotionCode_Net(Context context){
		mContext = context;
		GetBilling_Url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + "/gameClient/main.do";
		mUserInfo = Brasaria_Entry_Model.getInstance().userInfo;
		// The handler is assigned later on the UI thread, not before the constructor returns;
		// Response and the listener callback therefore run on the UI thread.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}
	

	/**
	 * Blocking call for the worker thread: msg is DES-encrypted with SecretKey and sent as
	 * "jsonStr" together with the "dk" value, and the reply is decrypted with the same key.
	 * Returns null for a null or empty msg or a null HTTP result.
	 */
	private String GetData(String msg) {
		String data = null;
		if(msg != null && msg != ""){
			Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
			String temp_res = http.Get_HttpString(GetBilling_Url, "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(msg, Brasaria_Statics.SecretKey) + "&dk=" + Brasaria_Statics.SecretDK, false,
					true, Brasaria_Statics.getHeader(), 0);
			if(temp_res != null)
			{
				data = DK_CreateSecret.DecryptByDESFromStringKey(temp_res, Brasaria_Statics.SecretKey);
				Logs.i("msg", Log_Tag + "des result == " + data);
			}
		}
		return data;
	}
	
	/**
	 * Produces {"common": header, "options": {...}}, with null strings turned into "". propName
	 * and propCount are always empty, and GoogleData is stored as is under "data". If a put
	 * throws, the exception is printed and the partly filled object is still serialized.
	 */
	private String ReqData_getCodeInfo(String PropId, String RoleID, String RoleName, String ServeId, String DeliverUrl, String ExtendParams, JSONObject GoogleData){
		JSONObject res_object = new JSONObject();
		JSONObject option_object;
		try {
			
			option_object = new JSONObject();
			
			option_object.put("propId", isStringNull(PropId));
			option_object.put("propName", "");
			option_object.put("propCount", "");
			option_object.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			option_object.put("userId", isStringNull(mUserInfo.getUserID()));
			option_object.put("roleId", isStringNull(RoleID));
			option_object.put("roleName", isStringNull(RoleName));
			option_object.put("gameServerId", isStringNull(ServeId));
			option_object.put("gameClientVersion", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()));
			option_object.put("extendParams", isStringNull(ExtendParams));
			option_object.put("deliverUrl", isStringNull(DeliverUrl));
			option_object.put("data", GoogleData);
			
			res_object.put("common", ReqData_head());
			res_object.put("options", option_object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i("msg", Log_Tag + "ReqData_getChargeInfo()  = " + res_object.toString());
		return res_object.toString();
	}
	
	/**
	 * The header carries interface id "0013", the user token and the four locale-init ids, plus a
	 * "device" object filled from mMapPhoneInfo in which idfa and deviceUniqueId are always empty.
	 */
	private JSONObject ReqData_head() {
		JSONObject object = new JSONObject();
		JSONObject device_object = null;

		try {
			device_object = new JSONObject();
			object.put("interfaceId", "0013");
			object.put("tokenId", isStringNull(mUserInfo.getUserToken()));
			object.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			object.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			object.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			object.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			
			device_object.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			device_object.put("idfa", "");
			device_object.put("deviceUniqueId", "");
			device_object.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));
			
			object.put("device", device_object);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	
	
	/**
	 * The reply is parsed in the order common, options, status, reset, and values set before a
	 * JSONException are kept. For example, a reply without "options" leaves options_jobj holding
	 * the whole parsed reply with status and reset -1, while a reply without "reset" yields the
	 * real status, reset -1 and the options object.
	 */
	private void Response(String result){
		JSONObject temp_object = null, options_jobj = null;
		int status0 = -1, status1 = -1;
		if(result!=null&&result!=""){
			try {
				temp_object = new JSONObject(result);
				temp_object = temp_object.getJSONObject("common");
				
				options_jobj = new JSONObject(result);
				options_jobj = options_jobj.getJSONObject("options");
				status0 = temp_object.getInt("status");
				status1 = temp_object.getInt("reset");
				Logs.i("msg", Log_Tag + "Response" + " res =" + result);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The listener is still called after a parse failure, with whatever defaults remain.
			if(mListener != null){
				mListener.GetCodeInfo_Res(status0, status1, options_jobj);
			}
			
		}else{
			if(mListener != null){
				mListener.GetCodeInfo_Res(status0, status1, null);
			}
		}
		
		
	}
	
	/**
	 * Keeps every field present in the JSON, because org.json's put with a null value removes the
	 * key instead of storing it.
	 */
	private String isStringNull(String s){
		String res = s;
		if(res == null){
			res = "";
		}
		return res;
	}
	
		/**
		 * Only the first argument is used. The callback is set again on each call, just before the
		 * message is sent.
		 */
		protected void net_execute(final String... httpmessage) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String msg = httpmessage[0];
					String data = GetData(msg);
					
					// If the handler has not been created yet, the reply is discarded and the
					// listener gets no GetCodeInfo_Res.
					if(mBrasaria_Handler != null){
						Message message = new Message();
						message.obj = data;
						mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
							@Override
							public void handlerCallBack(String data) {
								Response(data);
							}
						});
						mBrasaria_Handler.sendMessage(message);
					}
				}
			}).start();
		}
		
	/**
	 * start() is called synchronously before any network work. When the URL is empty, a toast is
	 * shown and the result (-1, -2, null) is reported at once on the caller's thread.
	 */
	public void start_verifyPromotionCode(final String PropId, final String RoleID, final String RoleName,
			final String ServeId, final JSONObject GoogleData, final String ExtendParams, final String DeliverUrl,
			GetPromotionCodeInfo_Listener GetPromotionCodeInfo_Listener){
		mListener = GetPromotionCodeInfo_Listener;
		if(mListener != null){
			mListener.start();
		}
		if (!Brasaria_Statics.IsNull(GetBilling_Url)) {
			net_execute(ReqData_getCodeInfo(PropId, RoleID, RoleName, ServeId, DeliverUrl, ExtendParams, GoogleData));
		} else {
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror", "string")), Toast.LENGTH_SHORT);
			// reset -2 marks a missing billing URL, as distinct from the -1 defaults produced by a
			// missing or unparsable reply.
			mListener.GetCodeInfo_Res(-1, -2, null);
		}
	}

}
