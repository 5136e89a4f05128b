/*
 * Adapts Brasaria_Account_GetDeviceUniqueId's callback to the JPNet_Net_callback shape used by the
 * JP request classes. On success the id is passed as the text with null data; on failure it
 * reports -3 with the no-data message.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net;

import android.content.Context;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.pay.Brasaria_GetResId;

/**
 *   获取设备唯一标识: 与 Brasaria_Account_GetDeviceUniqueId 是同一件事(向后台获取并保存在本地),
 *   这里只把结果转给 JPNet_Net_callback, 成功时第一个参数为 deviceUniqueID
 */
public class Brasaria_Net_DeviceUniqueId {

	/**请求所用上下文*/
	private Context mContext;
	/**用来接收返回结果*/
	private Brasaria_Net_JPNet.JPNet_Net_callback mCallback;

	public Brasaria_Net_DeviceUniqueId(Context mCont, Brasaria_Net_JPNet.JPNet_Net_callback callback) {
		mContext = mCont;
		mCallback = callback;
	}

	/**
	 * 获取设备唯一标识, 本地已保存时直接返回
	 */
	public void GetDeviceUniqueId() {
		new Brasaria_Account_GetDeviceUniqueId(mContext).GetDeviceUniqueId(
				new Brasaria_Account_GetDeviceUniqueId.Account_GetDeviceUniqueId_Callback() {
					@Override
					public void GetDeviceUniqueId(String deviceId) {
						mCallback.JPNetSuccess(deviceId, null);
					}

					@Override
					public void GetDeviceUniqueIdFail() {
						// -3 with the same message is what the JP request classes report when a
						// reply cannot be parsed, so callers can handle both alike.
						mCallback.JPNetFail(-3, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
					}
				});
	}
}
