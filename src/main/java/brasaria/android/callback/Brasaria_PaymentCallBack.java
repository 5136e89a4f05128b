/*
 * Payment outcomes for order placed, paid and failed; all three carry the same fields: a status
 * code, ssid, channel order id and pbid.
 */
package brasaria.android.callback;

/**
 * 支付回调：下单成功、支付成功、支付失败
 */
public interface Brasaria_PaymentCallBack {

	public void Brasaria_PaymentSuccess(int code, String ssid, String channelOrderId, String pbid);

	public void Brasaria_PaymentFail(int code, String ssid, String channelOrderId, String pbid);

	public void Brasaria_OrderSuccess(int code, String ssid, String channelOrderId, String pbid);
}
