/*
 * Sends the current game role (server, role, levels) to the backend, tied to the logged-in
 * account. bindGame reads the token and user id from the shared userInfo, reads the init fields
 * from localInitData and reads the role from mGameInfo. It builds one JSON request and passes it
 * to net_execute. Response checks status and reset and reports through mCallback. That callback is
 * set inside the constructor and only logs, so callers never get a result. mGameInfo must be set
 * before bindGame is called.
 */
package brasaria.android.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 角色登录后把当前帐号与游戏角色 (区服、角色) 绑定到后台
 * @ClassName: Brasaria_Bind_Game
 */
public class Brasaria_Bind_Game extends Brasaria_Account_BaseNet {

	private static final String Log_Tag = "Brasaria_Bind_Game  ==>";

	/** 接口号 **/
	protected final static String interfaceId = "0005";

	public Brasaria_Bind_Game(Context context) {
		// The base class gets a null callback and mCallback is replaced right away, so any
		// callback a caller might want is not used here.
		super(context, null);
		mCallback = new Account_Net_callback() {

			@Override
			public void AccountNetSuccess(String token, JSONObject userInfo) {
				Logs.i("info", Log_Tag + "bindGame success");
			}

			@Override
			public void AccountNetFail(int type, String Code) {
				Logs.i("info", Log_Tag + "bindGame fail, code = " + type + " msg = " + Code);
			}
		};
	}

	/**
	 * 绑定游戏角色, 未登录时不发送
	 * @Method: bindGame
	 */
	public void bindGame() {
		String tokenId = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
		// With no token, nothing is sent and no callback fires.
		if (Brasaria_Statics.IsNull(tokenId)) {
			Logs.i("info", Log_Tag + "bindGame no tokenId");
			return;
		}
		// When IsUrl reports false, the request is dropped without a callback.
		if (!IsUrl())
			return;
		GameInfo mGameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
		JSONObject json = new JSONObject();
		try {
			json.put("interfaceId", interfaceId);
			json.put("tokenId", tokenId);
			// gameKey is always sent empty.
			json.put("gameKey", "");
			json.put("serviceId",
					Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			json.put("channelId",
					Brasaria_Entry_Model.getInstance().localInitData.channelId);
			json.put("localeId",
					Brasaria_Entry_Model.getInstance().localInitData.localeId);
			json.put("deviceGroupId",
					Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			json.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			json.put("gameServerId", mGameInfo.getGameServerId());
			json.put("gameServerName", mGameInfo.getGameServerName());
			json.put("roleId", mGameInfo.getRoleId());
			json.put("roleName", mGameInfo.getRoleName());
			json.put("roleLevel", mGameInfo.getRoleLv());
			json.put("roleVipLevel", mGameInfo.getRoleVipLv());
		} catch (JSONException e) {
			// A JSONException here is only printed. The request is still sent with the fields that
			// were put before the failure.
			e.printStackTrace();
		}
		net_execute(json.toString());
	}

	@Override
	protected boolean Response(String response) {
		// If the base class rejects the response, this stops without a callback but still reports
		// the response as handled.
		if (!super.Response(response))
			return true;
		try {
			JSONObject mResponse = new JSONObject(response);
			// Success needs both status "0" and reset "1000". For example, status "0" with reset
			// "1001" fails with code 1001 and the desc text.
			if ("0".equals(mResponse.getString("status"))
					&& "1000".equals(mResponse.getString("reset"))) {
				mCallback.AccountNetSuccess(mResponse.optString("tokenId"), mResponse);
			} else {
				// A reset that is not numeric throws NumberFormatException, which the catch below
				// reports as code -3.
				mCallback.AccountNetFail(Integer.parseInt(mResponse.getString("reset")),
						mResponse.getString("desc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mCallback.AccountNetFail(-3, e.toString());
		}
		return true;
	}
}
