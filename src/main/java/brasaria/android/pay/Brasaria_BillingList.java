/*
 * Holds one shared billing-unit table, filled either from a JSON file bundled in the app assets or
 * from a network GET, and answers lookups by game prop ID and cost. getBillingListData builds the
 * request URL from the init data and then, on the UI thread, builds a JSON request. That request
 * carries the service, channel, device group, locale and the timestamp of the table now held. A
 * new thread fetches the reply and parses it. The table is replaced only when the reply reports
 * status 0 and reset 21000. mBillingInfoData is written by that worker thread and read by lookup
 * callers.
 */
package brasaria.android.pay;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_BillingList {
	// 话费单元表网络请求地址
	private static final String BillingListUrl = "/search/getBillingList.do";
	// 计费单元表数据
	public BillingInfoData mBillingInfoData = new BillingInfoData();
	// 业务获取计费单元表的地址
	private String GetBilling_Url;

	public class BillingInfoData {
		public long timeStamp; // 计费表时间戳
		public ArrayList<Ouraplm_BillingDataParas> billingListData;
	}

	private static final String File_Name_BillingList = "brasaria_charge_unit.json";// 本地的计费表json文件名

	private static Brasaria_BillingList mBrasaria_BillingList;

	/**
	 * Creates the single instance on the first call and returns that same one afterwards.
	 */
	public static Brasaria_BillingList getInstance() {
		if (null == mBrasaria_BillingList)
			mBrasaria_BillingList = new Brasaria_BillingList();
		return mBrasaria_BillingList;
	}

	private Brasaria_BillingList() {

	}

	/**
	 * Returns null when the payload or the URL is empty, so no request is made until
	 * getBillingListData has set the URL. The payload is URL-encoded and sent as the jsonStr
	 * parameter; if encoding throws, an empty jsonStr is sent.
	 */
	private String GetData(String para) {
		if (Brasaria_Statics.IsNull(para))
			return null;
		if (Brasaria_Statics.IsNull(GetBilling_Url))
			return null;
		String urlStr = "";
		try {
			urlStr = URLEncoder.encode(para, "UTF-8");
		} catch (Exception e) {
		}
		;
		String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(GetBilling_Url, "jsonStr=" + urlStr,
				false, true, Brasaria_Statics.getHeader(), 0);
		if (null == res)
			return null;
		return res;
	}

	/**
	 * Null init fields become empty strings, so every key is always present. The timestamp is the
	 * held table's, e.g. "0" before any table has been loaded.
	 */
	private String ReqData_getIdInfo(String timeStamp) {
		JSONObject object = new JSONObject();
		try {
			object.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			object.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			object.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			object.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			object.put("timeStamp", isStringNull(timeStamp));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i("msg", "Brasaria_BillingList ReqData_getChargeInfo()  = " + object.toString());
		return object.toString();
	}

	// 解析返回json
	private void Response(String res) {
		// A reply lacking "common" or "options", or an integer status, throws JSONException, which
		// is printed, and the current table is kept. For example, status 0 with reset 0 also keeps
		// the old data.
		if (Brasaria_Statics.IsNull(res))
			return;
		try {
			JSONObject data = new JSONObject(res);
			JSONObject common = data.getJSONObject("common");
			JSONObject options = data.getJSONObject("options");

			int state = common.getInt("status"); // 0成功
			int reset = common.getInt("reset");

			if (21000 == reset && state == 0) {
				parseBillingListData(options);
			}
			Logs.i("msg", "Brasaria_BillingList Response " + "res =" + res);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	private String isStringNull(String str) {
		if (null == str)
			str = "";
		return str;
	}

	/**
	 * A present "data" array replaces the list before it is filled. An exception partway through
	 * therefore leaves a partly filled list and is swallowed. Array elements that are not objects
	 * are skipped.
	 */
	private void parseBillingListData(JSONObject options) {
		JSONObject resData = options;
		if (null != resData) {
			try {
				if (resData.has("timeStamp")) {
					mBillingInfoData.timeStamp = resData.getLong("timeStamp");
				}
				if (resData.has("data")) {
					mBillingInfoData.billingListData = new ArrayList<Ouraplm_BillingDataParas>();
					JSONArray appInfoDatAs = resData.getJSONArray("data");
					if (null != appInfoDatAs) {
						for (int i = 0, size = appInfoDatAs.length(); i < size; i++) {
							JSONObject appInfo = appInfoDatAs.optJSONObject(i);
							if (null != appInfo) {
								Ouraplm_BillingDataParas pas = new Ouraplm_BillingDataParas(appInfo);
								mBillingInfoData.billingListData.add(pas);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/** 根据游戏的游戏道具ID返回计费单元表中的计费单元 */
	public Ouraplm_BillingDataParas getBillingDataParas(String gamePropId,String chargeCash) {
		// Both values must match as exact strings, so a cost of "6" does not match "6.00". The
		// first match wins, and the result is null when no table is loaded.
		if (null == mBillingInfoData.billingListData)
			return null;
		for (Ouraplm_BillingDataParas pars : mBillingInfoData.billingListData) {
			if (null != pars.getGamePropId() && null != pars.getCost()
					&& pars.getGamePropId().equals(gamePropId) && pars.getCost().equals(chargeCash)) {
				return pars;
			}
		}
		return null;
	}

	/**
	 * 请求计费单元表数据
	 */
	public void getBillingListData() {
		// The URL must be set here before net_execute runs, because GetData returns null without
		// it.
		GetBilling_Url = Brasaria_Entry_Model.getInstance().netInitData
				.getBilling_Url() + BillingListUrl;
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(null!=mBillingInfoData){
					net_execute(ReqData_getIdInfo(mBillingInfoData.timeStamp+""));
				}
			}
		});
	}

	/**
	 * Only the first argument is used. The table changes after this method returns, once the
	 * thread finishes.
	 */
	protected void net_execute(final String... params) {
		new Thread(new Runnable() {
			public void run() {
				String result = GetData(params[0]);
				Response(result);
			}
		}).start();
	}

	/**
	 * Reads the same timeStamp/data layout as the network reply. It does nothing when the asset is
	 * absent, and parse errors are silently dropped.
	 */
	public void parseLocalBillingListData() {
		if (Brasaria_Statics.FileIsExist_Assets(File_Name_BillingList)) {
			try {
				JSONObject object = new JSONObject(Brasaria_Statics.getFile_Assets(File_Name_BillingList));
				if (object.has("timeStamp")) {
					mBillingInfoData.timeStamp = object.getLong("timeStamp");
				}
				if (object.has("data")) {
					mBillingInfoData.billingListData = new ArrayList<Ouraplm_BillingDataParas>();
					JSONArray appInfoDatAs = object.getJSONArray("data");
					if (null != appInfoDatAs) {
						for (int i = 0, size = appInfoDatAs.length(); i < size; i++) {
							JSONObject appInfo = appInfoDatAs.optJSONObject(i);
							if (null != appInfo) {
								Ouraplm_BillingDataParas pas = new Ouraplm_BillingDataParas(appInfo);
								mBillingInfoData.billingListData.add(pas);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
