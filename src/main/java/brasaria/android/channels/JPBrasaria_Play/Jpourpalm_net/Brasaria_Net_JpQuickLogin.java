/*
 * Logs in by device on the JP channel. Login sends loginFlag 10 with an empty token, and userInfo
 * carries the phone-info MAC, the login remark and the stored device unique id. On status "0" with
 * reset "1000", Response stores the reply in the shared user info and starts the heartbeat before
 * the callback receives tokenId. This order means the caller already sees a logged-in state. Other
 * resets become JPNetFail with the server's desc.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.JPBrasaria_Play.Jpourpalm.Brasaria_Jpourpalm_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 *   日本快速登录: 用设备唯一标识登录, 新设备时后台返回继承码(userName)和加密的继承密码(currentUserPWD)
 * 
 */
public class Brasaria_Net_JpQuickLogin extends Brasaria_Net_JPNet {

	/**快速登录的 loginFlag*/
	private final static int LoginFlag_Quick = 10;

	public Brasaria_Net_JpQuickLogin(Context mCont, JPNet_Net_callback callback) {
		super(mCont, callback);
	}

	/**
	 * 快速登录
	 */
	public void Login() {
		if (!IsUrl())
			return;
		JSONObject mHead = getHead(LoginFlag_Quick, "");
		try {
			String mUniqueId = Brasaria_Jpourpalm_Account.ReadDeviceUniqueId();
			JSONObject userInfoJson = new JSONObject();
			userInfoJson.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			userInfoJson.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			// A missing id is sent as "", because org.json's put with null would drop the key.
			userInfoJson.put("deviceUniqueID", mUniqueId == null ? "" : mUniqueId);
			mHead.put("userInfo", userInfoJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", "Brasaria_Net_JpQuickLogin Login");
		net_execute(mHead.toString());
	}

	@Override
	protected boolean Response(String data) {
		if (!super.Response(data))
			return false;
		try {
			JSONObject mResponse = new JSONObject(data);
			String status = mResponse.getString("status");
			String reset = mResponse.getString("reset");
			if ("0".equals(status) && "1000".equals(reset)) {
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(mResponse);
				Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
				// If tokenId is absent, the user info and heartbeat are already set when the
				// JSONException turns the result into -3.
				mCallback.JPNetSuccess(mResponse.getString("tokenId"), mResponse);
			} else {
				mCallback.JPNetFail(Integer.parseInt(reset), mResponse.getString("desc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mCallback.JPNetFail(-3, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
		}
		// Returns true whenever the base check passed; the callback has been called either way.
		return true;
	}
}
