/*
 * Asks the server to bind an email to the logged-in account, sending loginFlag 12 and the user's
 * token through the Brasaria_Net_JPNet base. Response lets the base class vet the reply first.
 * Only status "0" with reset "1000" counts as success; any other reset becomes the failure code,
 * with the server's desc as the message.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 *   绑定邮箱: 把邮箱绑定到当前账号, 后台把继承码和继承密码发到该邮箱
 * 
 */
public class Brasaria_Net_JPBindAndSendEmail extends Brasaria_Net_JPNet {

	/**绑定邮箱并发送继承信息的 loginFlag*/
	private final static int LoginFlag_BindAndSendEmail = 12;

	public Brasaria_Net_JPBindAndSendEmail(Context mCont, JPNet_Net_callback callback) {
		super(mCont, callback);
	}

	/**
	 * 绑定邮箱并发送继承信息
	 * @param email 邮箱地址
	 */
	public void BindAndSendEmail(String email) {
		// Without a configured URL it returns without calling the callback at all.
		if (!IsUrl())
			return;
		JSONObject mHead = getHead(LoginFlag_BindAndSendEmail,
				Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		try {
			JSONObject userInfoJson = new JSONObject();
			userInfoJson.put("email", email);
			// If building userInfo fails, the request is still sent without it.
			mHead.put("userInfo", userInfoJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", "Brasaria_Net_JPBindAndSendEmail BindAndSendEmail");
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
				mCallback.JPNetSuccess(mResponse.optString("email"), mResponse);
			} else {
				// Example: reset "1205" gives JPNetFail(1205, desc); a non-numeric reset throws
				// and is reported as -3 below.
				mCallback.JPNetFail(Integer.parseInt(reset), mResponse.getString("desc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mCallback.JPNetFail(-3, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
		}
		// Returns true whenever the base check passed, after the callback has been called one way
		// or the other.
		return true;
	}
}
