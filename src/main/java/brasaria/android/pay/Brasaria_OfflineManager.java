/*
 * Keeps the offline billing table: optionally refreshes it from the billing server, then loads it
 * from local storage or a bundled asset and indexes it in mMap. ManageOffline drives the flow:
 * checkUpdateOfflineFee (interface "0009") compares the server's fee file id with the stored one
 * and records a newer id in offlineFeeId, which updateOffLineFee (interface "0010") then saves
 * next to the downloaded fee string, so the check must run before the update. Both requests post a
 * DES-encrypted JSON body holding the ReqData_head header and empty options. Analysis_Default
 * turns the decrypted JSON array into nested maps keyed by price and operator.
 */
package brasaria.android.pay;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_OfflineManager {

	/**
	 * Single instance, created on the first getInstance call.
	 */
	private static Brasaria_OfflineManager mBrasaria_OfflineManager;
	/**
	 * Fee file id found by checkUpdateOfflineFee; it is meant only for the updateOffLineFee call
	 * that follows it.
	 */
	private int offlineFeeId;
	/**
	 * Maps price to a map from payShortName to charge units, each keyed by gamepropId, or by the
	 * fixed key "gamepropId" when an operator has a single unit. Entries stay across calls and are
	 * replaced only per price key.
	 */
	public HashMap<String, Object> mMap = new HashMap<String, Object>();
	
	/**
	 * One charge unit: its chargeunitId and its params as name to value.
	 */
	public class chargeUnit{
		public String chargeunitId;
		public HashMap<String, String> mMap_params = new HashMap<String, String>();
	}
	
	public static Brasaria_OfflineManager getInstance(){
		if(mBrasaria_OfflineManager == null)
			mBrasaria_OfflineManager = new Brasaria_OfflineManager();
		return mBrasaria_OfflineManager;
	}
	
	/**
	 * Builds the "common" block shared by both requests: interface id, ids from localInitData, the
	 * user token and a device object with MAC and phone number, where idfa and deviceUniqueId are
	 * sent as empty strings. Null values become "" so every key is present; a JSONException
	 * returns whatever had been filled in so far.
	 */
	private JSONObject ReqData_head(String interfaceID){
		JSONObject object = new JSONObject();
		JSONObject object_child = null;
		try {
			object_child= new JSONObject();
			object.put("interfaceId", interfaceID);
			object.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			object.put("channelId",isStringNull( Brasaria_Entry_Model.getInstance().localInitData.channelId));
			object.put("deviceGroupId",isStringNull( Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			object.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			object.put("tokenId", isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			
			object_child.put("mac",isStringNull( Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			String idfa = "";
			object_child.put("idfa", idfa);
			String deviceUniqueId = "";
			object_child.put("deviceUniqueId",deviceUniqueId);
			object_child.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));
			object.put("device", object_child);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	private String isStringNull(String str1){
		String str2 = str1 == null ? "" : str1;
		return str2;
	}
	
	/*
	 * 判断是否需要更新离线计费
	 * */
	private boolean checkUpdateOfflineFee(){
		try {
			// Both requests go to the billing URL plus "/gameClient/main.do".
			final String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + "/gameClient/main.do";
			JSONObject req_main_object = new JSONObject();
			JSONObject options_object = new JSONObject();

			req_main_object = req_main_object.put("common",
					ReqData_head("0009")).put("options", options_object);
			
			String reqData = req_main_object.toString();
			Logs.i("info", "checkUpdateOfflineFee, reqdata == " + reqData);
			final String desData = DK_CreateSecret.EncryptByDESFromStringKey(
					reqData, Brasaria_Statics.SecretKey);
			
			// The encrypted body is sent as jsonStr, with SecretDK as dk.
			String reply = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, "jsonStr=" + desData
					+ "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
			
			// A null reply falls through to false; a parse error or a missing key lands in the
			// catch and also gives false.
			if(reply != null){
				
				String parseReply = DK_CreateSecret
						.DecryptByDESFromStringKey(reply,
								Brasaria_Statics.SecretKey);
				Logs.i("info", "checkUpdateOfflineFee des result == " + parseReply);
				JSONObject objCommon = new JSONObject(parseReply);
				JSONObject commomObj = objCommon.getJSONObject("common");
				int req_status = commomObj.getInt("status");
				int req_reset = commomObj.getInt("reset");
				// A reply counts only with status 0 and reset 21000.
				if(req_status == 0 && req_reset == 21000){
					JSONObject options = objCommon.getJSONObject("options");
					String feeFileId = options.getString("feeFileId");
					int id = Integer.parseInt(feeFileId);
					// Id 0 means there is no server fee file; a negative id also ends in false.
					if(id == 0)
						return false;
					else {
						if(id > 0){
							byte[] data = Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "offlinefeeId");
							// With no stored id, any positive server id counts as new.
							if(data == null){
								offlineFeeId = id;
								return true;
							}
							String ids = new String(data);
							int oldId = Integer.parseInt(ids);
							// Example: stored "5" and server "7" gives true with offlineFeeId 7;
							// server "5" or "4" gives false.
							if(id > oldId){
								offlineFeeId = id;
								return true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logs.e("info", "checkUpdateOfflineFee is error, e == " + e);
		}
		return false;
	}
	
	/*
	 * 更新离线计费配置
	 * */
	private void updateOffLineFee(){
		try {
			final String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + "/gameClient/main.do";
			JSONObject req_main_object = new JSONObject();
			JSONObject options_object = new JSONObject();

			req_main_object = req_main_object.put("common",
					ReqData_head("0010")).put("options", options_object);
			
			String reqData = req_main_object.toString();
			Logs.i("info", "updateOffLineFee, reqdata == " + reqData);
			final String desData = DK_CreateSecret.EncryptByDESFromStringKey(
					reqData, Brasaria_Statics.SecretKey);
			
			String reply = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, "jsonStr=" + desData
					+ "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
			
			if(reply != null){
				
				String parseReply = DK_CreateSecret
						.DecryptByDESFromStringKey(reply,
								Brasaria_Statics.SecretKey);
				Logs.i("info", "updateOffLineFee des result == " + parseReply);
				JSONObject objCommon = new JSONObject(parseReply);
				JSONObject commomObj = objCommon.getJSONObject("common");
				int req_status = commomObj.getInt("status");
				int req_reset = commomObj.getInt("reset");
				if(req_status == 0 && req_reset == 21000){
					JSONObject options = objCommon.getJSONObject("options");
					String feeStr = options.getString("feeStr");
					// The id is saved before the file, under the keys that checkUpdateOfflineFee
					// and ManageOffline read back.
					if(feeStr != null){
						Brasaria_Statics.SaveDataToPhone("offlinefeeId", String.valueOf(offlineFeeId));
						Brasaria_Statics.SaveDataToPhone("offlinefeeFile", feeStr);
					}
				}
			}
		} catch (Exception e) {
			Logs.e("info", "updateOffLineFee is error, e == " + e);
		}
	}
	
	/*
	 * 管理离线计费配置
	 * */
	public void ManageOffline(boolean is_checkUpdate){
		//检查是否需要更新离线计费
		if(is_checkUpdate){
			// The second request is sent only when the check reports a newer id; with
			// is_checkUpdate false no request is made at all.
			boolean is_Update = checkUpdateOfflineFee();
			if(is_Update){
				updateOffLineFee();
			}
		}
		
		//读取本地离线计费
		String offline_payment_cfg_data = null;
		// A downloaded fee file takes priority over the asset "offline_fee.cfg"; when neither
		// exists, mMap is left as it was.
		byte[] data = Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "offlinefeeFile");
		if(data != null){
			Logs.i("info", "use offlinedata from phone");
			offline_payment_cfg_data = new String(data);
		}
		else{
			Logs.i("info", "use offlinedata from assets");
			String fileName = "offline_fee.cfg";
			//获取离线计费配置文件
			if (Brasaria_Statics.FileIsExist_Assets(fileName)) {
				offline_payment_cfg_data = Brasaria_Statics.getFile_Assets(fileName);
			}
		}
		if(offline_payment_cfg_data != null){
			// Both sources hold encrypted text, which the native helper decrypts into a JSON
			// array; it is wrapped under "data" for Analysis_Default.
			String data_c = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(offline_payment_cfg_data);
			Logs.i("info", "offline_payment_cfg, data == " + data_c);
			try {
				JSONObject object = new JSONObject();
				object.put("data", new JSONArray(data_c));
				Analysis_Default(object);
				Logs.i("info", "Analysis_Default is ok");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Walks data, then operators, then chargeUnits, then params, and fills mMap. Example: price
	 * "6" with operator "op1" holding one unit gives mMap["6"]["op1"]["gamepropId"]; with two
	 * units "g1" and "g2" the keys are "g1" and "g2". A later duplicate price, operator or
	 * gamepropId replaces the earlier one, and an error stops parsing but keeps the prices already
	 * added.
	 */
	private void Analysis_Default(JSONObject object){
		try {
			
			JSONArray jsArray = object.getJSONArray("data");
			JSONObject jsObj = null;
			String price = "";//key:价格
			JSONArray jsArray_operator = null;//value：运营商列表
			String operator_shortname = "";
			JSONArray jsArray_chargeUnits = null;
			JSONObject jsObj_operator = null;
			JSONObject jsObj_chargeUnit = null;
			JSONArray jsArray_params = null;
			JSONObject jsObj_params = null;
			HashMap<String, chargeUnit> map_value_operators = null;
			HashMap<String, HashMap<String, chargeUnit>> mMap_operators = null;
			for(int i = 0;i < jsArray.length();i++){
				jsObj = jsArray.getJSONObject(i);
				price = jsObj.getString("price");
				jsArray_operator = jsObj.getJSONArray("operators");
				// A new operator map for each price, so each mMap entry holds only that price's
				// operators.
				mMap_operators = new HashMap<String, HashMap<String,chargeUnit>>();
				for(int k = 0;k < jsArray_operator.length();k++){
					jsObj_operator = jsArray_operator.getJSONObject(k);
					operator_shortname = jsObj_operator.getString("payShortName");
					jsArray_chargeUnits = jsObj_operator.getJSONArray("chargeUnits");
					map_value_operators = new HashMap<String, chargeUnit>();
					String chargeunitID = "";
					for(int m = 0;m < jsArray_chargeUnits.length();m++){
						jsObj_chargeUnit = jsArray_chargeUnits.getJSONObject(m);
						chargeunitID = jsObj_chargeUnit.getString("gamepropId");
						jsArray_params = jsObj_chargeUnit.getJSONArray("params");
						chargeUnit mChargeUnit = new chargeUnit();
						
						mChargeUnit.chargeunitId = jsObj_chargeUnit.getString("chargeunitId");
						
						for(int n = 0;n < jsArray_params.length();n++){
							jsObj_params = jsArray_params.getJSONObject(n);
							String key = jsObj_params.getString("name");
							String value = jsObj_params.getString("value");
							mChargeUnit.mMap_params.put(key, value);
						}
						if(jsArray_chargeUnits.length() == 1)
							map_value_operators.put("gamepropId", mChargeUnit);
						else
							map_value_operators.put(chargeunitID, mChargeUnit);
					}	
					mMap_operators.put(operator_shortname, map_value_operators);
				}
				mMap.put(price, mMap_operators);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "Analysis_Default is error, e == " + e);
		}
	}
}
