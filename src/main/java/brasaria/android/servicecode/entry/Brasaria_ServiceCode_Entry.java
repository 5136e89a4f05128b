/*
 * Builds a service code for the game. Brasaria_getServiceCode stores the resource version and the
 * app version in the model, fills the static phone-info map and parses brasaria.cfg, then getScode
 * joins config values, versions and phone fields in a fixed order and Base64-encodes the result.
 * The steps must run in that order because getScode only reads state that they fill. getInstance
 * must come first, since it puts the activity on the model, and the model needs it for the app
 * version and the asset file.
 */
package brasaria.android.servicecode.entry;

import android.app.Activity;

import java.lang.reflect.Field;

import brasaria.android.servicecode.info.Brasaria_ServiceCode_Info;
import brasaria.android.servicecode.info.Brasaria_ServiceCode_Logs;

public class Brasaria_ServiceCode_Entry {

	// 单例
	private static Brasaria_ServiceCode_Entry mBrasaria_Service_Entry;
	// 构造函数
	private Brasaria_ServiceCode_Entry() {
	}

	/**
	 * 反射获取基础版本号
	 * 
	 * @return
	 */
	private String getBaseSdkVersion() {
		// Stays "" if the class cannot be loaded, has no public SDKVER field, or the field is not
		// a String, because every exception is swallowed.
		String data = "";
		try {
			// 获取ourpalmapi对应的类
			Class<?> mBrasaria_Statics;
			mBrasaria_Statics = Class
					.forName("brasaria.android.pay.Brasaria_Statics");
			// 获取版本号
			Field mField = mBrasaria_Statics.getField("SDKVER");
			// For a static field the argument to get is ignored, so passing the Class object still
			// returns the value.
			data = (String) mField.get(mBrasaria_Statics);
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * 实例化
	 * 
	 * @param activity
	 * @return
	 */
	public static Brasaria_ServiceCode_Entry getInstance(Activity activity) {
		// Runs on every call, so the model always holds the activity passed most recently.
		Brasaria_ServiceCode_Entry_Model.mActivity = activity;
		if (mBrasaria_Service_Entry == null) {
			synchronized (Brasaria_ServiceCode_Entry.class) {
				if (mBrasaria_Service_Entry == null) {
					mBrasaria_Service_Entry = new Brasaria_ServiceCode_Entry();
				}
			}
		}
		return mBrasaria_Service_Entry;
	}

	/**
	 * 获取incode
	 */
	private String getScode() {
		// 按固定顺序拼接各项信息，再进行base64编码
		StringBuilder sb = new StringBuilder();
		// localInitData.toString joins serviceId, channelId, deviceGroupId and localeId with no
		// separators.
		String infoinitvalue = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Entry_Model.getInstance()
						.localInitData.toString());
		String zero = Brasaria_ServiceCode_Info.getValue("0");
		// The service and channel version slots are both filled from the fixed "-".
		String ServiceVersion = Brasaria_ServiceCode_Info.getValue("-");
		String channelVersionValue = Brasaria_ServiceCode_Info.getValue("-");
		String gameVersionValue = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Entry_Model.getInstance()
						.getGameVersion());
		String gameResVersionValue = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Entry_Model.getInstance()
						.getGameResVersion());
		String mdsVersionValue = Brasaria_ServiceCode_Info
				.getValue(getBaseSdkVersion());
		// The literal is never empty, so the value appended last is always "4.0.0".
		String sdkVersion = "4.0.0";
		sdkVersion = Brasaria_ServiceCode_Info.IsNull(sdkVersion) ? "-":sdkVersion;
		String phoneintofmactvalue = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_mac"));
		String phoneinfomodel = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_model"));
		String phoneinfoos = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_os"));
		// Despite the variable name, this reads the p_info_screensize entry; p_info_brand is read
		// into modelinfobrand below.
		String phoneinfobrand = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_screensize"));
		String phoneinfoudid = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_udid"));
		String modelinfobrand = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_brand"));
		String simtypeinfobrand = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_simtype"));
		String minfoImei = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_imei"));
		// google_advertising_id
		String google_advertising_id = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_UserAdvId"));
		String mPhoneNumberString = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_number"));

		// The order here sets the layout of the code, and nothing separates the fields. Most phone
		// values are trimmed, but the version slots, the "0" slot, the phone number and sdkVersion
		// go in as getValue returned them.
		sb.append(infoinitvalue.trim()).append(phoneintofmactvalue.trim())
				.append(ServiceVersion).append(channelVersionValue)
				.append(phoneinfomodel.trim()).append(phoneinfoos.trim())
				.append(phoneinfobrand.trim()).append(phoneinfoudid.trim())
				.append(modelinfobrand.trim())
				.append(simtypeinfobrand.trim()).append(zero)
				.append(mdsVersionValue).append(gameVersionValue)
				.append(gameResVersionValue).append(minfoImei.trim())
				.append(google_advertising_id.trim())
				.append(mPhoneNumberString).append(sdkVersion);

		Brasaria_ServiceCode_Logs.i("info", " Brasaria service code =" + sb);
		// The Base64 string returned to the caller is the only output; the plain text is only
		// logged.
		String resultCode = Brasaria_ServiceCode_Info.base64encode(sb.toString());
		Brasaria_ServiceCode_Logs.i("info", " Brasaria service base 64code len ="
				+ resultCode.length() + ",code =" + resultCode);
		return resultCode;
	}
	/**
	 * Brasaria_getServiceCode 开放平台 获取incode [并自动从Assets目录下加载ourpalm.cfg]
	 * 
	 * @return
	 */
	public String Brasaria_getServiceCode(String gameResVersion) {
		// Stored before getScode runs, because getScode reads it back from the model.
		Brasaria_ServiceCode_Entry_Model.getInstance().setGameResVersion(
				gameResVersion);
		// Read from the activity set by getInstance, so calling this before getInstance leaves the
		// model without an activity.
		String gameVersion = Brasaria_ServiceCode_Info
				.getAppVersion(Brasaria_ServiceCode_Entry_Model.mActivity);
		Brasaria_ServiceCode_Entry_Model.getInstance().setGameVersion(
				gameVersion);
		// 获取手机信息存放在一个Map当中
		Brasaria_ServiceCode_Info.setPhoneInfo();
		// 解析文件内容
		Brasaria_ServiceCode_Entry_Model.getInstance().parseLocalData();
		// 获取incode
		return getScode();
	}
	/**
	 * 设置是否显示Log
	 * 
	 * @param logs
	 */
	public void SetLogs(boolean logs) {
		// Static flag, so it applies to every user of Brasaria_ServiceCode_Logs.
		Brasaria_ServiceCode_Logs.isShowLog = logs;
	}
}
