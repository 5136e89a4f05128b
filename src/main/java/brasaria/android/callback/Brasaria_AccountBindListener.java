/*
 * Reports an account bind outcome: token and user-info JSON on success, a failure code, or cancel.
 */
package brasaria.android.callback;

/**
 * 账号绑定结果回调
 */
public interface Brasaria_AccountBindListener {

	public void Brasaria_AccountBindSuccess(String tokenId, String userInfoJsonString);

	public void Brasaria_AccountBindFail(int code);

	public void Brasaria_AccountBindCancel();
}
