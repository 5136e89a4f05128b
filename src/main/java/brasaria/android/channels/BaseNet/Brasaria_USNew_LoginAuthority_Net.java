package brasaria.android.channels.BaseNet;

import android.content.Context;
import android.os.Message;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The user-centre requests of the login modes (userLoginMgr.do): guest register by the device's
 * unique id, implicit login by token, account login, e-mail codes and e-mail binding, password
 * change and reset, the image code and account destroy. Each answer reaches the callback on the UI
 * thread: LoginSuccess(flag, tokenId or desc, answer) for status 0 / reset 1000, else
 * LoginFail(flag, reset, desc).
 */
public class Brasaria_USNew_LoginAuthority_Net {
	private static final String Log_Tag = "Brasaria_USNew_LoginAuthority_Net  ==>";
	private static final String DeviceUniqueId_KEY = "Our_Overseas_DeviceUniqueId";

	/** The flag each callback is given: which request answered. */
	public static final int Flag_RegistQuick = 1;
	public static final int Flag_ImplicitQuickLogin = 2;
	public static final int Flag_AccountLogin = 3;
	public static final int Flag_SendEmail = 4;
	public static final int Flag_DeleteEmail = 5;
	public static final int Flag_ChangePassword = 6;
	public static final int Flag_EmailFindPassword = 7;
	public static final int Flag_AccountFindPassword = 8;
	public static final int Flag_ImageVerityCode = 9;
	public static final int Flag_AccountDestroy = 10;
	public static final int Flag_BindEmail = 11;
	public static final int Flag_Regist = 12;

	public interface US_Login_Net_callback {
		public void LoginSuccess(int flag, String token, JSONObject userinfo);

		public void LoginFail(int flag, int code, String msg);
	}

	/** The request last sent: URL, HTTP error and message stay there for the failure logs. */
	public Brasaria_Go_Http go_http;

	private Context mContext;
	private US_Login_Net_callback mCallback;

	public Brasaria_USNew_LoginAuthority_Net(Context context, US_Login_Net_callback callback) {
		mContext = context;
		mCallback = callback;
		go_http = new Brasaria_Go_Http(context);
	}

