package brasaria.android.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.account.net.Brasaria_Account_Net_DeviceUniqueId;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Fetches the server-issued device id once and caches it in default SharedPreferences under
 * DeviceUniqueId_KEY.
 */
public class Brasaria_Account_GetDeviceUniqueId {

	private final static String DeviceUniqueId_KEY 		= "Our_Overseas_DeviceUniqueId";				//设备唯一标识保存在本地的key
	private final static String LOG_TAG 				= "Our_GetDeviceUniqueId >> ";
	
	/**
	 * mRetryNum counts the requests sent for the current fetch, including the first, so with a
	 * maximum of 1 a failure is retried once; it is reset when the fetch succeeds or gives up.
	 */
	private final static int 	RetryNum_MAX			= 1;						//请求失败后的重试次数
	private int					mRetryNum				= 0;			
	private Brasaria_Account_Net_DeviceUniqueId 					mBrasaria_Account_Net_DeviceUniqueId;				//获取设备唯一标识
	private Account_GetDeviceUniqueId_Callback 					mCallback;											//获取设备唯一标识回调
	
	private Brasaria_Account_BaseNet.Account_Net_callback mAccount_Net_callback = new Brasaria_Account_BaseNet.Account_Net_callback() {

        @Override
        public void AccountNetFail(int code, String errInfo) {
        	Logs.i("info", LOG_TAG + "AccountNetFail   mRetryNum= " + mRetryNum );
			//失败后重试, 达到重试次数后放弃
        	if(mRetryNum <= RetryNum_MAX){
        		//重试
        		GetDeviceUniqueId(mCallback);				
        	}else{
        		mRetryNum = 0;
        		if(mCallback != null){
        		//放弃  通知监听者
        		mCallback.GetDeviceUniqueIdFail();				
        		}
        	}
        }

        @Override
        public void AccountNetSuccess(String requestInfo, JSONObject msgBody) {
			// A locally saved id wins over the one just returned in requestInfo; the server value
			// is saved only if nothing is stored yet.
			String deviceId = ReadDeviceUniqueId();
			Logs.i("info", LOG_TAG + "AccountNetSuccess  mRetryNum = " + mRetryNum + " DeviceId = " 
			        + deviceId + " token = " + requestInfo );
			//判断一下是否已经保存过了  如果没有则保存
			if(Brasaria_Statics.IsNull( deviceId )){
			    deviceId = requestInfo ;
			    SaveDeviceUniqueId( deviceId );
			}
			mRetryNum = 0;
			if(mCallback != null){
			    mCallback.GetDeviceUniqueId( deviceId );
			}
        }
    };
	
	/**
	 * 获取设备唯一标识的回调监听
	 */
	public interface Account_GetDeviceUniqueId_Callback{
		public void GetDeviceUniqueId( String deviceId );						//获取到了deviceId后使用此方法通知
		public void GetDeviceUniqueIdFail();									//重试后仍失败时使用此方法通知
	}
	
	/**
	 * 构造
	 * @param context
	 */
	public Brasaria_Account_GetDeviceUniqueId(Context context){
		Logs.i("info", LOG_TAG + "Brasaria_Account_GetDeviceUniqueId  init");
		mBrasaria_Account_Net_DeviceUniqueId = new Brasaria_Account_Net_DeviceUniqueId(context, mAccount_Net_callback);
	}
	
	/**
	 * 获取保存在本地的设备唯一标识deviceId
	 * @return
	 */
	public static String ReadDeviceUniqueId(){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences( Brasaria_Entry_Model.mActivity );
		String DeviceUniqueId = p.getString( DeviceUniqueId_KEY, "" );
		// Any value Brasaria_Statics.IsNull rejects is reported as null, so callers test for null.
		if( Brasaria_Statics.IsNull( DeviceUniqueId ) ){
            return null;
        }
		return DeviceUniqueId;
	}
	
	public static String ReadDeviceUniqueId( Context context ){
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences( context );
        String DeviceUniqueId = p.getString( DeviceUniqueId_KEY, "" );
        if( Brasaria_Statics.IsNull( DeviceUniqueId ) ){
            return null;
        }
        return DeviceUniqueId;
    }
	
	/**
	 * 保存设备唯一标识deviceId
	 */
	public synchronized static void SaveDeviceUniqueId( String DeviceUniqueId ){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences( Brasaria_Entry_Model.mActivity );
		SharedPreferences.Editor editor = p.edit();
		editor.putString( DeviceUniqueId_KEY, DeviceUniqueId );
		// commit writes synchronously, so a following ReadDeviceUniqueId sees the new value.
		editor.commit();
	}
	
	/**
	 * 直接获取保存在本地的设备唯一标识deviceId, 若无, 则会尝试获取, 没有回调通知
	 * @return
	 */
	public String GetDeviceUniqueId(){
		// Returns null when nothing is stored; the fetched id is delivered only through the
		// callback registered earlier, if any.
		String DeviceUniqueId = ReadDeviceUniqueId();
		if(Brasaria_Statics.IsNull( DeviceUniqueId )){
			//本地没保存设备唯一标识 获取设备唯一标识
			GetDeviceUniqueId(mCallback);
		}
		return DeviceUniqueId;
	}
	
	/**
	 * 获取deviceId
	 * @see(Account_GetDeviceUniqueId_Callback.GetDeviceUniqueId)  获取成功deviceId的返回
	 * @see(Account_GetDeviceUniqueId_Callback.GetDeviceUniqueIdFail)  获取失败的返回
	 * @param callback
	 */
	public void GetDeviceUniqueId(Account_GetDeviceUniqueId_Callback callback){
		mCallback = callback;
		// Without init data no request is sent and mRetryNum is not counted, so a later call
		// starts fresh.
		if( Brasaria_Entry_Model.getInstance().netInitData == null ){
			return;
		}
		String DeviceUniqueId = ReadDeviceUniqueId();
		Logs.i("info", LOG_TAG + "GetDeviceUniqueId  mRetryNum = " + mRetryNum + " DeviceId = " + DeviceUniqueId);
		if(Brasaria_Statics.IsNull( DeviceUniqueId )){
			//本地没保存设备唯一标识 运行发起请求获取deviceId的请求 结果由AccountNetSuccess方法接收处理
			// Counted before the request is sent; a stored id returned directly is not counted.
			mRetryNum ++;
			mBrasaria_Account_Net_DeviceUniqueId.GetDeviceUniqueId();
		}else if(mCallback != null){
			//若本地已保存了deviceId 则直接返回
			mCallback.GetDeviceUniqueId( DeviceUniqueId );
		}
	}
	
}
