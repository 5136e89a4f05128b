/*
 * Fetches a prop list from the billing server's "/google/getPropList.do" path and reports it to a
 * GetPromotionIdInfo_Listener. start_getPromotionId calls the listener's start() and builds a flat
 * body of the four locale-init ids, with no user or device data. net_execute then runs the
 * encrypted request on a new thread and posts the decrypted reply to a Brasaria_Handler created on
 * the UI thread, whose callback passes it to Response and then to GetIdInfo_Res.
 */
package brasaria.android.channels.Google;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Google_PromotionId_Net {
	
	private Context mContext;
	private Brasaria_Handler mBrasaria_Handler;
	private static final String Log_Tag = "Brasaria_Google_PromotionId_Net ==>";
	/**
	 * Appended to the billing URL in the constructor to form GetBilling_Url.
	 */
	private static final String GiftCardCodeUrl = "/google/getPropList.do";
	
	private String GetBilling_Url = null;
	
	private GetPromotionIdInfo_Listener mListener;
	
	public interface GetPromotionIdInfo_Listener{
		public void start();
		
		/**
		 * Here reset is always -1 after a network attempt and -2 when the billing URL is empty;
		 * status is -1 unless the reply parses as far as "status".
		 */
		public void GetIdInfo_Res(int status, int reset, JSONObject result);
	}

	public Brasaria_Google_PromotionId_Net(Context context){
		mContext = context;
		GetBilling_Url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + GiftCardCodeUrl;
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}
	

	/**
	 * Same encrypt, send and decrypt exchange as the promotion-code request, except that a null
	 * HTTP result is also logged. Returns null on empty input or no response.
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
			}else{
				Logs.i("msg", Log_Tag + "http result == null");
			}
		}
		return data;
	}
	
	/**
	 * Null ids become "", so all four keys are always sent.
	 */
	private String ReqData_getIdInfo(){
		JSONObject object = new JSONObject();
		
		try {
			object.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			object.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			object.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			object.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i("msg", Log_Tag + "ReqData_getChargeInfo()  = " + object.toString());
		return object.toString();
	}
	
	/**
	 * The reply is parsed once, and "common", "options" and "status" are read in that order. A
	 * reply without "options" therefore gives the listener null with status -1, while one lacking
	 * only "status" still passes the options object. "reset" is never read.
	 */
	private void Response(String result){
		JSONObject temp_object = null,options_jobj = null;
		int status0 = -1;
		if(result!=null&&result!=""){
			try {
				JSONObject re = new JSONObject(result);
				
				temp_object = re.getJSONObject("common");
				options_jobj = re.getJSONObject("options");
				status0 = temp_object.getInt("status");
				Logs.i("msg", Log_Tag + "Response" + " res =" + result);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(mListener != null){
				mListener.GetIdInfo_Res(status0, -1, options_jobj);
			}
		}else{
			mListener.GetIdInfo_Res(status0, -1, null);
		}
		
		
	}
	
	private String isStringNull(String s){
		String res = s;
		if(res == null){
			res = "";
		}
		return res;
	}
	
		/**
		 * Only httpmessage[0] is used; if the handler is still null when the HTTP call returns,
		 * the reply is dropped and the listener is not called.
		 */
		protected void net_execute(final String... httpmessage) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String msg = httpmessage[0];
					String data = GetData(msg);
					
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
	 * start() runs first on the caller's thread. An empty URL reports (-1, -2, null) at once,
	 * without a toast.
	 */
	public void start_getPromotionId(GetPromotionIdInfo_Listener GetPromotionIdInfo_Listener){
		mListener = GetPromotionIdInfo_Listener;
		if(mListener != null){
			mListener.start();
		}
		if(!Brasaria_Statics.IsNull(GetBilling_Url)){
			net_execute(ReqData_getIdInfo());
		}else{
			mListener.GetIdInfo_Res(-1, -2, null);
		}
	}

}