	/** Guest register or login by the unique id this device was given (none: a new guest and id). */
	public void RegistQuick(String userName) {
		JSONObject json = getHead("0003", "");
		try {
			json.put("loginFlag", "20");
			JSONObject userInfo = new JSONObject();
			userInfo.put("userName", userName == null ? "" : userName);
			userInfo.put("userPwd", "");
			userInfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			userInfo.put("deviceUniqueID", PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity)
					.getString(DeviceUniqueId_KEY, ""));
			json.put("userInfo", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(Flag_RegistQuick, json);
	}

	/** Login again with a saved token; the answer carries a new token. */
	public void ImplicitQuickLogin(String tokenId) {
		JSONObject json = getHead("0003", tokenId);
		try {
			json.put("loginFlag", "21");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(Flag_ImplicitQuickLogin, json);
	}

	/** Login with an account name or a bound e-mail and its password. */
	public void AccountLogin(String account, String password) {
		JSONObject json = getHead("0003", "");
		try {
			json.put("loginFlag", "11");
			JSONObject userInfo = new JSONObject();
			userInfo.put("userName", account);
			userInfo.put("userPwd", password);
			userInfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			json.put("userInfo", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(Flag_AccountLogin, json);
	}

	/** Registers an account with name and password. */
	public void Regist(String userName, String userPwd) {
		JSONObject json = getHead("0003", "");
		try {
			json.put("loginFlag", "1");
			JSONObject userInfo = new JSONObject();
			userInfo.put("userName", userName);
			userInfo.put("userPwd", userPwd);
			userInfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			json.put("userInfo", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(Flag_Regist, json);
	}

	/** Mails a code (type bind / unbind) or, for reset-directly, a new password to the e-mail. */
	public void SendEmail(String tokenId, String email, String type) {
		send(Flag_SendEmail, put(getHead("0030", tokenId), "email", email, "type", type));
	}

	/** Binds the e-mail, with the code mailed to it and the password it logs in with. */
	public void BindEmail(String tokenId, String email, String verifyCode, String password) {
		send(Flag_BindEmail, put(getHead("0037", tokenId), "email", email, "verifyCode", verifyCode, "password", password));
	}

	/** Unbinds the e-mail, with the code mailed to it. */
	public void DeleteEmail(String tokenId, String email, String verifyCode) {
		send(Flag_DeleteEmail, put(getHead("0031", tokenId), "email", email, "verifyCode", verifyCode));
	}

	public void ChangePassword(String tokenId, String email, String newPassword, String oldPassword) {
		send(Flag_ChangePassword, put(getHead("0032", tokenId), "email", email, "newPwd", newPassword, "oldPwd", oldPassword));
	}

	/** Step reset-1-send-verify-code mails a code to the e-mail; reset-2-send-new-password, with it, a new password. */
	public void EmailFindPassword(String email, String verifyCode, String step) {
		send(Flag_EmailFindPassword, put(getHead("0033", ""), "email", email, "verifyCode", verifyCode, "type", step));
	}

	/** As EmailFindPassword, by account name (mailed to the e-mail bound to it). */
	public void AccountFindPassword(String account, String verifyCode, String step) {
		send(Flag_AccountFindPassword, put(getHead("0034", ""), "userName", account, "verifyCode", verifyCode, "type", step));
	}

	/** An image of a code (answer imgStr, a Base64 PNG) that account destroy asks for. */
	public void ImageVerityCodeReq(String tokenId) {
		send(Flag_ImageVerityCode, getHead("0035", tokenId));
	}

	public void RequestAccountDestroy(String tokenId, String verifyCode, String serviceId, String channelId,
			String deviceGroupId, String localeId, String userId) {
		send(Flag_AccountDestroy, put(getHead("0036", tokenId), "verifyCode", verifyCode, "serviceId", serviceId,
				"channelId", channelId, "deviceGroupId", deviceGroupId, "localeId", localeId, "userId", userId));
	}

	private JSONObject getHead(String interfaceId, String tokenId) {
		JSONObject json = new JSONObject();
		try {
			json.put("interfaceId", interfaceId);
			json.put("tokenId", tokenId == null ? "" : tokenId);
			json.put("gameKey", "");
			json.put("pCode", Brasaria_BasePlay_Util.getPCode());
			json.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			json.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
			json.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
			json.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private static JSONObject put(JSONObject json, String... keyValues) {
		try {
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				json.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private void send(final int flag, final JSONObject json) {
		final String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		Logs.i("info", Log_Tag + "send flag = " + flag + ", interfaceId = " + json.optString("interfaceId"));
		final Brasaria_Handler handler = new Brasaria_Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = null;
				try {
					String post = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(json.toString(), Brasaria_Statics.SecretKey)
							+ "&dk=" + Brasaria_Statics.SecretDK;
					data = go_http.Get_HttpString(Brasaria_Statics.IsNull(url) ? null : url + "/uMember/userLoginMgr.do",
							post, false, true, Brasaria_Statics.getHeader(), 0);
					if (data != null) {
						data = DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String response = data;
				{
					Message msg = new Message();
					msg.obj = response;
					handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						@Override
						public void handlerCallBack(String result) {
							Response(flag, result);
						}
					});
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void Response(int flag, String response) {
		if (Brasaria_Statics.IsNull(response)) {
			mCallback.LoginFail(flag, -3, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			String reset = json.getString("reset");
			String desc = json.optString("desc");
			if ("0".equals(json.getString("status")) && "1000".equals(reset)) {
				if (json.has("deviceUniqueID")) {
					Brasaria_BasePlay_Util.SaveDeviceUniqueId(json.getString("deviceUniqueID"));
				}
				mCallback.LoginSuccess(flag, json.has("tokenId") ? json.getString("tokenId") : desc, json);
			} else {
				mCallback.LoginFail(flag, Integer.parseInt(reset), desc);
			}
		} catch (Exception e) {
			Logs.i("info", Log_Tag + "Response e = " + e);
			mCallback.LoginFail(flag, -3, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
		}
	}
}
