/*
 * Sends billing requests and hands back the parsed answers. Each public entry builds an options
 * object. start wraps it with a common header, runs the listener's start on the UI thread and
 * calls net_execute, which runs GetData on a new thread and routes its result through
 * Brasaria_Handler into Response. Response reads status, reset and options from the answer and
 * calls the listener. The listener is kept in a single field, so a second request made before the
 * first one answers replaces it.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 向计费服务器（初始化返回的 billing url + /gameClient/main.do）请求：
 * 下单（同步）、异步下单（渠道已拉起支付后补单）和礼包码兑换。
 * 请求与应答都以 SecretKey 做 DES 加密；结果在主线程交给 GetChargeInfo_Listener，
 * rescode 为应答 common.status（0 成功），statuscode 为 common.reset（21000 成功），jObject 为应答 options。
 */
public class Brasaria_Charge_GetChargeInfo {

	private static final String Log_Tag = "Brasaria_Charge_GetChargeInfo ==>";

	public static final String InterfaceId_Order = "0001";         // 下单
	public static final String InterfaceId_GiftExchange = "0012";  // 礼包码兑换

	private Context mContext;
	/**
	 * Listener of the most recent request. start overwrites it, and Response reports to whichever
	 * listener is set when the answer arrives.
	 */
	private GetChargeInfo_Listener mListener;

	public interface GetChargeInfo_Listener {
		public void start();

		public void GetChargeInfo_Res(int rescode, int statuscode, JSONObject jObject);
	}

	public Brasaria_Charge_GetChargeInfo(Context context) {
		mContext = context;
	}

	/** 下单：服务器创建订单后返回 orderId、currencyPrice、chargeType、combinePrice、data **/
	public void start_getChargeInfo_new(String propId, String propName, String propCount, String chargeCash,
			String currencyType, String ExtendParams, String gameUrl, String virtualCoinUnit, String virtualCoin,
			GetChargeInfo_Listener listener, String roleLv, String roleVipLv, String purchaseInfo, String sdkPayUdId) {
		JSONObject options = ReqData_order(propId, propName, propCount, chargeCash, currencyType, ExtendParams, gameUrl,
				virtualCoinUnit, virtualCoin, roleLv, roleVipLv, purchaseInfo, sdkPayUdId, "1");
		start(InterfaceId_Order, options, listener);
	}

