/*
 * Declares the subscription and in-app product type constants and the HuaweiPayListener callback
 * through which purchase, repeat-click, failure and price-query results are delivered. startPay
 * and startQuery each take an Activity and post a Runnable onto its UI thread with runOnUiThread.
 */
package brasaria.android.channels.HuaWeiGame;

import android.app.Activity;

public class Brasaria_Huawei_Pay {

	public static final int SUBS_TYPE = 1;
	public static final int INAPP_TYPE = 0;
	public static void startPay(final Activity act, final String propid, final int proptype,
							   final String extra,
							   final HuaweiPayListener listener){

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	public static void startQuery(Activity act,final HuaweiPayListener listener){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	public interface HuaweiPayListener {
		void PayOrderSuccess(int retCode, String retMsg, String prodId);

		void PayRepeatClick(int retCode, String retMsg, String prodId);

		void paySuccess(int retCode, String retMsg,String prodId,String inApp);
		/**
		 * Failure carries two code/message pairs: the return code and message, plus a separate
		 * response code and message.
		 */
		void payFail(int retCode, String retMsg,String prodId,
					 int responseCode,String responseMsg);

		/**
		 * 查询成功，若有多个商品id，按照前商品id,货币单位,价格（单位/厘）回调
		 */
		void querySuccess(String prodId,String CurrencyCode,String price);
	}
}
