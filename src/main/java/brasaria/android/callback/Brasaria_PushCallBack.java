/*
 * Push token lookup result, passed as one string to either Success or Fail.
 */
package brasaria.android.callback;

/**
 * 推送 token 获取回调
 */
public interface Brasaria_PushCallBack {

	public void Success(String result);

	public void Fail(String result);
}
