/*
 * Answers a value lookup by id. Channel_Spreads reads the id from its first argument and returns
 * the matching value from one of seven Brasaria_Statics getters for device, app or identifier
 * data.
 */
package brasaria.android.pay;

import brasaria.android.callback.Brasaria_SpreadsListener;
import brasaria.android.callback.Brasaria_Spreads_Handler;
import brasaria.tools.android.logs.Logs;

/**
 * SDK 自身的扩展接口：按 id 返回设备、应用信息和各第三方标识。
 * Brasaria_Init 中由 Brasaria_Statics.SetSpreadsListener(listener) 按注解注册，
 * 每个取值同时经由 Brasaria_Statics 的 getter 通知 mSpreadsCallBack。
 */
public class Brasaria_Base_Spreads implements Brasaria_SpreadsListener {

	@Override
	@Brasaria_Spreads_Handler("getBaseDeviceInfo")
	@Brasaria_Spreads_Handler("getBaseAppInfo")
	@Brasaria_Spreads_Handler("getAppInstanceId")
	@Brasaria_Spreads_Handler("getAppsFlyerID")
	@Brasaria_Spreads_Handler("getHuaweiOAID")
	@Brasaria_Spreads_Handler("getAdjustAdid")
	@Brasaria_Spreads_Handler("getAdvertisingId")
	public String Channel_Spreads(String... arg) {
		// With no id, and for any id not matched below, it logs an error and returns null.
		if (arg == null || arg.length < 1) {
			Logs.e("info", "Brasaria_Base_Spreads Channel_Spreads 缺少必要的参数: id");
			return null;
		}
		String id = arg[0];
		Logs.i("info", "Brasaria_Base_Spreads Channel_Spreads id = " + id);
		// The ids compared here are the same seven strings listed in the annotations above. An id
		// outside them falls through to the error at the end.
		if ("getBaseDeviceInfo".equals(id)) {
			return Brasaria_Statics.getBaseDeviceInfo();
		} else if ("getBaseAppInfo".equals(id)) {
			return Brasaria_Statics.getBaseAppInfo();
		} else if ("getAppInstanceId".equals(id)) {
			return Brasaria_Statics.getFirebaseAppInstanceId();
		} else if ("getAppsFlyerID".equals(id)) {
			return Brasaria_Statics.getAppsFLyerId();
		} else if ("getHuaweiOAID".equals(id)) {
			return Brasaria_Statics.getHuaweiOAID();
		} else if ("getAdjustAdid".equals(id)) {
			return Brasaria_Statics.getAdjustAdid();
		} else if ("getAdvertisingId".equals(id)) {
			return Brasaria_Statics.getAdvertisingId();
		}
		Logs.e("info", "Brasaria_Base_Spreads Channel_Spreads 未处理的 id = " + id);
		return null;
	}
}
