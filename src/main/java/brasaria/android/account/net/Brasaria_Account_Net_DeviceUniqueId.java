/*
 * Asks the backend for a device unique id. The request carries no token, only the init fields from
 * localInitData and the device MAC. Response treats the reply as success only when status is "0",
 * reset is "1000" and a non-empty deviceUniqueID is present. The id is then passed as the first
 * argument of AccountNetSuccess. Other replies fail with the reset code, and unreadable replies
 * fail with -3.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 向后台获取设备唯一标识 deviceUniqueID
 * 成功时 AccountNetSuccess 的第一个参数为 deviceUniqueID
 * @ClassName: Brasaria_Account_Net_DeviceUniqueId
 */
public class Brasaria_Account_Net_DeviceUniqueId extends Brasaria_Account_BaseNet {

	private static final String Log_Tag = "Brasaria_Account_Net_DeviceUniqueId  ==>";

	/** 接口号 **/
	protected final static String interfaceId = "0004";

	public Brasaria_Account_Net_DeviceUniqueId(Context mContext,
			Account_Net_callback mCallback) {
		super(mContext, mCallback);
	}

	/**
	 * 获取设备唯一标识
	 * @Method: GetDeviceUniqueId
	 */
	public void GetDeviceUniqueId() {
		// When IsUrl reports false, nothing is sent and no callback fires.
		if (!IsUrl())
			return;
		JSONObject json = new JSONObject();
		try {
			json.put("interfaceId", interfaceId);
			json.put("tokenId", "");
			json.put("gameKey", "");
			json.put("serviceId",
					Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			json.put("channelId",
					Brasaria_Entry_Model.getInstance().localInitData.channelId);
			json.put("localeId",
					Brasaria_Entry_Model.getInstance().localInitData.localeId);
			json.put("deviceGroupId",
					Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			json.put("deviceMac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			json.put("IDFA", "");
		} catch (JSONException e) {
			// A put failure is only printed. The request still goes out with the fields added so
			// far.
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag + "GetDeviceUniqueId");
		net_execute(json.toString());
	}

	@Override
	protected boolean Response(String response) {
		// If the base class rejects the response, no callback fires, but the response still counts
		// as handled.
		if (!super.Response(response))
			return true;
		try {
			JSONObject mResponse = new JSONObject(response);
			// Read before the status check, so a reply without desc throws and takes the -3 path
			// even if it would have succeeded.
			message = mResponse.getString("desc");
			String status = mResponse.getString("status");
			String reset = mResponse.getString("reset");
			// For example, status "0" and reset "1000" with an empty deviceUniqueID fails with
			// code 1000.
			if ("0".equals(status) && "1000".equals(reset)
					&& !Brasaria_Statics.IsNull(mResponse.optString("deviceUniqueID"))) {
				mCallback.AccountNetSuccess(mResponse.getString("deviceUniqueID"), mResponse);
			} else {
				// A reset that is not numeric throws here and is reported by the catch as -3.
				mCallback.AccountNetFail(Integer.parseInt(reset), message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error reports -3 with the no-data text instead of the exception message.
			mCallback.AccountNetFail(-3, Brasaria_GetResId.GetString(mContext,
					"brasaria_http_error_nodata"));
		}
		return true;
	}
}