	/** 异步下单：渠道支付已按计费单元表拉起，这里补建服务器订单，带上渠道道具 id 和类型 **/
	public void start_getChargeInfo_Asynchronous(String propId, String propName, String propCount, String chargeCash,
			String currencyType, String ExtendParams, String gameUrl, String virtualCoinUnit, String virtualCoin,
			String roleLv, String roleVipLv, String purchaseInfo, String sdkPayUdId, GetChargeInfo_Listener listener) {
		JSONObject options = ReqData_order(propId, propName, propCount, chargeCash, currencyType, ExtendParams, gameUrl,
				virtualCoinUnit, virtualCoin, roleLv, roleVipLv, purchaseInfo, sdkPayUdId, "0");
		try {
			// Channel product fields are added only when charge info is held. Without it, the
			// request goes out without those keys.
			if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
				options.put("channelPropId", isStringNull(Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelPropId()));
				options.put("productType", isStringNull(Brasaria_Entry_Model.getInstance().mChargeInfo.getProductType()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		start(InterfaceId_Order, options, listener);
	}

	/** 礼包码兑换：成功时应答 options 中带 packageId **/
	public void start_GiftExchange(GetChargeInfo_Listener listener, String GiftCode, String url, String extendParams) {
		JSONObject options = new JSONObject();
		try {
			options.put("giftCode", isStringNull(GiftCode));
			options.put("deliverUrl", isStringNull(url));
			options.put("extendParams", isStringNull(extendParams));
			// Gift exchange also carries the SDK version, user, role and server fields shared with
			// orders.
			putUserAndRole(options);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		start(InterfaceId_GiftExchange, options, listener);
	}

	private JSONObject ReqData_order(String propId, String propName, String propCount, String chargeCash,
			String currencyType, String ExtendParams, String gameUrl, String virtualCoinUnit, String virtualCoin,
			String roleLv, String roleVipLv, String purchaseInfo, String sdkPayUdId, String payOrderSign) {
		JSONObject options = new JSONObject();
		try {
			options.put("propId", isStringNull(propId));
			options.put("propName", isStringNull(propName));
			options.put("propCount", isStringNull(propCount));
			options.put("chargeCash", isStringNull(chargeCash));
			options.put("currencyType", isStringNull(currencyType));
			options.put("extendParams", isStringNull(ExtendParams));
			options.put("gameUrl", isStringNull(gameUrl));
			options.put("virtualCoinUnit", isStringNull(virtualCoinUnit));
			options.put("virtualCoin", isStringNull(virtualCoin));
			options.put("roleLevel", isStringNull(roleLv));
			options.put("roleVipLevel", isStringNull(roleVipLv));
			options.put("purchaseInfo", isStringNull(purchaseInfo));
			options.put("sdkPayUdId", isStringNull(sdkPayUdId));
			options.put("payOrderSign", payOrderSign);    // 1 同步下单，0 异步下单
			putUserAndRole(options);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return options;
	}

	/**
	 * Common user, role and server fields. It reads userInfo and mGameInfo directly, so both must
	 * be set before any request.
	 */
	private void putUserAndRole(JSONObject options) throws JSONException {
		options.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
		options.put("userId", isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
		options.put("roleId", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
		options.put("roleName", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName()));
		options.put("gameServerId", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()));
		options.put("gameServerName", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerName()));
		options.put("gameClientVersion", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()));
	}

	/**
	 * Builds the common header: interface id, user token, and the service, channel, device group
	 * and locale ids from the local init data. It also adds a device block whose idfa and
	 * deviceUniqueId are always empty.
	 */
	private JSONObject ReqData_head(String interfaceId) {
		JSONObject object = new JSONObject();
		JSONObject device_object = new JSONObject();
		try {
			object.put("interfaceId", interfaceId);
			object.put("tokenId", isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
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

	private void start(String interfaceId, JSONObject options, GetChargeInfo_Listener listener) {
		mListener = listener;
		// The listener's start runs on the UI thread through the entry activity, so mActivity must
		// be set. The request below goes ahead without waiting for it.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.start();
				}
			}
		});

		// Request shape is {common: header, options: fields}. A JSONException here is only
		// printed, and the key is left out.
		JSONObject req = new JSONObject();
		try {
			req.put("common", ReqData_head(interfaceId));
			req.put("options", options);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag + "request = " + req.toString());
		net_execute(req.toString());
	}

	/** 先请求 billing url，无应答时再试 billing url2 **/
	private String GetData(String msg) {
		// Without the primary billing url nothing is sent, even if url2 is set.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url())) {
			Logs.e("info", Log_Tag + "billing url is null");
			return null;
		}
		// The request JSON is DES-encrypted with SecretKey and sent as the jsonStr parameter
		// together with the dk value.
		String params = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(msg, Brasaria_Statics.SecretKey)
				+ "&dk=" + Brasaria_Statics.SecretDK;
		String[] urls = {Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url(),
				Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2()};
		// Urls are tried in order and empty ones are skipped. The first non-empty answer is
		// decrypted and returned, and null is returned when both urls give nothing.
		for (String url : urls) {
			if (Brasaria_Statics.IsNull(url)) {
				continue;
			}
			String res = new Brasaria_Go_Http(mContext).Get_HttpString(url + Brasaria_Statics.bUrl, params, false, true,
					Brasaria_Statics.getHeader(), 0);
			if (!Brasaria_Statics.IsNull(res)) {
				String data = DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
				Logs.i("info", Log_Tag + "des result == " + data);
				return data;
			}
		}
		return null;
	}

	private void net_execute(final String msg) {
		final Brasaria_Handler handler = new Brasaria_Handler();
		handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
			@Override
			public void handlerCallBack(String data) {
				Response(data);
			}
		});
		// The network call runs off the calling thread. Its result, possibly null, goes to the
		// handler as the message object.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.obj = GetData(msg);
				handler.sendMessage(message);
			}
		}).start();
	}

	/** 无应答或应答无法解析时 rescode、statuscode 均为 -1，jObject 为 null **/
	private void Response(String result) {
		// Both codes start at -1 and are overwritten one by one. An answer whose common has status
		// 0 but no reset therefore reports status 0 with reset -1, and options stays null.
		int status = -1, reset = -1;
		JSONObject options = null;
		if (!Brasaria_Statics.IsNull(result)) {
			try {
				JSONObject data = new JSONObject(result);
				JSONObject common = data.getJSONObject("common");
				status = common.getInt("status");
				reset = common.getInt("reset");
				// options may be absent, in which case the listener gets null.
				options = data.optJSONObject("options");
			} catch (JSONException e) {
				Logs.e("info", Log_Tag + "Response e =" + e);
			}
		}
		Logs.i("info", Log_Tag + "Response status = " + status + ", reset = " + reset);
		if (mListener != null) {
			mListener.GetChargeInfo_Res(status, reset, options);
		}
	}

	/**
	 * Turns null into an empty string, because org.json's put with a null value removes the key.
	 * Every field is thus always present in the request.
	 */
	private String isStringNull(String s) {
		return s == null ? "" : s;
	}
}
