/*
 * Sends an encrypted purchase-verification request on a worker thread and returns the outcome to a
 * listener through a Brasaria_Handler built on the UI thread. The constructor only posts the
 * handler's creation. A start_PayVerify whose worker finishes before that post runs finds no
 * handler and never calls the listener. GetData builds the form body and fetches the reply, and
 * Response wraps that reply with the purchase identifiers. A null from Response reaches the
 * listener as status -1.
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

/**
 * 谷歌支付的服务器校验：把购买信息加密发往校验地址，结果 {flag, ssid, brasaria_ssid, skuType, res}
 * 交回主线程；服务器无结果时 status 为 -1
 */
public class Ourplam_Google_PayVerify_Net {

	private static final String Log_Tag = "Ourplam_Google_PayVerify_Net ==>";

	private Context mContext;
	private Brasaria_Handler mBrasaria_Handler;
	private GetPayVerify_Listener mListener;

	public interface GetPayVerify_Listener {
		void GetPayVerify_Res(int status, String res);
	}

	public Ourplam_Google_PayVerify_Net(Context context) {
		mContext = context;
		// Creating the handler on the UI thread ties its message handling to that thread.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}

	private String GetData(String url, String reqdata) {
		// Form body: jsonStr holds reqdata DES-encrypted with Brasaria_Statics.SecretKey, and dk
		// carries SecretDK.
		String data = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(reqdata, Brasaria_Statics.SecretKey) + "&dk=" + Brasaria_Statics.SecretDK;
		String res = new Brasaria_Go_Http(mContext).Get_HttpString(url, data, false, true, Brasaria_Statics.getHeader(), 0);
		Logs.i("msg", Log_Tag + "result == " + res);
		return res;
	}

	private String Response(String res, String flag, String ssid, String other_ssid, String skuType) {
		// An empty reply gives null, and so does a reply that is not JSON, through the
		// JSONException below.
		if (Brasaria_Statics.IsNull(res)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("flag", flag);
			// The names cross over: "ssid" takes other_ssid, while "brasaria_ssid" takes this
			// SDK's ssid.
			json.put("ssid", other_ssid);
			json.put("brasaria_ssid", ssid);
			json.put("skuType", skuType);
			json.put("res", new JSONObject(res));
			return json.toString();
		} catch (JSONException e) {
			Logs.e("msg", Log_Tag + "Response is error, e == " + e);
			return null;
		}
	}

	public void start_PayVerify(final String url, final String reqdata, final String ssid, final String flag,
			final String other_ssid, final String skuType, GetPayVerify_Listener listener) {
		// Kept in a field, so overlapping verifications on one instance all report to the listener
		// given last.
		mListener = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = Response(GetData(url, reqdata), flag, ssid, other_ssid, skuType);
				if (mBrasaria_Handler != null) {
					Message msg = new Message();
					msg.obj = result;
					// The callback is replaced on every verification; a null result maps to status
					// -1, and anything else maps to 1 with the wrapped JSON string.
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						@Override
						public void handlerCallBack(String data) {
							if (data == null) {
								mListener.GetPayVerify_Res(-1, null);
							} else {
								mListener.GetPayVerify_Res(1, data);
							}
						}
					});
					mBrasaria_Handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
