/*
 * Sends a quick (device-based) login request and interprets its reply. Login checks the Url, shows
 * a loading spinner and builds a JSON header. The header carries interface id "0003", login flag
 * 10 and an empty token, plus a userInfo block with the MAC, remark and device unique id, with the
 * other fields blank. It is sent through the base class's net_execute. The Response override first
 * runs the base checks. On status "0" with reset "1000" it stores the binding mode and user info,
 * starts the heartbeat, records statistics and reports success. Any other reply is reported as a
 * failure carrying the reset code.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;

public class Brasaria_Account_Net_NewQuickLogin extends Brasaria_Account_BaseNet {

	/** 接口号 **/
	protected final static String interfaceId = "0003";

	public Brasaria_Account_Net_NewQuickLogin(Context mContext,
			Account_Net_callback mCallback) {
		super(mContext, mCallback);
	}

	/**
	 * 快速登录
	 * @Method: Login
	 */
	public void Login() {
		if (!IsUrl())
			return;
		String title = mContext.getString(Brasaria_GetResId.GetId(mContext,
				"brasaria_net_login_loading", "string"));
		Brasaria_Loading.show_Loading(mContext, title, false);

		// The default failure text, replaced by the reply's "desc" once a reply is parsed.
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_fail");


		// Login flag 10 and an empty token; getHead turns 10 into the string "10".
		JSONObject mHead = getHead(10, "");
		try {
			String mUniqueId = Brasaria_Account_GetDeviceUniqueId
					.ReadDeviceUniqueId();
			JSONObject userInfoJson = new JSONObject();
			userInfoJson.put("userName", "");
			userInfoJson.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			userInfoJson.put("userPwd", "");
			userInfoJson.put("mobile", "");
			userInfoJson.put("email", "");
			userInfoJson.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			userInfoJson.put("IDFA", "");
			// A missing device unique id is sent as an empty string rather than omitted.
			userInfoJson.put("deviceUniqueID", mUniqueId == null ? ""
					: mUniqueId);
			mHead.put("userInfo", userInfoJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put above throws, the header is still sent without the userInfo block.
		net_execute(mHead.toString());
	}
	

	/**
	 * 获取 消息头
	 * @Method: getHead
	 * @param loginFlag 登录标识
	 * @param tokenId
	 * @return 消息头
	 */
	protected JSONObject getHead(int loginFlag, String tokenId){
		JSONObject json = new JSONObject();
		try {
			json.put("interfaceId", interfaceId);
			json.put("loginFlag", String.valueOf(loginFlag));
			json.put("tokenId", tokenId);
			json.put("gameKey", "");
			// serviceId, channelId, localeId and deviceGroupId come from the local init data,
			// which must be loaded before Login is called.
			json.put("serviceId",
					Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			json.put("channelId",
					Brasaria_Entry_Model.getInstance().localInitData.channelId);
			json.put("localeId",
					Brasaria_Entry_Model.getInstance().localInitData.localeId);
			json.put("deviceGroupId",
					Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	protected boolean Response(String response) {
		Brasaria_Loading.stop_Loading();
		// When the base check fails, it has already shown a dialog or called AccountNetFail, so
		// nothing more is done here.
		if (!super.Response(response))
			return true;
		try {
			final JSONObject mResponse = new JSONObject(response);
			message = mResponse.getString("desc");
			String status = mResponse.getString("status");
			String reset = mResponse.getString("reset");
			// Only status "0" with reset "1000" counts as success; "tokenId", "loginType" and
			// "bindingMode" are then required.
			if ("0".equals(status) && "1000".equals(reset)) {
				String mtokenId = mResponse.getString("tokenId");
				String loginType = mResponse.getString("loginType");
				//保存绑定的模式
				Brasaria_Statics.Brasaria_Authority_BindingMode = mResponse.getString("bindingMode");
				Brasaria_Entry_Model.getInstance().userInfo
				.praseToBaseInfo(mResponse);
				Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
				//统计注册
				if ("1".equals(loginType) || "2".equals(loginType)){
					Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				}else if ("11".equals(loginType) || "10".equals(loginType)){
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				}
				mCallback.AccountNetSuccess(mtokenId, mResponse);
			} else {
				// The reset string becomes the failure code; for example, reset "1001" reports
				// code 1001 with the reply's desc.
				mCallback.AccountNetFail(Integer.parseInt(reset), message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A reply missing a required field is reported as code -3 "no data".
			mCallback.AccountNetFail(-3, Brasaria_GetResId.GetString(mContext,
					"brasaria_http_error_nodata"));
		}
		return true;
	}

}
