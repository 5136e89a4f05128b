/*
 * Gift-code exchange outcome: a message and extra parameters on success, an int code on failure.
 */
package brasaria.android.callback;

/**
 * 礼包码兑换回调
 */
public interface Brasaria_GiftExchangeCallBack {

	public void Brasaria_Success(String message, String extParams);

	public void Brasaria_Fail(int code);
}
