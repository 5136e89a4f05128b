/*
 * Lazily created singleton that opens a payment web page for an order URL. An empty URL ends the
 * payment at once as failure 106. Otherwise a new payment dialog is shown on the UI thread and
 * replaces any dialog still showing.
 */
package brasaria.android.pay.gw;

import android.app.Activity;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 网关支付：订单的 chargeType 不是渠道支付时，在网页对话框中打开订单的支付地址（data.driver_url），
 * 支付页回调后以 Brasaria_Statics.PaymentSuccess / PaymentFail 结束。
 */
public class Brasaria_GW_Pay {

	private static Brasaria_GW_Pay mBrasaria_GW_Pay;
	private Brasaria_GW_ShowDialog mShowDialog;

	private Brasaria_GW_Pay() {
	}

	public static Brasaria_GW_Pay getInstance() {
		if (mBrasaria_GW_Pay == null) {
			mBrasaria_GW_Pay = new Brasaria_GW_Pay();
		}
		return mBrasaria_GW_Pay;
	}

	/** 打开支付页；支付地址为空时按解析订单失败（106）结束 **/
	public void startPay(final Activity activity, final String chargingUrl) {
		Logs.i("info", "Brasaria_GW_Pay startPay url = " + chargingUrl);
		if (Brasaria_Statics.IsNull(chargingUrl)) {
			Brasaria_Statics.PaymentFail(106);
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The old dialog is dismissed first so only one payment page is on screen. dismiss
				// does not fire its cancel listener, so the replaced dialog reports no result.
				if (mShowDialog != null && mShowDialog.isShowing()) {
					mShowDialog.dismiss();
				}
				mShowDialog = new Brasaria_GW_ShowDialog(activity, chargingUrl);
				mShowDialog.show();
			}
		});
	}
}
